// Stand-in for EasyPopup 1.1.x (not served): a PopupWindow built by chained setters and apply(),
// that can dim the window behind it while shown at a location.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup extends PopupWindow {

    private final Context context;
    private int layoutRes;
    private boolean focusAndOutsideEnable;
    private boolean backgroundDimEnable;
    private int offsetX;
    private View dimmedRoot;
    private final ColorDrawable dim = new ColorDrawable(Color.argb(0x80, 0, 0, 0));

    public EasyPopup(Context context) {
        super(context);
        this.context = context;
    }

    public EasyPopup setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** Takes focus (for typing) and closes on a touch outside. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return this;
    }

    /** Horizontal shift of showAsDropDown(anchor). */
    public EasyPopup setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /** Builds the popup from the settings. */
    public EasyPopup apply() {
        setContentView(LayoutInflater.from(context).inflate(layoutRes, null, false));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusAndOutsideEnable);
        setOutsideTouchable(focusAndOutsideEnable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> {
            if (dimmedRoot != null) dimmedRoot.getOverlay().remove(dim);
            dimmedRoot = null;
        });
        return this;
    }

    /** Dims the window behind while shown, when asked (the app's centred popup). */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (backgroundDimEnable) {
            dimmedRoot = parent.getRootView();
            dim.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
            dimmedRoot.getOverlay().add(dim);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /** Shifted by the offset; the app's drop-down popup asks for no dimming. */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor, offsetX, 0);
    }
}
