/*
 * Runnable that casts the launcher's application to the common Application type and starts its
 * system message service; any other application class throws ClassCastException.
 */
package com.calvinor.android.smsapp;

final class AppInitTask implements Runnable {

    private Launcher launcher;

    AppInitTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        final com.calvinor.android.common.Application app = (com.calvinor.android.common.Application) this.launcher.getApplication();
        app.startSystemMessageService();
    }
}
