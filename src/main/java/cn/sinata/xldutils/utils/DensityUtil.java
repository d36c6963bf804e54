package cn.sinata.xldutils.utils;

import android.content.Context;

public class DensityUtil {
    /** The screen width in pixels. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
