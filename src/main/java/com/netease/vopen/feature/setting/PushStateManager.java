/*
 * Keeps a list of push notification switches in sync between the server and a local cache. An
 * instance owns a PushStateRequest whose callbacks normalize loaded lists, forward results to the
 * caller's PushStateCallback and then write them to the cache. The static helpers read and write
 * that cache as JSON, with defaults of eight switches numbered 1 to 8, each on, when nothing is
 * stored.
 */
package com.netease.vopen.feature.setting;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.PushStateBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushStateManager {

    /**
     * Created by bindCallback in the constructor, so every public instance method can use it
     * straight away.
     */
    PushStateRequest requester = null;
    /**
     * May be null, and each callback checks for that before forwarding.
     */
    PushStateCallback listener = null;

    public PushStateManager(PushStateCallback l) {
        listener = l;
        bindCallback();
    }

    public void loadPushStates() {
        requester.loadPushStates();
    }

    public void changePushStatus(int type, int status) {
        requester.changePushStatus(type, status);
    }

    /**
     * Sends four separate requests; each success updates the cache for its own type, and a failure
     * affects only that one.
     */
    public void enableDefaultPushes() {
        changePushStatus(5, 1);
        changePushStatus(6, 1);
        changePushStatus(7, 1);
        changePushStatus(4, 1);
    }

    public static boolean hasCachedStates() {
        return !TextUtils.isEmpty(AppCache.getPushSettingData());
    }

    /**
     * When the cache is empty this returns eight default switches; stored data is returned exactly
     * as parsed.
     */
    public static List<PushStateBean> getCachedPushStates() {
        List<PushStateBean> beans = new ArrayList<>();
        String result = AppCache.getPushSettingData();
        if (!TextUtils.isEmpty(result)) {
            Type type = new TypeToken<List<PushStateBean>>() {
            }.getType();
            return GsonHolder.getGson().fromJson(result, type);
        }
        return normalizePushStates(beans);
    }

    /**
     * Pads a list to eight switches, one per type 1 to 8, and leaves a list of exactly eight
     * alone. For example, types [5,2] sort to [2,5]; type 1 is inserted before 2, 3 and 4 before
     * 5, then 6, 7 and 8 are appended, all with status 1.
     */
    private static List<PushStateBean> normalizePushStates(List<PushStateBean> pushStateBeans) {
        List<PushStateBean> list = pushStateBeans;
        if (list == null) list = new ArrayList<>();
        if (list.size() != 8) {
            if (list.size() != 0)
                Collections.sort(list, new Comparator<PushStateBean>() {
                    @Override
                    public int compare(PushStateBean lhs, PushStateBean rhs) {
                        return lhs.type - rhs.type;
                    }
                });
            // 补齐8个
            for (int i = 1; i <= 8; i++) {
                // A slot is kept when its entry already has the matching type or is null;
                // otherwise a default bean is inserted at that index.
                if (i <= list.size() && (list.get(i - 1) == null || list.get(i - 1).type == i))
                    continue;
                PushStateBean bean = new PushStateBean();
                bean.type = i;
                bean.status = 1;
                list.add(i - 1, bean);
            }
            // Sorting again puts any types outside 1 to 8 into order among the padded entries.
            Collections.sort(list, new Comparator<PushStateBean>() {
                @Override
                public int compare(PushStateBean lhs, PushStateBean rhs) {
                    return lhs.type - rhs.type;
                }
            });
        }
        return list;
    }

    /**
     * Only type 4 is checked; with no cache the defaults are all on, so this gives false.
     */
    public static boolean isSomePushDisabled() {
        List<PushStateBean> list = getCachedPushStates();
        if (list != null) {
            for (PushStateBean bean : list) {
                if (bean.type == 4 && bean.status == 0) return true;
            }
        }
        return false;
    }

    /**
     * Only the first bean with a matching type changes. With an empty cache, the defaults are
     * saved, so this writes the cache.
     */
    public static void updateCachedPushStatus(int type, int status) {
        List<PushStateBean> list = getCachedPushStates();
        for (int i = 0; i < list.size(); i++) {
            PushStateBean bean = list.get(i);
            if (bean.type == type) {
                bean.status = status;
                break;
            }
        }
        saveCachedPushStates(list);
    }

    /**
     * A null or empty list leaves the stored data unchanged.
     */
    public static void saveCachedPushStates(List<PushStateBean> list) {
        if (list != null && list.size() > 0)
            AppCache.setPushSettingData(new Gson().toJson(list));
    }

    private void bindCallback() {
        requester = new PushStateRequest(new PushStateRequest.RequestCallback() {
            @Override
            public void onLoadSuccess(List<PushStateBean> list) {
                // The list is normalized before the listener sees it, so the listener and the
                // cache receive the same padded list.
                list = normalizePushStates(list);
                if (listener != null) listener.onGetPushBeansSu(list);
                saveCachedPushStates(list);
            }

            @Override
            public void onLoadError(int err, String msg) {
                if (listener != null) listener.onGetPushBeansErr(err, msg);
            }

            @Override
            public void onStatusChanged(int type, int status) {
                if (listener != null) listener.onChangePushStatusSu(type, status);
                // The cache is updated only after the server has confirmed the change.
                updateCachedPushStatus(type, status);
            }

            @Override
            public void onStatusChangeError(int err, String msg) {
                if (listener != null) listener.onChangePushStatusErr(err, msg);
            }
        });
    }
}
