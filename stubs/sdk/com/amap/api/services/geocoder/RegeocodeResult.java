// Stand-in for AMap search's RegeocodeResult: the address found by a reverse geocode.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
  private final RegeocodeAddress regeocodeAddress;

  RegeocodeResult(RegeocodeAddress regeocodeAddress) {
    this.regeocodeAddress = regeocodeAddress;
  }

  public RegeocodeAddress getRegeocodeAddress() {
    return regeocodeAddress;
  }
}
