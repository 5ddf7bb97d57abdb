/*
 * Shows two push-message switches and a shortcut to this app's page in system settings. Each
 * switch first shows the value cached in ConfigCache. When the user is logged in, a fetch request
 * loads the server states, and applyPushStates writes them into both the cache and the switches.
 * Sliding a switch posts the new state and passes its type and state along in extras. On code 200
 * the callback stores that state in the cache; on any other code it resets the switch from the
 * cache, which still holds the last confirmed value. networkCallBack handles every reply and
 * routes it by request id.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.PushStateBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.preference.config.ConfigCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.SlideSwitch;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息设置
 *
 */
public class PushSettingActivity extends BaseActivity implements NetworkCallback {
    /**
     * Request ids passed to NetworkManager and handed back as nettype, so networkCallBack can tell
     * a fetch reply from a save reply.
     */
    private final static int REQUEST_PUSH_STATE = 1;
    private final static int REQUEST_SAVE_STATE = 2;

    /**
     * Message type codes used both as the "type" post parameter and as PushStateBean.type: 1
     * drives the subscribe switch, 2 the wminutes switch.
     */
    private final static int MSG_TYPE_SUBSCRIBE = 1;
    private final static int MSG_TYPE_ZMBS = 2;

    protected Toolbar toolbar = null;

    private View sysPushSetting;
    private SlideSwitch subscribeSwitch;
    private SlideSwitch wminutesSwitch;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);

        initViews();

        // A logged-out user sees only the cached values, because no server fetch is made.
        if (VopenApp.isLogin()) {
            requestPushState();
        }
    }

    private void initViews() {
        sysPushSetting = findViewById(R.id.sys_push_setting);
        sysPushSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统的应用详情页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:<own package name>" Uri tells the details screen which app to show.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // resolveActivity returns null when nothing can handle the intent, and
                // startActivity would then throw, so a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null ) {
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("无法跳转,请前往系统设置页面设置吧");
                }
            }
        });

        // 新课订阅推送开关
        subscribeSwitch = findViewById(R.id.switch_push_setting_subscribe);
        // The cached value gives the switch a state before any server reply arrives, or when none
        // is requested.
        boolean subscribeState = ConfigCache.isSubscribePushOn();
        subscribeSwitch.setState(subscribeState);
        subscribeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSlide(boolean isOpen) {
                // The slide only sends the request and leaves the cache untouched, so a failed
                // save can restore the switch from the cache.
                savePushState(MSG_TYPE_SUBSCRIBE, isOpen ? 1 : 0);
            }
        });

        // 周末必死推送开关
        wminutesSwitch = findViewById(R.id.switch_push_setting_wminutes);
        boolean wminutesState = ConfigCache.isWminutesPushOn();
        wminutesSwitch.setState(wminutesState);
        wminutesSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSlide(boolean isOpen) {
                savePushState(MSG_TYPE_ZMBS, isOpen ? 1 : 0);
            }
        });

        ConfigCache.isClassPushOn();
    }

    private void requestPushState() {
        NetworkManager.getInstance().startRequest(this, REQUEST_PUSH_STATE, null, ApiUrls.URL_GET_PUSH_STATE);
    }

    /**
     * @param type  1 代表开课推送
     *              2 代表周末必死推送
     * @param state 0 代表关；1 代表开
     */
    private void savePushState(int type, int state) {
        // Values go out as strings; turning subscribe off, for example, sends type "1" and status
        // "0".
        Map<String, String> params = new HashMap<>(2);
        params.put("type", "" + type);
        params.put("status", "" + state);

        // These extras come back in networkCallBack, which is how a save reply is matched to the
        // switch that changed.
        Bundle extras = new Bundle();
        extras.putInt("key_type", type);
        extras.putInt("key_state", state);

        NetworkManager.getInstance().startPostRequest(this,
                REQUEST_SAVE_STATE, extras, ApiUrls.URL_SET_PUSH_STATE, params, null);
    }

    private void applyPushStates(List<PushStateBean> list) {
        // A null or empty list leaves both the cache and the switches as they were.
        if (null == list || list.size() <= 0) return;
        for (PushStateBean bean : list) {
            int type = bean.type;
            int state = bean.status;
            switch (type) {
                case MSG_TYPE_SUBSCRIBE:
                    // Any status other than 1 counts as off, and types other than 1 and 2 fall
                    // through to default and are ignored.
                    ConfigCache.setSubscribePushOn(state == 1);
                    subscribeSwitch.setState(state == 1);
                    break;
                case MSG_TYPE_ZMBS:
                    ConfigCache.setWminutesPushOn(state == 1);
                    wminutesSwitch.setState(state == 1);
                    break;
                default:
            }
        }
    }


    @Override
    public void onPreExecute(int nettype) {

    }

    @Override
    public void networkCallBack(int nettype, Bundle extras, NetResponse response) {
        switch (nettype) {
            case REQUEST_PUSH_STATE:
                Type type = new TypeToken<List<PushStateBean>>() {
                }.getType();
                // The reply body is parsed as a list of PushStateBean; applyPushStates accepts a
                // null result.
                List<PushStateBean> list = response.parseList(type);
                applyPushStates(list);
                break;
            case REQUEST_SAVE_STATE:
                if (response.code == 200) {
                    // 保存成功
                    if (null != extras) {
                        int key_type = extras.getInt("key_type");
                        int key_state = extras.getInt("key_state");
                        switch (key_type) {
                            case MSG_TYPE_SUBSCRIBE:
                                // The cache changes only here, after the server confirms, so it
                                // always holds the value a later failure falls back to.
                                ConfigCache.setSubscribePushOn(key_state == 1);
                                break;
                            case MSG_TYPE_ZMBS:
                                ConfigCache.setWminutesPushOn(key_state == 1);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // 保存失败，恢复开关状态
                    if (null != extras) {
                        int key_type = extras.getInt("key_type");
                        switch (key_type) {
                            case MSG_TYPE_SUBSCRIBE:
                                // The cache was not changed by the slide, so this puts the switch
                                // back to its state before the user moved it.
                                subscribeSwitch.setState(ConfigCache.isSubscribePushOn());
                                break;
                            case MSG_TYPE_ZMBS:
                                wminutesSwitch.setState(ConfigCache.isWminutesPushOn());
                                break;
                            default:
                                break;
                        }
                    }
                }

                // A server message is shown for both success and failure; the generic network
                // error appears only for a failure that has no message.
                if (!TextUtils.isEmpty(response.message)) {
                    ToastUtil.showToast(response.message);
                } else if (response.code != 200) {
                    ToastUtil.showToastById(R.string.network_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int nettype) {

    }
}
