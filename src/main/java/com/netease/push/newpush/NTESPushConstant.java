/*
 * Gathers the constants shared by the push SDK: the SharedPreferences file name, per-vendor
 * configuration key names, channel ids as single-bit flags, channel names, Bundle argument keys
 * and log labels. ChannelId values are ORed into a mask that NTESPushManager.init tests bit by
 * bit, so each id must stay a distinct power of two. ChannelName copies each vendor interface's
 * CHANNEL_NAME, so renaming a channel there also renames it here.
 */
package com.netease.push.newpush;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NTESPushConstant {

    public static final String SP_NAME = "sp_push";
    public static final String PACKAGE_NAME = "NTES_PUSH_PKGNAME";
    public static final String META_DATA_PREFIX = "push_";
    // 30 天（毫秒）
    public static final long
        EXPIRE_TIME = 30L * 24 * 60 * 60 * 1000;

    /**
     * SOURCE retention drops these annotations at compile time, so they only mark which int or
     * String parameters expect these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelId {
        /**
         * These bits repeat CHANNEL_ID in the matching vendor interfaces below and must stay equal
         * to them, because init tests the ChannelId values.
         */
        int GE_TUI = 1 << 1;
        int XIAO_MI = 1 << 3;
        int HUA_WEI = 1 << 4;
        int OPPO = 1 << 6;
        int VIVO = 1 << 7;
        /**
         * Bits 1, 3, 4, 6 and 7 give 2|8|16|64|128 = 218, so passing ALL turns on every vendor
         * check in init.
         */
        int ALL = GE_TUI | XIAO_MI | HUA_WEI | OPPO | VIVO;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelName {
        String GE_TUI = GeTui.CHANNEL_NAME;
        String XIAO_MI = XiaoMi.CHANNEL_NAME;
        String HUA_WEI = HuaWei.CHANNEL_NAME;
        String OPPO = NTESPushConstant.OPPO.CHANNEL_NAME;
        String VIVO = NTESPushConstant.VIVO.CHANNEL_NAME;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Args {
        /**
         * NTESPushManager's transfer methods use these names as keys when they fill a Bundle with
         * the channel, message or registration id.
         */
        String ARGS = "args";
        String CHANNEL = "args_channel";
        String MESSAGE = "args_message";
        String REGISTRATION_ID = "args_registration_id";
    }

    public interface GeTui {
        String ID = "PUSH_APPID";
        int CHANNEL_ID = 1 << 1;
        String CHANNEL_NAME = "CHANNEL_GT";
        String TEMPLATE_ACTIVITY_DATA = "template_activity_data";
    }

    public interface XiaoMi {
        String KEY = "XIAOMI_APP_KEY";
        String ID = "XIAOMI_APP_ID";
        int CHANNEL_ID = 1 << 3;
        String CHANNEL_NAME = "CHANNEL_XM";
    }

    public interface HuaWei {
        String CONFIG_ID = "HUAWEI_APP_ID";
        int CHANNEL_ID = 1 << 4;
        String CHANNEL_NAME = "CHANNEL_HW";
    }

    public interface OPPO {
        String CONFIG_KEY = "OPPO_APP_KEY";
        String CONFIG_SECRET = "OPPO_APP_SECRET";
        int CHANNEL_ID = 1 << 6;
        String CHANNEL_NAME = "CHANNEL_OPPO";
    }

    public interface VIVO {
        String CONFIG_KEY = "com.vivo.push.api_key";
        String CONFIG_ID = "com.vivo.push.app_id";
        int CHANNEL_ID = 1 << 7;
        String CHANNEL_NAME = "CHANNEL_VIVO";
    }

    public interface Log {

        String TAG = "NTESPushSDK";

        String SECTION_INIT = "初始化";
        String SECTION_REGISTER = "收到PushId";
        String SECTION_MESSAGE_THROUGH = "收到透传Push";
        String SECTION_CLICK_NOTIFICATION = "点击通知栏Push";
        String SECTION_MESSAGE_NOTIFICATION = "收到通知栏Push";
    }
}
