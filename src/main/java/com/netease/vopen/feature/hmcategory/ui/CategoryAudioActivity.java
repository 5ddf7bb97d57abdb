/*
 * Hosts the audio home screen. start launches it from any Context with an explicit intent that
 * carries no extras. onCreate sets a layout with no toolbar over a translucent status bar, records
 * the current page label, and places an AudioMainFragment created with newInstance(true) into
 * content_layout.
 */
package com.netease.vopen.feature.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.audio.AudioMainFragment;

/**
 * 音频首页
 */
public class CategoryAudioActivity extends BaseActivity {

    /**
     * Points to either the fragment restored by the FragmentManager or a newly created one.
     */
    private AudioMainFragment audioMainFragment;


    public static void start(Context context) {
        Intent intent = new Intent(context, CategoryAudioActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_audio_main);
        setActCurrentPt("音频");
        // A new fragment instance is built only on first creation; after recreation the restored
        // one is reused.
        audioMainFragment = (AudioMainFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (audioMainFragment == null) {
            audioMainFragment = AudioMainFragment.newInstance(true);
            showFragment(audioMainFragment);
        }
    }

    /**
     * Adds rather than replaces, so it relies on onCreate's null check to keep the container free
     * of an existing fragment. A null fragment is silently ignored.
     */
    private void showFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        if (f != null) {
            fm.beginTransaction().add(R.id.content_layout, f).commit();
        }
    }
}
