/*
 * Edits the current user's profile. initView fills the views from `user`, and setOnclick wires up
 * the pickers and the save button. Sex, birthday, location and avatar are written to `user` as
 * soon as they are picked. Name and info are read from the edit fields only when saving. The save
 * button sends every field in one PATCH body to Api.apis_account. Its callback copies name and
 * info into `user`, shows a toast and closes the screen.
 */
package com.example.selfdriver.ui.mine

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.textColor
import com.example.selfdriver.R
import com.example.selfdriver.base.local.BasePhotoActivity
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetPatchBody
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import kotlinx.android.synthetic.main.activity_persion_info.*
import java.util.Calendar

class PersionInfoActivity : BasePhotoActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_persion_info)
    }

    override fun initView() {
        setTitleText("设置个人资料")
        setRightText("保存")
        tv_Right.textColor(this, R.color.main_green)
        et_name.setText(user.username)
        // Puts the cursor after the prefilled name, so typing appends to it.
        et_name.setSelection(user.username.length)
        GlideUtil.loady(this, user.avatar, iv_image)
        tv_sex.text = user.sex
        // UTC strings such as "...T...Z" are shown as a plain date
        tv_time.text = if (user.birthday.contains("Z") && user.birthday.contains("T")) {
            DateUtil.UTCStringtODefaultString(user.birthday, "yyyy-MM-dd")
        } else {
            user.birthday
        }
        tv_site.text = user.location
        et_info.setText(user.info)
    }

    override fun setOnclick() {
        iv_image.clickDelay {
            showSelectPhone()
        }
        tv_sex.clickDelay {
            showSex()
        }
        ll_ago.clickDelay {
            // the picker ranges from 1950 up to now
            val defaultDate = Calendar.getInstance()
            // Only the year changes to 1950; the month, day and time keep today's values.
            defaultDate.set(Calendar.YEAR, 1950)
            val maxDate = Calendar.getInstance()
            maxDate.timeInMillis = System.currentTimeMillis()
            DialogUtil.showTimePicker(this, defaultDate, maxDate) {

                // The same "yyyy-MM-dd" string goes to both `user` and the view, so a save after
                // picking sends this plain date instead of the stored UTC form.
                user.birthday = DateUtil.getTime("yyyy-MM-dd", it.time)
                tv_time.text = DateUtil.getTime("yyyy-MM-dd", it.time)
            }
        }
        tv_site.clickDelay {
            DialogUtil.getCityDialog(this, object : OnCityItemClickListener() {
                override fun onSelected(
                    province: ProvinceBean?,
                    city: CityBean?,
                    district: DistrictBean?
                ) {
                    super.onSelected(province, city, district)
                    tv_site.text = "${province?.name} ${city?.name} ${district?.name}"
                    // The location is stored as the three names joined by single spaces, matching
                    // what the view shows.
                    user.location = "${province?.name} ${city?.name} ${district?.name}"
                }
            })
        }
        tv_Right.setOnClickListener {
            // Avatar, sex, location and birthday come from `user`, where the pickers already put
            // them; name and info come straight from the edit fields.
            val map = getMapByAny()
            map["avatar"] = user.avatar
            map["username"] = et_name.getContent()
            map["sex"] = user.sex
            map["location"] = user.location
            map["info"] = et_info.getContent()
            map["birthday"] = user.birthday
            callNetPatchBody(true, Api.apis_account, map) {
                // Name and info are copied into `user` only here, because, unlike the other
                // fields, they were never written to `user` while editing.
                user.username = et_name.getContent()
                user.info = et_info.getContent()
                Toast.makeText(this, "完成", Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        }
    }

    /**
     * The base class delivers the photo URL here; keeping it in user.avatar lets the next save
     * send it, while `type` is only passed on to the base class.
     */
    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        user.avatar = url
        GlideUtil.loady(this, url, iv_image)
    }

    /**
     * Each of the three popup buttons sets the view and user.sex to the same label and then closes
     * the popup; tv_cancel picks the "保密" value rather than leaving sex unchanged.
     */
    private fun showSex() {
        val pop = DialogUtil.getPopupwindow(this, R.layout.dialog_sex_show)
        pop.showDown(window.decorView)
        pop.contentView.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                tv_sex.text = "保密"
                user.sex = "保密"
                pop.dismiss()
            }
        pop.contentView.findViewById<TextView>(R.id.tv_select_girl)
            .setOnClickListener {
                tv_sex.text = "女"
                user.sex = "女"
                pop.dismiss()
            }
        pop.contentView.findViewById<TextView>(R.id.tv_select_boy)
            .setOnClickListener {
                tv_sex.text = "男"
                user.sex = "男"
                pop.dismiss()
            }
    }

}
