/*
 * Hosts an AudioDocFragment web page for one audio program and track, and passes the program id,
 * track id and start time through the intent. While this screen lives, the shared AudioManager is
 * told not to move on to the next track when one completes, and onDestroy turns that back on. A
 * JsBridge sends page image clicks to a PictureListener, which opens GraphicPictureViewActivity
 * with request code 1001. The index that screen returns is sent back to the page as a
 * locateToPicture JavaScript call.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseBrowserActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.jsbridge.JsBridge;

import java.util.ArrayList;

/**
 * 语音图文activity
 */
public class AudioDocActivity extends com.netease.vopen.activity.BaseBrowserActivity {

    private AudioDocFragment fragment = null;
    private String fallbackText = "";
    private String fallbackLabel = "";
    private String programId;
    private String musicId;
    private long startTime;

    public static void start(Context context, String pid, String mid, long startTime) {
        startWithMainFlag(context, pid, mid, startTime, false);
    }

    public static void startWithMainFlag(Context context, String pid, String mid, long startTime, boolean needBackToMain) {
        Intent intent = new Intent(context, AudioDocActivity.class);
        // Android requires this flag when the context passed in is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pid", pid);
        intent.putExtra("mid", mid);
        intent.putExtra("start_time", startTime);
        intent.putExtra(BaseBrowserActivity.KEY_BACK_TO_MAIN, needBackToMain);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_doc_layout_activity);
        programId = getIntent().getStringExtra("pid");
        musicId = getIntent().getStringExtra("mid");
        // Defaults to 0 when the extra is absent, and the fragment treats 0 as "do not seek".
        startTime = getIntent().getLongExtra("start_time", 0);
        initFragment();
        // Runs after initFragment, so playback stops at the end of the track while its document is
        // on screen.
        AudioManager.getInstance().playNextOnComplt(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManager.getInstance().playNextOnComplt(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code PictureListener uses, and a missing or negative index is
        // ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", -1);
            if (index >= 0) {
                LocationIndex locationIndex = new LocationIndex();
                locationIndex.index = index;
                // For index 3 Gson builds {"index":3}, so the page receives
                // javascript:locateToPicture({"index":3}).
                fragment.loadUrl("javascript:locateToPicture(" + new Gson().toJson(locationIndex) + ")");
            }
        }
    }

    /**
     * Exists only so Gson can serialize it as a one-field JSON object for the page.
     */
    class LocationIndex {
        int index;
    }

    /**
     * The fragment is created and wired to the bridge and its image callback before it is added to
     * R.id.content_frag.
     */
    private void initFragment() {
        // 设置标题
        setTitle("");
        //fragment
        fragment = AudioDocFragment.newInstance(programId, musicId);
        //jsBridge
        JsBridge mJsBridge = new JsBridge(this);
        mJsBridge.setWebFragment(fragment);
        mJsBridge.setImageCallback(new PictureListener());
        fragment.setJsBridgeListener(mJsBridge);

        //add to activity
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.a(R.id.content_frag, fragment);
        ft.c();
    }

    class PictureListener extends ImageCallback {

        /**
         * Stays null until the page supplies its picture list through the bridge, and clicks do
         * nothing until then.
         */
        private ArrayList<String> pictureUrls;

        @Override
        public void setPictureUrls(ArrayList<String> pictureUrls) {
            this.pictureUrls = pictureUrls;
        }

        @Override
        public void onPictureClick(int index) {
            if (pictureUrls != null && !pictureUrls.isEmpty()) {
                // An index past the end opens the first picture instead; for example, index 5 with
                // 3 urls opens picture 0.
                if (index < pictureUrls.size()) {
                    GraphicPictureViewActivity.start(AudioDocActivity.this, 1001, index, pictureUrls);
                } else {
                    GraphicPictureViewActivity.start(AudioDocActivity.this, 1001, 0, pictureUrls);
                }
            }
        }
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return BrowserActivity.BrowserType.OTHER;
    }

    @Override
    protected String getCurrentUrl() {
        // Returns an empty string if this is asked before initFragment has created the fragment.
        return fragment == null ? "" : fragment.getCurrentUrl();
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void onShareClick() {

    }

    @Override
    protected void onBack() {

    }

    @Override
    protected void onCloseClick() {

    }

    @Override
    protected void callJsFunction(String name, String value) {
        if (fragment != null) {
            fragment.callJsFunction(name, value);
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getProgramId() {
        return programId;
    }
}
