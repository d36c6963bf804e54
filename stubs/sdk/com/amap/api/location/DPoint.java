// Stand-in for AMap location's DPoint: a latitude/longitude pair (the app reads it in AMapKit.LatByDpoint).
package com.amap.api.location;

public class DPoint {
  private final double latitude;
  private final double longitude;

  public DPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
