/*
 * Process-wide Application singleton. On startup it sets crash reporting, prepares download
 * folders, initialises the EventBus, the image loader and the Facebook SDKs, and registers itself
 * for activity lifecycle callbacks. A count of started activities drives foreground and background
 * transitions: entering foreground refreshes data for a logged-in user, and going to background
 * clears the cached gift list. It starts, binds, stops and unbinds the background services;
 * AppServiceConnection fills in the bound service. The user id and token are cached and reloaded
 * lazily from ChatSettings for the current accountName.
 */
package com.km.kitty;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.facebook.appevents.AppEventsLogger;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.social.CacheManager;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.ChatSettings;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.GlobalExceptionHandler;
import com.km.kitty.util.Logger;
import com.km.kitty.model.video.Draft;
import com.km.kitty.service.FService;
import com.km.kitty.service.HSingService;
import com.km.kitty.service.PushService;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class HSingApplication extends Application
		implements Application.ActivityLifecycleCallbacks {
	/**
	 * Written only by AppServiceConnection: set on connect, null before that and after disconnect.
	 */
	HSingService service;
	public String accountName;
	public String loginName;
	public String region;
	private String token;
	private int userId;
	private String pendingActivity;
	/**
	 * Assigned in the constructor, so getInstance() works from the moment the Application object
	 * exists, even before onCreate.
	 */
	private static HSingApplication instance = null;

	public long lastSyncTime = 0;

	public static Draft mDraft;

	public int state;
	public static int launchCount = 0;
	public static boolean enabled = true;
	private final String TAG = "RcApplication";

	public static int mediaCacheLimit;
	public static DisplayImageOptions avatarOptions;
	public static DisplayImageOptions giftOptions;
	public static DisplayImageOptions medalOptions;
	public static DisplayImageOptions medalSmallOptions;
	public static DisplayImageOptions coverOptions;
	public static DisplayImageOptions plainOptions;
	public static DisplayImageOptions defaultOptions;
	public static DisplayImageOptions roundCoverOptions;
	public static DisplayImageOptions contributionOptions;
	public static DisplayImageOptions stretchedOptions;
	public static DisplayImageOptions fixedStretchedOptions;
	public static DisplayImageOptions defaultPhotoOptions;

	/**
	 * Set by AppServiceConnection; unbindHSingService only calls unbindService while this is true.
	 */
	boolean serviceBound = false;
	/**
	 * A single connection object is kept so that unbindService receives the same instance that
	 * bindService registered.
	 */
	private ServiceConnection serviceConnection = new AppServiceConnection(this);
	private Intent pendingIntent;
	public int retryCount = 0;

	private boolean linkConnected = false;

	private boolean inForeground = false;
	private int startedActivityCount = 0; // 统计有多少个activity启动过,即处于start状态,并未stop
	/**
	 * Wall-clock milliseconds of the latest background-to-foreground transition; 0 until the first
	 * one.
	 */
	public long foregroundSince = 0;

	public static String lastActivityName = null;
	/**
	 * Reported to AccountManager2 when the app goes to background, then cleared by each activity
	 * stop except AccountKitActivity's.
	 */
	public static String pendingSessionTag = null;


	public HSingApplication() {
		instance = this;
	}

	public static HSingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		com.c.a.b_2.a(false);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionDelayHandler(this));
		Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler.getInstance());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		BuglyLog.setCache(0);

		// The flag defaults to true, so the root download folder is created on the first run and
		// the flag is then stored as false.
		if(ChatSettings.getInstance().getBoolean("first_install", true)){
			DownloadConfig.ensureDir(new File(DownloadConfig.getRootPath()));
			ChatSettings.getInstance().putBoolean("first_install",false);
		}

		DownloadConfig.removeLegacyDirs();
		DownloadConfig.ensureDir(DownloadConfig.getMusicDir());
		DownloadConfig.ensureDir(AppConfig.accompanyDir);

		// Initialised in onCreate, before any activity callback or service connection can post to
		// it.
		EventBus.getInstance().init();

		initImageLoader(getApplicationContext());
		
		// Activity counting starts here; Application.onCreate runs before any activity starts, so
		// no start is missed.
		registerActivityLifecycleCallbacks(this);

		DownloadConfig.cleanDir(DownloadConfig.getMiscDir());

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AccountKit.initialize(getApplicationContext());
	}

	/**
	 * Builds every shared DisplayImageOptions field, then initialises the ImageLoader singleton
	 * with a memory cache sized from the device's per-app heap. It calls getInstance() for the
	 * ActivityManager, so the application object must already be constructed.
	 */
	public static void initImageLoader(Context context) {
		// Memory cache size in MB, larger on devices with more memory
		int memoryCacheMb = 3;

		ActivityManager am = (ActivityManager) HSingApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is the per-app heap limit in MB. For example, a 48 MB device keeps 3 MB,
		// which is 3,145,728 bytes of cache, and a 64 MB or larger device gets 6 MB.
		if (am.getMemoryClass() >= 64) {
			memoryCacheMb = 6;
		}

		// The same placeholder covers loading, empty URI and failure. RGB_565 stores 2 bytes per
		// pixel without alpha, so a 100x100 avatar takes 20,000 bytes instead of 40,000.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_user_space_avatar_small)         // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_user_space_avatar_small)     // resource or drawable
				.showImageOnFail(R.drawable.ic_user_space_avatar_small)  // resource or drawable
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// RoundedBitmapDisplayer(12) draws the cover with corners rounded at a 12 px radius.
		roundCoverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_cover)         // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_default_cover)     // resource or drawable
				.showImageOnFail(R.drawable.ic_default_cover)  // resource or drawable
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(12))
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		giftOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_gift)
				.showImageForEmptyUri(R.drawable.ic_default_gift)
				.showImageOnFail(R.drawable.ic_default_gift)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		medalOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_medal)
				.showImageForEmptyUri(R.drawable.ic_default_medal)
				.showImageOnFail(R.drawable.ic_default_medal)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		medalSmallOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_medal_small)         // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_default_medal_small)     // resource or drawable
				.showImageOnFail(R.drawable.ic_default_medal_small)  // resource or drawable
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// With no placeholders, the view keeps whatever it showed while loading, on an empty URI
		// or on failure.
		defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		coverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_cover)         // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_default_cover)     // resource or drawable
				.showImageOnFail(R.drawable.ic_default_cover)  // resource or drawable
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		plainOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		contributionOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icn_contribution)         // resource or drawable
				.showImageForEmptyUri(R.drawable.icn_contribution)     // resource or drawable
				.showImageOnFail(R.drawable.icn_contribution)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// This local has the same name as the static field, so from here on defaultOptions in this
		// method means this local, and it is what the configuration below receives; its settings
		// match the static one.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// EXACTLY_STRETCHED also scales small images up to the target size. This set has no disk
		// cache and no RGB_565, so the decoder's default bitmap config applies.
		stretchedOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();

		// Nothing is cached in memory or on disk, so every display decodes the image again.
		fixedStretchedOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		defaultPhotoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Example: memoryCacheMb = 6 gives 6 * 1024 * 1024 = 6,291,456 bytes; the second limit is
		// 100 * 1024 * 1024 = 104,857,600 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.memoryCacheSize(memoryCacheMb * 1024 * 1024)
				.diskCacheSize(100 * 1024* 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.build();

		// Three loader threads take tasks in submission order, and disk files are named by the MD5
		// of the URI, within a 100 MB disk cap.
		ImageLoader.getInstance().init(config);	
	}

	/**
	 * Starts the push service, FService and HSingService, then binds HSingService. Because it is
	 * both started and bound, it keeps running after an unbind until it is stopped.
	 * BIND_AUTO_CREATE creates it for the binding if needed, and AppServiceConnection then
	 * receives the service object.
	 */
	public void startServices() {
		Logger.i(TAG, "***********************open service*******************");
		Intent intentPush = new Intent(this, PushService.class);
		startService(intentPush);

		Intent intentf = new Intent(this, FService.class);
		startService(intentf);

		Intent intent = new Intent(this, HSingService.class);
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Each stop has its own try/catch, so a failure stopping one service still lets the others
	 * stop. While this binding is held, stopService alone does not destroy HSingService;
	 * unbindHSingService releases the binding.
	 */
	public void stopServices() {
		Intent intent = new Intent(this, HSingService.class);
		try {
			stopService(intent);
		} catch (Exception e) {
			Logger.e(TAG, "stopService EXCEPTION !   " + e.toString());
			e.printStackTrace();
		}

		stopPushService();

		stopFService();
	}

	public void stopPushService() {
		Intent intent = new Intent(this, PushService.class);
		try {
			stopService(intent);
		} catch (Exception e) {
			Logger.e(TAG, "stopService EXCEPTION !   " + e.toString());
			e.printStackTrace();
		}
	}

	public void stopFService() {
		Intent intent = new Intent(this, FService.class);
		try {
			stopService(intent);
		} catch (Exception e) {
			Logger.e(TAG, "stopService EXCEPTION !   " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Skipped unless a connection has been reported; any exception from unbindService is logged
	 * and swallowed.
	 */
	public void unbindHSingService() {
		if(serviceBound) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				Logger.e(TAG, "unbindService EXCEPTION !   " + e.toString());
				e.printStackTrace();
			}
		}
	}

	public HSingService getService() {
		return service;
	}

	/**
	 * 0 means unknown. The id is then read from ChatSettings for accountName, and if that also
	 * gives 0 the error is logged, 0 is returned and the read is retried on the next call. Only
	 * setUserId tags crash reports.
	 */
	public int getUserId() {
		if(userId == 0) {
			userId = ChatSettings.getInstance().getUserId(accountName);
			if(userId == 0)
				Logger.e(TAG, "uid in application is 0, check application");
		}
		return userId;
	}

	/**
	 * Also tags crash reports with the id as text, for example 1234 becomes "1234".
	 */
	public void setUserId(int userId) {
		this.userId = userId;
        CrashReport.setUserId(String.valueOf(userId));
	}

	/**
	 * A null or empty cached token triggers a reload from ChatSettings for accountName. The result
	 * may still be null or empty, and then it is logged and retried on the next call.
	 */
	public String getToken() {
		if(TextUtils.isEmpty(token)) {
			token = ChatSettings.getInstance().getToken(accountName);
			if(TextUtils.isEmpty(token))
				Logger.e(TAG, "token in application is null, check application");
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setLinkConnected(boolean status) {
		Logger.i(TAG, "set linkconnected " + status);
		linkConnected = status;
	}

	public boolean isLinkConnected() {
		return linkConnected;
	}

	/**
	 * True from the first activity start until the last started activity stops.
	 */
	public boolean isInForeground() { return inForeground;  }

	/**
	 * The class name of the activity a scheme link asked for before login (ActivityUtil.openScheme),
	 * to open once logged in.
	 */
	public void setPendingActivity(String pendingActivity) {
	    this.pendingActivity = pendingActivity;
    }

    public String getPendingActivity() {
	    return pendingActivity;
    }

    public void setPendingIntent(Intent intent) {
	    pendingIntent = intent;
    }

    public Intent getPendingIntent() {
	    return this.pendingIntent;
    }

    /**
     * Every activity creation stops FService again, even if it is not running.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onCreate---------");
        stopFService();
    }

    @Override
    public void onActivityStarted(Activity activity) {
		// A count of 0 before this start means the app is coming to the foreground. For example,
		// starting A takes the count from 0 to 1, which is a transition, while starting B takes it
		// from 1 to 2, which is not.
		if (this.startedActivityCount == 0) {
			this.inForeground = true;
			this.foregroundSince = System.currentTimeMillis();
			AccountManager2.onAppForeground();
			Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStart-------------------app is foreground------------");

			// The data refresh runs only for a logged-in session; the foreground flag and
			// timestamp are set either way.
			if (ProtoInterface.getInstance().isLoggedIn()) {
				CacheManager.getInstance().requestList(6, 0, "getFocusVideoList");
				AccountManager2.syncData(1,0);
			}

			com.c.a.b_2.c(this);
		} else {
			Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStart---------");
		}
		// The increment comes after the check, so the check sees the count from before this start.
		++this.startedActivityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
		Logger.d(TAG, "curractivity----------" + activity.getClass().getCanonicalName() + "------onResume---------");
		com.c.a.b_2.b(activity);
    }

	@Override
	public void onActivityPaused(Activity activity) {
		Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onPause---------");
		com.c.a.b_2.a(activity);
	}

    /**
     * Mirrors onActivityStarted. For example, with A and B started, stopping A leaves 1 and the
     * app stays in foreground, and stopping B reaches 0 and the app goes to background.
     */
    @Override
    public void onActivityStopped(Activity activity) {
		lastActivityName = null;
		// The decrement comes before the check, so reaching 0 means the last started activity has
		// just stopped.
		--this.startedActivityCount;

		if (this.startedActivityCount == 0) {

			// The background report is sent only when a session tag was set while activities ran.
			if (pendingSessionTag != null) {
				AccountManager2.onAppBackground(pendingSessionTag);
			}

			this.inForeground = false;
			Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStop-------------------app is background------------");

			// The cached gift list is dropped each time the app goes to the background (GiftManager
			// keeps it in the settings).
			File downloadCacheFile = new File(DownloadConfig.getCacheDir(),
					"cache_gift_list");
			if (downloadCacheFile != null)
			{
				downloadCacheFile.delete();
			}
			ChatSettings.getInstance().putString("cache_gift_list", null);
		}else {
			Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStop---------");
		}

		// This runs after the background handling above, so a pending tag is still reported by the
		// stop that sends the app to background before it is cleared here.
		if(!activity.getClass().getCanonicalName().equals("AccountKitActivity")){
			pendingSessionTag = null;
		}
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onSaveInstanceState---------");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
		Logger.d(TAG, "----------" + activity.getClass().getCanonicalName() + "------onDestroy---------");
    }
}
