/*
 * Holds the fragment's own Rx subscriptions, added through addDisposable and disposed in
 * onDestroy, and a Gson for parsing. The loading dialog is forwarded to the host activity when
 * that host is a BaseActivity.
 */
package cn.sinata.xldutils.fragment;

import androidx.fragment.app.Fragment;

import cn.sinata.xldutils.activitys.BaseActivity;
import cn.sinata.xldutils.utils.Toast;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment: the requests it started (disposed when it is destroyed), and the loading dialog
 * and toasts of its BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected Gson gson = new Gson();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showDialog() {
        // Under any other host, or when detached (getActivity() is null, so instanceof is false),
        // this does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    public void showToast(String message) {
        // requireActivity throws when the fragment is not attached, unlike the dialog calls above.
        Toast.create(requireActivity()).show(message);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
