// Stand-in for AMap's AMapLocationClientOption: how the AMapLocationClient stand-in reports (once,
// or every interval milliseconds). The address flag and the mode are kept; the stand-in always
// gives the city and answers the same way in every mode.
package com.amap.api.location;

public class AMapLocationClientOption {

  public enum AMapLocationMode { Hight_Accuracy }

  private boolean needAddress = true;
  private long interval = 2000;
  private boolean onceLocation;
  private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

  public boolean isNeedAddress() {
    return needAddress;
  }

  public void setNeedAddress(boolean needAddress) {
    this.needAddress = needAddress;
  }

  public long getInterval() {
    return interval;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public boolean isOnceLocation() {
    return onceLocation;
  }

  public void setOnceLocation(boolean onceLocation) {
    this.onceLocation = onceLocation;
  }

  public AMapLocationMode getLocationMode() {
    return locationMode;
  }

  public void setLocationMode(AMapLocationMode locationMode) {
    this.locationMode = locationMode;
  }
}
