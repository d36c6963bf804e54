// Stand-in for AMap search's RegeocodeQuery: the point to reverse-geocode (the radius and the
// coordinate type are taken but not needed by the stand-in, which answers with the nearest city).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
  private final LatLonPoint point;

  public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
    this.point = point;
  }

  LatLonPoint getPoint() {
    return point;
  }
}
