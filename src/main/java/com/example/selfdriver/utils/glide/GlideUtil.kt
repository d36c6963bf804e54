package com.example.selfdriver.utils.glide

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads images into ImageViews. `radius` is a corner radius in dp (0: square corners). While an
 * image loads a light grey shows, and a darker grey where it cannot be loaded.
 */
object GlideUtil {
    private const val LOADING_COLOR = 0xFFEEEEEE.toInt()
    private const val FAILED_COLOR = 0xFFBDBDBD.toInt()

    /** Told by [loadOver] when the image is in its view, or when it cannot be loaded. */
    interface OverImgView {
        fun over()
        fun fail()
    }

    /** Cropped to fill the view, corners rounded by [radius]. */
    fun load(ctx: Context?, url: String?, iv: ImageView, radius: Int) {
        greyed(request(ctx, url, iv, radius)).into(iv)
    }

    /** A drawable resource, cropped to fill the view; [colorRes] shows until it is there. */
    fun load(ctx: Context, resId: Int, iv: ImageView, radius: Int, colorRes: Int) {
        val color = ContextCompat.getColor(ctx, colorRes)
        request(ctx, resId, iv, radius).placeholder(ColorDrawable(color)).error(ColorDrawable(color)).into(iv)
    }

    /**
     * [isCircle]: round the corners by [radius]; [isNorm]: grey while loading and on failure;
     * [isZoom]: the whole image fitted into the view rather than cropped to fill it;
     * [isNoCache]: neither cached nor taken from a cache.
     */
    fun load(
        context: Context, url: String?, iv: ImageView, radius: Int,
        isCircle: Boolean, isNorm: Boolean, isZoom: Boolean, isNoCache: Boolean
    ) {
        var request = request(context, url, iv, if (isCircle) radius else 0, if (isZoom) FitCenter() else CenterCrop())
        if (isNorm) request = greyed(request)
        if (isNoCache) request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        request.into(iv)
    }

    /** With no placeholder, so that what lies under a (transparent) layer image stays seen. */
    fun loadTranscation(ctx: Context, url: String?, iv: ImageView, radius: Int) {
        request(ctx, url, iv, radius).into(iv)
    }

    /** A round image (an avatar). */
    fun loady(ctx: Context?, url: String?, iv: ImageView) {
        greyed(request(ctx, url, iv, 0, CircleCrop())).into(iv)
    }

    /** As [load]. */
    fun loadPub(ctx: Context, url: String?, iv: ImageView, radius: Int) = load(ctx, url, iv, radius)

    /** The whole image fitted into the view. */
    fun loadFit(ctx: Context, url: String?, iv: ImageView, radius: Int) {
        greyed(request(ctx, url, iv, radius, FitCenter())).into(iv)
    }

    /** As [load], with [colorRes] while loading and on failure, and [cb] told how it ended. */
    fun loadOver(ctx: Context, url: String?, iv: ImageView, radius: Int, colorRes: Int, cb: OverImgView) {
        val color = ContextCompat.getColor(ctx, colorRes)
        request(ctx, url, iv, radius).placeholder(ColorDrawable(color)).error(ColorDrawable(color))
            .into(object : DrawableImageViewTarget(iv) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    cb.over()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    cb.fail()
                }
            })
    }

    private fun request(
        ctx: Context?, model: Any?, iv: ImageView, radius: Int, scale: BitmapTransformation = CenterCrop()
    ): RequestBuilder<Drawable> {
        val corners = if (radius > 0) RoundedCorners((radius * iv.resources.displayMetrics.density).toInt().coerceAtLeast(1)) else null
        return Glide.with(ctx ?: iv.context).load(model).transform(*listOfNotNull(scale, corners).toTypedArray())
    }

    private fun greyed(request: RequestBuilder<Drawable>) =
        request.placeholder(ColorDrawable(LOADING_COLOR)).error(ColorDrawable(FAILED_COLOR))
}
