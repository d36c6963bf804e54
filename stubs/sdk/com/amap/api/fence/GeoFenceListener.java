// Stand-in for AMap's geofence listener type: the app only passes it on to the GeoFenceClient
// stand-in and implements none of its methods, so it has none here.
package com.amap.api.fence;

public interface GeoFenceListener {}
