/*
 * Sets up a scenic-spot detail screen with the base header and title hidden, and binds a vertical
 * comment list to a lazily created ScenicCommentAdapter.
 */
package com.example.selfdriver.ui.main

import androidx.recyclerview.widget.LinearLayoutManager
import com.example.selfdriver.R
import com.example.selfdriver.adapter.ScenicCommentAdapter
import com.example.selfdriver.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_scenic_detail.*

class ScenicDetailActivity : MyBaseActivity() {

    val commentAdapter by lazy {
        ScenicCommentAdapter()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_scenic_detail)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
        recycler_view_comment.layoutManager = LinearLayoutManager(this)
        recycler_view_comment.adapter = commentAdapter
    }

    override fun setOnclick() {

    }
}
