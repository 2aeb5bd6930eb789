/*
 * Runnable holding one follow request's uid, event id and extra argument; run passes them to
 * FansManager.requestWatch on whichever thread executes it.
 */
package com.km.kitty.util;

class WatchTask implements Runnable {
    final FansManager manager;
    final int uid;
    final int eventId;
    final int arg;

    WatchTask(FansManager manager, int uid, int eventId, int arg) {
        this.manager = manager;
        this.uid = uid;
        this.eventId = eventId;
        this.arg = arg;
    }

    @Override
    public void run() {
        this.manager.requestWatch(this.uid, this.eventId, this.arg);
    }
}
