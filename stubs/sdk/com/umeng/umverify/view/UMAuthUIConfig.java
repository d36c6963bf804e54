// Stand-in for Umeng one-click login's UMAuthUIConfig: how the login page looks (the app sets every
// part). The stand-in page has no terms row and no checkbox, so the privacy and checkbox settings
// are taken but not used.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

public class UMAuthUIConfig {
  public int navColor;
  public Drawable navReturnImgDrawable;
  public String sloganText;
  public int sloganTextSize;
  public Drawable logBtnBackgroundDrawable;
  public String logBtnText;
  public int logBtnTextColor;
  public String switchAccText;

  public static class Builder {
    private final UMAuthUIConfig config = new UMAuthUIConfig();

    public Builder setNavColor(int color) {
      config.navColor = color;
      return this;
    }

    public Builder setNavReturnImgDrawable(Drawable drawable) {
      config.navReturnImgDrawable = drawable;
      return this;
    }

    public Builder setSloganText(String text) {
      config.sloganText = text;
      return this;
    }

    public Builder setSloganTextSize(int sizeSp) {
      config.sloganTextSize = sizeSp;
      return this;
    }

    public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
      config.logBtnBackgroundDrawable = drawable;
      return this;
    }

    public Builder setLogBtnText(String text) {
      config.logBtnText = text;
      return this;
    }

    public Builder setLogBtnTextColor(int color) {
      config.logBtnTextColor = color;
      return this;
    }

    public Builder setSwitchAccText(String text) {
      config.switchAccText = text;
      return this;
    }

    public Builder setAppPrivacyOne(String name, String url) {
      return this;
    }

    public Builder setAppPrivacyTwo(String name, String url) {
      return this;
    }

    public Builder setAppPrivacyColor(int baseColor, int linkColor) {
      return this;
    }

    public Builder setCheckboxHidden(boolean hidden) {
      return this;
    }

    public UMAuthUIConfig create() {
      return config;
    }
  }
}
