/*
 * Wraps a host view, resolves its Activity once at construction, and then uses that Activity for a
 * lazily built loading dialog and an analytics instance. The Activity comes from the host itself
 * or, for a fragment host, from that fragment's host activity. Without one, dialog calls do
 * nothing and getAnalytics returns null. The dialog is created on the first show and reused by
 * later shows and dismissals.
 */
package com.selrotro.selrotro.features.base.robotconnection;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrotro.selrotro.features.base.BasePresenter;
import com.selrotro.selrotro.features.base.BaseLoadingView;
import com.selrotro.selrotro.features.base.BaseActivity;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.splash.SplashActivity;

import com.selrotro.selrotro.features.base.BaseFragment;

import loading.LoadingDialog;

/**
 * Adapts a host view into an Activity-backed helper for the loading dialog and analytics,
 * forwarding BaseLoadingView behaviour.
 */
public final class RobotConnectionPresenter implements BaseLoadingView {
    private final BaseLoadingView host;
    private final BasePresenter callbacks;
    private Activity activity;
    private LoadingDialog dialog;
    private FirebaseAnalytics analytics;

    public RobotConnectionPresenter(BaseLoadingView host, BasePresenter callbacks) {
        this.host = host;
        this.callbacks = callbacks;
        // Checks run in order: MainActivity, SplashActivity and BaseActivity hosts are cast
        // directly, a BaseFragment supplies getHostActivity, and any other host leaves activity
        // null.
        this.activity = host instanceof MainActivity ? (Activity) host
                : host instanceof SplashActivity ? (Activity) host
                : host instanceof BaseFragment ? ((BaseFragment) host).getHostActivity()
                : host instanceof BaseActivity ? (Activity) host : null;
        if (this.activity != null) {
            this.analytics = FirebaseAnalytics.getInstance(this.activity);
        }
    }

    @Override
    public void showLoadingDialog(boolean visible, boolean fullScreen) {
        Activity act = this.activity;
        // With no activity there is no context for a dialog, so both showing and hiding are
        // ignored.
        if (act == null) {
            return;
        }
        if (visible) {
            // The dialog is built only once, so fullScreen affects just the first build; later
            // calls reuse the existing dialog.
            if (this.dialog == null) {
                LoadingDialog.Builder builder = new LoadingDialog.Builder(act)
                        .setWaitForShown(fullScreen)
                        .setSize(100)
                        .setForegroundColor(-1)
                        .setBackgroundColor(-12303292);
                this.dialog = builder.build();
            }
            LoadingDialog d = this.dialog;
            if (d != null) {
                d.show();
            }
        } else {
            // Hiding before any show finds no dialog and does nothing.
            LoadingDialog current = dialog;
            if (current != null) {
                current.dismiss();
            }
        }
    }

    /**
     * Only a BaseFragment host whose isShowing is true gets released; all other hosts are left
     * untouched.
     */
    public void releaseAdIfShowing() {
        if (host instanceof BaseFragment) {
            BaseFragment adHost = (BaseFragment) host;
            if (adHost.isShowing()) {
                adHost.release();
            }
        }
    }

    public final FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
