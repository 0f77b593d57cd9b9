package com.miralio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.miralio.preview.R;

/**
 * Base of the screens the preview only opens: each shows what it is.
 */
public abstract class PlainScreenActivity extends AppCompatActivity {

    private final int titleRes;

    /**
     * A string resource; subclasses pass it from their no-argument constructor, which the system
     * uses to create the activity.
     */
    protected PlainScreenActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // The same text serves as window title and on-screen title.
        setTitle(titleRes);
        ((TextView) findViewById(R.id.plain_screen_title)).setText(titleRes);
    }
}
