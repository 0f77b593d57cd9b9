package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The app's chat; the preview only opens it.
 */
public class aveChatView extends PlainScreenActivity {

    public aveChatView() {
        // This text is both the window title and the screen's only content.
        super(R.string.screen_chat);
    }
}
