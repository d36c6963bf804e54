// Stand-in for AMap search's RideRouteResult, the result type of a ride route search. The app
// only names it in its listener; the RouteSearch stand-in never runs a ride route search.
package com.amap.api.services.route;

public class RideRouteResult {}
