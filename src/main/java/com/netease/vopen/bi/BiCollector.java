/*
 * Stores analytics events in a local database and uploads them in batches. saveBiData stamps each
 * event map with the current time and hands it to BiDataManager, directly or through SaveBiTask on
 * a background executor. uploadData reads a batch, serializes each record's parameters to a JSON
 * array and posts it with a URL from BiRequestUtil. It then blocks until UploadCallback answers.
 * It deletes the batch only when the callback left the shared list non-empty. UPLOAD_LOCK keeps
 * only one upload in this sequence at a time.
 */
package com.netease.vopen.bi;

import bolts.Task;

import android.content.Context;

import com.netease.vopen.analytics.BiRequestUtil;
import com.netease.vopen.analytics.bi.store.BiDataManager;
import com.netease.vopen.bi.model.BiData;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BiCollector {
    private static Object UPLOAD_LOCK = new Object();
    /**
     * Package-visible so that UploadCallback can synchronize and notify on the same monitor that
     * uploadData waits on.
     */
    static Object RESPONSE_LOCK = new Object();

    /**
     * 异步保存打点数据
     */
    public static void saveBiDataAsync(Context context, HashMap<String, Object> data) {
        Logger.debug("BiCollector", "---saveBiData_Async---");
        // The context is not checked here; saveBiData returns early on the background thread if it
        // is null.
        Task.call(new SaveBiTask(context, data), Task.BACKGROUND_EXECUTOR);
    }

    /**
     * 保存打点数据
     */
    public static void saveBiData(Context context, HashMap<String, Object> data) {
        Logger.debug("BiCollector", "---saveBiData---");
        if (context == null)
            return;

        // timestamp
        BiData model = new BiData();
        // The time is taken when the save runs, so for the async path it is when the background
        // task executes. Null or empty data is stored as an empty string, not as a map.
        model.timestamp = System.currentTimeMillis();
        // parameters
        if (data == null || data.size() == 0)
            model.parameters = "";
        else
            model.parameters = data;

        //save db
        BiDataManager.getInstance().saveData(context, model);
    }

    /**
     * 异步上传打点数据
     */
    public static void uploadAsync(Context context) {
        Logger.debug("BiCollector", "---upload_Async---");
        if (context != null) {
            Task.call(new UploadTask(context), Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * 上传打点数据
     */
    public static void uploadData(Context context) throws Exception {
        // Holding this lock for the whole read, send, wait and delete sequence stops two uploads
        // from sending or deleting the same rows.
        synchronized (UPLOAD_LOCK) {
            Logger.debug("BiCollector", "upload");

            // 1、queryBiData
            Logger.debug("BiCollector", "1、queryBiData");
            // Asks BiDataManager for a batch, passing 50 as the size argument.
            List<BiData> dataList = BiDataManager.getInstance().queryData(context, 50);
            Logger.debug("BiCollector", "dataList: " + dataList);
            if (dataList == null || dataList.size() == 0)
                return;

            // 2、uploadData
            Logger.debug("BiCollector", "2、uploadData");
            String postJson = serializeData(dataList);
            // Expects the first record's parameters to be a HashMap holding an Integer under
            // "operation". If not, the cast throws out of uploadData.
            String sign = BiRequestUtil.getRequestUrl(postJson, (Integer) ((HashMap) dataList.get(0).parameters).get("operation"));
            UploadCallback callback = new UploadCallback(dataList);
            // The response arrives through the callback rather than as a return value, so the wait
            // below is what makes the delete depend on the outcome.
            NetworkManager.getInstance().requestWithHeadersAndTags(
                    callback,
                    1, null, sign, null, null, null, postJson);

            // 等待上传结果回调
            try {
                // Blocks until UploadCallback has answered, also when it answered before this wait.
                // The callback empties dataList on failure or cancel, so the delete step below is skipped.
                synchronized (RESPONSE_LOCK) {
                    while (!callback.answered)
                        RESPONSE_LOCK.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 3、delete
            Logger.debug("BiCollector", "3、delete");
            if (dataList != null) {
                try {
                    if (dataList.size() > 0) {
                        // The last record's timestamp is what this batch passes to deleteData to
                        // identify the rows to remove.
                        Long timeId = dataList.get(dataList.size() - 1).timestamp;
                        Logger.debug("BiCollector", "delete upload_Async Data: " + BiDataManager.getInstance().deleteData(context, timeId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a JSON array from each record's parameters in list order and leaves the timestamps
     * out. For example, records with {a:1} and {b:2} give [{"a":1},{"b":2}]. It returns null for
     * an empty list.
     */
    private static String serializeData(List<BiData> dataList) throws Exception {
        if (dataList == null || dataList.size() == 0)
            return null;
        List<Object> postList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            BiData model = dataList.get(i);
            Object map = model.parameters;
            postList.add(map);
        }
        String postJson = GsonHolder.getGson().toJson(postList);
        Logger.debug("BiCollector", "postJson: " + postJson);
        return postJson;
    }
}
