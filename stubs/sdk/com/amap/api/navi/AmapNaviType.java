// Stand-in for AMap navigation's AmapNaviType: the kind of trip asked of the navigation app.
package com.amap.api.navi;

public enum AmapNaviType { DRIVER }
