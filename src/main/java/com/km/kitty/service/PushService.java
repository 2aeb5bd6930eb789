package com.km.kitty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service, started and stopped with the app's other services. No push SDK runs in it
 * (new messages come over the IM link), so it is plain and holds nothing.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
