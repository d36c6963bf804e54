/*
 * Receives Retrofit responses for HttpManager, stores any Set-Cookie value for later requests, and
 * passes the body text to the subclass's success or an error to onError. Built from an activity or
 * fragment, it registers itself with that owner's disposables and holds it weakly so it can
 * dismiss the owner's loading dialog when a response or failure arrives. Error cases from HTTP
 * status, empty bodies and thrown exceptions all end in onError(int, String, String), which by
 * default shows a toast.
 */
package com.example.selfdriver.netUtls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sinata.xldutils.activitys.BaseActivity;
import cn.sinata.xldutils.fragment.BaseFragment;
import cn.sinata.xldutils.net.utils.ResultException;
import cn.sinata.xldutils.utils.SPUtils;
import cn.sinata.xldutils.utils.StringUtils;
import cn.sinata.xldutils.utils.Toast;
import cn.sinata.xldutils.utils.Utils;
import cn.sinata.xldutils.xldUtils;

import com.example.selfdriver.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class MyObserver implements Observer<Response<ResponseBody>> ,Disposable{
    Context context;
    /**
     * Weak, so a pending request does not keep a closed screen in memory; dismissDialog skips
     * owners already collected.
     */
    WeakReference<BaseActivity> activityRef;
    WeakReference<BaseFragment> fragmentRef;

    public MyObserver(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
        if (activity != null) {
            context = activity;
            // Registration runs only for a non-null activity; a null one leaves context null.
            activity.compositeSubscription.add(this);
        }
    }

    public MyObserver(BaseFragment fragment) {
        fragmentRef = new WeakReference<BaseFragment>(fragment);
        // A detached fragment is not registered and leaves context null.
        if (fragment != null && !fragment.isDetached()) {
            context = fragment.getContext();
            fragment.addDisposable(this);
        }
    }

    /**
     * No owner is stored, so responses through this constructor never dismiss a dialog.
     */
    public MyObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }


    /**
     * An empty or null body is reported as PARSER_ERROR with code -1 instead of reaching success.
     */
    public void toNextIn(String responseString) {
        LogUtils.e("responseString", "**" + responseString);
        if (StringUtils.isEmpty(responseString)) {
            onError(-1, PARSER_ERROR, responseString);
            return;
        }

            success(responseString);
    }
    public void success(Bitmap bitmap){

    };
    public abstract void success(String responseString);

    /**
     * The dialog is dismissed first so it closes on every response, success or not.
     */
    @Override
    public void onNext(Response<ResponseBody> response) {
        dismissDialog();
        try {

            // Saves the cookie that HttpManager.initHeader sends on the next request; only a
            // single Set-Cookie value is kept.
            String cookie = response.raw().headers().get("Set-Cookie");
            if( cookie!=null && !cookie.isEmpty()){
                    SPUtils.save("cookie",cookie);
            }
            // For a non-2xx response body() is null, so this throws and control moves to the error
            // body handling below.
            String responseString = response.body().string();
                toNextIn(responseString);
        } catch (Exception e) {
            try {
                String errorBody = response.errorBody().string();
                // An error body containing "未登录" (not logged in) clears the saved cookie, so later
                // requests go out without the old session.
                if (errorBody.contains("未登录")){
                    SPUtils.save("cookie","");
                    onError(-1, "未登录", "");

                }else {
                    onError(-1, errorBody, "");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        if (xldUtils.DEBUG)
            e.printStackTrace();
        Utils.systemErr(e);
        Log.e("responseString", "responseString get  " + e.toString());

        // Code stays -1 unless the failure is a ResultException, which carries its own code and
        // message.
        int code = -1;
        String detail = "";
        if (!(e instanceof JsonSyntaxException || e instanceof NumberFormatException
                || e instanceof IllegalStateException || e instanceof HttpException
                || e instanceof ConnectException || e instanceof SocketTimeoutException)
                && e instanceof ResultException) {
            code = ((ResultException) e).getCode();
            detail = e.getMessage();
        }

        // HttpException shows the server's error body text; other non-ResultException failures
        // show NET_TIMEOUT for a socket timeout and NET_ERROR otherwise.
        try {
            if (e instanceof HttpException)
                detail = ((HttpException) e).response().errorBody().string();
            else if (!(e instanceof ResultException))
                detail = e instanceof SocketTimeoutException ? NET_TIMEOUT : NET_ERROR;
            onError(code, detail, "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    @Override
    public void onComplete() {
    }

    /**
     * 服务器异常
     */
    public static final String SERVER_ERROR = "服务器异常，请稍后重试！";
    /**
     * 解析出错
     */
    public static final String PARSER_ERROR = "数据解析出错！";
    /**
     * 无法链接服务器
     */
    public static final String NET_ERROR = "未连接到服务器！";
    /**
     * 链接超时
     */
    public static final String NET_TIMEOUT = "链接超时，请稍后再试！";
    /**
     * 请求错误
     */
    public static final String REQUEST_ERROR = "请求出错！";

    /**
     * 请求错误
     */
    protected void onError(int code, String msg, String responseString) {
        // Subclasses can override this method to handle codes themselves or override
        // shouldShowErrorToast to stay silent.
        if (shouldShowErrorToast()) {
            showToast(msg);
        }
    }

    protected void showToast(String message) {
        Toast.create(context).show(message);
    }

    /**
     * Default is to toast every error message.
     */
    protected boolean shouldShowErrorToast() {
        return true;
    }

    /**
     * Both owners are checked, though each constructor sets at most one of them.
     */
    private void dismissDialog() {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissDialog();
            }
        }
        if (fragmentRef != null) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dismissDialog();
            }
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isDisposed() {
        return false;
    }
}
