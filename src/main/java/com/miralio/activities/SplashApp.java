/*
 * Runs a two-step permission chain each time the activity resumes: location is asked first, and
 * storage follows whatever the location answer was. Only when storage is granted does loadApp
 * fetch the main, intro and navigation data on a pool thread and pass it to StageSplashActivity.
 * The dispatcher routes each grant, denial, rationale or never-ask-again to the method annotated
 * for that permission set. A denied or blocked storage permission ends in
 * PermissionRequiredActivity instead. The preferences helper made in onCreate records the location
 * answer and the storage never-ask flag.
 */
package com.miralio.activities;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.preview.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Splash of a published app: location, then storage, then the app's data from the content server
 * and its own splash (StageSplashActivity). Handler names and permission sets must stay in step with
 * SplashAppPermissionsDispatcher.
 */
@RuntimePermissions
public class SplashApp extends AppCompatActivity {

    /**
     * Created in onCreate, before onResume can start the permission chain that uses it.
     */
    private SharedPrefHelper sharedPrefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_splash);
        sharedPrefHelper = new SharedPrefHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started from onResume, so the chain runs again each time the activity returns to the
        // foreground.
        SplashAppPermissionsDispatcher.getLocationPermissionWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLocationPermission() {
        // Location granted: the flag is saved and the storage step follows.
        sharedPrefHelper.setLocationPermission(true);
        SplashAppPermissionsDispatcher.loadAppWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void loadApp() {
        // Built by hand rather than injected, since this activity does not extend AveActivity.
        final ApiRequestManager apiRequestManager = new ApiRequestManager(sharedPrefHelper, new RequestHelper(this, sharedPrefHelper));
        // The username is read on the main thread before the task starts; the background work only
        // uses this captured value.
        final String username = sharedPrefHelper.getUsername();
        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTask<Void, Void, Intent>() {
            @Override
            protected Intent doInBackground(Void... params) {
                // The three requests run one after another in the background. ApiRequestManager
                // returns null for any failed request, so any of these extras may be null.
                // StageSplashActivity stops on a null navigation.
                return new Intent(SplashApp.this, StageSplashActivity.class)
                        .putExtra("liveObj", apiRequestManager.getMainJSON(username))
                        .putExtra("introObj", apiRequestManager.getIntroJSON(username))
                        .putExtra("navObj", apiRequestManager.getNavigationJSON(username, SplashApp.this));
            }

            @Override
            protected void onPostExecute(Intent intent) {
                // Back on the main thread, the stage splash opens and this activity finishes, so
                // Back does not return to it.
                startActivity(intent);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call the grant, denial or never-ask handler
        // that matches the request code.
        SplashAppPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        // The rationale string is formatted with the app name as its argument.
        showRationale(getString(R.string.permission_location_rationale, getString(R.string.app_name)), request);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationaleForStorage(PermissionRequest request) {
        showRationale(getString(R.string.permission_storage_rationale, getString(R.string.app_name)), request);
    }

    /**
     * The app runs without location: it goes on to storage.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showDeniedForLocation() {
        // Unlike never-ask-again, a plain denial leaves the stored location flag as it was.
        Toast.makeText(getApplicationContext(), R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
        SplashAppPermissionsDispatcher.loadAppWithPermissionCheck(this);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showNeverAskForLocation() {
        // Blocked location is stored as false, and then storage is asked for, just as after a
        // grant.
        sharedPrefHelper.setLocationPermission(false);
        SplashAppPermissionsDispatcher.loadAppWithPermissionCheck(this);
    }

    /**
     * The app cannot run without storage.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        // Storage denied: the permission-required screen replaces this one and nothing is loaded.
        startActivity(new Intent(this, PermissionRequiredActivity.class));
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        // The never-ask flag is stored first, unlike a plain denial, and then the same exit
        // follows.
        sharedPrefHelper.setStorageNeverAsk(true);
        startActivity(new Intent(this, PermissionRequiredActivity.class));
        finish();
    }

    private void showRationale(String message, final PermissionRequest request) {
        // Back and outside touches cannot dismiss the dialog, so one of its two buttons decides
        // the request.
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(message)
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // proceed asks the system for the permission again.
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // cancel counts as a denial, so the matching denied handler runs.
                        request.cancel();
                    }
                })
                .show();
    }
}
