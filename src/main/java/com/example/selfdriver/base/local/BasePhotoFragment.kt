/*
 * Starts the system picker for any image. On a successful pick, it uploads the image through the
 * host activity's uploadPhoto and passes the stored address to getPhoneUrl with type PICK_PHOTO.
 */
package com.example.selfdriver.base.local

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.utils.getUrlPath
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.MyBaseFragment

/**
 * A fragment that lets the user pick an image, uploads it and hands its address to getPhoneUrl.
 */
abstract class BasePhotoFragment : MyBaseFragment() {

    fun showSelectPhone() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            // The cast throws if the host is not a MyBaseActivity. The upload's dialog and
            // subscription belong to the activity, so they live as long as it does.
            val activity = requireActivity() as MyBaseActivity
            activity.uploadPhoto(activity.getUrlPath(uri), uri) { getPhoneUrl(it, PICK_PHOTO) }
        }
    }

    open fun getPhoneUrl(url: String, type: Int) {}
}
