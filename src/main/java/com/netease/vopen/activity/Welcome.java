/*
 * Shows a full-screen splash with a progress bar while a background thread prepares the course
 * list, then opens Index or a network-error dialog. If no download is running, the worker first
 * resets download statuses. It then loads the video list from the network when one is reachable,
 * otherwise from the local database, and hands it to app. The worker never touches views itself:
 * it sends every update through UIHandler as message 1 (progress), 2 (list loaded) or 3 (list
 * empty). The exit flag, set by the back key, stops messages 2 and 3 from opening anything.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Welcome extends Base {
    private ProgressBar dataload_pb;
    /**
     * Filled by the worker thread and passed to app before message 2 is sent.
     */
    private List<HashMap<String, Object>> mOrgVideoList = null;
    /**
     * Set on a back press and read by UIHandler, so a late result neither starts Index nor shows
     * the dialog.
     */
    private boolean exit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);
        dataload_pb = (ProgressBar) findViewById(R.id.dataload_pb);
        MobileAgent.getErrorOnCreate(this);
        new Thread() {

            @Override
            public void run() {

                // Download statuses are reset only while nothing is downloading. The current
                // download bean's course and section ids are passed, or empty strings when there
                // is no bean.
                if (!app.isDownloadding()) {
                    String courseid = "", selecid = "";
                    if (app.getDownloadBean() != null) {
                        courseid = app.getDownloadBean().getCid();
                        selecid = app.getDownloadBean().getSid();
                    }
                    DataCenter.initDownloadStatus(app.getDb(), courseid, selecid);
                }
                updateProgress(10);

                // Starts empty so the size check below still works when there is no network.
                mOrgVideoList = new ArrayList<HashMap<String, Object>>();
                if (Tools.CheckNetwork(Welcome.this)) {

                    mOrgVideoList = DataCenter.getVideoList(app.getDb());

                }

                // fall back to the locally stored list when nothing came from the network
                if (mOrgVideoList.size() == 0) {
                    mOrgVideoList = DataCenter.getLocalVideoList(app.getDb());
                }

                updateProgress(10);

                int N = mOrgVideoList.size();
                if (N > 0) {

                    app.setmOrgVideoList(mOrgVideoList);

                    // Steps three items at a time with a 30 ms pause, so the bar moves up from 20.
                    // For N = 6 it sets 20 and then 60; for N = 1 it sets only 20. An interrupt
                    // just skips the pause.
                    for (int index = 0; index < N; index += 3) {
                        updateProgress(20 + index * 80 / N);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                        }
                    }
                    UIHandler.sendEmptyMessage(2);
                } else {
                    UIHandler.sendEmptyMessage(3);
                }

            }
        }.start();
    }

    /**
     * Wraps the value as message 1 with a "percent" extra, so the bar is changed on the main
     * thread rather than on the worker.
     */
    private void updateProgress(int progress) {
        Message msg = new Message();
        msg.what = 1;

        Bundle bundle = new Bundle();
        bundle.putInt("percent", progress);
        msg.setData(bundle);
        UIHandler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs on that thread.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Codes 10 to 12 only show a tip; 11 and 12 also close this screen.
            case 10:
                Tips("网络异常，数据更新失败");
                break;
            case 11:
                Tips("SDCARD或外部存储异常，请检查！");
                finish();
                break;
            case 12:
                Tips("数据加载异常！");
                finish();
                break;
            case 1:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // A missing "percent" key falls back to 100.
                    dataload_pb.setProgress(bundle.getInt("percent", 100));
                }
                break;
            case 2:
                if (!exit) {
                    Intent i = new Intent(Welcome.this, Index.class);
                    MobileAgent.sessionStart(Welcome.this);
                    startActivity(i);
                    finish();
                }
                break;
            case 3:
                // The dialog is not shown if the user pressed back while loading.
                if (exit) {
                    break;
                }
                AlertDialog.Builder b = new AlertDialog.Builder(Welcome.this);
                b.setIcon(android.R.drawable.ic_dialog_alert);
                b.setTitle("网络错误").setMessage("请检查网络设置，并重启程序");
                // Not cancelable, so the user must pick Settings or Cancel, and both close this
                // screen.
                b.setCancelable(false);
                b.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Opens the wireless settings screen by explicit component name, then
                        // closes this activity.
                        Intent mIntent = new Intent("/");
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        mIntent.setComponent(comp);
                        mIntent.setAction("android.intent.action.VIEW");
                        startActivity(mIntent);
                        finish();

                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                b.show();
                break;

            default:
                break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only marks the exit; the key event still goes to the superclass handler.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            exit = true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
