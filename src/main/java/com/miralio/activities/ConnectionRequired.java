package com.miralio.activities;

import com.miralio.preview.R;

/**
 * The screen that asks for a connection to show a screen; the preview only opens it.
 */
public class ConnectionRequired extends PlainScreenActivity {

    public ConnectionRequired() {
        // This text is both the window title and the screen's only content.
        super(R.string.screen_connection_required);
    }
}
