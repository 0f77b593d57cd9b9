package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The screen that says the app needs its permissions; the preview only opens it.
 */
public class PermissionRequiredActivity extends PlainScreenActivity {

    public PermissionRequiredActivity() {
        // This text is both the window title and the screen's only content.
        super(R.string.screen_permission_required);
    }
}
