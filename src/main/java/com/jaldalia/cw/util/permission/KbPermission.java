package com.jaldalia.cw.util.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request:
 * {@code KbPermission.with(activity).requestCode(100).permission(...).callBack(listener).send()}.
 * Permissions already granted are reported to the listener at once. Otherwise a headless fragment
 * asks for them, receives the result and reports it, so the activity does not need to forward
 * onRequestPermissionsResult.
 */
public class KbPermission {

    private static final String TAG = "KbPermissionFragment";

    private final FragmentActivity activity;
    private int requestCode;
    private String[] permissions;
    private KbPermissionListener listener;

    private KbPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static KbPermission with(FragmentActivity activity) {
        return new KbPermission(activity);
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermit(requestCode, permissions);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Asks for the permissions and hands the result to the listener, then removes itself.
     */
    public static class PermissionFragment extends Fragment {

        private KbPermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // keeps the listener across a configuration change while the system dialog is shown
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                // an interrupted request comes back with no results: counts as refused
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty() && permissions.length > 0) {
                listener.onPermit(requestCode, permissions);
            } else {
                listener.onCancel(requestCode, denied.toArray(new String[denied.size()]));
            }
        }
    }
}
