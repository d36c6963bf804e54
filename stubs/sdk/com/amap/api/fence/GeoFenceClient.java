// Stand-in for AMap's geofence client (fences watched on the device): it takes fences by district
// name, polygon or circle around a point and tells the listener each one was created (posted to
// the main looper). The stand-in device never moves, so no enter/leave events are raised.
package com.amap.api.fence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.location.DPoint;
import java.util.List;

public class GeoFenceClient {
  public static final int GEOFENCE_IN = 1;

  private GeoFenceListener listener;

  public GeoFenceClient(Context context) {}

  public void setActivateAction(int action) {}

  public void setGeoFenceListener(GeoFenceListener listener) {
    this.listener = listener;
  }

  public void addGeoFence(String district, String customId) {
    created(customId);
  }

  public void addGeoFence(List<DPoint> polygon, String customId) {
    created(customId);
  }

  public void addGeoFence(String keyword, String poiType, DPoint center, float radius, int size,
      String customId) {
    created(customId);
  }

  private void created(String customId) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onGeoFenceCreateFinished(customId);
    });
  }
}
