/*
 * Tests the draggable refresh button and the background loading that LayoutHelper gives a screen,
 * with UserRegisterActivity as the host. refreshButton builds the activity and takes the last
 * child of its plain layout as the button. Dragging moves the button through its margins, clamps
 * it to the screen and stores its place in SharedPrefHelper, so the next activity shows it there.
 * A click without a screen id restarts the app's splash from freshly fetched JSON, while a click
 * on a screen reloads that screen's JSON.
 */
package com.miralio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.miralio.MiraLioTestSupport;
import com.miralio.activities.StageSplashActivity;
import com.miralio.activities.UserRegisterActivity;
import com.miralio.models.ImageModel;
import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;
import com.miralio.preview.R;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The refresh button and the backgrounds of a screen. */
@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest extends MiraLioTestSupport {

    private UserRegisterActivity activity;
    private RelativeLayout layout;

    /** Opens the register screen with this intent and returns the refresh button it placed. */
    private Button refreshButton(Intent screenIntent) {
        activity = Robolectric.buildActivity(UserRegisterActivity.class, screenIntent).setup().get();
        // Idling the main looper lets posted work finish before the layout is read, since the
        // button is looked up right after.
        shadowOf(Looper.getMainLooper()).idle();
        layout = (RelativeLayout) activity.findViewById(R.id.plain_screen_layout);
        // The button is expected to be the layout's last child.
        return (Button) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each call makes a single-pointer event at (x, y) in the view's coordinates; recycle
        // returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggedButtonKeepsItsPlaceAndAClickRestartsWithFreshData() throws Exception {
        answers.put("/main", "{\"splashBackgroundColor\":\"#102030\"}");
        answers.put("/intro", "{}");
        answers.put("/navigation", "{\"navigationItems\":[{\"accountScreenID\":\"5\"}]}");
        Button button = refreshButton(new Intent());

        // Down at (10, 10) then a move to (110, 60) gives margins 100 and 50, the distance the
        // pointer travelled.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 110, 60);
        assertEquals(100, ((RelativeLayout.LayoutParams) button.getLayoutParams()).leftMargin);
        assertEquals(50, ((RelativeLayout.LayoutParams) button.getLayoutParams()).topMargin);
        // A move far past the right edge and above the top is clamped: left to screen width minus
        // button width, top to 0, and these clamped values are what get stored.
        touch(button, MotionEvent.ACTION_MOVE, 5000, -500);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth - button.getWidth(), new SharedPrefHelper(activity).getMotionWidth());
        assertEquals(0, new SharedPrefHelper(activity).getMotionHeight());

        // A fresh activity reads the stored place back into the new button's margins.
        RelativeLayout.LayoutParams kept = (RelativeLayout.LayoutParams) refreshButton(new Intent()).getLayoutParams();
        assertEquals(screenWidth - button.getWidth(), kept.leftMargin);
        assertEquals(0, kept.topMargin);
        // A third fresh button, with no screen extras in its intent, takes the restart path when
        // clicked.
        refreshButton(new Intent()).performClick();

        Intent restart = nextStarted(activity);
        assertEquals(StageSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("{\"splashBackgroundColor\":\"#102030\"}", restart.getStringExtra("liveObj"));
        assertEquals("5", ((NavigationModel) restart.getSerializableExtra("navObj")).getNavigationItems().get(0).getAccountScreenID());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickOnAScreenReloadsItsJson() throws Exception {
        answers.put("/screen/12", "{\"url\":\"http://localhost/fresh\"}");
        // A screenId extra with a ScreenModel makes the click fetch /screen/12 and reopen the same
        // activity with the new model.
        Intent screen = new Intent().putExtra("screenModel", new ScreenModel()).putExtra("screenId", 12);

        refreshButton(screen).performClick();

        Intent reload = nextStarted(activity);
        assertEquals(UserRegisterActivity.class.getName(), reload.getComponent().getClassName());
        // The default 0 would mean the id was lost on the way.
        assertEquals(12, reload.getIntExtra("screenId", 0));
        assertEquals("http://localhost/fresh", ((ScreenModel) reload.getSerializableExtra("screenModel")).getUrl());
    }

    @Test
    public void backgroundsComeFromImageUrls() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG made at run time gives the decoder valid image bytes without a file on
        // disk.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Replaces the superclass's dispatcher, so every path, /bg.png and /other.png alike,
        // answers with the same image.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(image));
            }
        });
        refreshButton(new Intent());
        SharedPrefHelper preferences = new SharedPrefHelper(activity);
        // A separate LayoutHelper on the same preferences, so both background calls can be driven
        // directly.
        LayoutHelper layoutHelper = new LayoutHelper(preferences, activity, new ApiRequestManager(preferences, new RequestHelper(activity, preferences)));
        RelativeLayout other = new RelativeLayout(activity);

        // One call takes an ImageModel and the other a bare URL; both should end with a
        // BitmapDrawable background.
        layoutHelper.setBackgroundImage(layout, new Gson().fromJson("{\"imageURL\":\"" + server.url("/bg.png") + "\"}", ImageModel.class));
        layoutHelper.setBackgroundImageFromUrl(other, server.url("/other.png").toString());

        // Loading is asynchronous, so the test polls until both backgrounds are bitmaps before
        // asserting.
        waitFor(() -> layout.getBackground() instanceof BitmapDrawable && other.getBackground() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) layout.getBackground()).getBitmap());
        assertTrue(other.getBackground() instanceof BitmapDrawable);
    }
}
