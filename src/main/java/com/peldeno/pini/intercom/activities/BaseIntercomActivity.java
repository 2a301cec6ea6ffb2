/*
 * Runs one runtime permission request for the whole set from PermissionManager.getAllPermissions
 * and turns the EasyPermissions results into three abstract hooks for subclasses. A subclass calls
 * requestRetentionPermission, and results come back through onRequestPermissionsResult, which
 * hands them to EasyPermissions. EasyPermissions then calls the granted, denied and rationale
 * callbacks here. onPermissionsReady fires only once every permission is held.
 * onPermissionsRejected fires when some are still missing but none is permanently denied.
 * onSettingsReturned fires when a result arrives with code 430.
 */
package com.peldeno.pini.intercom.activities;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeno.pini.activities.BaseActivity;
import com.peldeno.pini.connectivity.PermissionManager;
import com.peldeno.pini.managers.R;

import java.util.List;

import kotlin.collections.ArraysKt;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class BaseIntercomActivity extends BaseActivity implements
    EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

  public BaseIntercomActivity() {
  }

  public abstract void onPermissionsReady();

  public abstract void onSettingsReturned();

  public abstract void onPermissionsRejected();

  private final String TAG = "BaseIntercomActivity";

  @Override
  public void onRationaleAccepted(int requestCode) {
    Log.d(TAG, "onRationaleAccepted: " + requestCode);
  }

  @Override
  public void onRationaleDenied(int requestCode) {
    Log.d(TAG, "onRationaleDenied: " + requestCode);

    // Closes the screen only when no permission is permanently denied; otherwise the activity
    // stays open so onPermissionsDenied can offer the settings dialog.
    if (!EasyPermissions.somePermissionPermanentlyDenied(this, ArraysKt.toList(PermissionManager.Companion.getAllPermissions()))) {
      finish();
    }
  }

  protected final void requestRetentionPermission() {
    // Request code 150 must match the check in onPermissionsGranted, or granted results are
    // ignored.
    EasyPermissions.requestPermissions(
            new PermissionRequest.Builder(
                    this, 150, PermissionManager.Companion.getAllPermissions())
                    .setRationale(R.string.dialog_retention_permission_message)
                    .setPositiveButtonText(R.string.dialog_retention_permission_action_button)
                    .setNegativeButtonText(R.string.dialog_retention_permission_negative_button)
                    .setTheme(R.style.CustomAlertDialog)
                    .build());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // User returned from the app settings screen.
    if (requestCode == 430) {
      onSettingsReturned();
    }
  }

  @Override
  public void onPermissionsGranted(int reqCode, @NonNull List<String> perms) {
    if (reqCode != 150) {
      return;
    }

    // The granted callback can report only part of the set, so the full set is checked again
    // before signalling ready.
    if (PermissionManager.Companion.hasAllPermissions(getApplicationContext())) {
      onPermissionsReady();
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // Permanently denied permissions can no longer be requested, so the user is offered the app
    // settings screen, or the activity is finished on the negative button.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      PermissionManager.Companion.showDenyPermissionDialog(this, new PermissionManager.PermissionManagerCompanion.DenialListener() {
        @Override
        public void onPositive() {
          PermissionManager.Companion.openAppSettings(BaseIntercomActivity.this);
        }

        @Override
        public void onNegative() {
          finish();
        }
      });
    } else if (!PermissionManager.Companion.hasAllPermissions(getApplicationContext())) {
      onPermissionsRejected();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without this forwarding, EasyPermissions never calls the permission callbacks in this class.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
}
