// Stand-in for AMap's navigation page, which is a whole navigation program: it does not navigate,
// it logs the route it was asked for and keeps the last request in AmapNaviPage.lastParams.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
  private static final AmapNaviPage INSTANCE = new AmapNaviPage();

  /** The last request given to showRouteActivity, or null. */
  public static volatile AmapNaviParams lastParams;

  public static AmapNaviPage getInstance() {
    return INSTANCE;
  }

  /** The listener (null in the app) would hear the navigation program's events; there are none here. */
  public void showRouteActivity(Context context, AmapNaviParams params, Object listener) {
    lastParams = params;
    Log.i("AmapNaviPage", params.naviType + " " + params.pageType + " from " + params.start.getCoordinate()
        + " via " + (params.ways == null ? 0 : params.ways.size()) + " waypoints to " + params.end.getCoordinate());
  }
}
