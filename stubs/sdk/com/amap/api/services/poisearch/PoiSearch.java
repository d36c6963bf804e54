// Stand-in for AMap's POI search: answers from the stand-in's data file (PlaceData) instead of
// AMap's servers, with the result posted to the main looper as an asynchronous search would be.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

  public interface OnPoiSearchListener {
    void onPoiSearched(PoiResult result, int rCode);

    void onPoiItemSearched(PoiItem item, int rCode);
  }

  /** keyword, type codes ("|"-separated) and city (name, citycode or adcode); pages count from 1. */
  public static class Query {
    private final String query;
    private final String category;
    private final String city;
    private int pageSize = 20;
    private int pageNum = 1;

    public Query(String query, String category, String city) {
      this.query = query;
      this.category = category;
      this.city = city;
    }

    public int getPageSize() {
      return pageSize;
    }

    public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
    }

    public int getPageNum() {
      return pageNum;
    }

    public void setPageNum(int pageNum) {
      this.pageNum = pageNum;
    }
  }

  private final Query query;
  private OnPoiSearchListener listener;

  public PoiSearch(Context context, Query query) {
    this.query = query;
  }

  public void setOnPoiSearchListener(OnPoiSearchListener listener) {
    this.listener = listener;
  }

  public void searchPOIAsyn() {
    List<PlaceData.Place> found = PlaceData.find(query.query, query.category, query.city);
    ArrayList<PoiItem> page = new ArrayList<>();
    int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
    for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
      page.add(found.get(i).toPoiItem());
    }
    PoiResult result = new PoiResult(page);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
    });
  }
}
