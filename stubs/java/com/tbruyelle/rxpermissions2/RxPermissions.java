package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (library not served): request(permissions) asks for them and emits
 * once whether all are granted; requestEach(permissions) emits one Permission result for each. Granted permissions answer at once; the rest are asked through a
 * headless fragment of the activity.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true when every permission is granted (after asking for the missing ones). */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(results -> {
            for (Permission result : results) {
                if (!result.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one result for each permission (after asking for the missing ones). */
    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(permission, true, false)));
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            RequestFragment fragment = requestFragment();
            results.add(fragment.request(missing.toArray(new String[0])));
        }
        return Observable.concat(results);
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final List<PublishSubject<Permission>> pending = new ArrayList<>();
        private final List<String> pendingNames = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        Observable<Permission> request(String[] permissions) {
            List<Observable<Permission>> list = new ArrayList<>();
            for (String permission : permissions) {
                PublishSubject<Permission> subject = PublishSubject.create();
                pending.add(subject);
                pendingNames.add(permission);
                list.add(subject);
            }
            requestPermissions(permissions, REQUEST_CODE);
            return Observable.concat(list);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                int index = pendingNames.indexOf(permissions[i]);
                if (index < 0) {
                    continue;
                }
                PublishSubject<Permission> subject = pending.remove(index);
                pendingNames.remove(index);
                boolean granted = grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
