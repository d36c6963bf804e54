// Stand-in for Umeng share's ShareContent: what a ShareAction posts.
package com.umeng.socialize;

import com.umeng.socialize.media.UMWeb;

public class ShareContent {
  public UMWeb mMedia;
}
