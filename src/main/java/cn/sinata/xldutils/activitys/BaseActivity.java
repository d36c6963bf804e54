/*
 * Gives each screen one loading dialog, built on its first use, a toast helper and one
 * CompositeDisposable for its Rx subscriptions. onDestroy closes the dialog and disposes every
 * subscription still held before the platform's own teardown.
 */
package cn.sinata.xldutils.activitys;

import android.app.ProgressDialog;

import cn.sinata.xldutils.utils.Toast;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base screen: lifecycle-bound Rx (bindUntilEvent), the requests it started (disposed when it
 * is destroyed), a loading dialog and toasts.
 */
public class BaseActivity extends RxAppCompatActivity {
    public CompositeDisposable compositeSubscription = new CompositeDisposable();
    private ProgressDialog loadingDialog;

    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        // A finishing screen gets no dialog, though the dialog object is still built and kept.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.create(this).show(message);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Once disposed, the container also disposes anything added to it later.
        compositeSubscription.dispose();
        super.onDestroy();
    }
}
