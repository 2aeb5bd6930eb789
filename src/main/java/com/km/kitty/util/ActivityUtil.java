/*
 * Tracks live activities in a shared queue that addActivity and removeActivity maintain, and
 * offers helpers to start screens, find the foreground one and finish them all. openScheme is the
 * main path: it turns a JSON scheme into a target class and intent extras. It then uses the
 * running tasks and the login state to open the target, bring the task forward, go through login,
 * or launch the app, leaving the target pending in the application object.
 */
package com.km.kitty.util;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.AccountLoginActivity;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.activity.WalletActivity;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil {

	/**
	 * A ConcurrentLinkedQueue lets the loops below iterate while other calls add or remove
	 * entries, without throwing; entries stay until removeActivity or clearActivities drops them.
	 */
	private static ConcurrentLinkedQueue<Activity> activities = new ConcurrentLinkedQueue<Activity>();

	static final String[] GAME_PACKAGES = {"com.imangi.templerun", "com.imangi.templerun2", "jp.naver.SJLINEPANG",
			"com.popcap.pvz2cthdwdj", "xx.yuan.zz.mygame", "com.carrot.carrotfantasy"};

	/**
	 * Duplicates are not checked: adding one activity twice keeps two entries, and one
	 * removeActivity call drops only one of them.
	 */
	public static void addActivity(Activity activity,String uniqueName) {
		activities.add(activity);
	}

	/**
	 * NEW_TASK is required because callers such as openScheme pass the application context, not an
	 * activity; NO_USER_ACTION stops the paused activity from getting onUserLeaveHint.
	 */
	public static void startActivity(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Loads the class without initializing it and returns false if it is missing or not an
	 * Activity, which lets openScheme fall back to bringing its task forward; otherwise it
	 * retargets the caller's intent in place and launches it.
	 */
	public static boolean startActivityByName(Context context, String activityName, Intent intent) {
		Class recipient = null;
		try {
			recipient = Class.forName(activityName, false, ActivityUtil.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (recipient == null || !Activity.class.isAssignableFrom(recipient)) {
			return false;
		} else {
			intent.setClass(context, recipient);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		
		return true;
	}

	public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	// scheme工具函数，统一入口
	// 解析scheme：应用已在任务栈中时打开目标页或切到前台，否则启动应用
	public static void openScheme(String schemeJson) {
		Context context = HSingApplication.getInstance();

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the first task whose base component string contains the package name or the app
		// prefix; that string begins with "ComponentInfo{", so a real match is never at index 0.
		// No match means the app has no task.
		List<RunningTaskInfo> processList = manager.getRunningTasks(Integer.MAX_VALUE);

		RunningTaskInfo kittyTask = null;
		for (RunningTaskInfo processInfo : processList) {
			if (processInfo.baseActivity.toString().indexOf(context.getPackageName()) > 0) {

				kittyTask = processInfo;
				break;
			} else if (processInfo.baseActivity.toString().indexOf("com.km.kitty") > 0) {
				kittyTask = processInfo;
				break;
			}
		}

		String controller = null;
		Intent propertyIntent = null;

		// A JSONException here, such as a missing controller or property key, jumps to the catch
		// and skips the foreground check, but the values set so far are still used below.
		try {
			JSONObject scheme = new JSONObject(schemeJson);
			controller = scheme.getString("controller");
			// A scheme names only this app's own activities and model classes.
			if (!controller.startsWith("com.km.kitty.")) {
				controller = null;
			}
		
			// With the live-show start screen on top the scheme is ignored. A null top activity
			// means the top of the newest task is not a recorded activity; then, with
			// lastActivityName set and a task found, the task is only brought forward and the
			// target is dropped.
			if( getTopActivity() != null ){
				if( "com.km.rtmplive.activity.StartShowActivity".equals(getTopActivity().getLocalClassName() )){
					return ; 
				}
			}else {
				//如果是从后台唤醒,程序，则不执行重新启动app
				if( HSingApplication.lastActivityName !=null && kittyTask!=null ){
					//对用后台程序入栈
					manager.moveTaskToFront(kittyTask.id, ActivityManager.MOVE_TASK_WITH_HOME);
					return ;
				}
			}
			
			if (controller != null) {
				propertyIntent = new Intent();

				// getJSONObject throws rather than returning null when property is missing, so the
				// intent stays empty.
				JSONObject property = scheme.getJSONObject("property");
				if (property != null) {
					Iterator<?> propertyKey = property.keys();
					while (propertyKey.hasNext()) {
						String key = (String) propertyKey.next();

						String value = property.getString(key);

						// "42" becomes the int extra 42; "4x" or an empty string goes on to the
						// string or model path.
						try {
							int out = Integer.valueOf(value);
							propertyIntent.putExtra(key, out);
						} catch (NumberFormatException ex) {
							// A key "<model class>:<extra name>" is built by that class's static
							// parseFromJson(JSONObject) and stored under the extra name; a failed
							// check adds nothing, but a value that is not valid JSON throws to the
							// outer catch and drops the remaining properties.
							if (key.startsWith("com.km.kitty.model.")) {
								try {
									Class clazz = Class.forName(key.split(":")[0], false, ActivityUtil.class.getClassLoader());
									if (Serializable.class.isAssignableFrom(clazz)) {
										Method method = clazz.getMethod("parseFromJson", JSONObject.class);
										if (Modifier.isStatic(method.getModifiers())
												&& Serializable.class.isAssignableFrom(method.getReturnType())) {
											Object model = method.invoke(clazz, new JSONObject(value));

											propertyIntent.putExtra(key.split(":")[1], (Serializable) model);
										}
									}
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							} else {
								propertyIntent.putExtra(key, value);
							}
						}

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		boolean isLoginned = ProtoInterface.getInstance().isLoggedIn();
		
		// Logged in with a task: open the target, or bring the task forward when there is no
		// target or it cannot start. Logged out with a task, or with no task at all, the target,
		// possibly null, is left pending and the login screen or the app's launcher intent is
		// started respectively.
		if( kittyTask != null ){
			if( isLoginned ){
				if( controller ==null || !startActivityByName(context, controller, propertyIntent) ){
					manager.moveTaskToFront(kittyTask.id, ActivityManager.MOVE_TASK_WITH_HOME);
				}
			} else {
				//先登录,登录后跳到指定页
				HSingApplication.getInstance().setPendingActivity(controller);
				HSingApplication.getInstance().setPendingIntent(propertyIntent);

				startActivity(context, new Intent(context, AccountLoginActivity.class));
			}
		}else {
			HSingApplication.getInstance().setPendingActivity(controller);
			HSingApplication.getInstance().setPendingIntent(propertyIntent);

			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

			startActivity(context, launchIntent);
		}
	}

	// 返回已记录的所有Activity类名，每行一个
	public static String dumpActivityNames() {
		if (activities == null || activities.isEmpty()) {
			return "--list..sAllctivities is empty--";
		}

		Iterator<Activity> ite = activities.iterator();
		if (ite == null) {
			return "--ite..sAllctivities is empty--";
		}

		StringBuffer htmlStr = new StringBuffer();
		while (ite.hasNext()) {
			Activity activity = ite.next();
			htmlStr.append(activity.getClass().getCanonicalName()).append(
					"\n");
		}

		return htmlStr.toString();
	}
	
	public static void clearActivities(){
		if (activities != null) {
			activities.clear();
		}
	}

	/**
	 * Skips child activities and those already finishing, and leaves the queue itself unchanged.
	 */
	public static void finishAllActivities() {
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity != null) {
					if (!activity.isChild() && !activity.isFinishing()) {
						Logger.log("ActivityUtil","正在關閉"
										+ activity.getClass()
												.getCanonicalName());
						activity.finish();
					}
				}
			}
		}
	}

	/**
	 * Matches the newest task's top class name against the canonical names of recorded activities,
	 * so with two instances of one class the older one wins, then climbs getParent to the
	 * outermost activity. Returns null when nothing matches.
	 */
	public static Activity getTopActivity() {
		ActivityManager manager = (ActivityManager) HSingApplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		Activity topActivity = null;
		String topActivityName = null;
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			if (runningTaskInfo.topActivity != null) {
				topActivityName = runningTaskInfo.topActivity.getClassName();
				if (activities != null && activities.size() > 0) {
					Iterator<Activity> iterator = activities.iterator();
					while (iterator.hasNext()) {
						Activity activity = iterator.next();
						if (activity != null
								&& topActivityName.equals(activity
										.getClass().getCanonicalName())) {
							topActivity = activity;
							break;
						}
					}
					while (topActivity != null && topActivity.getParent() != null) {
						topActivity = topActivity.getParent();
					}
				}
			}
		}
		return topActivity;
	}

	/**
	 * walletType 0 opens the native wallet screen; any other value opens a web view on myCardUrl
	 * plus "&pay_type=1", with #TOKEN# still unfilled.
	 */
	public static void openWallet(Activity activity) {
		if(AccountManager2.getInstance().walletType ==0){
			activity.startActivity(new Intent(activity, WalletActivity.class));
			return;
		}
		Intent accountInfoIntent = new Intent(activity,
				BaseWebViewActivity.class);
		accountInfoIntent.putExtra("actionbar_title", activity
				.getResources().getString(R.string.my_wallet));

		accountInfoIntent.putExtra("base_webview_url",
				AppConfig.myCardUrl + "&pay_type=1");
		accountInfoIntent.putExtra("isJump2FirstPage", true);

		activity.startActivity(accountInfoIntent);
	}
}
