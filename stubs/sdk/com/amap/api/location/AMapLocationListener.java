// Stand-in for AMap's location listener: told of each position the AMapLocationClient stand-in reports.
package com.amap.api.location;

public interface AMapLocationListener {
  void onLocationChanged(AMapLocation location);
}
