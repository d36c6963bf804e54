// Stand-in for AMap's input tips (suggestions from AMap's servers as a place name is typed). The
// app names it only in AMapKit.searchSite, which nothing calls, and implements no listener method:
// the stand-in takes the request and has nothing to answer.
package com.amap.api.services.help;

import android.content.Context;

public class Inputtips {

  public interface InputtipsListener {}

  public Inputtips(Context context, InputtipsQuery query) {}

  public void setInputtipsListener(InputtipsListener listener) {}

  public void requestInputtipsAsyn() {}
}
