// Stand-in for AMap's input tips: the places of the stand-in's data file (PlaceData) in the city
// whose name, address or type holds the typed text, posted to the main looper as an asynchronous
// request would be. Empty text gives no tips.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {

  public interface InputtipsListener {
    void onGetInputtips(List<PoiItem> tips, int rCode);
  }

  private final InputtipsQuery query;
  private InputtipsListener listener;

  public Inputtips(Context context, InputtipsQuery query) {
    this.query = query;
  }

  public void setInputtipsListener(InputtipsListener listener) {
    this.listener = listener;
  }

  public void requestInputtipsAsyn() {
    List<PoiItem> tips = new ArrayList<>();
    if (query.keyword != null && !query.keyword.isEmpty()) {
      for (PlaceData.Place p : PlaceData.find(query.keyword, null, query.city)) tips.add(p.toPoiItem());
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
    });
  }
}
