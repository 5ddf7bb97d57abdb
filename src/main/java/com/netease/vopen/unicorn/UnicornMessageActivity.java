/*
 * Hosts a customer-service chat screen: onCreate sets the layout and title, builds a ConsultSource
 * from the sourceUrl and sourceTitle intent extras, and has Unicorn.newServiceFragment create a
 * ServiceMessageFragment that is placed in unicorn_frag_container.
 */
package com.netease.vopen.unicorn;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

/**
 * 客服聊天界面，由此Activity承载ServiceMessageFragment。
 */
public class UnicornMessageActivity extends BaseActivity {
    private LinearLayout iconContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicorn_message);
        // iconContainer is passed to newServiceFragment, so it must be bound before that call.
        iconContainer = (LinearLayout) findViewById(R.id.unicorn_icon_container);
        setTitleText("示例学堂客服");

        // Missing extras leave these null, and they go into ConsultSource as given.
        String sourceUrl = getIntent().getStringExtra("sourceUrl");
        String sourceTitle = getIntent().getStringExtra("sourceTitle");
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle,"");
        SessionLifeCycleOptions options = new SessionLifeCycleOptions();
        options.setCanCloseSession(true).setCanQuitQueue(true);
        source.sessionLifeCycleOptions = options;

        // 组装聊天界面fragment
        ServiceMessageFragment fragment = Unicorn.newServiceFragment("示例学堂", source, iconContainer);

        // 添加到 FragmentManager
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b(R.id.unicorn_frag_container, fragment);
        // Any exception thrown here is caught and discarded, so onCreate still returns normally.
        try {
            transaction.d();
        } catch (Exception e) {
        }
    }


}
