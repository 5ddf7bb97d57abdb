package com.netease.vopen.audio.base;

import android.content.Intent;

import com.netease.vopen.activity.BaseActivity;

/**
 * Base of the audio screens that host the player fragment. The screen reads its album and track
 * from the intent in handleIntent, both when it is created and when a later start brings the
 * same instance to the front (onNewIntent); back, from the key or the title bar, goes to onBack.
 */
public abstract class AudioBaseActivity extends BaseActivity implements AudioPlayerCallback {

    protected abstract void handleIntent(Intent intent);

    /** The screen's layout holds its own title bar. */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    protected void onBack() {
        finish();
    }
}
