// Stand-in for AMap's district search (district outlines from AMap's servers). The app names it
// only in AMapKit.searchDistrict, which nothing calls, and implements no listener method: the
// stand-in takes the query and has nothing to answer.
package com.amap.api.services.district;

import android.content.Context;

public class DistrictSearch {

  public interface OnDistrictSearchListener {}

  private DistrictSearchQuery query;

  public DistrictSearch(Context context) {}

  public DistrictSearchQuery getQuery() {
    return query;
  }

  public void setQuery(DistrictSearchQuery query) {
    this.query = query;
  }

  public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {}

  public void searchDistrictAnsy() {}
}
