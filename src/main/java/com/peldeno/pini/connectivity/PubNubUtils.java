package com.peldeno.pini.connectivity;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pubnub.api.b_2;
import com.pubnub.api.h.e_2;

import java.util.ArrayList;

public class PubNubUtils {

	public static b_2 createPubNub() {
		com.pubnub.api.a pnConfiguration = new com.pubnub.api.a();
		pnConfiguration.I("YOUR_PUBNUB_SUBSCRIBE_KEY");
		pnConfiguration.H("YOUR_PUBNUB_PUBLISH_KEY");

		return new com.pubnub.api.b_2(pnConfiguration);
	}

	/**
	 * Uses the stored FCM token when present. Otherwise it fetches one, stores it, then registers,
	 * so registration may finish after this returns.
	 */
	public static void subscribeToChannel(b_2 mPubNub, String loggedInUserId) {
		DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel");

		String fcmDeviceToken = PreferenceStore.INSTANCE.getFcmDeviceToken();

		if (TextUtils.isEmpty(fcmDeviceToken)) {
			DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel FCM TOKEN IS NULL");
			FirebaseMessaging.f().h().b(task -> {
				// A failed fetch stores and registers nothing. The next call tries again.
				if (!task.p()) {
					DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel Fetching FCM registration token failed: " + task.k());
					return;
				}

				String deviceToken = task.l();
				DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel FCM fetched: " + deviceToken);
				PreferenceStore.INSTANCE.setFcmDeviceToken(deviceToken);
				subscribeChannels(mPubNub, loggedInUserId, deviceToken);

			});
		} else {
			subscribeChannels(mPubNub, loggedInUserId, fcmDeviceToken);
		}

	}

	/**
	 * Registers push for the mng_ and belvalix_manager_ channels. User 42 gives mng_42 and
	 * belvalix_manager_42. A null id or token only logs.
	 */
	private static void subscribeChannels(b_2 mPubNub, String loggedInUserId, String fcmDeviceToken) {
		if (loggedInUserId != null && fcmDeviceToken != null) {
			String defaultChannel = "user_" + loggedInUserId;
			String belvalixChannel = "belvalix_user_" + loggedInUserId;
			String belvalixManagerChannel = "belvalix_manager_" + loggedInUserId;
			String mngUserChannel = "mng_" + loggedInUserId;
			String msg = "Util-> pubnubSubscribeToChannel-> user_channel: " + mngUserChannel + " belvalixChannel: " + belvalixManagerChannel;

			DebugLogger.INSTANCE.log(msg);

			ArrayList channels = new ArrayList();

			channels.add(mngUserChannel);
			channels.add(belvalixManagerChannel);

			try {

				// The callback only logs the result and status.
				mPubNub.a().x(e_2.FCM).u(channels).w(fcmDeviceToken).f((result, status) -> {
					String msg2 = "Util-> pubnubSubscribeToChannel-> pnPushAddChannelResult: " + result + " pnStatus: " + status;
					DebugLogger.INSTANCE.log(msg2);
				});
			} catch (Exception e) {
				e.printStackTrace();
				String str = e.getMessage();
				String msg3 = "Util-> pubnubSubscribeToChannel-> ERROR: " + str;
				DebugLogger.INSTANCE.log(msg3);
			}
		} else {
			String msg = "Util-> pubnubSubscribeToChannel-> userId is null or fcmToken is null";
			DebugLogger.INSTANCE.log(msg);
		}
	}

	/**
	 * Removes FCM push registrations. Exceptions thrown while building or sending are logged, not
	 * rethrown.
	 */
	public static void unsubscribeAllChannels(b_2 mPubNub, String loggedInUserId) {
		DebugLogger.INSTANCE.log("Util-> pubnubUnsubscribeAllChannels");

		try {
				mPubNub.i().v(loggedInUserId).w(e_2.FCM).f((result, status) -> {
				});
		} catch (Exception e) {
			e.printStackTrace();
			String str = e.getMessage();
			String msg = "pubnubSubscribeToChannel ERROR: " + str;
			DebugLogger.INSTANCE.log(msg);

		}

	}
}
