// Stand-in for AMap's geofence client (fences watched on the device). The app names it only in
// AMapKit's drawFenceBy* helpers, which nothing calls, and gives it no listener that hears
// anything: it takes the fences and does nothing with them.
package com.amap.api.fence;

import android.content.Context;
import com.amap.api.location.DPoint;
import java.util.List;

public class GeoFenceClient {
  public static final int GEOFENCE_IN = 1;

  public GeoFenceClient(Context context) {}

  public void setActivateAction(int action) {}

  public void setGeoFenceListener(GeoFenceListener listener) {}

  public void addGeoFence(String district, String customId) {}

  public void addGeoFence(List<DPoint> polygon, String customId) {}

  public void addGeoFence(String keyword, String poiType, DPoint center, float radius, int size,
      String customId) {}
}
