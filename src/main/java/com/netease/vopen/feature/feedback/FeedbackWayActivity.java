/*
 * Lists feedback channels and sends each entry's click to one handler in onClick. The handlers
 * open the feedback web page, the dialer, a mail app, the in-app message screen, or a customer
 * service page in BrowserActivity. bindViews must run before setListeners, because the listeners
 * are set on the views it looks up.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.IntentLauncher;

/**
 * 反馈方式： 电话、邮箱等
 *
 */

public class FeedbackWayActivity extends BasePermissionActivity implements View.OnClickListener {


    private View qyView;
    @Deprecated
    private View telView;
    @Deprecated
    private View mailView;
    private View msgView;
    private View wechatView;

    /**
     * Uses a plain explicit intent with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, FeedbackWayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_way);
        bindViews();
        setListeners();
    }


    private void bindViews(){
        qyView = findViewById(R.id.feedback_way_qy);
        telView = findViewById(R.id.feedback_way_tel);
        mailView = findViewById(R.id.feedback_way_mail);
        msgView = findViewById(R.id.feedback_way_msg);
        wechatView = findViewById(R.id.feedback_way_wechat);
    }


    /**
     * 设置点击监听，并隐藏第一个入口的通知dot
     */
    private void setListeners(){
        qyView.setOnClickListener(this);
        telView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        msgView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        // The dot is looked up inside the first entry and hidden every time the screen is created,
        // whatever its earlier state.
        qyView.findViewById(R.id.new_message).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the entry is dispatched by view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.feedback_way_qy:
                IntentLauncher.startFeedbackWeb(FeedbackWayActivity.this);
                break;
            case R.id.feedback_way_tel:
                callPhone();
                break;
            case R.id.feedback_way_mail:
                sendMail();
                break;
            case R.id.feedback_way_msg:
                FeedbackNewActivity.startActivity(this);
                break;
            case R.id.feedback_way_wechat:
                openWechat();
                break;
            default:
                break;
        }
    }

    private void callPhone(){
        // ACTION_DIAL only opens the dialer with the data filled in. It does not place the call,
        // so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("");
        intent.setData(data);
        startActivity(intent);
    }


    private void sendMail() {
        Uri uri = Uri.parse("");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // Checking resolveActivity first avoids an ActivityNotFoundException when no app handles
        // the mail intent. In that case the tap does nothing.
        if(intent.resolveActivity(getPackageManager()) != null){//防止没有安装的情况
            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        }

    }

    private void openWechat() {
        // Opens the configured customer service URL in the app's own browser screen.
        BrowserActivity.start(this, ApiEndpoints.customerServiceUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
