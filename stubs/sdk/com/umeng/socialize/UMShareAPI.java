// Stand-in for Umeng's UMShareAPI, the sign-in with a social platform (a service not rebuilt
// here). getPlatformInfo answers onStart, then onComplete with the keys "openid" (the system
// property stub.wechat.openid, default "wx-openid-1"), "name" ("微信用户") and "iconurl" (empty),
// posted to the main looper; when the property is set to "" it answers onError instead.
// Shares finish at once, so onActivityResult has nothing to complete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
  private static final UMShareAPI INSTANCE = new UMShareAPI();
  /** The action number given to the listener (user info); the app does not read it. */
  private static final int ACTION_INFO = 2;

  public static UMShareAPI get(Context context) {
    return INSTANCE;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    String openid = System.getProperty("stub.wechat.openid", "wx-openid-1");
    new Handler(Looper.getMainLooper()).post(() -> {
      listener.onStart(platform);
      if (openid.isEmpty()) {
        listener.onError(platform, ACTION_INFO, new IllegalStateException("微信授权失败"));
        return;
      }
      Map<String, String> data = new HashMap<>();
      data.put("openid", openid);
      data.put("name", "微信用户");
      data.put("iconurl", "");
      listener.onComplete(platform, ACTION_INFO, data);
    });
  }
}
