/*
 * Loads a JSON list of DescBean from the "data" extra into a RichTextEditor as text and image
 * blocks, lets the user add photos, and on save turns the editor content back into a DescBean
 * list. The list is posted as a JSON string through EventBus with code 10034 and the unchanged
 * "type" extra, then the screen closes. Photos come from showSelectPhone in the base class, which
 * calls back into getPhoneUrl.
 */
package com.example.selfdriver.ui.travel

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.local.BasePhotoActivity
import com.example.selfdriver.bean.travel.DescBean
import com.example.selfdriver.utils.AndroidBug5497Workaround
import com.google.gson.reflect.TypeToken
import com.sendtion.xrichtext.RichTextEditor
import kotlinx.android.synthetic.main.activity_change_desc.*
import org.greenrobot.eventbus.EventBus

class ChangeDescActivity : BasePhotoActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_change_desc)
    }

    val data by lazy { intent.getStringExtra("data") }
    val type by lazy { intent.getStringExtra("type") }
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        setTitleText("编辑内容")
        setRightText("保存")
        addData(data)
    }

    private fun addData(desc: String?) {
        // A null or empty extra leaves the editor's default layout untouched; otherwise the layout
        // is cleared first.
        if (desc.isNullOrEmpty()) return
        et_new_content.clearAllLayout()
        val data: List<DescBean> = gson.fromJson(desc, object : TypeToken<List<DescBean>>() {}.type)
        data.forEach { bean ->
            if (bean.t == "p" || bean.t == "t") {
                et_new_content.addEditTextAtIndex(et_new_content.lastIndex, bean.c)
            } else {
                et_new_content.addImageViewAtIndex(et_new_content.lastIndex, bean.c)
            }
        }
        // A trailing empty text block is added after the loaded blocks, giving a place to type
        // after a final image.
        et_new_content.addEditTextAtIndex(et_new_content.lastIndex, "")
    }

    override fun setOnclick() {
        iv_select_img.clickDelay {
            showSelectPhone()
        }
        tv_Right.clickDelay {
            val buildEditData: List<RichTextEditor.EditData> = et_new_content.buildEditData()
            if (buildEditData.isEmpty()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val beans = arrayListOf<DescBean>()
            buildEditData.forEach {
                // Rows with text are saved as "p", rows with only an image path are saved as "i",
                // and rows with neither are dropped, so saved output never contains "t".
                if (it.inputStr.isNullOrEmpty()) {
                    if (!it.imagePath.isNullOrEmpty()) {
                        val descBean = DescBean(it.imagePath, "i")
                        beans.add(descBean)
                    }
                } else {
                    val descBean = DescBean(it.inputStr, "p")
                    beans.add(descBean)
                }
            }
            EventBus.getDefault().post(BaseEvent(10034, gson.toJson(beans), type))
            onBackPressed()
        }
    }

    /**
     * The image is inserted by url rather than by local path, so saved "i" entries hold the url.
     */
    override fun getPhoneUrl(url: String, index: Int, path: String) {
        super.getPhoneUrl(url, index, path)
        addImg(url, path)
    }

    private fun addImg(url: String, path: String) {
        et_new_content.insertImage(url)
    }
}
