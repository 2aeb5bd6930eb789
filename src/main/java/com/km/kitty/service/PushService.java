package com.km.kitty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Host of the push SDK, started and stopped with the app's other services. Stand-in: there is no
 * push SDK here (new messages come over the IM link), so the service is plain and holds nothing.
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
