/*
 * Handles an activity launched from a push by reading a JSON string extra whose "content" field is
 * itself a JSON string, pulling out the push type, content type, key, payload and id. It builds
 * the target intent with PushNotificationUtil and passes it to dispatchPush with the source label
 * "GT". A missing extra, missing required key or parse failure ends in finish().
 */
package com.netease.vopen.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.push.bean.PushAccepterBean;

import org.json.JSONObject;

public class PushActivity extends PushHandleActivity {

    @Override
    protected void handleIntent() {
        Log.e("PushActivity", "---handleIntent---");

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("template_activity_data");
            Log.e("PushActivity", "data: " + data);

            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    String title = jObject.getString("title");
                    String content = jObject.getString("content");

                    JSONObject jContent = new JSONObject(content);
                    int pushType = jContent.getInt("push_type");
                    int contentType = jContent.getInt("content_type");
                    String pushKey = jContent.getString("push_key");
                    String pushContent = jContent.getString("push_content");
                    String pushId = "";
                    try {
                        // Appending to "" turns a numeric id into text, e.g. 123 becomes "123"; a
                        // non-numeric value throws here and leaves pushId empty.
                        pushId += jContent.getInt("push_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The string read only runs when the numeric read failed, e.g. "abc" is taken
                    // as is.
                    if (TextUtils.isEmpty(pushId)) {
                        try {
                            pushId = jContent.getString("push_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    dispatchPush(pushType, PushNotificationUtil.getPushIntent(contentType, VopenApplicationLike.context(), pushKey, title,
                            PushAccepterBean.getPushContent(pushContent)), String.valueOf(pushId), "GT", contentType, pushKey);
                    // Returning on success skips finish(); any exception from a required key falls
                    // through to it.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        finish();
    }

}
