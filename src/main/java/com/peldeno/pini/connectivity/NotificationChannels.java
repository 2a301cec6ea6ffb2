/*
 * Holds fixed notification channel ids behind a singleton; they are set once in the static
 * initializer and exposed through getters that never return null. notificationId is set there too
 * but has no getter.
 */
package com.peldeno.pini.connectivity;

import org.jetbrains.annotations.NotNull;

public final class NotificationChannels {

	public static final NotificationChannels INSTANCE;

	private static final int notificationId;

	@NotNull
	private static final String myChannelId ;

	@NotNull
	private static final String serviceChannelId ;


	@NotNull
	private static final String intercomChannelId;

	private NotificationChannels() {
	}

	@NotNull
	public final String getMyChannelId() {
		return myChannelId;
	}

	@NotNull
	public final String getIntercomChannelId() {
		return intercomChannelId;
	}

	@NotNull
	public final String getServiceChannelId() {
		return serviceChannelId;
	}

	static {
		INSTANCE = new NotificationChannels();
		notificationId = 205;
		myChannelId = "my_channel_01";
		serviceChannelId = "service_channel";
		intercomChannelId = "intercom_channel";
	}
}
