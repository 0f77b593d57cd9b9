/*
 * Finds DuoSlidingMenu's toolbar and drawer layout under a root view and writes them into the
 * activity's fields; unbind clears both and can run only once.
 */
package com.miralio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralio.preview.R;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Binds DuoSlidingMenu's toolbar and drawer by id and clears them on unbind.
 */
public class DuoSlidingMenu_ViewBinding implements Unbinder {
  private DuoSlidingMenu target;

  @UiThread
  public DuoSlidingMenu_ViewBinding(DuoSlidingMenu target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DuoSlidingMenu_ViewBinding(DuoSlidingMenu target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // toolbar id comes from the com.applyze resources.
    target.toolbar = Utils.findRequiredViewAsType(source, com.applyze.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DuoDrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuoSlidingMenu target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.toolbar = null;
    target.mDrawerLayout = null;
  }
}
