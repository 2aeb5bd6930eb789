package com.km.kitty.util;

/**
 * Defers a requestUnwatch call on owner, passing the three captured ints in constructor order.
 */
class ParamRunnable implements Runnable {
    final FansManager owner;
    final int arg1;
    final int arg2;
    final int arg3;

    ParamRunnable(FansManager manager, int i, int i1, int i2) {
        this.owner = manager;
        this.arg1 = i;
        this.arg2 = i1;
        this.arg3 = i2;
    }

    @Override
    public void run() {
        owner.requestUnwatch(arg1, arg2, arg3);
    }
}
