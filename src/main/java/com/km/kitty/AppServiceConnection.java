/*
 * Connects HSingApplication to its bound HSingService. On connect it sets the application's bound
 * flag, takes the service object from the local binder, posts event -7 on the EventBus and stops
 * FService. On disconnect it clears the flag and the reference. It writes the application's
 * package-private fields directly, so getService() returns null until onServiceConnected has run.
 */
package com.km.kitty;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.km.kitty.dispatch.EventBus;
import com.km.kitty.service.HSingService;
import com.km.kitty.util.Logger;

class AppServiceConnection implements ServiceConnection {
    final HSingApplication application;

    AppServiceConnection(HSingApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        application.serviceBound = true;
        Logger.d("RcApplication", "Service connected");
        // The cast needs the binder to be an HSingService.LocalBinder, which holds for the
        // in-process HSingService that startServices binds to.
        application.service = ((HSingService.LocalBinder) service).getService();
        EventBus.getInstance().post(new EventBus.EventMessage(-7));
        // startServices starts FService alongside HSingService; once the binding is live, FService
        // is stopped here.
        application.stopFService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        application.serviceBound = false;
        // Dropping the reference makes later getService() callers see null rather than a dead
        // service.
        application.service = null;
        Logger.d("RcApplication", "Service disconnected");
    }
}
