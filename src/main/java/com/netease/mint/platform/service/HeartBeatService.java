/*
 * Background service that sends a heartbeat request once a minute for as long as it lives:
 * onCreate starts the timer and onDestroy stops it. Binding returns an empty binder, so clients
 * get no methods through it.
 */
package com.netease.mint.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.netease.mint.platform.data.bean.common.HeartBeatBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatService extends Service {
    private TimerTask timerTask;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return new HeartBeatBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        startTimer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }


    public class HeartBeatBinder extends Binder {
    }


    public void startTimer() {
        // The null check makes repeated calls do nothing while a timer is already running.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // Both callbacks are empty, so a failed heartbeat is neither retried nor
                    // reported.
                    ApiClient.requestHeartBeat(new ApiCallback<HeartBeatBean>() {
                        @Override
                        public void onSuccess(HeartBeatBean heartBeatBean) {

                        }

                        @Override
                        public void onFailure(String msg, int errCode) {

                        }
                    });
                }
            };

            // The first heartbeat is sent 1 s after start and then every 60 000 ms, on the Timer's
            // own background thread.
            timer.schedule(timerTask, 1000, 60000);
        }
    }


    public void stopTimer() {
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            // Both fields are cleared so that a later startTimer builds a fresh timer, since a
            // cancelled Timer cannot schedule again.
            timerTask = null;
            timer = null;
        }
    }


}
