// Stand-in for AMap's route search: a driving route is the straight legs from the start through
// the waypoints to the end, one step per leg, measured with AMapUtils.calculateLineDistance and
// timed at a fixed 60 km/h; the result is posted to the main looper as an asynchronous search
// would be. Bus, ride and walk searches are not called by the app and not offered.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
  /** The stand-in's driving speed, metres per second (60 km/h). */
  private static final float DRIVING_SPEED = 60_000f / 3600f;

  public interface OnRouteSearchListener {
    void onBusRouteSearched(BusRouteResult result, int rCode);

    void onDriveRouteSearched(DriveRouteResult result, int rCode);

    void onWalkRouteSearched(WalkRouteResult result, int rCode);

    void onRideRouteSearched(RideRouteResult result, int rCode);
  }

  public static class FromAndTo {
    final LatLonPoint from;
    final LatLonPoint to;

    public FromAndTo(LatLonPoint from, LatLonPoint to) {
      this.from = from;
      this.to = to;
    }
  }

  /** The route's ends, the driving mode (one mode here), the waypoints in order (may be null). */
  public static class DriveRouteQuery {
    final FromAndTo fromAndTo;
    final List<LatLonPoint> passedByPoints;

    public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
        List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
      this.fromAndTo = fromAndTo;
      this.passedByPoints = passedByPoints;
    }
  }

  private OnRouteSearchListener listener;

  public RouteSearch(Context context) {}

  public void setRouteSearchListener(OnRouteSearchListener listener) {
    this.listener = listener;
  }

  public void calculateDriveRouteAsyn(DriveRouteQuery query) {
    List<LatLonPoint> points = new ArrayList<>();
    points.add(query.fromAndTo.from);
    if (query.passedByPoints != null) points.addAll(query.passedByPoints);
    points.add(query.fromAndTo.to);
    List<DriveRouteResult.DriveStep> steps = new ArrayList<>();
    float total = 0f;
    for (int i = 1; i < points.size(); i++) {
      LatLonPoint a = points.get(i - 1);
      LatLonPoint b = points.get(i);
      float distance = AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
          new LatLng(b.getLatitude(), b.getLongitude()));
      steps.add(new DriveRouteResult.DriveStep(distance, Arrays.asList(a, b)));
      total += distance;
    }
    DriveRouteResult.DrivePath path = new DriveRouteResult.DrivePath(steps, (long) (total / DRIVING_SPEED));
    DriveRouteResult result = new DriveRouteResult(Arrays.asList(path));
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
    });
  }
}
