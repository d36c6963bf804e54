// Stand-in for AMap search's PoiItem: one place of the search stand-in's data file. Plain fields
// only, because the app sends it through Gson (toJson in the adapters, fromJson in CellData).
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {

  public static class Photo {
    private String url;

    public String getUrl() {
      return url;
    }
  }

  public static class IndoorData {
    private String floorName = "";

    public String getFloorName() {
      return floorName;
    }
  }

  public static class Extension {
    private String rating;
    private String opentime;

    public String getmRating() {
      return rating;
    }

    public String getOpentime() {
      return opentime;
    }
  }

  private String poiId;
  private LatLonPoint latLonPoint;
  private String title;
  private String snippet;
  private String cityName;
  private String adName;
  /**
   * In this stub the business area is always an empty string, the photo and sub-POI lists stay
   * empty, and the indoor floor name stays an empty string, because the constructor never sets
   * them; AMap's PoiItem fills these from the search result when the place has them.
   */
  private String businessArea = "";
  private String typeCode;
  private String typeDes;
  private List<Photo> photos = new ArrayList<>();
  private IndoorData indoorData = new IndoorData();
  private Extension poiExtension = new Extension();
  private List<PoiItem> subPois = new ArrayList<>();

  public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String cityName,
      String adName, String typeCode, String typeDes, String rating, String opentime) {
    this.poiId = poiId;
    this.latLonPoint = latLonPoint;
    this.title = title;
    this.snippet = snippet;
    this.cityName = cityName;
    this.adName = adName;
    this.typeCode = typeCode;
    this.typeDes = typeDes;
    poiExtension.rating = rating;
    poiExtension.opentime = opentime;
  }

  public String getPoiId() {
    return poiId;
  }

  public LatLonPoint getLatLonPoint() {
    return latLonPoint;
  }

  public String getTitle() {
    return title;
  }

  public String getSnippet() {
    return snippet;
  }

  public String getCityName() {
    return cityName;
  }

  public String getAdName() {
    return adName;
  }

  public String getBusinessArea() {
    return businessArea;
  }

  public String getTypeCode() {
    return typeCode;
  }

  public String getTypeDes() {
    return typeDes;
  }

  public List<Photo> getPhotos() {
    return photos;
  }

  public IndoorData getIndoorData() {
    return indoorData;
  }

  public Extension getPoiExtension() {
    return poiExtension;
  }

  public List<PoiItem> getSubPois() {
    return subPois;
  }
}
