package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: the allow callback runs when all are granted (at once if they already are),
 * the deny callback otherwise. The activity hands its permission result to the helper the request returned.
 */
public class PermissionHelper {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback allow;
    private PermissionCallback deny;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permission(String... names) {
        for (String name : names) {
            permissions.add(name);
        }
        return this;
    }

    public PermissionHelper onAllow(PermissionCallback callback) {
        allow = callback;
        return this;
    }

    public PermissionHelper onDeny(PermissionCallback callback) {
        deny = callback;
        return this;
    }

    /** Asks for what is missing; the answer goes to the returned callback's onPermissionResult. */
    public PermissionCallback request(final int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        PermissionCallback answer = new PermissionCallback() {
            @Override
            protected void onGranted() {
                if (allow != null) {
                    allow.onGranted();
                }
            }

            @Override
            public void onPermissionResult(int code, String[] names, int[] grantResults) {
                if (code != requestCode) {
                    return;
                }
                if (grantResults.length == 0) {
                    if (deny != null) {
                        deny.onGranted();
                    }
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (deny != null) {
                            deny.onGranted();
                        }
                        return;
                    }
                }
                onGranted();
            }
        };
        if (missing.isEmpty()) {
            answer.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        return answer;
    }

    /** One outcome of a request; the activity's permission result goes to the helper through onPermissionResult. */
    public abstract static class PermissionCallback {
        protected abstract void onGranted();

        public void onPermissionResult(int requestCode, String[] names, int[] grantResults) {
        }
    }
}
