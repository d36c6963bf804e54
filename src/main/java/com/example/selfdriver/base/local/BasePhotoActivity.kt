package com.example.selfdriver.base.local

import android.content.Intent
import android.net.Uri
import cn.sinata.xldutils.utils.getUrlPath
import com.example.selfdriver.base.Const
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.login.QiNiuBean
import com.example.selfdriver.bean.login.UpToken
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.ApiServics
import com.example.selfdriver.netUtls.getMapByAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File

/**
 * A screen that lets the user pick an image, uploads it and hands its address to getPhoneUrl.
 */
abstract class BasePhotoActivity : MyBaseActivity() {

    fun showSelectPhone() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && uri != null) savePhone(getUrlPath(uri), PICK_PHOTO, uri)
    }

    /**
     * Uploads the image of uri (or, when uri is empty, the file at path) and hands its
     * address to both forms of getPhoneUrl.
     */
    fun savePhone(path: String?, type: Int, uri: Uri) {
        uploadPhoto(path, uri) { url ->
            getPhoneUrl(url, type)
            getPhoneUrl(url, 0, path ?: uri.toString())
        }
    }

    open fun getPhoneUrl(url: String, type: Int) {}

    /** The index-th image picked, at path on the device, is now at url. */
    open fun getPhoneUrl(url: String, index: Int, path: String) {}
}

internal const val PICK_PHOTO = 1

/**
 * Asks Api.uptoken for an upload token, posts the image to the image store as the part "file"
 * and hands the stored image's address to done.
 */
internal fun MyBaseActivity.uploadPhoto(path: String?, uri: Uri, done: (String) -> Unit) {
    val bytes = try {
        if (uri.scheme == null) File(path!!).readBytes() else contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    } catch (e: Exception) {
        showToast("图片读取失败")
        return
    }
    callNetGet(true, Api.uptoken, getMapByAny()) {
        val token = gson.fromJson(it, UpToken::class.java)
        val part = MultipartBody.Part.createFormData("file", File(path ?: "image").name, RequestBody.create(MediaType.parse("image/*"), bytes))
        showDialog()
        compositeSubscription.add(
            Retrofit.Builder().baseUrl(Api.BASE_URL).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(ApiServics::class.java).upload(Const.UPLOAD_URL + "?token=" + token.tk, part)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ body ->
                    dismissDialog()
                    done(Const.UPLOAD_HOST + gson.fromJson(body.string(), QiNiuBean::class.java).key)
                }, {
                    dismissDialog()
                    showToast("图片上传失败")
                })
        )
    }
}
