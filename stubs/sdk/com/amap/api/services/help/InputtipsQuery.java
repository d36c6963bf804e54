// Stand-in for AMap search's InputtipsQuery: the text typed so far and the city to look in, as
// AMapKit.searchSite builds it.
package com.amap.api.services.help;

public class InputtipsQuery {
  public InputtipsQuery(String keyword, String city) {}
}
