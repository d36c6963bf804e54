// Stand-in for AMap search's GeocodeResult, the result type of a forward geocode. The app only
// names it in its listener; the GeocodeSearch stand-in never runs a forward geocode.
package com.amap.api.services.geocoder;

public class GeocodeResult {}
