// Stand-in for Umeng share's ShareAction, a post to a social platform (a service not rebuilt
// here): share() logs what would be posted, keeps this action in ShareAction.lastShare for tests,
// and tells the callback onStart then onResult, posted to the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
  /** The last action shared, or null. */
  public static volatile ShareAction lastShare;

  public SHARE_MEDIA platform;
  public ShareContent content;
  private UMShareListener callback;

  public ShareAction(Activity activity) {}

  public ShareAction setPlatform(SHARE_MEDIA platform) {
    this.platform = platform;
    return this;
  }

  public ShareAction setShareContent(ShareContent content) {
    this.content = content;
    return this;
  }

  public ShareAction setCallback(UMShareListener callback) {
    this.callback = callback;
    return this;
  }

  public void share() {
    lastShare = this;
    UMWeb web = content.mMedia;
    Log.i("ShareAction", platform + ": " + web.url + " \"" + web.title + "\" \"" + web.description
        + "\" image " + (web.thumb == null ? "none" : "drawable " + web.thumb.resId));
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) {
        callback.onStart(platform);
        callback.onResult(platform);
      }
    });
  }
}
