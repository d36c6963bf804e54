/*
 * Base screen for a swipeable run of image pages: a subclass calls initGuide with drawable ids,
 * which inflates one page per id, loads each image through GlideUtil and hands the pages to a
 * ViewPager via MyPagerAdapter. A tap on a page calls clickNum with its index, and pages whose id
 * equals the last id show a button that calls toNext.
 */
package com.example.selfdriver.base.local

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.selfdriver.R
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.utils.glide.GlideUtil

/**
   关于引导页的基类
 */
abstract class BaseGrideActivity : MyBaseActivity() {
    /**
     * Pages built by initGuide; it is never cleared here, so a second call appends after the
     * earlier pages.
     */
    var listImage = mutableListOf<View>()


    override fun setContentView() {
        setContentView(R.layout.base_activity_gride)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
    }

    fun initGuide(list: List<Int>) {
        for (i in list.indices) {
            val itemView = layoutInflater.inflate(R.layout.item_gride, null)
            GlideUtil.load(
                mContext,
                list[i],
                itemView.findViewById<View>(R.id.iv_gride) as ImageView,
                0,
                R.color.write
            )
            listImage.add(itemView)
            // Ids are compared by value, so if the last id also appears earlier, those pages get
            // the button too.
            if (list.last() == list[i]) {
                itemView.findViewById<Button>(R.id.btn_to).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.btn_to).setOnClickListener {
                    toNext()
                }
            }
            itemView.setOnClickListener {
                clickNum(i)
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.view_pager_gride)
        viewPager.adapter = MyPagerAdapter(listImage)
    }

    /**
     * Serves the prebuilt views directly: each view is its own key object, added on instantiate
     * and removed on destroy, so no page is inflated again.
     */
    class MyPagerAdapter(private val listImage: List<View>) : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return listImage.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(listImage[position])
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(listImage[position])
            return listImage[position]
        }

    }

    abstract fun clickNum(num: Int)

    abstract fun toNext()
}
