// Stand-in for AMap's district search: finds the cities of the stand-in's data file (PlaceData)
// that the keyword names (city or province name, citycode or adcode), posted to the main looper as
// an asynchronous search would be. No boundary outlines are known to it.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.PlaceData;
import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

  public interface OnDistrictSearchListener {
    void onDistrictSearched(DistrictResult result);
  }

  private DistrictSearchQuery query;
  private OnDistrictSearchListener listener;

  public DistrictSearch(Context context) {}

  public DistrictSearchQuery getQuery() {
    return query;
  }

  public void setQuery(DistrictSearchQuery query) {
    this.query = query;
  }

  public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
    this.listener = listener;
  }

  public void searchDistrictAnsy() {
    List<DistrictResult.DistrictItem> items = new ArrayList<>();
    for (PlaceData.City city : PlaceData.CITIES) {
      if (city.matches(query.getKeywords())) items.add(new DistrictResult.DistrictItem(city));
    }
    DistrictResult result = new DistrictResult(items);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onDistrictSearched(result);
    });
  }
}
