// Stand-in for AMap's geofence listener: told when a fence added to the GeoFenceClient stand-in exists.
package com.amap.api.fence;

public interface GeoFenceListener {
  void onGeoFenceCreateFinished(String customId);
}
