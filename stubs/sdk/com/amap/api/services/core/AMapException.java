// Stand-in for AMap search's AMapException: holds the result code the search stand-ins report.
package com.amap.api.services.core;

public class AMapException extends Exception {
  public static final int CODE_AMAP_SUCCESS = 1000;
}
