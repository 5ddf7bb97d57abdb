/*
 * Turns the user's choice in a confirmation dialog into a JSON reply for one ad request. Either
 * button dismisses the dialog and then sends {"action": ...} through the bridge's responder, keyed
 * by the ad id given at construction.
 */
package com.netease.vopen.ad;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the user's answer to the dialog back to the bridge.
 */
class AdDialogListener implements DialogTool.ConfirmListener {
    private final VopenJSBridge loader;
    private final String adId;

    AdDialogListener(VopenJSBridge loader, String adId) {
        this.loader = loader;
        this.adId = adId;
    }

    @Override
    public void onSure(Dialog dia_progress) {
        dia_progress.dismiss();
        try {
            JSONObject object = new JSONObject();
            // The value is the string "true", not a JSON boolean.
            object.put("action", "true");

            loader.responder.respond(adId, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(Dialog dia_progress) {
        dia_progress.dismiss();
        try {
            JSONObject object = new JSONObject();
            // Same reply shape as onSure, but with the string "false".
            object.put("action", "false");

            loader.responder.respond(adId, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
