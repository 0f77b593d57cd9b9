/*
 * Wraps one indeterminate loading dialog that is built once per instance and then reused. Callers
 * show it, may make it cancelable, and dismiss it.
 */
package com.miralio.helpers;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miralio.preview.R;

/**
 * A spinner dialog shown while content loads.
 */
public class ProgressViewHelper {

    private final MaterialDialog dialog;

    public ProgressViewHelper(Activity activity) {
        // progress(true, 0) makes the spinner indeterminate, and cancelable(false) stops a back
        // press from closing it until setCancelableOnCancel is called.
        dialog = new MaterialDialog.Builder(activity)
                .content(R.string.loading)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Lets the user cancel the spinner with back.
     */
    public void setCancelableOnCancel() {
        dialog.setCancelable(true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The check makes dismissing a dialog that is already hidden a no-op.
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
