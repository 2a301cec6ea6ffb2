/*
 * Groups permission checks and the denied-permission flow in a static Companion object. The two
 * permission arrays feed EasyPermissions checks, and openAppSettings sends the user to this app's
 * system settings page. showDenyPermissionDialog shows a non-cancelable dialog whose buttons route
 * to a DenialListener before dismissing. The storage check and the settings intent use the
 * MTApplication instance rather than a passed context, so that instance must already exist.
 */
package com.peldeno.pini.connectivity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.peldeno.pini.MTApplication;
import com.peldeno.pini.managers.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pub.devrel.easypermissions.EasyPermissions;

public final class PermissionManager {

	@NotNull
	public static final PermissionManager.PermissionManagerCompanion Companion;

	@NotNull
	private static final String[] allPermissions= new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * storagePermissions also contains CAMERA, so hasStoragePermissions is false while the camera
	 * permission is denied.
	 */
	@NotNull
	private static final String[] storagePermissions= new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


	public static final class PermissionManagerCompanion {
		private PermissionManagerCompanion() {
		}

		/**
		 * Both click handlers notify the optional listener first and then dismiss the dialog,
		 * which is the only way it can close.
		 */
		private final void positiveClick(PermissionManagerCompanion.DenialListener listener, DialogInterface dialog, int which) {
			if (listener != null) {
				listener.onPositive();
			}

			dialog.dismiss();
		}
		private final void negativeClick(PermissionManagerCompanion.DenialListener listener, DialogInterface dialog, int which) {
			if (listener != null) {
				listener.onNegative();
			}

			dialog.dismiss();
		}

		@NotNull
		public final String[] getAllPermissions() {
			return PermissionManager.allPermissions;
		}

		@NotNull
		public final String[] getStoragePermissions() {
			return PermissionManager.storagePermissions;
		}

		public final boolean hasAllPermissions(@NotNull Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			// hasPermissions is true only when every one of the four permissions in allPermissions
			// is granted.
			return EasyPermissions.hasPermissions(context, Arrays.copyOf(this.getAllPermissions(), this.getAllPermissions().length));
		}

		public final boolean hasStoragePermissions() {
			MTApplication application = MTApplication.getInstance();
			String[] permissions = this.getStoragePermissions();
			return EasyPermissions.hasPermissions(application, Arrays.copyOf(permissions, permissions.length));
		}

		public final void openAppSettings(@NotNull Activity activity) {
			Intrinsics.checkNotNullParameter(activity, "activity");
			Application application = MTApplication.getInstance();
			// The package: URI points the details screen at this app rather than at the general
			// settings list.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + application.getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The return from settings arrives in the activity's onActivityResult with request
			// code 430, which the activity must match to recognise it.
			activity.startActivityForResult(intent, 430);
		}

		public final void showDenyPermissionDialog(@NotNull Activity activity, @Nullable PermissionManager.PermissionManagerCompanion.DenialListener listener) {
			Intrinsics.checkNotNullParameter(activity, "activity");

			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);

			builder.setTitle(activity.getString(R.string.dialog_retention_deny_permission_title));
			builder.setMessage(activity.getString(R.string.dialog_retention_deny_permission_message));

			builder.setPositiveButton(activity.getString(R.string.dialog_retention_deny_permission_action_button), (dialogInterface, which) -> {
				positiveClick(listener,dialogInterface,which);
			});
			builder.setNegativeButton(activity.getString(R.string.dialog_retention_deny_permission_negative_button), (dialogInterface, which) -> {
				negativeClick(listener,dialogInterface,which);
			});
			Dialog dialog = builder.create();

			Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
			// With both cancel options turned off, back presses and outside taps leave the dialog
			// open until one of its buttons is pressed.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);


		}

		/**
		 * Called from the dialog buttons: onPositive for the action button, onNegative for the
		 * negative one.
		 */
		public interface DenialListener {
			void onPositive();

			void onNegative();
		}
	}

	static {
		Companion = new PermissionManager.PermissionManagerCompanion();
	}
}
