package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.unicorn.UnicornHelper;
import com.netease.vopen.util.stats.Analytics;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * Lists the feedback channels and keeps the unread badge on the chat button in sync with the
 * customer-service unread count.
 */
public class FeedbackWayActivity extends BaseActivity implements View.OnClickListener, UnreadCountChangeListener {

    private View qyButton;
    /**
     * The deprecated buttons are still bound and clickable. The layout must keep their ids, or
     * setClickListeners throws NullPointerException.
     */
    @Deprecated
    private View telButton;
    @Deprecated
    private View mailButton;
    @Deprecated
    private View msgButton;
    private View wechatButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackWayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_way);
        bindViews();
        setClickListeners();
        // Must stay paired with the removal in onDestroy.
        UnicornHelper.addUnreadCountListener((UnreadCountChangeListener) this);
    }

    private void bindViews(){
        qyButton = findViewById(R.id.feedback_way_qy);
        telButton = findViewById(R.id.feedback_way_tel);
        mailButton = findViewById(R.id.feedback_way_mail);
        msgButton = findViewById(R.id.feedback_way_msg);
        wechatButton = findViewById(R.id.feedback_way_wechat);
    }

    private void setClickListeners(){
        qyButton.setOnClickListener(this);
        telButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        // Sets the initial badge state. onUnreadCountChange repeats the same check for later
        // changes.
        if(UnicornHelper.hasUnreadMessage()){
            // The badge view is looked up inside the chat button, not in the whole layout.
            qyButton.findViewById(R.id.new_message).setVisibility(View.VISIBLE);
        }else{
            qyButton.findViewById(R.id.new_message).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.feedback_way_qy:
                Analytics.onEvent(this, "service_ol_item_click", null);
                UnicornHelper.openServiceChat(this);
                break;
            case R.id.feedback_way_tel:
                Analytics.onEvent(this, "service_phone_item_click", null);
                callPhone();
                break;
            case R.id.feedback_way_mail:
                Analytics.onEvent(this, "service_email_item_click", null);
                sendMail();
                break;
            case R.id.feedback_way_msg:
                Analytics.onEvent(this, "feedback_item_click", null);
                FeedbackActivityNew.start(this);
                break;
            case R.id.feedback_way_wechat:
                Analytics.onEvent(this, "service_wechat_item_click", null);
                openWechat();
                break;
            default:
                break;
        }
    }

    private void callPhone(){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:01000000000");
        intent.setData(data);
        startActivity(intent);
    }

    private void sendMail(){
        Uri mailto = Uri.parse("mailto:feedback@mail.example");
        // ACTION_SENDTO with a mailto URI limits the choice to email apps.
        Intent mail = new Intent(Intent.ACTION_SENDTO, mailto);

        // Without a matching app the click does nothing, instead of throwing
        // ActivityNotFoundException.
        if (mail.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(mail, "请选择邮件类应用"));
        }
    }

    private void openWechat(){
        BrowserActivity.start(this, ApiUrls.WECHAT_URL);
    }

    @Override
    public void onUnreadCountChange(int count) {
        // The count argument is ignored. The state is re-read from hasUnreadMessage.
        if(UnicornHelper.hasUnreadMessage()){
            qyButton.findViewById(R.id.new_message).setVisibility(View.VISIBLE);
        }else{
            qyButton.findViewById(R.id.new_message).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornHelper.removeUnreadCountListener((UnreadCountChangeListener) this);
    }
}
