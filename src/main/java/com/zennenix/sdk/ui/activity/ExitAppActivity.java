/*
 * exitApplication starts this activity in place of the caller's task, and the activity tears that
 * task down as soon as it is created.
 */
package com.zennenix.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennenix.sdk.di.component.ZennenixSdkComponent;

/**
 * Closes the app: started as the only activity of a cleared task, it finishes and removes that
 * task.
 */
public class ExitAppActivity extends Activity {

    public static void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, ExitAppActivity.class);
        // CLEAR_TASK takes effect only with NEW_TASK. Together they remove every activity in the
        // target task before this one starts, and the other two flags hide the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        }
        // Finishes this last activity and also drops the task from the recents list; the call
        // needs API 21.
        finishAndRemoveTask();
    }
}
