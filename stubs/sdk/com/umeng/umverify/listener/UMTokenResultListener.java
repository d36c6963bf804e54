// Stand-in for Umeng one-click login's token listener: told the result of getLoginToken as a JSON
// string {"code", "msg", "token"} (code "600000" with a token on success).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
  void onTokenSuccess(String result);

  void onTokenFailed(String result);
}
