/*
 * Wraps a context so callers can show a short system toast in one chained call; each create()
 * makes a new wrapper and each show() a new toast.
 */
package cn.sinata.xldutils.utils;

import android.content.Context;

/**
 * A short toast: Toast.create(context).show(message).
 */
public class Toast {
    private final Context context;

    private Toast(Context context) {
        this.context = context;
    }

    public static Toast create(Context context) {
        return new Toast(context);
    }

    public void show(String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
