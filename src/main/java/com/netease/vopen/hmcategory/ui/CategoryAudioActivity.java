/*
 * Opens a screen whose only content is an AudioMainFragment placed in content_layout, and reports
 * no toolbar and isTransStatusBar true to BaseActivity; start launches it from any Context.
 */
package com.netease.vopen.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.audio.AudioMainFragment;

public class CategoryAudioActivity extends BaseActivity {

    private AudioMainFragment audioFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, CategoryAudioActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.category_audio_main);
        // After the activity is recreated, the fragment manager already holds the fragment in
        // content_layout, so looking it up first avoids adding a second copy on top of it.
        audioFragment = (AudioMainFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (audioFragment == null) {
            audioFragment = AudioMainFragment.newInstance(true);

            addFragment(audioFragment);
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    private void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // A null fragment is ignored; commit() runs the add asynchronously, not before onCreate
        // returns.
        if (fragment != null)
            manager.beginTransaction().add(R.id.content_layout, fragment).commit();
    }
}
