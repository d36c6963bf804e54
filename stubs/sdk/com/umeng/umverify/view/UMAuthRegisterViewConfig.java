// Stand-in for Umeng one-click login's UMAuthRegisterViewConfig: an app view to show on the login
// page, and who to tell when it is tapped. The stand-in page has one body, so the root view id is
// taken but not used.
package com.umeng.umverify.view;

import android.view.View;
import com.umeng.umverify.listener.UMCustomInterface;

public class UMAuthRegisterViewConfig {
  public final View view;
  public final UMCustomInterface customInterface;

  UMAuthRegisterViewConfig(View view, UMCustomInterface customInterface) {
    this.view = view;
    this.customInterface = customInterface;
  }

  public static class Builder {
    private View view;
    private UMCustomInterface customInterface;

    public Builder setView(View view) {
      this.view = view;
      return this;
    }

    public Builder setRootViewId(int rootViewId) {
      return this;
    }

    public Builder setCustomInterface(UMCustomInterface customInterface) {
      this.customInterface = customInterface;
      return this;
    }

    public UMAuthRegisterViewConfig build() {
      return new UMAuthRegisterViewConfig(view, customInterface);
    }
  }
}
