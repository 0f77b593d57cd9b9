/*
 * Runs one of two SplashApp actions only once its Android runtime permission group is granted. The
 * location group (coarse and fine) leads to getLocationPermission, and the storage group (write
 * and read) leads to loadApp. Each check method does one of three things: it runs the action at
 * once, hands SplashApp a PermissionRequest so it can show a rationale, or asks the system.
 * SplashApp must forward the system's answer to onRequestPermissionsResult, where the request code
 * selects the group. The nested request classes hold the activity only weakly.
 */
package com.miralio.activities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashAppPermissionsDispatcher {
  /**
   * Request code 0 routes the system result back to the location branch, so it must differ from
   * REQUEST_LOADAPP.
   */
  private static final int REQUEST_GETLOCATIONPERMISSION = 0;

  private static final String[] PERMISSION_GETLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_LOADAPP = 1;

  private static final String[] PERMISSION_LOADAPP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private SplashAppPermissionsDispatcher() {
  }

  /**
   * The action runs at once only if both location permissions are already held; otherwise a
   * rationale or a system prompt comes first.
   */
  static void getLocationPermissionWithPermissionCheck(SplashApp target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATIONPERMISSION)) {
      target.getLocationPermission();
    } else {
      // The platform reports true here when the user refused earlier without choosing never ask
      // again, so the activity gets a request object to proceed or cancel later.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
        target.showRationaleForLocation(new SplashAppGetLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
      }
    }
  }

  static void loadAppWithPermissionCheck(SplashApp target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADAPP)) {
      target.loadApp();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADAPP)) {
        target.showRationaleForStorage(new SplashAppLoadAppPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOADAPP, REQUEST_LOADAPP);
      }
    }
  }

  /**
   * Unknown codes fall to default and are ignored. The action runs only when verifyPermissions
   * accepts every entry in grantResults.
   */
  static void onRequestPermissionsResult(SplashApp target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocationPermission();
      } else {
        // After a refusal, a false rationale flag means the system will no longer show its prompt,
        // so the never-ask handler runs instead of the plain denial handler.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
      }
      break;
      case REQUEST_LOADAPP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.loadApp();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADAPP)) {
          target.showNeverAskForStorage();
        } else {
          target.showDeniedForStorage();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * A weak reference lets a pending rationale outlive a destroyed activity without keeping it in
   * memory; once it is collected, proceed and cancel do nothing.
   */
  private static final class SplashAppGetLocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashApp> weakTarget;

    private SplashAppGetLocationPermissionPermissionRequest(SplashApp target) {
      this.weakTarget = new WeakReference<SplashApp>(target);
    }

    @Override
    public void proceed() {
      SplashApp target = weakTarget.get();
      if (target == null) return;
      // Uses the same code as the direct request so the answer arrives in the same
      // onRequestPermissionsResult branch.
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      SplashApp target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale is handled exactly like a system denial.
      target.showDeniedForLocation();
    }
  }

  /**
   * Storage counterpart of the location request: proceed asks for the storage group under
   * REQUEST_LOADAPP, and cancel leads to the storage denial handler.
   */
  private static final class SplashAppLoadAppPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashApp> weakTarget;

    private SplashAppLoadAppPermissionRequest(SplashApp target) {
      this.weakTarget = new WeakReference<SplashApp>(target);
    }

    @Override
    public void proceed() {
      SplashApp target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOADAPP, REQUEST_LOADAPP);
    }

    @Override
    public void cancel() {
      SplashApp target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
