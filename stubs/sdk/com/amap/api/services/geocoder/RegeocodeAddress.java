// Stand-in for AMap search's RegeocodeAddress: the administrative code of the place found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
  private final String adCode;

  RegeocodeAddress(String adCode) {
    this.adCode = adCode;
  }

  public String getAdCode() {
    return adCode;
  }
}
