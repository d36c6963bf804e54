// Stand-in for Umeng's one-click login (the carrier's sign-in service, not rebuilt here).
// getLoginToken shows the login page as a full-screen Dialog over the given Activity: a close
// control (tag "umverify_close"), the app's registered views, the masked number, the slogan, the
// log-in button (tag "umverify_login") and the switch-number text (tag "umverify_switch"), styled
// as the app's UMAuthUIConfig says. Log-in answers onTokenSuccess with
// {"code":"600000","token":"umverify:<phone>"}; the phone is the system property
// stub.umverify.phone (default 13800000001), and an empty one answers onTokenFailed without a
// page. Closing the page answers onTokenFailed with code "700000". Each control also tells the UI
// click listener its code ("700000", "700001", "700002").
package com.umeng.umverify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public class UMVerifyHelper {
  private final UMTokenResultListener tokenListener;
  private final Map<String, UMAuthRegisterViewConfig> registered = new LinkedHashMap<>();
  private UMAuthUIConfig uiConfig;
  private UMAuthUIControlClickListener clickListener;
  private Dialog page;

  private UMVerifyHelper(UMTokenResultListener tokenListener) {
    this.tokenListener = tokenListener;
  }

  public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
    return new UMVerifyHelper(listener);
  }

  /** The app's key for the carrier service; the stand-in does not check it. */
  public void setAuthSDKInfo(String info) {}

  public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
    registered.put(id, config);
  }

  public void setAuthUIConfig(UMAuthUIConfig config) {
    uiConfig = config;
  }

  public void setUIClickListener(UMAuthUIControlClickListener listener) {
    clickListener = listener;
  }

  /** The timeout is not needed: the stand-in answers at once or when the page is used. */
  public void getLoginToken(Context context, int timeout) {
    String phone = System.getProperty("stub.umverify.phone", "13800000001");
    if (phone.isEmpty()) {
      new Handler(Looper.getMainLooper()).post(() ->
          tokenListener.onTokenFailed(result("600099", "无法获取本机号码", null)));
      return;
    }
    showPage((Activity) context, phone);
  }

  public void quitLoginPage() {
    if (page != null) page.dismiss();
    page = null;
  }

  private void showPage(Activity activity, String phone) {
    quitLoginPage();
    LinearLayout body = new LinearLayout(activity);
    body.setOrientation(LinearLayout.VERTICAL);
    body.setGravity(Gravity.CENTER_HORIZONTAL);

    ImageView close = new ImageView(activity);
    close.setImageDrawable(uiConfig.navReturnImgDrawable);
    close.setTag("umverify_close");
    close.setOnClickListener(v -> page.cancel());
    LinearLayout bar = new LinearLayout(activity);
    bar.setBackgroundColor(uiConfig.navColor);
    bar.addView(close);
    body.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    for (UMAuthRegisterViewConfig config : registered.values()) {
      if (config.view.getParent() != null) ((ViewGroup) config.view.getParent()).removeView(config.view);
      if (config.customInterface != null) {
        config.view.setOnClickListener(v -> config.customInterface.onClick(activity));
      }
      body.addView(config.view);
    }
    body.addView(text(activity, phone.length() > 7
        ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone));
    TextView slogan = text(activity, uiConfig.sloganText);
    slogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, uiConfig.sloganTextSize);
    body.addView(slogan);
    TextView login = text(activity, uiConfig.logBtnText);
    login.setTag("umverify_login");
    login.setTextColor(uiConfig.logBtnTextColor);
    login.setBackground(uiConfig.logBtnBackgroundDrawable);
    login.setOnClickListener(v -> {
      click("700002", activity);
      tokenListener.onTokenSuccess(result("600000", "获取token成功", "umverify:" + phone));
    });
    body.addView(login, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    TextView switchNumber = text(activity, uiConfig.switchAccText);
    switchNumber.setTag("umverify_switch");
    switchNumber.setOnClickListener(v -> click("700001", activity));
    body.addView(switchNumber);

    page = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    page.setContentView(body);
    page.setOnCancelListener(d -> {
      page = null;
      click("700000", activity);
      tokenListener.onTokenFailed(result("700000", "用户取消登录", null));
    });
    page.show();
  }

  private static TextView text(Context context, String text) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setGravity(Gravity.CENTER);
    int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
    view.setPadding(padding, padding, padding, padding);
    return view;
  }

  private void click(String code, Context context) {
    if (clickListener != null) clickListener.onClick(code, context, "{}");
  }

  private static String result(String code, String msg, String token) {
    return "{\"code\":" + JSONObject.quote(code) + ",\"msg\":" + JSONObject.quote(msg)
        + (token == null ? "" : ",\"token\":" + JSONObject.quote(token)) + "}";
  }
}
