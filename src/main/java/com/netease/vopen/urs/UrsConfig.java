/*
 * Sets up the URS login SDK and the OnePass SDK under the product id APP_ID, and reads back values
 * the URS SDK keeps for that product. initUrs builds an NEConfig from the key constants, registers
 * it with the application context, then asks the SDK to initialize the app. The result of that
 * request lands in ursCallback, which copies the app id and key into LoginUserInfo. Each getter
 * looks up the config by the same APP_ID and returns "" when URSdk has none.
 */
package com.netease.vopen.urs;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.privacy.PrivacyLevel;
import com.netease.urs.android.sfl.OnePassSdkConfig;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.account.LoginUserInfo;

public class UrsConfig {

    // URSKit
    // app id
    private static final String APP_ID = "opencourse";
    // r 公钥
    private static final String APP_R_PUBLIC_KEY = "30819f300d06092a864886f70d010101050003818d0030818902818100b43392bae4c14a905eb72c4ac71edd281f1803f3535d6c6ae78287f1c6c947cf4af9540c5c7240502aab70555268e760cfb25400ca73a7c02e140eabf904a43466ad723312e1b38dbc834c9285672f3895e837ffddc28ef6d2aa5df2b8b3485c2632def35a953625f25ed7591fd80139925a256d53565d7b266dcd96e857d6630203010001";
    // s 私钥
    private static final String APP_S_PRIVATE_KEY = "YOUR_URS_CLIENT_PRIVATE_KEY";
    // sm4密钥
    private static final String APP_SM4SECRET_KEY = "";

    // OnepassKit
    // app key
    private static final String ONEPASSKIT_APPKEY = "YOUR_ONEPASS_APP_KEY";

    /**
     * The steps run in this order: the config is created under APP_ID before attach(APP_ID, ...)
     * refers to that product, and the OnePass SDK is set up last.
     */
    public static void initUrs() {
        UiLog.logInfo("UrsConfig", "---initUrs---");

        // 初始化URSKit
        NEConfig.NEConfigBuilder configBuilder = new NEConfig.NEConfigBuilder()
                .product(APP_ID)
                .setPrivacyLevel(PrivacyLevel.BASE)
                .ursServerPublicKey(APP_R_PUBLIC_KEY)
                .ursClientPrivateKey(APP_S_PRIVATE_KEY)
                .ursSM4SecretKey(APP_SM4SECRET_KEY);
        URSdk.createAPI(VopenApplicationLike.context(), true, configBuilder.build());
        // The outcome of the app initialization goes to ursCallback; until its onSuccess runs,
        // LoginUserInfo keeps whatever id and key it held before.
        URSdk.attach(APP_ID, ursCallback).requestInitMobApp();

        // 初始化OnepassKit
        OnePassSdkFactory.init(APP_ID, new OnePassSdkConfig(ONEPASSKIT_APPKEY));
    }

    /**
     * Static field initializers run when the class is initialized, before initUrs can execute, so
     * this field is already set when initUrs hands it to attach.
     */
    private static URSAPICallback ursCallback = new URSAPICallback() {

        @Override
        public void onSuccess(URSAPI api, int code, Object result, Object tag) {
            UiLog.logInfo("UrsConfig", "URSAPICallback: onSuccess");

            // Values are read back through the getters, so if the SDK has no config for APP_ID, ""
            // is stored for both.
            String id = getAppId();
            String key = getKey();
            UiLog.logInfo("UrsConfig", "id: " + id);
            // Only a mask reaches the log: "******" for a non-empty key, "" otherwise.
            UiLog.logInfo("UrsConfig", "key: " + (TextUtils.isEmpty(key) ? "" : "******"));

            LoginUserInfo.setUrsAppId(id);
            LoginUserInfo.setUrsKey(key);
        }

        @Override
        public void onError(URSAPI api, int errType, int code, String msg, Object obj, Object tag) {
            // Failures are only logged; LoginUserInfo is left unchanged and no retry is made here.
            UiLog.logInfo("UrsConfig", "URSAPICallback: onError");
            UiLog.logInfo("UrsConfig", "errorType: " + errType);
            UiLog.logInfo("UrsConfig", "code: " + code);
            UiLog.logInfo("UrsConfig", "msg: " + msg);
        }
    };

    /**
     * Returns the app id held for APP_ID, the same value ursCallback copies into LoginUserInfo.
     */
    public static String getAppId() {
        NEConfig config = URSdk.getConfig(APP_ID);
        if (config != null) {
            return config.getAppId();
        }
        return "";
    }

    public static String getKey() {
        NEConfig config = URSdk.getConfig(APP_ID);
        if (config != null) {
            return config.getKey();
        }
        return "";
    }

    /**
     * Uses the same lookup as getAppId, so it returns "" whenever URSdk has no config for APP_ID.
     */
    public static String getToken() {
        NEConfig config = URSdk.getConfig(APP_ID);
        if (config != null) {
            return config.getToken();
        }
        return "";
    }

    /**
     * The URS account last verified (by SMS code or password); "" before any.
     */
    public static String getAccount() {
        NEConfig config = URSdk.getConfig(APP_ID);
        if (config != null) {
            return config.getAccount();
        }
        return "";
    }

    /**
     * The mobile number of the account last verified by SMS code; "" before any.
     */
    public static String getPhone() {
        NEConfig config = URSdk.getConfig(APP_ID);
        if (config != null) {
            return config.getMobile();
        }
        return "";
    }
}
