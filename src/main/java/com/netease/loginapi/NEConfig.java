/*
 * Holds one product's fixed settings, taken from the builder, and stores the values the server
 * gives in a private SharedPreferences file named after the product. The constructor turns a null
 * product into "" and a null privacy level into BASE; the three keys stay as given and may be
 * null. URSdk.createAPI calls attach. Until then every get returns "" and every put is dropped
 * without error.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.privacy.PrivacyLevel;

/**
 * One product's sign-in settings (built by NEConfigBuilder) and what the server gave it: app id
 * and key from init, token, account and mobile from the last sign-in. Those are kept in
 * preferences, so they outlive the process; all getters return "" for a value not set.
 */
public class NEConfig implements Reserved {

    private final String product;
    private final PrivacyLevel privacyLevel;
    private final String serverPublicKey;
    private final String clientPrivateKey;
    private final String sm4SecretKey;
    /**
     * This stays null until attach runs, which is why get and put both check it.
     */
    private SharedPreferences prefs;

    private NEConfig(NEConfigBuilder builder) {
        this.product = builder.product == null ? "" : builder.product;
        this.privacyLevel = builder.privacyLevel == null ? PrivacyLevel.BASE : builder.privacyLevel;
        this.serverPublicKey = builder.serverPublicKey;
        this.clientPrivateKey = builder.clientPrivateKey;
        this.sm4SecretKey = builder.sm4SecretKey;
    }

    void attach(Context context) {
        // A product "demo" uses the file "urs_config_demo". Two configs with the same product
        // share one file and overwrite each other's values.
        prefs = context.getSharedPreferences("urs_config_" + product, Context.MODE_PRIVATE);
    }

    public String getProduct() {
        return product;
    }

    public PrivacyLevel getPrivacyLevel() {
        return privacyLevel;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }

    public String getSM4SecretKey() {
        return sm4SecretKey;
    }

    public String getAppId() {
        return get("id");
    }

    public String getKey() {
        return get("key");
    }

    public String getToken() {
        return get("token");
    }

    public String getAccount() {
        return get("account");
    }

    public String getMobile() {
        return get("mobile");
    }

    /**
     * URSdk calls this after the init answer has brought both a non-empty id and a non-empty key.
     */
    void setAppIdAndKey(String id, String key) {
        put("id", id);
        put("key", key);
    }

    /** A new sign-in replaces all three, so no value of an earlier account stays. */
    void setSignedIn(String account, String mobile, String token) {
        put("account", account);
        put("mobile", mobile);
        put("token", token);
    }

    private String get(String name) {
        return prefs == null ? "" : prefs.getString(name, "");
    }

    /**
     * apply writes in the background. A null is stored as "", so a getter cannot tell a cleared
     * value from one that was never set.
     */
    private void put(String name, String value) {
        if (prefs != null) {
            prefs.edit().putString(name, value == null ? "" : value).apply();
        }
    }

    public static class NEConfigBuilder implements Reserved {
        private String product;
        private PrivacyLevel privacyLevel;
        private String serverPublicKey;
        private String clientPrivateKey;
        private String sm4SecretKey;

        public NEConfigBuilder product(String product) {
            this.product = product;
            return this;
        }

        public NEConfigBuilder setPrivacyLevel(PrivacyLevel level) {
            this.privacyLevel = level;
            return this;
        }

        public NEConfigBuilder ursServerPublicKey(String key) {
            this.serverPublicKey = key;
            return this;
        }

        public NEConfigBuilder ursClientPrivateKey(String key) {
            this.clientPrivateKey = key;
            return this;
        }

        public NEConfigBuilder ursSM4SecretKey(String key) {
            this.sm4SecretKey = key;
            return this;
        }

        /**
         * The builder's fields are copied into the new config, so changing the builder afterwards
         * does not change a config that is already built.
         */
        public NEConfig build() {
            return new NEConfig(this);
        }
    }
}
