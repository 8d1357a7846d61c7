/*
 * Runs a background service that sends the BROADCAST_OPEN_PUSHB broadcast once on creation and
 * then every time_interval milliseconds. A Timer thread posts REFRESH_BROADCAST to a handler on
 * the main looper, so the broadcast itself is always sent from the main thread. onDestroy cancels
 * the timer, removes pending messages and quits the HandlerThread.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

    private final static int REFRESH_BROADCAST = 101;

    /**
     * Period and initial delay in milliseconds (20000 is 20 seconds). It is read only when the
     * timer is scheduled, so changing it later does not affect a running timer.
     */
    public static int time_interval = 20000;

    /**
     * Static and shared, so a second service creation replaces the handler, timer and task.
     */
    private static Handler myHandler;

    private static Timer timer;

    private static TimerTask task;

    private HandlerThread thread;

    @Override
    public void onCreate() {
        super.onCreate();

        myHandler = new MyHandler(Looper.getMainLooper());
        thread = new HandlerThread("PushService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        startRefreshBroad();
        myHandler.sendEmptyMessage(REFRESH_BROADCAST);
    }

    private static void startRefreshBroad() {
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                myHandler.sendEmptyMessage(REFRESH_BROADCAST);
            }
        };
        timer.schedule(task, time_interval, time_interval);

    }

    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_BROADCAST:
                    PushService.this.sendBroadcast(new Intent(Constants.BROADCAST_OPEN_PUSHB));
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service after it is killed and to redeliver the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        task.cancel();
        timer.cancel();
        myHandler.removeMessages(REFRESH_BROADCAST);
        thread.quit();
        super.onDestroy();
    }

}
