// Stand-in for AMap's AMapLocation: a device position (an android.location.Location) with the
// city and administrative code that the AMapLocationClient stand-in looked up for it. An error
// code other than 0 means no position was found.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
  private final int errorCode;
  private final String city;
  private final String adCode;

  AMapLocation(double latitude, double longitude, String city, String adCode, int errorCode) {
    super("stub");
    setLatitude(latitude);
    setLongitude(longitude);
    this.city = city;
    this.adCode = adCode;
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getCity() {
    return city;
  }

  public String getAdCode() {
    return adCode;
  }
}
