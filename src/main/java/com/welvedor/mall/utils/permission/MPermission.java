/*
 * Builder for a runtime permission request on an Activity or support Fragment: with(), then
 * addRequestCode and permissions, then request(). request() asks the system only for the
 * permissions not yet held, or goes straight to the granted callbacks. The host must pass its
 * onRequestPermissionsResult to the static method here, which sorts the answer into one of three
 * outcomes and reflectively calls each public method on the host whose matching annotation carries
 * the same request code.
 */
package com.welvedor.mall.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求；结果按请求码分发给带 OnMPermissionGranted / OnMPermissionDenied /
 * OnMPermissionNeverAskAgain 注解的 public 无参方法
 */
public class MPermission {
    private Object mTarget;
    /**
     * Stays 0 if addRequestCode is never called.
     */
    private int mRequestCode;
    /**
     * Must be set before request(), which loops over it.
     */
    private String[] mPermissions;

    private MPermission(Object target) {
        mTarget = target;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * 低于 M 或已全部授权时直接调用授权方法，否则向系统申请
     */
    public void request() {
        Context context = mTarget instanceof Activity ? (Activity) mTarget : ((Fragment) mTarget).getActivity();
        List<String> denied = new ArrayList<>();
        // Only permissions not yet granted are collected, so the system dialog shows just those.
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below M permissions are granted at install time, so the granted methods run without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || denied.isEmpty()) {
            invoke(mTarget, OnMPermissionGranted.class, mRequestCode);
        } else if (mTarget instanceof Activity) {
            // An Activity asks through ActivityCompat; a Fragment asks through itself so that the
            // answer reaches the fragment's own result callback.
            ActivityCompat.requestPermissions((Activity) mTarget, denied.toArray(new String[0]), mRequestCode);
        } else {
            ((Fragment) mTarget).requestPermissions(denied.toArray(new String[0]), mRequestCode);
        }
    }

    public static void onRequestPermissionsResult(Object activityOrFragment, int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = activityOrFragment instanceof Activity ? (Activity) activityOrFragment
                : ((Fragment) activityOrFragment).getActivity();
        // An empty result, which the platform returns when the request is cancelled, counts as not
        // granted.
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, false here means no rationale will be shown, which the code
                // treats as never-ask-again; one such permission makes that the outcome for the
                // whole request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // Exactly one kind of callback is dispatched: granted first, then never-ask-again, then
        // denied.
        if (granted) {
            invoke(activityOrFragment, OnMPermissionGranted.class, requestCode);
        } else if (neverAskAgain) {
            invoke(activityOrFragment, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(activityOrFragment, OnMPermissionDenied.class, requestCode);
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists public methods, including inherited ones, so handlers that are not
        // public are never found; every matching method is called.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCode == code(annotation)) {
                try {
                    // Called with no arguments; a handler that takes parameters makes invoke
                    // throw, and that is rethrown wrapped in a RuntimeException.
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The last branch takes the third annotation type, since invoke is only given these three.
     */
    private static int code(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        } else if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
