package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The login of an app's user; the preview only opens it.
 */
public class UserLoginActivity extends PlainScreenActivity {

    public UserLoginActivity() {
        super(R.string.screen_user_login);
    }
}
