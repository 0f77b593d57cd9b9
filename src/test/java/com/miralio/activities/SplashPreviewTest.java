/*
 * Drives the launcher's splash activity through its popup permission flow: a location popup
 * answered under request code 2, then a storage popup under request code 3. Preferences set before
 * launch choose the path, such as the first-time flag, the stored location answer and the location
 * ask count, and the assertions read those preferences back afterwards. Granted storage ends at
 * LoginActivity, while a storage refusal or a closed storage popup ends at
 * PermissionRequiredActivity. Two tests check timing: a round trip through the settings screen,
 * and a pause during the splash wait.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.miralio.MiraLioTestSupport;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.preview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's splash and its permission flow. */
@RunWith(RobolectricTestRunner.class)
public class SplashPreviewTest extends MiraLioTestSupport {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private SplashPreview launch() {
        return Robolectric.buildActivity(SplashPreview.class).setup().get();
    }

    /**
     * Reads the message view of whichever dialog was shown last, so it must be called after the
     * popup under test has appeared. The location and storage popups are told apart by words in
     * this text.
     */
    private static String popupMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notification_message)).getText().toString();
    }

    /**
     * Shared lead-in for the storage tests: it grants location, checks that the storage popup
     * followed, then accepts it, so the storage request is pending when this returns.
     */
    private SplashPreview throughLocation() throws Exception {
        SplashPreview activity = launch();
        clickInDialog(R.id.layout_custom_review_button);
        answer(activity, 2, LOCATION, GRANTED, false);
        assertTrue(popupMessage(), popupMessage().contains("storage"));
        clickInDialog(R.id.layout_custom_review_button);
        return activity;
    }

    /**
     * The component is checked first, with the intent's text as the message, so an implicit intent
     * such as the settings one fails with a readable message instead of a NullPointerException.
     */
    private void assertOpens(Activity activity, Class<?> screen) throws Exception {
        Intent next = nextStarted(activity);
        assertNotNull(next.toString(), next.getComponent());
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunAsksBothPermissionsThenOpensLogin() throws Exception {
        // A non-zero unread count is stored first, so the assertion after launch shows the splash
        // resets it to 0.
        new SharedPrefHelper(app).setUnreadNotificationCount(3);

        SplashPreview activity = launch();
        assertEquals(0, new SharedPrefHelper(app).getUnreadNotificationCount());
        assertTrue(popupMessage(), popupMessage().contains("location"));
        clickInDialog(R.id.layout_custom_review_button);
        answer(activity, 2, LOCATION, GRANTED, false);
        clickInDialog(R.id.layout_custom_review_button);
        answer(activity, 3, STORAGE, GRANTED, false);

        assertTrue(new SharedPrefHelper(app).getDataShareStatus());
        boolean recording = false;
        // Scans every log line under the tag, not just the last, so the order of messages under
        // that tag does not matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HISourceKit")) recording |= item.msg.equals("recording started");
        assertTrue(recording);
        // The first run clears the first-time flag. The later tests call setFirstTime before
        // launch to start from that state.
        assertFalse(new SharedPrefHelper(app).getFirstTime());
        assertOpens(activity, LoginActivity.class);
    }

    @Test
    public void deniedLocationGoesOnToStorage() throws Exception {
        SplashPreview activity = launch();
        clickInDialog(R.id.layout_custom_review_button);

        // A plain denial shows the denied toast but still stores the location preference as given;
        // only the never-ask answer in the next test stores false.
        answer(activity, 2, LOCATION, DENIED, true);

        assertEquals(app.getString(R.string.permission_location_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(popupMessage(), popupMessage().contains("storage"));
        assertTrue(new SharedPrefHelper(app).isLocationPermissionGiven());
    }

    @Test
    public void neverAskLocationIsRememberedAndGoesOnToStorage() throws Exception {
        SplashPreview activity = launch();
        clickInDialog(R.id.layout_custom_review_button);

        answer(activity, 2, LOCATION, DENIED, false);

        assertFalse(new SharedPrefHelper(app).isLocationPermissionGiven());
        assertTrue(popupMessage(), popupMessage().contains("storage"));
    }

    @Test
    public void deniedStorageNeedsThePermissionScreen() throws Exception {
        SplashPreview activity = throughLocation();

        answer(activity, 3, STORAGE, DENIED, true);

        assertOpens(activity, PermissionRequiredActivity.class);
        // A denial with the rationale flag leaves the never-ask preference unset, unlike the next
        // test.
        assertFalse(new SharedPrefHelper(app).isStorageNeverAsk());
    }

    @Test
    public void neverAskStorageIsRememberedAndNeedsThePermissionScreen() throws Exception {
        SplashPreview activity = throughLocation();

        answer(activity, 3, STORAGE, DENIED, false);

        assertOpens(activity, PermissionRequiredActivity.class);
        assertTrue(new SharedPrefHelper(app).isStorageNeverAsk());
    }

    @Test
    public void declinedStoragePopupNeedsThePermissionScreen() throws Exception {
        SplashPreview activity = launch();
        clickInDialog(R.id.layout_custom_review_button);
        answer(activity, 2, LOCATION, GRANTED, false);

        // Closing the storage popup instead of accepting it makes no storage request, yet it ends
        // at the same screen as a refusal.
        clickInDialog(R.id.layout_custom_close_button);

        assertOpens(activity, PermissionRequiredActivity.class);
    }

    @Test
    public void repeatedStartsWithoutLocationOfferTheSettingsAndComeBack() throws Exception {
        // Starting state: not a first run, location stored as refused and asked twice before,
        // storage already granted. So launch requests location without a popup, and the never-ask
        // answer turns the popup button into the settings offer.
        SharedPrefHelper preferences = new SharedPrefHelper(app);
        preferences.setFirstTime();
        preferences.setLocationPermission(false);
        preferences.setLocationPermissionAskCount(2);
        shadowOf(app).grantPermissions(STORAGE);
        SplashPreview activity = launch();
        answer(activity, 2, LOCATION, DENIED, false);
        assertEquals(app.getString(R.string.permission_settings),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_custom_review_button)).getText().toString());

        clickInDialog(R.id.layout_custom_review_button);
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Opening the settings resets the ask count from 2 to 0.
        assertEquals(0, preferences.getLocationPermissionAskCount());

        // Location is granted before the settings result is delivered, so the splash can resume
        // the flow and reach login.
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertOpens(activity, LoginActivity.class);
    }

    @Test
    public void leavingDuringTheWaitOpensNothingUntilTheSplashIsBack() throws Exception {
        new SharedPrefHelper(app).setFirstTime();
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<SplashPreview> controller = Robolectric.buildActivity(SplashPreview.class).setup();

        controller.pause().stop();
        // The real-time sleep lets any pending wait elapse while the activity is stopped; the null
        // check then shows nothing was started in that state.
        Thread.sleep(6500);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Coming back through restart and resume is what releases the pending start.
        controller.restart().resume();
        assertOpens(controller.get(), LoginActivity.class);
    }

    @Test
    public void locationRationaleAfterNeverAskGoesOnWithoutLocation() throws Exception {
        SharedPrefHelper preferences = new SharedPrefHelper(app);
        preferences.setFirstTime();
        preferences.setLocationPermission(false);
        shadowOf(app).grantPermissions(STORAGE);
        // Location is stored as refused while the system still offers a rationale. The splash
        // shows the denied toast, skips location and reaches login, since storage is already
        // granted.
        for (String permission : LOCATION) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);

        SplashPreview activity = launch();

        assertEquals(app.getString(R.string.permission_location_denied), ShadowToast.getTextOfLatestToast());
        assertOpens(activity, LoginActivity.class);
    }
}
