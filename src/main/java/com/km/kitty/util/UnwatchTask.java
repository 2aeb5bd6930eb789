/*
 * Holds a FansManager and three ids so that a requestUnwatch call with those ids runs later, on
 * whichever thread runs this task.
 */
package com.km.kitty.util;

class UnwatchTask implements Runnable {
    final FansManager owner;
    final int uid;
    final int eventId;
    final int aggId;

    UnwatchTask(FansManager manager, int uid, int eventId, int aggId) {
        this.owner = manager;
        this.uid = uid;
        this.eventId = eventId;
        this.aggId = aggId;
    }

    @Override
    public void run() {
        // All four fields are final, so every run repeats the call with the values fixed at
        // construction.
        owner.requestUnwatch(uid, eventId, aggId);
    }
}
