/*
 * Uncaught-exception handler that blocks the failing thread for 50,000 ms, that is 50 seconds. It
 * ignores an interrupt and does nothing with the throwable itself.
 */
package com.km.kitty;

class UncaughtExceptionDelayHandler implements Thread.UncaughtExceptionHandler {
    final HSingApplication application;

    UncaughtExceptionDelayHandler(HSingApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        try {
            Thread.sleep(50000);

        } catch (InterruptedException e1) {

        }
    }
}
