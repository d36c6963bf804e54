// Stand-in for AMap navigation's AmapPageType: the page the navigation app opens on (route
// choice, or guidance at once).
package com.amap.api.navi;

public enum AmapPageType { ROUTE, NAVI }
