/*
 * Splash screen that takes the user through location and then storage permissions before opening
 * LoginActivity after a six-second wait. onResume starts with location, either through a custom
 * popup or SplashPreviewPermissionsDispatcher. The location outcomes all move on to storage
 * through getLocationPermission or the same first-run test, which ends in startLoginActivity. That
 * method records location state and may offer the app settings screen after repeated refusals.
 * Otherwise it starts HISourceKit recording and the delayed launch. Storage refusal always ends
 * the splash at PermissionRequiredActivity. Shared preferences keep flags and an ask count across
 * launches, and the boolean fields remember in-session popup answers.
 */
package com.miralio.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.preview.R;

import io.huq.sourcekit.HISourceKit;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashPreview extends AveActivity {
    /**
     * Pending delayed launch; while it is non-null, startLoginActivity will not start a second
     * wait.
     */
    private Thread mThread;
    /**
     * Shared by every popup except the settings one, so each popup first dismisses whichever
     * dialog is showing.
     */
    private MaterialDialog materialDialog;
    private MaterialDialog materialDialogLocation;
    /**
     * Set once the custom storage or location popup has appeared in this activity instance;
     * showPopup with a request then replays the stored answer instead of showing another dialog.
     */
    private boolean isStorageShown = false;
    private boolean isLocationShown = false;
    /**
     * Last choice on the matching popup: true for continue, false for close.
     */
    private boolean isStorageAccept = false;
    private boolean isLocationAccept = false;
    private ImageView dynamicSplash;

    @Inject
    NetworkHelper networkHelper;
    @Inject
    FileDownloader fileDownloader;
    @Inject
    SharedPrefHelper sharedPrefHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_splash);
        // Clears the stored unread count and the launcher badge as soon as the splash appears.
        if (sharedPrefHelper.getUnreadNotificationCount() > 0) {
            cleanNotificationCount();
        }
        ((ShimmerFrameLayout) findViewById(R.id.shimmer_view_container)).startShimmerAnimation();
        dynamicSplash = findViewById(R.id.dynamic_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        dynamicSplash.startAnimation(animation);
        // Runs on every resume, not only the first, so local files are cleared and data sharing is
        // switched on each time the splash returns.
        fileDownloader.clearLocalFiles(this);
        sharedPrefHelper.setDataShareStatus(true);
        int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The custom location popup appears only on a first run with coarse location missing and
        // the stored location flag true. Otherwise the dispatcher chooses between
        // getLocationPermission, the rationale and the system prompt.
        if (sharedPrefHelper.getFirstTime() && checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED && sharedPrefHelper.isLocationPermissionGiven()) {
            showPopup(R.drawable.ic_location_on_blue_grey_900_24dp, getString(R.string.permission_location_rationale, getString(com.applyze.R.string.app_name)));
        } else {
            SplashPreviewPermissionsDispatcher.getLocationPermissionWithPermissionCheck(this);
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLocationPermission() {
        int checkWriteExtPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sharedPrefHelper.getFirstTime() && checkWriteExtPermission != PackageManager.PERMISSION_GRANTED && !sharedPrefHelper.isStorageNeverAsk()) {
            showPopupStorage(R.drawable.ic_folder_open_blue_grey_900_24dp, getString(R.string.permission_storage_rationale, getString(com.applyze.R.string.app_name)));
        } else {
            SplashPreviewPermissionsDispatcher.startLoginActivityWithPermissionCheck(this);
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startLoginActivity() {
        int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A granted coarse location is written back, so later passes and launches see the flag as
        // true.
        if (checkCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            sharedPrefHelper.setLocationPermission(true);
        }
        // Each pass without the location flag adds one to the stored count. Example: starting from
        // 0, three refused passes give 1, 2 and 3; on the third, 3 > 2 shows the settings popup,
        // which resets the count to 0.
        if (!sharedPrefHelper.isLocationPermissionGiven()) {
            sharedPrefHelper.setLocationPermissionAskCount(sharedPrefHelper.getLocationPermissionAskCount() + 1);
        }
        if (!sharedPrefHelper.isLocationPermissionGiven() && sharedPrefHelper.getLocationPermissionAskCount() > 2) {
            showPopupLocation(R.drawable.ic_location_on_blue_grey_900_24dp, getString(R.string.permission_location_rationale, getString(com.applyze.R.string.app_name)));
            // Returning here leaves the launch to the settings popup's buttons.
            return;
        }
        sharedPrefHelper.setFirstTime();
        startHuqService();
        if (sharedPrefHelper.getUnreadNotificationCount() > 0) {
            cleanNotificationCount();
        }
        // onStop interrupts the wait and clears mThread, so a later pass can start a new one.
        if (mThread == null) {
            mThread = new Thread() {
                public void run() {
                    try {
                        // Waits six seconds on this background thread, then opens LoginActivity
                        // and finishes the splash. An interrupt from onStop lands in the catch, so
                        // neither step happens.
                        sleep(6000);
                        startActivity(new Intent(SplashPreview.this, LoginActivity.class));
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            mThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupting ends the wait without opening the login screen; clearing the thread lets
        // the next pass through startLoginActivity (on return) start a new wait.
        try {
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
        return this;
    }

    /**
     * Acts only when networkHelper reports a connection. With data sharing on it starts
     * HISourceKit recording with the application object, and otherwise stops an existing instance.
     * Any exception is swallowed so the splash flow carries on.
     */
    private void startHuqService() {
        try {
            if (networkHelper.isConnected()) {
                if (sharedPrefHelper.getDataShareStatus()) {
                    HISourceKit.getInstance().recordWithAPIKey("YOUR_HUQ_API_KEY", getApplication());
                } else {
                    if (HISourceKit.getInstance() != null) {
                        HISourceKit.getInstance().stopRecording();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the stored count to 0 and removes the launcher badge where the device supports
     * badges; failures are only logged.
     */
    private void cleanNotificationCount() {
        try {
            sharedPrefHelper.setUnreadNotificationCount(0);
            if (ShortcutBadger.isBadgeCounterSupported(this)) {
                ShortcutBadger.removeCount(this);
            }
        } catch (Exception e) {
            Log.e("Badger clean error : ", e.getLocalizedMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher is what routes system results to the annotated handlers;
        // without it, no grant or refusal would be acted on.
        SplashPreviewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationaleForStorage(final PermissionRequest request) {
        int checkWriteExtPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkWriteExtPermission != PackageManager.PERMISSION_GRANTED && !sharedPrefHelper.isStorageNeverAsk()) {
            showPopup(R.drawable.ic_folder_open_blue_grey_900_24dp, getString(R.string.permission_storage_rationale, getString(com.applyze.R.string.app_name)), request);
        } else {
            startActivity(new Intent(SplashPreview.this, PermissionRequiredActivity.class));
            finish();
        }
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        startActivity(new Intent(SplashPreview.this, PermissionRequiredActivity.class));
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        // With never-ask stored, the first-run storage tests in this class skip the custom storage
        // popup on later passes.
        sharedPrefHelper.setStorageNeverAsk(true);
        startActivity(new Intent(SplashPreview.this, PermissionRequiredActivity.class));
        finish();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showRationaleForLocation(final PermissionRequest request) {
        if (sharedPrefHelper.isLocationPermissionGiven()) {
            showPopup(R.drawable.ic_location_on_blue_grey_900_24dp, getString(R.string.permission_location_rationale, getString(com.applyze.R.string.app_name)), request);
        } else {
            request.cancel();
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showDeniedForLocation() {
        // Location is optional. After a short toast the flow goes on to storage, using the same
        // first-run test as getLocationPermission.
        Toast.makeText(getApplicationContext(), R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
        int checkWriteExtPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sharedPrefHelper.getFirstTime() && checkWriteExtPermission != PackageManager.PERMISSION_GRANTED && !sharedPrefHelper.isStorageNeverAsk()) {
            showPopupStorage(R.drawable.ic_folder_open_blue_grey_900_24dp, getString(R.string.permission_storage_rationale, getString(com.applyze.R.string.app_name)));
        } else {
            SplashPreviewPermissionsDispatcher.startLoginActivityWithPermissionCheck(this);
        }
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showNeverAskForLocation() {
        int checkWriteExtPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sharedPrefHelper.getFirstTime() && checkWriteExtPermission != PackageManager.PERMISSION_GRANTED && !sharedPrefHelper.isStorageNeverAsk()) {
            showPopupStorage(R.drawable.ic_folder_open_blue_grey_900_24dp, getString(R.string.permission_storage_rationale, getString(com.applyze.R.string.app_name)));
        } else {
            SplashPreviewPermissionsDispatcher.startLoginActivityWithPermissionCheck(this);
        }
        // Clearing the stored flag turns off the onResume location popup and the location
        // rationale on later passes, and lets startLoginActivity count refusals.
        sharedPrefHelper.setLocationPermission(false);
    }

    /**
     * Popup bound to a library PermissionRequest: continue calls proceed and close calls cancel.
     * The icon id identifies the permission. If that popup was already shown this session, the
     * remembered answer is replayed without a dialog. This overload never sets the shown flags
     * itself.
     */
    public void showPopup(int iconDrawable, String message, final PermissionRequest request) {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        if (materialDialogLocation != null && materialDialogLocation.isShowing()) {
            materialDialogLocation.dismiss();
        }
        if (R.drawable.ic_folder_open_blue_grey_900_24dp == iconDrawable && isStorageShown) {
            if (isStorageAccept) {
                request.proceed();
            } else {
                request.cancel();
            }
        } else if (R.drawable.ic_location_on_blue_grey_900_24dp == iconDrawable && isLocationShown) {
            if (isLocationAccept) {
                request.proceed();
            } else {
                request.cancel();
            }
        } else {
            materialDialog = new MaterialDialog.Builder(this).customView(R.layout.layout_custom_permission_dialog, false).build();
            // Not cancelable, so back or outside taps cannot close it without a choice.
            materialDialog.setCancelable(false);
            materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            materialDialog.show();
            View customView = materialDialog.getCustomView();
            Button closeButton = customView.findViewById(R.id.layout_custom_close_button);
            Button continueButton = customView.findViewById(R.id.layout_custom_review_button);
            ImageView logoImageView = customView.findViewById(R.id.layout_custom_header_image);
            logoImageView.setImageResource(iconDrawable);
            TextView messageTextView = customView.findViewById(R.id.notification_message);
            messageTextView.setText(message);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                    request.cancel();
                }
            });

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                    request.proceed();

                }
            });
        }
    }


    /**
     * Custom location popup shown before any system request. It records the choice in
     * isLocationAccept and marks location as shown, so a later rationale replays that choice.
     */
    public void showPopup(int iconDrawable, String message) {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        if (materialDialogLocation != null && materialDialogLocation.isShowing()) {
            materialDialogLocation.dismiss();
        }

        materialDialog = new MaterialDialog.Builder(this).customView(R.layout.layout_custom_permission_dialog, false).build();
        materialDialog.setCancelable(false);
        materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        materialDialog.show();
        View customView = materialDialog.getCustomView();
        Button closeButton = customView.findViewById(R.id.layout_custom_close_button);
        Button continueButton = customView.findViewById(R.id.layout_custom_review_button);
        ImageView logoImageView = customView.findViewById(R.id.layout_custom_header_image);
        logoImageView.setImageResource(iconDrawable);
        TextView messageTextView = customView.findViewById(R.id.notification_message);
        messageTextView.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // Close path: if coarse location is still missing and storage is not marked
                // never-ask, the storage popup follows; otherwise the dispatcher's location check
                // runs.
                isLocationAccept = false;
                int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(SplashPreview.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED && !sharedPrefHelper.isStorageNeverAsk()) {
                    showPopupStorage(R.drawable.ic_folder_open_blue_grey_900_24dp, getString(R.string.permission_storage_rationale, getString(com.applyze.R.string.app_name)));
                } else {
                    SplashPreviewPermissionsDispatcher.getLocationPermissionWithPermissionCheck(SplashPreview.this);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                isLocationAccept = true;
                // Continue goes through the dispatcher. If a rationale applies and reaches
                // showPopup with a request, that call now proceeds without a second dialog.
                SplashPreviewPermissionsDispatcher.getLocationPermissionWithPermissionCheck(SplashPreview.this);
            }
        });
        // Set as soon as the dialog is shown, not when a button is pressed.
        isLocationShown = true;
    }

    /**
     * Storage counterpart of the two-argument showPopup; its answer is stored in isStorageAccept
     * and isStorageShown.
     */
    public void showPopupStorage(int iconDrawable, String message) {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        if (materialDialogLocation != null && materialDialogLocation.isShowing()) {
            materialDialogLocation.dismiss();
        }

        materialDialog = new MaterialDialog.Builder(this).customView(R.layout.layout_custom_permission_dialog, false).build();
        materialDialog.setCancelable(false);
        materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        materialDialog.show();
        View customView = materialDialog.getCustomView();
        Button closeButton = customView.findViewById(R.id.layout_custom_close_button);
        Button continueButton = customView.findViewById(R.id.layout_custom_review_button);
        ImageView logoImageView = customView.findViewById(R.id.layout_custom_header_image);
        logoImageView.setImageResource(iconDrawable);
        TextView messageTextView = customView.findViewById(R.id.notification_message);
        messageTextView.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                isStorageAccept = false;
                int checkWriteExtPermission = ContextCompat.checkSelfPermission(SplashPreview.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Closing without write access ends the splash at PermissionRequiredActivity; if
                // access is already granted, the flow moves on.
                if (checkWriteExtPermission != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(SplashPreview.this, PermissionRequiredActivity.class));
                    finish();
                } else {
                    SplashPreviewPermissionsDispatcher.startLoginActivityWithPermissionCheck(SplashPreview.this);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                isStorageAccept = true;
                SplashPreviewPermissionsDispatcher.startLoginActivityWithPermissionCheck(SplashPreview.this);
            }
        });
        isStorageShown = true;
    }

    /**
     * Shown after repeated location refusals. It uses its own dialog field and offers the app
     * settings screen instead of a system prompt.
     */
    public void showPopupLocation(int iconDrawable, String message) {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        if (materialDialogLocation != null && materialDialogLocation.isShowing()) {
            materialDialogLocation.dismiss();
        }

        // Resetting here means three more refused passes are needed before this popup appears
        // again.
        sharedPrefHelper.setLocationPermissionAskCount(0);
        materialDialogLocation = new MaterialDialog.Builder(this).customView(R.layout.layout_custom_permission_dialog, false).build();
        materialDialogLocation.setCancelable(false);
        materialDialogLocation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        materialDialogLocation.show();
        View customView = materialDialogLocation.getCustomView();
        Button closeButton = customView.findViewById(R.id.layout_custom_close_button);
        Button continueButton = customView.findViewById(R.id.layout_custom_review_button);
        ImageView logoImageView = customView.findViewById(R.id.layout_custom_header_image);
        continueButton.setText(getString(R.string.permission_settings));
        logoImageView.setImageResource(iconDrawable);
        TextView messageTextView = customView.findViewById(R.id.notification_message);
        messageTextView.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialogLocation.dismiss();
                isLocationAccept = false;
                // Calls startLoginActivity directly and skips the storage check. Since the count
                // was just reset, this pass raises it to 1 and goes on to the launch.
                startLoginActivity();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialogLocation.dismiss();
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                // Request code 5 is how onActivityResult recognises the return from the settings
                // screen.
                startActivityForResult(i, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Continues only for code 5 with coarse location now granted. In every other case nothing
        // happens here, and the onResume that follows the return runs the checks again.
        if (requestCode == 5 && checkCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            if (materialDialogLocation != null) {
                materialDialogLocation.dismiss();
            }
            startLoginActivity();
        }
    }

}
