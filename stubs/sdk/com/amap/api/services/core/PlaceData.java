// Stand-in data store shared by the AMap location and search stand-ins (not an AMap class): the
// cities and POIs of the small data files amap-stub/cities.tsv and amap-stub/pois.tsv
// (stubs/sdk-res), in place of AMap's servers.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceData {

  public static final class City {
    public final String name, adcode;
    final LatLonPoint center;

    City(String[] f) {
      name = f[0];
      adcode = f[1];
      center = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
    }

    /**
     * True when the area's adcode holds this city or lies in it: a province or municipality
     * (xx0000) holds every code that begins with its first two digits, a city every code with its
     * first four.
     */
    boolean matches(String area) {
      if (area.endsWith("0000")) return adcode.startsWith(area.substring(0, 2));
      return area.startsWith(adcode.endsWith("0000") ? adcode.substring(0, 2) : adcode.substring(0, 4));
    }
  }

  public static final class Place {
    final String id, typeCode, name, address, district, typeDes, rating, opentime;
    final City city;
    final LatLonPoint point;

    Place(String[] f) {
      id = f[0];
      city = cityByAdcode(f[1]);
      typeCode = f[2];
      name = f[3];
      address = f[4];
      district = f[5];
      typeDes = f[6];
      point = new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
      rating = f[9];
      opentime = f[10];
    }

    public PoiItem toPoiItem() {
      return new PoiItem(id, point, name, address, city.name, district, typeCode, typeDes, rating, opentime);
    }
  }

  private static final List<City> CITIES = new ArrayList<>();
  private static final List<Place> PLACES = new ArrayList<>();

  static {
    for (String[] f : read("cities.tsv")) CITIES.add(new City(f));
    for (String[] f : read("pois.tsv")) PLACES.add(new Place(f));
  }

  private PlaceData() {}

  private static List<String[]> read(String file) {
    List<String[]> rows = new ArrayList<>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        PlaceData.class.getResourceAsStream("/amap-stub/" + file), StandardCharsets.UTF_8))) {
      for (String line; (line = in.readLine()) != null; ) {
        if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return rows;
  }

  private static City cityByAdcode(String adcode) {
    for (City c : CITIES) if (c.adcode.equals(adcode)) return c;
    throw new IllegalArgumentException("no city " + adcode);
  }

  public static City nearestCity(double lat, double lng) {
    City best = null;
    float bestDistance = Float.MAX_VALUE;
    for (City c : CITIES) {
      float d = AMapUtils.calculateLineDistance(new LatLng(lat, lng),
          new LatLng(c.center.getLatitude(), c.center.getLongitude()));
      if (d < bestDistance) {
        bestDistance = d;
        best = c;
      }
    }
    return best;
  }

  /**
   * Places whose name, address or type description holds the keyword, whose type code begins with
   * the significant digits of one of the "|"-separated types ("110000" -> "11", "050100" ->
   * "0501"), and whose city matches the area's adcode; an empty keyword, type or area matches all.
   */
  public static List<Place> find(String keyword, String types, String area) {
    List<Place> found = new ArrayList<>();
    for (Place p : PLACES) {
      if (!isEmpty(keyword) && !(p.name.contains(keyword) || p.address.contains(keyword)
          || p.typeDes.contains(keyword))) {
        continue;
      }
      if (!isEmpty(types) && !typeMatches(p.typeCode, types)) continue;
      if (!isEmpty(area) && !p.city.matches(area)) continue;
      found.add(p);
    }
    return found;
  }

  private static boolean typeMatches(String typeCode, String types) {
    for (String t : types.split("\\|")) {
      String prefix = t.trim().replaceAll("(00)+$", "");
      if (!prefix.isEmpty() && typeCode.startsWith(prefix)) return true;
    }
    return false;
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }
}
