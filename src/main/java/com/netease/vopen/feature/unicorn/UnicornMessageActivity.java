/*
 * Shows a customer-service chat screen. It reads a source URL and title from the launching intent
 * and wraps them in a ConsultSource whose session options let the user close the session and leave
 * the queue. Unicorn turns that source into a service fragment, which is placed in the fragment
 * container, with the icon container handed over at creation.
 */
package com.netease.vopen.feature.unicorn;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class UnicornMessageActivity extends BaseActivity {

    private LinearLayout iconContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unicorn_message);
        iconContainer = findViewById(R.id.unicorn_icon_container);

        setActionBarTitleText("示例课堂客服");

        String sourceURL = getIntent().getStringExtra("sourceUrl");
        String sourceTitle = getIntent().getStringExtra("sourceTitle");

        ConsultSource consultSource = new ConsultSource(sourceURL, sourceTitle, "");

        //构建生命周期控制属性
        SessionLifeCycleOptions options = new SessionLifeCycleOptions();
        options.setCanCloseSession(true)
                .setCanQuitQueue(true);
        //设置生命周期控制属性
        consultSource.sessionLifeCycleOptions = options;

        // The icon container is looked up before this call, so the fragment gets a live view to
        // draw into.
        ServiceMessageFragment newServiceFragment = Unicorn.newServiceFragment("示例课堂", consultSource, iconContainer);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.unicorn_frag_container, newServiceFragment);
        // commit throws once the activity has saved its state; that exception is caught and
        // dropped here, leaving the container empty instead of crashing.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
        }

    }
}
