// Stand-in for Umeng one-click login's UMCustomInterface: told when an app view shown on the login
// page is tapped.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
  void onClick(Context context);
}
