// Stand-in for XUI's DensityUtils (not served): dp to pixels.
package com.xuexiang.xui.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
