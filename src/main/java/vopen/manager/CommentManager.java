/*
 * Sends one report to the course server: which videos of a course were picked for download, with
 * details of the phone. It does this through a single shared instance that acts as its own network
 * callback. reportDownload posts ten form fields to the download report URL, and the answer is
 * only logged.
 */
package vopen.manager;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' reports to the course server: which videos of a course were picked for
 * download, with the phone that picked them (the download report endpoint).
 */
public class CommentManager implements NetworkCallback {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one callback.
     */
    private static final CommentManager INSTANCE = new CommentManager();

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    public void reportDownload(String pid, String macid, String courseId, String videoIds, String model,
                               String resolution, String systemVersion, String vopenVersion, String bid, String dpi) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("macid", macid);
        // The server's field names differ from the parameters: the course id goes out as plid and
        // the video ids as mids.
        params.put("plid", courseId);
        params.put("mids", videoIds);
        params.put("model", model);
        params.put("resolution", resolution);
        params.put("systemVersion", systemVersion);
        params.put("vopenVersion", vopenVersion);
        params.put("bid", bid);
        params.put("dpi", dpi);
        // Request code 1 is the only one this class sends, so networkCallBack does not check which
        // request answered.
        NetworkManager.getInstance().post(this, 1, null, ApiUrls.URL_DOWNLOAD_REPORT, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Only the response code is logged; this class does not retry the report or pass the
        // result on.
        Logger.d("CommentManager", "download report: " + response.code);
    }
}
