package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The MiraLio login; the preview only opens it.
 */
public class LoginActivity extends PlainScreenActivity {

    public LoginActivity() {
        // This text is both the window title and the screen's only content.
        super(R.string.screen_login);
    }
}
