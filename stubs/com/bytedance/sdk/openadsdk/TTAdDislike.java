// Stand-in for the Pangle (ByteDance) ad SDK com.bytedance.sdk.openadsdk (not served by Maven Central).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();
}
