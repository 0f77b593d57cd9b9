/*
 * Gates two actions of the splash activity, reading location and starting login, behind Android
 * runtime permission checks. Each WithPermissionCheck entry runs its action at once when every
 * permission in its array is granted; otherwise it hands the activity a rationale request or asks
 * the system directly under a request code. The activity must forward its permission result to
 * onRequestPermissionsResult, which maps the code back to the action or to a never-ask or denied
 * handler. The rationale requests hold the activity only weakly, so a pending request does not
 * keep it from being collected.
 */
package com.miralio.activities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashPreviewPermissionsDispatcher {

  /**
   * Request code that routes the system's location answer back in onRequestPermissionsResult; it
   * must differ from REQUEST_STARTLOGINACTIVITY (3), or one answer would be handled as the other.
   */
  private static final int REQUEST_GETLOCATIONPERMISSION = 2;

  /**
   * Coarse and fine location are checked and requested as one group, so the action runs only when
   * both are granted.
   */
  private static final String[] PERMISSION_GETLOCATIONPERMISSION =
      new String[] {"android.permission.ACCESS_COARSE_LOCATION",
          "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_STARTLOGINACTIVITY = 3;

  private static final String[] PERMISSION_STARTLOGINACTIVITY =
      new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
          "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * No instances are made; the class is used only through its static methods.
   */
  private SplashPreviewPermissionsDispatcher() {
  }

  /**
   * Three-way choice: if both permissions are already held, the action runs right away. If the
   * system reports that a rationale should be shown, the activity gets a request it can proceed or
   * cancel. Otherwise the system dialog opens now, and its answer arrives later at
   * onRequestPermissionsResult with code 2.
   */
  static void getLocationPermissionWithPermissionCheck(SplashPreview target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATIONPERMISSION)) {
      target.getLocationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
        target.showRationaleForLocation(new SplashPreviewGetLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
      }
    }
  }

  /**
   * Same flow for the two storage permissions under code 3; login starts only when both are held.
   */
  static void startLoginActivityWithPermissionCheck(SplashPreview target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOGINACTIVITY)) {
      target.startLoginActivity();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOGINACTIVITY)) {
        target.showRationaleForStorage(new SplashPreviewStartLoginActivityPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOGINACTIVITY, REQUEST_STARTLOGINACTIVITY);
      }
    }
  }

  /**
   * A grant counts only if every entry in grantResults is granted; for example {granted, denied}
   * under code 2 is a denial. On a denial, a false rationale check means the user chose not to be
   * asked again, so the never-ask handler runs; true means a plain denial. Unknown codes fall
   * through to default and are ignored.
   */
  static void onRequestPermissionsResult(SplashPreview target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATIONPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getLocationPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      case REQUEST_STARTLOGINACTIVITY:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLoginActivity();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOGINACTIVITY)) {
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
   * Given to showRationaleForLocation: proceed reissues the location request under code 2, and
   * cancel is handled like a denial. If the activity has already been collected, both calls do
   * nothing.
   */
  private static final class SplashPreviewGetLocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashPreview> weakTarget;

    private SplashPreviewGetLocationPermissionPermissionRequest(SplashPreview target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashPreview target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      SplashPreview target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  /**
   * Storage counterpart of the location request: proceed asks again under code 3, and cancel goes
   * to showDeniedForStorage.
   */
  private static final class SplashPreviewStartLoginActivityPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashPreview> weakTarget;

    private SplashPreviewStartLoginActivityPermissionRequest(SplashPreview target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashPreview target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOGINACTIVITY, REQUEST_STARTLOGINACTIVITY);
    }

    @Override
    public void cancel() {
      SplashPreview target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
