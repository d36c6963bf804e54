// Stand-in for Umeng one-click login's UMAuthUIControlClickListener: told which control of the
// login page was tapped: "700000" close, "700001" switch to another number, "700002" log in.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
  void onClick(String code, Context context, String jsonObj);
}
