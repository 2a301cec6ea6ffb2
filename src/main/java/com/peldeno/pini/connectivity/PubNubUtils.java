/*
 * Creates a PubNub client and registers or removes FCM push notifications for a user's channels on
 * it. subscribeToChannel takes the FCM token from PreferenceStore, or first fetches it from
 * Firebase and saves it, then calls subscribeChannels. unsubscribeAllChannels drops every push
 * channel tied to a token. All PubNub calls are asynchronous, and their results are only logged.
 */
package com.peldeno.pini.connectivity;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.enums.PNPushType;

import java.util.ArrayList;

public class PubNubUtils {

	public static PubNub createPubNub() {
		PNConfiguration pnConfiguration = new PNConfiguration();
		pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
		pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");

		return new PubNub(pnConfiguration);
	}

	public static void subscribeToChannel(PubNub mPubNub, String loggedInUserId) {
		DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel");

		String fcmDeviceToken = PreferenceStore.INSTANCE.getFcmDeviceToken();

		if (TextUtils.isEmpty(fcmDeviceToken)) {
			DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel FCM TOKEN IS NULL");
			// The Firebase task completes later, so registration happens inside the listener; on
			// failure nothing is registered and the stored token stays unset.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
				if (!task.isSuccessful()) {
					DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel Fetching FCM registration token failed: " + task.getException());
					return;
				}

				String deviceToken = task.getResult();
				DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel FCM fetched: " + deviceToken);
				// Saving the token lets later calls skip the Firebase fetch.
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
	private static void subscribeChannels(PubNub mPubNub, String loggedInUserId, String fcmDeviceToken) {
		if (loggedInUserId != null && fcmDeviceToken != null) {
			String defaultChannel = "user_" + loggedInUserId;
			String belvalixChannel = "belvalix_user_" + loggedInUserId;
			String belvalixManagerChannel = "belvalix_manager_" + loggedInUserId;
			String mngUserChannel = "mng_" + loggedInUserId;
			DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel-> user_channel: " + mngUserChannel + " belvalixChannel: " + belvalixManagerChannel);

			ArrayList channels = new ArrayList();

			channels.add(mngUserChannel);
			channels.add(belvalixManagerChannel);

			try {

				// These are push registrations, not message subscriptions: PubNub sends FCM pushes
				// for the two channels to the device that holds this token.
				mPubNub.addPushNotificationsOnChannels().pushType(PNPushType.FCM).channels(channels).deviceId(fcmDeviceToken).async((result, status) -> {
					DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel-> pnPushAddChannelResult: " + result + " pnStatus: " + status);
				});
			} catch (Exception e) {
				e.printStackTrace();
				DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel-> ERROR: " + e.getMessage());
			}
		} else {
			DebugLogger.INSTANCE.log("Util-> pubnubSubscribeToChannel-> userId is null or fcmToken is null");
		}
	}

	public static void unsubscribeAllChannels(PubNub mPubNub, String fcmDeviceToken) {
		DebugLogger.INSTANCE.log("Util-> pubnubUnsubscribeAllChannels");

		try {
				// The empty callback ignores the outcome, so a failed removal is not reported.
				mPubNub.removeAllPushNotificationsFromDeviceWithPushToken().deviceId(fcmDeviceToken).pushType(PNPushType.FCM).async((result, status) -> {
				});
		} catch (Exception e) {
			e.printStackTrace();
			DebugLogger.INSTANCE.log("pubnubSubscribeToChannel ERROR: " + e.getMessage());

		}

	}
}
