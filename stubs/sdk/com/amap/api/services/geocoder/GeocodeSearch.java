// Stand-in for AMap's geocoding search: a reverse geocode answers with the nearest city of the
// stand-in's data file (PlaceData), posted to the main looper as an asynchronous search would be.
// Forward geocoding is not called by the app and not offered.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {
  /** Coordinate type of a RegeocodeQuery: AMap's own (the only one the stand-in knows). */
  public static final String AMAP = "amap";

  public interface OnGeocodeSearchListener {
    void onRegeocodeSearched(RegeocodeResult result, int rCode);

    void onGeocodeSearched(GeocodeResult result, int rCode);
  }

  private OnGeocodeSearchListener listener;

  public GeocodeSearch(Context context) {}

  public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    this.listener = listener;
  }

  public void getFromLocationAsyn(RegeocodeQuery query) {
    LatLonPoint point = query.getPoint();
    PlaceData.City city = PlaceData.nearestCity(point.getLatitude(), point.getLongitude());
    RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(city.adcode));
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
    });
  }
}
