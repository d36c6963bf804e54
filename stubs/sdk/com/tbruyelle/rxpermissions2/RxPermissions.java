// Stand-in for RxPermissions 0.9.x (not served): Android runtime permissions as an Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true once when all the permissions are granted, else false. Those not granted yet
     * are requested from the user first, through a headless fragment that gets the answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            ResultFragment fragment = new ResultFragment();
            fragment.emitter = emitter;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            fragment.requestPermissions(permissions, 1);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Receives the answer to the permission request and hands it on. */
    public static class ResultFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0; // empty when the request was cancelled
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
        }
    }
}
