/*
 * Requests runtime permissions and keeps one callback per request code in a static map until the
 * activity reports the answer. requestPermissions runs the callback at once when nothing needs
 * asking; otherwise it stores the callback under a random code. The activity must pass that code
 * to runPendingCallback from its permission-result handler.
 */
package com.peldeno.pini.connectivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PermissionRequester {
	private static HashMap<Integer,Runnable> pendingCallbacks = new HashMap<>();

	public static void runPendingCallback(int requestCode) {
		// remove makes each callback run at most once; grant results are not checked here, and an
		// unknown code or a stored null does nothing.
		Runnable r  = pendingCallbacks.remove(requestCode);
		if(r != null)
			r.run();
	}

	/** ask permissions, and run callback if permission is already given or when answer is received. returns true if all permissions are already given **/
	public static boolean requestPermissions(Activity act, Runnable runWhenSuccess, String... permNames) {
		ArrayList<String> toRequest = new ArrayList<>();
		for(String permName : permNames) {
			if(ContextCompat.checkSelfPermission(act, permName) != PackageManager.PERMISSION_GRANTED) {
				if(permName.equals(Manifest.permission.WRITE_SETTINGS)) {
					// A missing WRITE_SETTINGS goes through the system settings screen and ends
					// the call with false before any other permission is requested.
					if(!ensureWriteSettingsPermission(act)) return false;
				}
				else toRequest.add(permName);
			}
		}
		if(toRequest.isEmpty()) {
			if(runWhenSuccess!= null) {
				runWhenSuccess.run();
			}
			return true;
		}
		else {
			Integer code;
			do {
				// Codes fall in 0 to 126, within the range request codes must use, and the loop
				// skips codes still waiting for an answer.
				code = new Random(System.currentTimeMillis()).nextInt(127);
			} while(pendingCallbacks.containsKey(code));

			pendingCallbacks.put(code,runWhenSuccess);
			ActivityCompat.requestPermissions(act, toRequest.toArray(new String[toRequest.size()]), code);
			return false;
		}
	}

	public static boolean ensureWriteSettingsPermission(Activity act) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		else if(Settings.System.canWrite(act)) return true;
		else {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + act.getPackageName()));
			act.startActivity(intent);
			return false;
		}
	}

}
