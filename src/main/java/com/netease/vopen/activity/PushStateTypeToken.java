/*
 * Gson type token capturing List<PushStateBean>, so the element type is available at runtime when
 * deserializing.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.PushStateBean;

import java.util.List;

class PushStateTypeToken extends TypeToken<List<PushStateBean>> {
    final PushSettingActivity activity;

    PushStateTypeToken(PushSettingActivity fa){
        this.activity = fa;
    }
}
