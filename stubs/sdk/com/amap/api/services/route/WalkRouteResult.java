// Stand-in for AMap search's WalkRouteResult, the result type of a walk route search. The app
// only names it in its listener; the RouteSearch stand-in never runs a walk route search.
package com.amap.api.services.route;

public class WalkRouteResult {}
