// Stand-in for Umeng share's UMImage: an image to post, here an app drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
  public final int resId;

  public UMImage(Context context, int resId) {
    this.resId = resId;
  }
}
