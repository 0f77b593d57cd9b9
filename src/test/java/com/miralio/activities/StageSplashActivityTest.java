/*
 * Checks the app's own splash. StageSplashActivity takes its background colour from the main JSON
 * string, waits on the main looper, then starts DuoSlidingMenu with the navigation model and
 * finishes. Without a navigation extra it shows the empty-content toast and starts nothing.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.google.gson.Gson;
import com.miralio.MiraLioTestSupport;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's own splash, then its menu. */
@RunWith(RobolectricTestRunner.class)
public class StageSplashActivityTest extends MiraLioTestSupport {

    @Test
    public void splashShowsThenOpensTheMenuWithItsNavigation() {
        // Built through Gson like the real responses, so the Serializable extra has the same shape
        // the splash receives from the launch activities.
        NavigationModel navigation = new Gson().fromJson("{\"navigationItems\":[{\"accountScreenID\":\"9\"}]}", NavigationModel.class);
        Intent intent = new Intent(app, StageSplashActivity.class)
                .putExtra("liveObj", "{\"splashBackgroundColor\":\"#102030\"}")
                .putExtra("introObj", "{\"text\":\"Welcome\"}")
                .putExtra("navObj", navigation);

        StageSplashActivity activity = Robolectric.buildActivity(StageSplashActivity.class, intent).setup().get();
        // The splashBackgroundColor value #102030 becomes a ColorDrawable on the splash view.
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) activity.findViewById(R.id.splash).getBackground()).getColor());
        // Nothing starts during setup; the menu waits for a delayed task on the looper.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper's clock by 2 s runs the delayed task without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuoSlidingMenu.class.getName(), menu.getComponent().getClassName());
        // The navigation extra is passed on under the key localObj instead of navObj, and introMsg
        // arrives as true.
        assertEquals("9", ((NavigationModel) menu.getSerializableExtra("localObj")).getNavigationItems().get(0).getAccountScreenID());
        assertTrue(menu.getBooleanExtra("introMsg", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNavigationItSaysThereIsNoContent() {
        // An intent with no extras at all: no navigation, main or intro JSON.
        StageSplashActivity activity = Robolectric.buildActivity(StageSplashActivity.class,
                new Intent(app, StageSplashActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(app.getString(R.string.empty_content_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
