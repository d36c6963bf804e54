// Stand-in for AMap search's DistrictResult: the cities a district search found.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import java.util.List;

public class DistrictResult {

  public static class DistrictItem {
    private final PlaceData.City city;

    DistrictItem(PlaceData.City city) {
      this.city = city;
    }

    public String getName() {
      return city.name;
    }

    public String getAdcode() {
      return city.adcode;
    }

    public String getCitycode() {
      return city.citycode;
    }

    public LatLonPoint getCenter() {
      return city.center;
    }
  }

  private final List<DistrictItem> district;

  DistrictResult(List<DistrictItem> district) {
    this.district = district;
  }

  public List<DistrictItem> getDistrict() {
    return district;
  }
}
