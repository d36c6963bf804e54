// Stand-in for AMap's location client (the device's position): reports the position set in the
// system property stub.location ("lat,lng"; default 30.2741,120.1551, the centre of 杭州) with the
// city and adcode of the nearest city of the stand-in's data file (PlaceData). The first report is
// posted to the main looper at startLocation, then one every interval milliseconds unless the
// option asks for one only, until onDestroy. The property is read at each report, so a test may
// move the device.
// An empty or unreadable property gives a report with error code 1 and no position.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.PlaceData;

public class AMapLocationClient {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable report = this::report;
  private AMapLocationListener listener;
  private AMapLocationClientOption option = new AMapLocationClientOption();

  public AMapLocationClient(Context context) {}

  public void setLocationListener(AMapLocationListener listener) {
    this.listener = listener;
  }

  public void setLocationOption(AMapLocationClientOption option) {
    this.option = option;
  }

  public void startLocation() {
    handler.post(report);
  }

  /** Stops the reports and lets the listener go. */
  public void onDestroy() {
    handler.removeCallbacks(report);
    listener = null;
  }

  private void report() {
    if (!option.isOnceLocation()) handler.postDelayed(report, option.getInterval());
    if (listener != null) listener.onLocationChanged(currentLocation());
  }

  private static AMapLocation currentLocation() {
    String[] latLng = System.getProperty("stub.location", "30.2741,120.1551").split(",");
    try {
      double lat = Double.parseDouble(latLng[0].trim());
      double lng = Double.parseDouble(latLng[1].trim());
      PlaceData.City city = PlaceData.nearestCity(lat, lng);
      return new AMapLocation(lat, lng, city.name, city.adcode, 0);
    } catch (RuntimeException e) {
      return new AMapLocation(0, 0, "", "", 1);
    }
  }
}
