package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The user's profile form; the preview only opens it.
 */
public class UserUpdateActivity extends PlainScreenActivity {

    public UserUpdateActivity() {
        // This text is both the window title and the screen's only content.
        super(R.string.screen_user_update);
    }
}
