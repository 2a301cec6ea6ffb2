/*
 * Sets up process-wide services when the application process starts. It records itself as a static
 * instance, starts the SIP SDK only in the process whose name matches the package name, configures
 * the shared image loader and registers three notification channels. It then initialises Firebase
 * and the activity injector and attaches a foreground/background observer. It also hosts the
 * Dagger injector: MTApplicationInjector fills dispatchingAndroidInjector, and androidInjector
 * returns that object to callers. The two static helpers at the bottom exist only to feed the
 * main-process check in onCreate.
 */
package com.peldeno.pini;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.peldeno.pini.connectivity.NotificationChannels;
import com.peldeno.pini.injection.ActivityInjector;
import com.peldeno.pini.managers.R;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.List;

import app.log.AppLog;
import sip.call.SipCallManager;

public class MTApplication extends Application implements HasAndroidInjector {

	// 所有程式通用的物件
	private static MTApplication instance;

	/**
	 * Package-private so MTApplicationInjector in the same package can assign it; androidInjector
	 * returns whatever has been assigned, or null before that.
	 */
	DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

	@Override
	public AndroidInjector<Object> androidInjector() {
		return dispatchingAndroidInjector;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else so getInstance already works for code called during the rest of
		// onCreate.
		instance = this;

		// Android can create this class once per process, so only the process whose name equals
		// the package name (case ignored) starts the SIP SDK. If either helper returns null, the
		// check fails and the SDK is skipped. Everything after this block still runs in every
		// process.
		String currentProcName = getProcessNameByPid(this, Process.myPid());
		if (currentProcName != null && currentProcName.equalsIgnoreCase(currentPackageName(this))) {
			initLibraries();
		}

		// 建立圖片載入器設定
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.considerExifParams(true)
				.build();

		// The defaults decode to RGB_565 (2 bytes per pixel instead of 4) and cache on disk but
		// not in memory. The 12 percent weak memory cache therefore serves only display calls that
		// pass their own options with memory caching on. denyCacheImageMultipleSizesInMemory keeps
		// one decoded size per image there.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheSizePercentage(12)
				.memoryCache(new WeakMemoryCache())
				.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.build();

		// 套用圖片載入器設定
		ImageLoader.getInstance().init(imageLoaderConfig);
		// Runs on every start. Android leaves an existing channel's importance, sound and
		// vibration as they are when the same ID is created again, so changing those settings
		// needs a new channel ID.
		createNotificationChannels();

		// 初始化 Firebase
		FirebaseApp.initializeApp(this);

		// 初始化 Activity Injector
		ActivityInjector.INSTANCE.init(this);

		// 註冊切換前後景的 Listener
		ProcessLifecycleOwner.get().getLifecycle().addObserver(BackgroundListener.INSTANCE);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Reached only from the main-process branch of onCreate.
	 */
	private void initLibraries() {
		SipCallManager.initSdk(this);
	}

	private void createNotificationChannels() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// 取得通知管理器
			NotificationManager notificationManager = getSystemService(NotificationManager.class);

			//一般事件通知
			CharSequence name = getString(R.string.channel_name);
			// General channel: high importance, but with its sound cleared so it stays silent, and
			// it shows a launcher badge.
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(NotificationChannels.INSTANCE.getMyChannelId(), name, importance);
			channel.setSound(null, null);
			channel.setShowBadge(true);

			// 建立通知事件的 Channel
			notificationManager.createNotificationChannel(channel);

			//背景服務通知
			name = getString(R.string.channel_service);
			// Background service channel: default importance, silent and without a badge.
			importance = NotificationManager.IMPORTANCE_DEFAULT;
			channel = new NotificationChannel(NotificationChannels.INSTANCE.getServiceChannelId(), name, importance);
			channel.setSound(null, null);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);

			//社區通話通知
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			// Intercom channel: high importance, plays the device's default ringtone with ringtone
			// usage attributes, shows a badge and vibrates.
			name = getString(R.string.channel_video);
			importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel = new NotificationChannel(NotificationChannels.INSTANCE.getIntercomChannelId(), name, importance);
			// Configure the notification channel.
			mChannel.setShowBadge(true);
			mChannel.setSound(soundUri, new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build());
			mChannel.enableVibration(true);
			// Android reads this array as alternating off and on durations in milliseconds,
			// starting with a wait before the first pulse. The 27 values are one nine-value run
			// repeated three times.
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400,100, 200, 300, 400, 500, 400, 300, 200, 400,100, 200, 300, 400, 500, 400, 300, 200, 400});

			// 建立通知事件的 Channel
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Returns the application stored in onCreate, or null if called before it.
	 */
	public static MTApplication getInstance() {
		return instance;
	}

	/**
	 * 取得目前應用程式的套件名稱，可用來判斷目前行程是否屬於同一個APP
	 *
	 * @param context 應用程式框架類別
	 * @return 目前應用程式的套件名稱
	 */
	@Nullable
	private static String currentPackageName(Context context) {
		// A null context yields null, which makes the main-process check in onCreate fail.
		if (context == null) {
			return null;
		}

		// Looks up this app's own package info. Any exception, such as
		// PackageManager.NameNotFoundException, is logged and turned into null.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (Exception e) {
			AppLog.d("Catch an exception = " + e);
			return null;
		}
	}

	/**
	 * 取得指定行程 ID 的行程名稱
	 *
	 * @param context 應用程式框架類別
	 * @param pId     索引行程的 ID
	 * @return 通用行程名稱
	 */
	private static String getProcessNameByPid(Context context, int pId) {
		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
				activityManager.getRunningAppProcesses();

		// getRunningAppProcesses can return null. That case, or no entry with a matching pid,
		// yields null, which onCreate treats as not being the main process.
		if (appProcessInfoList == null) {
			return null;
		}

		// 找出指定 ProcessId 的 行程名稱
		for (ActivityManager.RunningAppProcessInfo procInfo : appProcessInfoList) {
			// Linear scan in list order; the first entry with the pid wins.
			if (procInfo.pid == pId) {
				return procInfo.processName;
			}
		}
		return null;
	}
}
