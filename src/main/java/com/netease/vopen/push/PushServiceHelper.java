/*
 * Starts and stops the com.igexin push client and ties it to the logged-in user. initPush
 * registers the app's push and intent services with PushManager. restartPushService calls initPush
 * or stops the client depending on the stored push preference. bindAlias binds the alias that
 * getPushAlias derives. The register, bind and unbind methods each initialise and start the shared
 * ServiceManager on port 6002 before sending their request, so none depends on another running
 * first. Their results are reported to the matching callback classes.
 */
package com.netease.vopen.push;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.netease.pushservice.core.ServiceManager;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BindAccountInfo;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;

/**
 * Wraps PushManager setup plus the register, account bind and unbind requests made through ServiceManager.getInstance2().
 */
public class PushServiceHelper {

    public static void initPush() {
        PushManager.getInstance().initialize(VopenApp.appContext, VopenGTPushService.class);
        PushManager.getInstance().registerPushIntentService(VopenApp.appContext, VopenGTIntentService.class);
    }
    
    public static void bindAlias(Context context) {
        // Does nothing while logged out; an empty alias is not sent to PushManager and is logged
        // with a result of false.
        if (VopenApp.isLoggedIn()) {
            String alias = getPushAlias();
            boolean result = false;
            if(!StringUtils.isEmpty(getPushAlias())){
                result = PushManager.getInstance().bindAlias(VopenApp.appContext, alias);
            }
            Logger.info("PushUtils", " gtAlias -> " + alias + "  " + result);
        }
    }

    /**
     * 注册push服务
     */
    public static ServiceManager registerPushService(Context context) {
        ServiceManager serviceManager = ServiceManager.getInstance2();
        serviceManager.init2(ApiUrls.PUSH_HOST, 6002, context);
        serviceManager.startService2(context);
        // 注册push服务
        Logger.info("PushUtils", "开始注册推送服务...");
        serviceManager.register3(context, AppInfoUtils.getDomain(context), ApiUrls.PUSH_PRODUCT,
                AppInfoUtils.getClientVersionName(context), null, new PushRegisterCallback());
        return serviceManager;
    }

    /**
     * 为Push服务进行用户绑定
     *
     * @param bindAccountInfo 为push服务绑定的用户
     */
    public static ServiceManager bindAccountPush(Context context, BindAccountInfo bindAccountInfo) {
        ServiceManager serviceManager = ServiceManager.getInstance2();
        serviceManager.init2(ApiUrls.PUSH_HOST, 6002, context);
        serviceManager.startService2(context);
        Logger.info("PushUtils", "开始为用户绑定推送服务...");
        // bindAccountInfo must be non-null; its account, signature, nonce and expire_time are
        // passed to the bind request together with the app's domain, product and version.
        serviceManager.bindAccount3(context, bindAccountInfo.account,
                AppInfoUtils.getDomain(context), ApiUrls.PUSH_PRODUCT,
                AppInfoUtils.getClientVersionName(context), bindAccountInfo.signature,
                bindAccountInfo.nonce, bindAccountInfo.expire_time,
                false, null, new PushBindCallback());
        return serviceManager;
    }

    /**
     * 为Push取消用户绑定
     */
    public static void unbindAccountPush(Context context) {
        Logger.info("PushUtils", "开始取消用户绑定推送服务...");
        ServiceManager serviceManager = ServiceManager.getInstance2();
        serviceManager.init2(ApiUrls.PUSH_HOST, 6002, context);
        serviceManager.startService2(context);
        //去掉邮箱的@...部分
        String hostName = VopenApp.getUserEmail();
        if (hostName.endsWith("@163.com")) {
            hostName = hostName.replace("@163.com", "");
        }
        serviceManager.cancelBind3(context, AppInfoUtils.getDomain(context),
                hostName, new PushUnbindCallback());
    }
    

    /**重新启动push*/
    public static void restartPushService(Context context) {
        try {
            // With push allowed the client is re-initialised through initPush; otherwise the
            // service is stopped for the given context.
            if (AppPrefs.getPushAllowed(context)) {
                initPush();
            } else {
                PushManager.getInstance().stopService(context);
            }
        } catch (Exception e) {
            // 忽略启动或停止push时的异常
        }
    }
    /**
     * 推送方提供用户登录用户名
     *
     * @return 未登录或用户名为空时返回空字符串
     */
    public static String getPushAlias() {
        // Takes the user ID, keeps the text before the first '@' and caps it at 19 characters. For
        // example, "abcdefghijklmnopqrstuvwxyz@x" becomes "abcdefghijklmnopqrs".
        String strUserId = "";
        if (VopenApp.isLoggedIn()) {
            strUserId = LoginConfig.getUserId();
            if (!TextUtils.isEmpty(strUserId) && strUserId.contains("@")) {
                strUserId = strUserId.split("@")[0];
            }
            if (StringUtils.isEmpty(strUserId)) {
                strUserId = "";
                return strUserId;
            } else if (strUserId.length() >= 20) {
                strUserId = strUserId.substring(0, 19);
            }
        }
        return strUserId;
    }
}
