/*
 * Connects a web page's JavaScript calls to native features of the hosting activity. onMessage
 * records the host of the page URL, and onEvent checks the function name against cached per-domain
 * whitelist entries for that host before routing it by name to a handler. Handlers parse a JSON
 * params string, then act directly (start activities, show dialogs, write cache or database), pass
 * UI work to the JSBridgeListener, or answer the page through the ValueListener responder under
 * the callback name found in params. Proxied requests and ticket exchanges go out through
 * NetworkManager with this object as the callback, and networkCallBack routes their results by tag
 * back to the responder and listener. Responder and listener are set from outside, and many
 * handlers return without acting while the one they need is null.
 */
package com.netease.vopen.ad;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.AdResult;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.feature.videoupload.VideoUploadActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.beans.ColumnBean;
import com.netease.vopen.beans.ExitDialogInfo;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.TicketBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.ncmt.CmtDetailActivity;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.encrypt.VopenEncrypt;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.crypto.AesUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.system.DeviceIdUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.live.LiveDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView js接口
 */
public class VopenJSBridge implements MessageListener, NetworkCallback {

    // req callback listener
    ValueListener responder;
    /**
     * Maps an ad URL to its AdResult; adClick looks up the URL the page sends and reports a click
     * on that entry. This class only creates the map and reads from it.
     */
    Map<String, AdResult> adClickListeners;

    private BaseActivity activity;
    private JSBridgeListener listener;
    /**
     * Loaded once in the constructor, so whitelist entries cached later are not seen by this
     * bridge instance.
     */
    private List<JSBridgeSpecialBean> whitelist;
    /**
     * Lowercased host of the last URL passed to onMessage, or null if there was none;
     * isWhitelisted rejects every call while it is null.
     */
    private String host;

    /**
     * The whitelist snapshot is taken here; the responder and listener must be set afterwards
     * through their setters.
     */
    public VopenJSBridge(BaseActivity ctx) {
        activity = ctx;
        whitelist = CacheStore.getJsBridgeSpecials();
        adClickListeners = new HashMap<>();
    }

    /**
     * Handlers that answer the page return early while this is null, so set it before the page
     * starts calling.
     */
    public void setResponder(ValueListener responder) {
        this.responder = responder;
    }

    @Override
    public void onMessage(String url) {
        // Must run with the page URL before onEvent. Without it host stays null, or stays at the
        // previous page's host after the page changes.
        Uri uri = Uri.parse(url);
        // Lowercasing here, together with matchesDomain lowercasing the rule domain, makes the
        // comparison case-insensitive: "M.Example.COM" is stored as "m.example.com".
        String uriHost = uri.getHost();
        // 无host的地址不匹配任何白名单
        host = uriHost != null ? uriHost.toLowerCase() : null;
        Logger.debug("VopenJSBridge", "url : " + url + "\nhost : " + host);
    }

    /**
     * Grants func when some entry both matches the current host and lists func or "*" as its first
     * allowed name. Any missing whitelist or host denies everything.
     */
    private boolean isWhitelisted(String func) {
        if (whitelist != null && host != null) {
            for (JSBridgeSpecialBean bean : whitelist) {
                // An entry with no allowed names can never grant anything, so it is skipped before
                // its domain is looked at.
                if (bean.allow == null || bean.allow.isEmpty()) {
                    continue;
                }

                // A domain of "*" matches every host; anything else goes through the suffix rules
                // in matchesDomain.
                if (!(bean.domain.equals("*") || matchesDomain(host, bean.domain))) {
                    continue;
                }

                // Only the first allowed name is tested for the wildcard: ["*"] allows every
                // function, while ["share", "*"] allows only share and "*" itself.
                if (bean.allow.get(0).equals("*")) {
                    return true;
                }

                if (bean.allow.contains(func)) {
                    return true;
                }
            }
            // Reached when no entry matched, including when the whitelist is empty.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Matches the exact host or any subdomain, but never a bare text suffix. With domain
     * "example.com", "example.com" and "m.example.com" match but "notexample.com" does not,
     * because the suffix tested is ".example.com". With domain ".example.com", "m.example.com"
     * matches but "example.com" itself does not.
     */
    private static boolean matchesDomain(String host, String domain) {
        String d = domain.toLowerCase();
        // Without this an empty rule would test the suffix "." and match any host ending in a dot.
        if (d.isEmpty()) {
            return false;
        }
        return host.equals(d) || host.endsWith(d.startsWith(".") ? d : "." + d);
    }

    /**
     * Entry point for every page call: func names the action and params carries its JSON
     * arguments. The extra argument is not used here.
     */
    @Override
    public void onEvent(String func, String params, String extra) {
        Logger.debug("VopenJSBridge", "func=" + func);
        Logger.debug("VopenJSBridge", "params=" + params);

        // A rejected call is only logged; nothing is sent back to the page's callback, so the page
        // never gets an answer.
        if (!isWhitelisted(func)) {
            Logger.warn("VopenJSBridge", func + " 不属于白名单，禁止使用该JS接口");
            return;
        }

        // Names are matched exactly and are case-sensitive; a name not listed falls to the default
        // branch and is only logged.
        switch (func) {
            case "requestByClient": // 通过客户端代理请求
                sendRequest(params);
                break;
            case "showshare": // 显示分享面板
                showShare();
                break;
            case "shareBtn": // type: 1显示, 其他隐藏
                toggleShareButton(params);
                break;
            case "deviceInfo": // 获取设备信息
                getDeviceInfo(params);
                break;
            case "userInfo": // 获取用户信息
                getUserInfo(params);
                break;
            case "networkInfo": // 获取网络类型
                getNetworkInfo(params);
                break;
            case "appInstalled":
                checkAppInstalled(params);
                break;
            case "launchApp":
                launchApp(params);
                break;
            case "showAlert":
                showAlert(params);
                break;
            case "showDialog":
                showDialog(params);
                break;
            case "showTips":
                showTips(params);
                break;
            case "encrypt":
                encrypt(params);
                break;
            case "localStorage":
                manageLocalStorage(params);
                break;
            case "error":
                reportError(params);
                break;
            case "takePhotosEvent":
                takePhoto(params);
                break;
            case "pageJumpEvent":
                jumpPage(params);
                break;
            case "showAlertEvent":
                showExitDialog(params);
                break;
            case "comfirmExit":
                confirmExit();
                break;
            case "closeWebview":
                closeWebview();
                break;
            case "picDetailArray":
                showPictures(params);
                break;
            case "picTapAction":
                tapPicture(params);
                break;
            case "tapSourceAction":
                tapSource(params);
                break;
            case "storeVideo":
                storeVideo(params);
                break;
            case "unstoreVideo":
                unstoreVideo(params);
                break;
            case "exchangeTicket":
                exchangeTicket(params);
                break;
            case "getAd":
                getAd(params);
                break;
            case "adClick":
                adClick(params);
                break;
            case "share":
                share(params);
                break;
            case "setColumnData":
                setColumnData(params);
                break;
            case "title":
                setTitle(params);
                break;
            default:
                Logger.warn("VopenJSBridge", "无法处理的事件: " + func);
                break;
        }
    }

    /**
     * 直接弹出分享
     */
    private void share(String params) {
        // Share button visibility is set first. A parse failure there is caught and only logged,
        // so the share itself still goes ahead.
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(params);
                // hideShareBtn defaults to false, so the button stays visible unless the page
                // sends true.
                boolean visible = !o.optBoolean("hideShareBtn", false); // 默认显示
                listener.setShareButtonVisible(visible);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same params string is mapped as a whole onto a ShareBean, so the share fields
            // sit at the top level of the page's JSON.
            ShareBean bean = GsonHolder.getGson().fromJson(params, ShareBean.class);
            listener.share(bean);
        }
    }

    /**
     * 响应分享button,弹出分享面板
     */
    private void showShare() {
        if (listener != null) {
            listener.showShare();
        }
    }

    /**
     * 显示/隐藏分享button
     */
    private void toggleShareButton(String params) {
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(params);
                // Only type 1 shows the button. A missing type (default 0) or any other value,
                // such as 2, hides it.
                int type = o.optInt("type", 0);
                boolean visible = (type == 1);
                listener.setShareButtonVisible(visible);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 错误上传接口
     */
    private void reportError(String param) {
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(param);
                // A missing code becomes 0, which is still passed to the listener.
                int code = o.optInt("code");
                listener.onError(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照/选取图片
     */
    private void takePhoto(String param) {
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(param);

                // Missing fields become type 0, scale 0.0 and an empty callback. The listener
                // receives the callback name, so any reply to the page is its job.
                int type = o.optInt("type", 0);
                float scale = (float) o.optDouble("scale", 0);
                String callback = o.optString("callback");

                listener.takePhoto(type, scale, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转页面
     */
    private void jumpPage(String param) {
        // Works in two steps: the page name is mapped to an internal code, then the code selects
        // the screen. An unknown name keeps code -1 and ends in the logging default branch.
        try {
            JSONObject o = new JSONObject(param);
            String name = o.optString("name");
            String callback = o.optString("callback");
            // The callback only reaches the login screen; no other target receives these extras.
            Bundle extras = new Bundle();
            extras.putString("callback", callback);
            int code = -1;
            switch (name) {
                case "uploadVideoPage":
                    code = 0;
                    break;
                case "login":
                    code = 1;
                    break;
                case "videoDetail":
                    code = 2;
                    break;
                case "audioDetail":
                    code = 3;
                    break;
                case "liveDetail":
                    code = 4;
                    break;
                case "subscribeDetail":
                    code = 5;
                    break;
                case "tieDetail":
                    code = 6;
                    break;
                case "reply":
                    code = 7;
                    break;
                case "activityDetail":
                    code = 8;
                    break;
                case "topicDetail":
                    code = 9;
                    break;
                case "articleDetail":
                    code = 10;
                    break;
                case "atlasDetail":
                    code = 11;
                    break;
                case "bibiDetail":
                    code = 12;
                    break;
                case "markDetail":
                    code = 13;
                    break;
                case "voteDetail":
                    code = 14;
                    break;
                default:
                    break;
            }
            switch (code) {
                case 0: // 0跳到上传页
                    VideoUploadActivity.startActivity(activity);
                    break;
                case 1:// 跳到登录页面
                    LoginActivity.startActivityForResult(activity, 14, 10001, extras);
                    break;
                case 2:// 视频详情页
                    // getJSONObject throws when "data" is missing. The outer catch swallows it, so
                    // no screen opens and the page is not told.
                    JSONObject dataV2 = o.getJSONObject("data");
                    String plidV2 = dataV2.optString("plid");
                    String midV2 = dataV2.optString("mid");
                    FreeVideoActivity.start(activity, plidV2, midV2, null);
                    break;
                case 3:// 音频详情页
                    JSONObject dataV3 = o.getJSONObject("data");
                    String plidV3 = dataV3.optString("plid");
                    String midV3 = dataV3.optString("mid");
                    AudioLauncher.Companion.start(activity, plidV3, midV3);
                    break;
                case 4:// 直播详情页
                    JSONObject dataV4 = o.getJSONObject("data");
                    int roomIdv4 = dataV4.optInt("roomId");
                    String shareImg = dataV4.optString("shareImg");
                    LiveDetailActivity.start(activity, roomIdv4, shareImg);
                    break;
                case 5:// 跳到订阅详情页
                    JSONObject dataV5 = o.getJSONObject("data");
                    int subscribeId = dataV5.optInt("subscribeId");
                    SubscribeDetailActivity.start(activity, subscribeId);
                    break;
                case 6:// 跳到跟帖详情页
                    JSONObject dataV6 = o.getJSONObject("data");
                    String boardV6 = dataV6.optString("boardId");
                    String docIdV6 = dataV6.optString("docId");
                    CmtDetailActivity.start(activity, boardV6, docIdV6, -1);
                    break;
                case 7:// 跳到回复列表
                    JSONObject dataV7 = o.getJSONObject("data");
                    String postIdV7 = dataV7.optString("postId"); // 当前需要回复的楼层
                    String boardV7 = dataV7.optString("boardId");
                    String docIdV7 = dataV7.optString("docId");

                    // Gives the floor id a docId prefix unless it already contains the docId. With
                    // docId "D1" and postId "42" it becomes "D1_42"; "D1_42" stays as it is; an
                    // empty postId stays empty, and the following flag is then false.
                    if (!postIdV7.contains(docIdV7) && !StringUtils.isEmpty(postIdV7)) {
                        postIdV7 = docIdV7 + "_" + postIdV7;
                    }
                    CmtReplayActivity.start(activity, docIdV7, postIdV7, boardV7, !StringUtils.isEmpty(postIdV7), "", "", "", -1);
                    break;
                case 8:// 跳到活动页
                    JSONObject dataV8 = o.getJSONObject("data");
                    String urlV8 = dataV8.optString("url");
                    String titleV8 = dataV8.optString("title");
                    BrowserActivity.start(activity, urlV8, titleV8, BrowserActivity.BrowserType.ACTIVITY);
                    break;
                case 9:// 跳到专题详情页
                    JSONObject dataV9 = o.getJSONObject("data");
                    String urlV9 = dataV9.optString("url");
                    String titleV9 = dataV9.optString("title");
                    TopicActivity.start(activity, urlV9, titleV9, "");
                    break;
                case 10:// 文章详情页
                    JSONObject dataV10 = o.getJSONObject("data");
                    String urlV10 = dataV10.optString("url");
                    int idV10 = dataV10.optInt("id");
                    int subscribeIdV10 = dataV10.optInt("subscribeId");
                    // The article id is read as an int and passed on as a string, so a missing id
                    // becomes "0". Case 11 does the same, with the atlas browser type.
                    ArticleDetailActivity.start(activity, String.valueOf(idV10), subscribeIdV10, "", urlV10, BrowserActivity.BrowserType.ARTICLE, "", "");
                    break;
                case 11:// 跳到图集详情页
                    JSONObject dataV11 = o.getJSONObject("data");
                    String urlV11 = dataV11.optString("url");
                    int idV11 = dataV11.optInt("id");
                    int subscribeIdV11 = dataV11.optInt("subscribeId");
                    ArticleDetailActivity.start(activity, String.valueOf(idV11), subscribeIdV11, "", urlV11, BrowserActivity.BrowserType.ATLAS, "", "");
                    break;
                case 12:// 跳到bibi详情页
                    JSONObject dataV12 = o.getJSONObject("data");
                    int idV12 = dataV12.optInt("id");
                    String titleV12 = dataV12.optString("title");
                    // Cases 12 and 13 open the same TalkDetailActivity and differ only in the
                    // second argument, 2 here and 3 for markDetail.
                    TalkDetailActivity.start(activity, idV12, 2, titleV12, TalkDetailActivity.REFER_PAGE_H5);
                    break;
                case 13:// 跳到mark详情页
                    JSONObject dataV13 = o.getJSONObject("data");
                    int idV13 = dataV13.optInt("id");
                    String titleV13 = dataV13.optString("title");
                    TalkDetailActivity.start(activity, idV13, 3, titleV13, TalkDetailActivity.REFER_PAGE_H5);
                    break;
                case 14:// 跳到投票详情页
                    JSONObject dataV14 = o.getJSONObject("data");
                    int idV14 = dataV14.optInt("id");
                    String titleV14 = dataV14.optString("title");
                    VoteDetailActivity.start(activity, idV14, titleV14, TalkDetailActivity.REFER_PAGE_H5);
                    break;
                default:
                    Logger.warn("VopenJSBridge", "无法处理的事件: pageJumpEvent ->" + name);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出确认弹窗
     */
    private void showExitDialog(String params) {
        if (listener != null) {
            // The whole params object is mapped onto ExitDialogInfo; showing the dialog and acting
            // on its buttons is left to the listener.
            ExitDialogInfo bean = GsonHolder.getGson().fromJson(params, ExitDialogInfo.class);
            listener.showExitDialog(bean);
        }
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        if (listener != null) {
            listener.closeWebview();
        }
    }

    /**
     * 关闭webview
     */
    private void closeWebview() {
        if (listener != null) {
            listener.confirmExit();
        }
    }

    /**
     * 显示图集浏览
     */
    private void showPictures(String params) {
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(params);
                // A missing or non-array "pictures" field means nothing is shown and no error is
                // raised.
                JSONArray pictureArray = o.optJSONArray("pictures");
                if (pictureArray != null) {
                    // The type token asks for List<String>, and Gson builds an ArrayList for that
                    // type by default, which is why the result can be assigned to an ArrayList.
                    ArrayList<String> pictures = GsonHolder.getGson().fromJson(pictureArray.toString(),
                            new StringListTypeToken(this).getType());
                    listener.showPictures(pictures);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击图集触发事件
     */
    private void tapPicture(String params) {
        if (listener != null) {
            try {
                JSONObject o = new JSONObject(params);
                // A missing index becomes 0, the first picture.
                int index = o.optInt("index");
                listener.tapPicture(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 触发查看原文网页
     */
    private void tapSource(String params) {
        // Needs neither listener nor responder. A missing url is passed on as an empty string.
        try {
            JSONObject o = new JSONObject(params);
            String url = o.optString("url");
            BrowserActivity.start(activity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(String params) {
        // The reply is a JSON object with os fixed to "Android", the client version name and the
        // device id, sent under the page's callback.
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                JSONObject response = new JSONObject();
                response.put("os", "Android");
                response.put("version", AppInfoUtils.getClientVersionName(activity));
                response.put("deviceId", DeviceIdUtil.getDeviceId(activity));
                responder.onText(callback, response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                JSONObject response = new JSONObject();
                // The user fields come from LoginConfig and are added whatever the login flag
                // says, so a logged-out reply carries whatever values are stored there.
                response.put("isLogin", VopenApp.isLoggedIn());
                response.put("nickName", LoginConfig.getUserNick());
                response.put("userId", LoginConfig.getUserId());
                response.put("headimgUrl", LoginConfig.getPicUrl());
                response.put("mobToken", LoginConfig.getMobileToken());
                responder.onText(callback, response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取网络类型
     */
    private void getNetworkInfo(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                JSONObject response = new JSONObject();
                // The reply holds the single field networkType, computed at the moment of the
                // call.
                response.put("networkType", NetUtils.getNetworkType(activity));
                responder.onText(callback, response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查App是否安装
     */
    private void checkAppInstalled(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String scheme = o.optString("scheme");
                JSONObject response = new JSONObject();
                // Answers 2 when the app for the scheme is installed and 1 when it is not. Pages
                // must test for 2, not treat the value as a boolean.
                response.put("installed", SystemUtils.isAppInstalled(activity, scheme) ? 2 : 1);
                responder.onText(callback, response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉起App
     */
    private void launchApp(String params) {
        // Needs no responder and sends nothing back, so the page cannot tell whether the launch
        // worked.
        try {
            JSONObject o = new JSONObject(params);
            String scheme = o.optString("scheme");
            SystemUtils.launchApp(activity, scheme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * alert
     */
    private void showAlert(String params) {
        // A responder is required even though it is not called here, because DialogConfirmHandler
        // replies through the bridge's responder when the user confirms.
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String title = o.optString("title");
                String okBtnTitle = o.optString("okBtn");

                // The page gets an empty-text reply only after the OK button is pressed;
                // dismissing the alert another way sends nothing.
                DialogTool.showAlertDialog(activity, title, null, okBtnTitle, new DialogConfirmHandler(this, callback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dialog (二选一弹框)
     */
    private void showDialog(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String title = o.optString("title");
                String okBtn = o.optString("okBtn");
                String cancel = o.optString("cancelBtn");

                // AdDialogListener receives the bridge and the callback name so it can answer the
                // page after a button is pressed.
                DialogTool.showConfirmDialog(activity, title, null, okBtn, cancel,
                        new AdDialogListener(this, callback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tips
     */
    private void showTips(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String desc = o.optString("desc");
                // The toast is shown and the empty reply goes out right away, without waiting for
                // the toast to disappear.
                Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                responder.onText(callback, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加密
     */
    private void encrypt(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String content = o.optString("content");

                JSONObject response = new JSONObject();
                // A missing content field encrypts the empty string. The result is returned to the
                // page as encryptedContent.
                response.put("encryptedContent", VopenEncrypt.aesEncrypt(content));
                responder.onText(callback, response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 本地存储操作
     */
    private void manageLocalStorage(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String operate = o.optString("operate");
                String name = o.optString("name");
                // Operation names are matched case-insensitively. Only GET replies to the page;
                // ADD, REMOVE and unknown operations finish without answering the callback.
                if (operate.equalsIgnoreCase("ADD")) {
                    JSONObject data = o.optJSONObject("storages");
                    // ADD stores the "storages" object as JSON text under name, replacing any
                    // earlier value; without that object nothing is written.
                    if (data != null) {
                        CacheStore.saveJsBridgeInfo(name, data.toString());
                    }
                } else if (operate.equalsIgnoreCase("REMOVE")) {
                    CacheStore.removeJsBridgeInfo(name);
                } else if (operate.equalsIgnoreCase("GET")) {
                    JSONObject response = new JSONObject();
                    String value = CacheStore.getJsBridgeInfo(name);
                    // org.json removes a key when it is put with a null value, so a name with
                    // nothing stored is answered with {} rather than a value of null.
                    response.put("value", value);
                    responder.onText(callback, response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the whole params object onto a ColumnBean and hands it to the listener.
     */
    public void setColumnData(String params) {
        ColumnBean columnBean = GsonHolder.getGson().fromJson(params, ColumnBean.class);

        listener.setColumnData(columnBean);
    }

    /**
     * Parse errors are swallowed with no log, so a malformed call leaves the title unchanged.
     */
    public void setTitle(String params) {
        try {
            JSONObject o = new JSONObject(params);
            String title = o.optString("title");
            listener.setTitle(title);
        } catch (Exception e) {
        }
    }

    /**
     * 收藏视频
     */
    private void storeVideo(String params) {
        // The whole params object is mapped onto a VideoBean and saved as a collected video in the
        // local database.
        VideoBean v = GsonHolder.getGson().fromJson(params, VideoBean.class);
        DbUtils.addVideoCollect(activity, v);
    }

    /**
     * 取消收藏视频
     */
    private void unstoreVideo(String params) {
        try {
            JSONObject o = new JSONObject(params);
            String plid = o.optString("plid");
            String mid = o.optString("mid");

            // The collected video is removed by mid alone.
            DbUtils.removeVideoCollect(activity, mid);
        } catch (Exception e) {
        }
    }

    /**
     * 置换ticket
     */
    private void exchangeTicket(String params) {
        // Swaps the stored login token for a ticket. The string "token=<token>" is AES-encrypted
        // and sent with the account id, and the callback is kept in the Bundle so networkCallBack
        // can answer under tag 102.
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                StringBuilder sb = new StringBuilder();
                sb.append("token=").append(LoginConfig.getUrsToken());
                HashMap<String, String> reqParams = new HashMap<>();
                reqParams.put("id", LoginConfig.getId());
                reqParams.put("params", AesUtils.encrypt(BaseApplication.getInstance(), sb.toString()));
                Bundle bundle = new Bundle();
                bundle.putString("callback", callback);
                NetworkManager.getInstance().requestWithParamsAndHeaders(this,
                        102, bundle,
                        "http://accounts.example/interfaces/mobileapp/exchangeTicketByMobToken.do", reqParams, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉取广告
     */
    private void getAd(String params) {
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String category = o.optString("category");
                String location = o.optString("location");

                HashMap<String, String> adParams = new HashMap<>();
                adParams.put("category", category);
                adParams.put("location", location);
                // The listener gets this bridge, the location and the callback name, so the page
                // is answered only once the ad controller reports an update.
                AdManager.getInstance().createAdController(adParams).setAdUpdateListener(new AdUpdateListener(this, location, callback));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告点击
     */
    private void adClick(String params) {
        // The URL must match an AdResult put into adClickListeners beforehand. Any exception is
        // swallowed silently, so the page learns nothing either way.
        AdResult result;
        try {
            JSONObject o = new JSONObject(params);
            String url = o.optString("url");
            if (!TextUtils.isEmpty(url)) {
                result = adClickListeners.get(url);
                result.onClick(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 客户端代理请求
     */
    private void sendRequest(String params) {
        // Proxies an HTTP request for the page. The callback travels in the Bundle under tag 101
        // so networkCallBack can route the result back.
        if (responder != null) {
            try {
                JSONObject o = new JSONObject(params);
                String callback = o.optString("callback");
                String url = o.optString("url");
                // type is read with getString, which throws when it is missing; the catch below
                // then drops the call and no request is sent.
                String type = o.getString("type");
                Bundle bundle = new Bundle();
                bundle.putString("callback", callback);

                Map<String, String> headers = new HashMap<>();
                JSONObject hs = o.optJSONObject("headers");
                // Each header value is copied as a string, so a numeric header 5 is sent as "5".
                if (hs != null) {
                    Iterator<String> iterator = hs.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        headers.put(key, hs.optString(key));
                    }
                }

                // Only "POST", in any letter case, sends the "data" text as the body. Any other
                // type uses requestWithParams with the headers map and no body.
                if (type.equalsIgnoreCase("POST")) {
                    String data = o.optString("data");
                    NetworkManager.getInstance().requestWithHeadersAndTags(this,
                            101,
                            bundle,
                            url,
                            null,
                            headers,
                            null,
                            data);
                } else {
                    NetworkManager.getInstance().requestWithParams(this,
                            101,
                            bundle,
                            url, headers);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is needed when a request starts.
     */
    @Override
    public void onPreExecute(int tag) {

    }

    @Override
    public void networkCallBack(int tag, Bundle bundle, NetResponse response) {
        // Tag 101 carries proxied page requests. The listener sees every result, but the page is
        // answered only when a callback exists and the code is not negative.
        if (tag == 101) {
            if (bundle == null) {
                listener.onNetworkResult(response);
            } else {
                String callback = bundle.getString("callback");
                if (TextUtils.isEmpty(callback)) {
                    listener.onNetworkResult(response);
                } else {
                    // A negative code goes to the listener only, so the page's callback is never
                    // invoked for such a failure.
                    if (response.code < 0) {
                        listener.onNetworkResult(response);
                    } else {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", response.code);
                            data.put("response", response.data);
                            // The page receives a JSON object {code, response} through onValue,
                            // and the listener is told afterwards.
                            responder.onValue(callback, data);
                            listener.onNetworkResult(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (tag == 102) {
            // Tag 102 carries ticket exchanges. When a callback exists, only the page is answered
            // and the listener is not told.
            if (bundle == null) {
                listener.onNetworkResult(response);
            } else {
                String callback = bundle.getString("callback");
                if (TextUtils.isEmpty(callback)) {
                    listener.onNetworkResult(response);
                } else {
                    TicketBean mTicketBean = null;
                    String ticket = "";
                    int code = -1;
                    // Any status other than 200, or a body that does not parse into a TicketBean,
                    // leaves code -1 and no ticket. A 200 reply with a parsed bean passes its
                    // retCode and ticket through.
                    if (response.code == 200) {
                        mTicketBean = response.parseData(TicketBean.class);
                        if (mTicketBean != null) {
                            code = mTicketBean.retCode;
                            ticket = mTicketBean.ticket;
                        }
                    }

                    try {
                        JSONObject data = new JSONObject();
                        if (!TextUtils.isEmpty(ticket)) {
                            // The ticket arrives encrypted and is decrypted with the stored login
                            // key before it is handed to the page; an empty ticket is left out of
                            // the reply.
                            ticket = AesUtils.decrypt(ticket, LoginConfig.getKey());
                            data.put("ticket", ticket);
                        }
                        data.put("code", code);

                        // The reply is JSON text such as {"ticket":"...","code":...}. An exception
                        // while decrypting is caught, and then the page gets no reply.
                        responder.onText(callback, data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Cancelled requests send nothing to either the page or the listener.
     */
    @Override
    public void onCancelled(int tag) {

    }

    /**
     * Implemented by the hosting screen; the bridge calls it for UI work it does not do itself.
     */
    public interface JSBridgeListener {
        void showShare();

        void share(ShareBean bean);

        void setShareButtonVisible(boolean visible);

        void onError(int errorCode);

        /**
         * The callback name is passed on so the implementation can answer the page once a photo is
         * taken or picked.
         */
        void takePhoto(int type, float scale, String callback);

        void showExitDialog(ExitDialogInfo bean);

        void confirmExit();

        void closeWebview();

        void showPictures(ArrayList<String> pictures);

        void tapPicture(int index);

        /**
         * Receives proxied request results, including ones the page is not told about, and ticket
         * results that have no callback.
         */
        void onNetworkResult(NetResponse response);

        void setColumnData(Object responddata);

        void setTitle(String title);
    }

    /**
     * Needed before any call that reaches the listener. Many handlers skip their work while it is
     * null.
     */
    public void setListener(JSBridgeListener listener) {
        this.listener = listener;
    }
}
