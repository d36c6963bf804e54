// Stand-in for AMap search's BusRouteResult, the result type of a bus route search. The app
// only names it in its listener; the RouteSearch stand-in never runs a bus route search.
package com.amap.api.services.route;

public class BusRouteResult {}
