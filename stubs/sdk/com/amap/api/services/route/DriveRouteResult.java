// Stand-in for AMap search's DriveRouteResult: the driving paths found (the RouteSearch stand-in
// gives one path of straight steps), with each path's duration in seconds and each step's length
// in metres and points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import java.util.List;

public class DriveRouteResult {

  public static class DrivePath {
    private final List<DriveStep> steps;
    private final long duration;

    DrivePath(List<DriveStep> steps, long duration) {
      this.steps = steps;
      this.duration = duration;
    }

    public List<DriveStep> getSteps() {
      return steps;
    }

    public long getDuration() {
      return duration;
    }
  }

  public static class DriveStep {
    private final float distance;
    private final List<LatLonPoint> polyline;

    DriveStep(float distance, List<LatLonPoint> polyline) {
      this.distance = distance;
      this.polyline = polyline;
    }

    public float getDistance() {
      return distance;
    }

    public List<LatLonPoint> getPolyline() {
      return polyline;
    }
  }

  private final List<DrivePath> paths;

  DriveRouteResult(List<DrivePath> paths) {
    this.paths = paths;
  }

  public List<DrivePath> getPaths() {
    return paths;
  }
}
