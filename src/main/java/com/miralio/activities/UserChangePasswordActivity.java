package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The user's password change; the preview only opens it.
 */
public class UserChangePasswordActivity extends PlainScreenActivity {

    public UserChangePasswordActivity() {
        super(R.string.screen_user_change_password);
    }
}
