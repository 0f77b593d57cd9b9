/*
 * Drives the published app's splash activity under Robolectric, with server answers and permission
 * grants set up through the superclass before launch. With both permission groups granted, launch
 * loads the main, intro and navigation JSON and starts StageSplashActivity carrying them as
 * extras. Otherwise the tests step through the permission flow: location is requested with request
 * code 0 and storage with request code 1, and any storage refusal ends at
 * PermissionRequiredActivity.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miralio.MiraLioTestSupport;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.models.NavigationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The published app's splash through SplashAppPermissionsDispatcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashAppTest extends MiraLioTestSupport {

    /**
     * The two location permissions are granted and answered as one group throughout this class,
     * and so are the two storage permissions below.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * setup() runs create, start and resume, so the permission check and any first dialog or
     * request have already happened when this returns.
     */
    private SplashApp launch() {
        return Robolectric.buildActivity(SplashApp.class).setup().get();
    }

    @Test
    public void grantedPermissionsLoadTheAppIntoItsSplash() throws Exception {
        // Keys are request paths. The /navigation body is parsed into a NavigationModel, so the
        // test reads it back through getNavigationItems instead of comparing text.
        answers.put("/main", "{\"splashBackgroundColor\":\"#102030\"}");
        answers.put("/intro", "{\"text\":\"Welcome\"}");
        answers.put("/navigation", "{\"navigationItems\":[{\"accountScreenID\":\"7\",\"screenType\":\"aveWebView\"}]}");
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(STORAGE);

        SplashApp activity = launch();

        Intent splash = nextStarted(activity);
        assertEquals(StageSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The main and intro bodies pass through unchanged as string extras, while navigation
        // arrives as a Serializable model.
        assertEquals("{\"splashBackgroundColor\":\"#102030\"}", splash.getStringExtra("liveObj"));
        assertEquals("{\"text\":\"Welcome\"}", splash.getStringExtra("introObj"));
        assertEquals("7", ((NavigationModel) splash.getSerializableExtra("navObj")).getNavigationItems().get(0).getAccountScreenID());
        // isFinishing shows the splash called finish after starting the next screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleAsksThenRequestsLocation() throws Exception {
        // Marking both location permissions as needing a rationale makes the launch show a
        // MaterialDialog first; the request only follows the click on its positive button.
        for (String permission : LOCATION) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        SplashApp activity = launch();

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Request code 0 is the location request.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedLocationGoesOnToStorage() throws Exception {
        SplashApp activity = launch();

        // Denying location with the rationale flag set still moves on: the next request carries
        // code 1, the storage request.
        answer(activity, 0, LOCATION, PackageManager.PERMISSION_DENIED, true);

        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedStorageNeedsThePermissionScreen() throws Exception {
        // Location is pre-granted, so launch goes straight to the storage request, which answer()
        // then denies under code 1.
        shadowOf(app).grantPermissions(LOCATION);
        SplashApp activity = launch();

        answer(activity, 1, STORAGE, PackageManager.PERMISSION_DENIED, true);

        assertEquals(PermissionRequiredActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void neverAskStorageIsRememberedAndNeedsThePermissionScreen() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        SplashApp activity = launch();

        // The false flag is the only difference from the previous test. Both open the permission
        // screen, but only this one sets the storage never-ask preference.
        answer(activity, 1, STORAGE, PackageManager.PERMISSION_DENIED, false);

        assertEquals(PermissionRequiredActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(new SharedPrefHelper(app).isStorageNeverAsk());
    }
}
