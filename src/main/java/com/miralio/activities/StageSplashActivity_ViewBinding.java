/*
 * Binds three views of a StageSplashActivity to its fields by resource id, and unbind later clears
 * them so the views can be released.
 */
package com.miralio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.miralio.preview.R;

public class StageSplashActivity_ViewBinding implements Unbinder {
  private StageSplashActivity target;

  @UiThread
  public StageSplashActivity_ViewBinding(StageSplashActivity target) {
    // Uses the window's decor view as the root, so the whole activity hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StageSplashActivity_ViewBinding(StageSplashActivity target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has another type; the quoted field name appears
    // in the error.
    target.dynamicSplash = Utils.findRequiredViewAsType(source, R.id.dynamic_splash, "field 'dynamicSplash'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, com.firebase.ui.R.id.progress_bar, "field 'mProgress'", SpinKitView.class);
    target.splash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splash'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StageSplashActivity target = this.target;
    // unbind may run only once: a second call sees the nulled target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicSplash = null;
    target.mProgress = null;
    target.splash = null;
  }
}
