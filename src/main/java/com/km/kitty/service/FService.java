package com.km.kitty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started beside HSingService by HSingApplication.startServices and stopped as soon as an activity
 * is created or HSingService is bound: it only keeps the process up in between and holds nothing.
 */
public class FService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
