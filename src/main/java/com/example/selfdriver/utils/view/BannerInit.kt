package com.example.selfdriver.utils.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.example.selfdriver.utils.glide.GlideUtil
import com.zhouwei.mzbanner.MZBannerView

object BannerInit {
    /**
     * Shows [pics] as the pages of [banner], and then [overlay], the view over the banner that
     * passes its touches down to the banner's pager.
     */
    fun init(banner: MZBannerView, pics: List<String>, overlay: View) {
        banner.viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pics.size

            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ImageView(container.context).also {
                    GlideUtil.load(container.context, pics[position], it, 0)
                    container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View)
            }
        }
        overlay.visibility = View.VISIBLE
    }
}
