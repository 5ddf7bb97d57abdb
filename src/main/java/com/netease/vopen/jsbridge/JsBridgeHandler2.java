/*
 * Turns calls from web-page JavaScript into native app actions. processJsBridge first checks the
 * function name against a per-domain allow list, using the host recorded by setCurrentUrl and the
 * list loaded from AppCache at construction. It then routes the JSON params to a handler. A
 * handler does one of three things: it launches a screen; it hands data to the page container
 * through OnInvokeCallback; or it answers the page through JsBridgeCallback.callJsFunction, using
 * the callback name taken from the params. requestByClient and onExchangeTicket send network
 * requests with this object as listener, and networkCallBack answers the page later, using the
 * callback name kept in the request Bundle.
 */
package com.netease.vopen.jsbridge;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ExitDialogInfo;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.TicketBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.feature.article.ArticleCmtListActivity;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.vopenfm.helper.OpenFmLogger;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.feature.column.ColumnBuyInfo;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.AccountBindActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.login.WeChatBindActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.newcom.active.UserActiveActivity;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.note.ui.NotePointDialog;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;
import com.netease.vopen.pay.ui.CombinationDiscountActivity;
import com.netease.vopen.feature.pay.ui.CombinationPayActivity;
import com.netease.vopen.feature.pay.ui.ComboCourseListFragment;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.ui.PayListActivity;
import com.netease.vopen.feature.pay.ui.PurchasedCourseSetFragment;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.feature.searchquestions.SqOnlineActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.setting.PushSettingActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;
import com.netease.vopen.vactivities.assistance.task.ShareImageTask;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.videoupload.VideoUploadActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.push.PushNotificationUtil;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.platform.ShareHandlerFactory;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.share.wechat.WeChatShare;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.crypto.TokenEncryptor;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.TextUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lives as long as its host activity. Setters attach the two page-side callbacks; handlers check
 * for a missing callback before use, and most return early when it is absent.
 */
public class JsBridgeHandler2 implements JsBridgeHandler, NetworkCallback {

    private static final String TAG = "VopenJSBridge";
    /**
     * This key is used in two places: as the JSON field in which the page names the function to
     * call back, and as the Bundle key that carries that name through a network request to
     * networkCallBack.
     */
    public static final String KEY_CALLBACK = "callback";
    public static final int REQUEST_CODE_JS_LOGIN = 10001;
    public static final int REQUEST_CODE_CMT = 10002;
    /**
     * networkCallBack compares its requestCode with this value and REQUEST_CODE_TICKET_GET to
     * choose the reply format; a request sent with any other code gets no handling there.
     */
    public static final int REQUEST_CODE_BY_CLIENT = 101;
    public static final int REQUEST_CODE_TICKET_GET = 102;

    /**
     * Passed to ActivityCompat.requestPermissions, so the result of the permission dialog goes to
     * the host activity, not to this object.
     */
    protected static final int CODE_REQUEST_STORAGE = 0x103;

    /**
     * Used to start screens, show dialogs and reach content resolvers. Several handlers call it
     * without a null check.
     */
    private BaseActivity mActivity;
    private OnInvokeCallback mOnInvokeCallback;
    private JsBridgeCallback mJSCallBack;
    /**
     * Lower-cased host of the current page. It stays null until setCurrentUrl sees a URL with a
     * host, and while it is null isJsBridgeSpecial rejects every function.
     */
    private String mCurHost;

    /**
     * Read once in the constructor, so allow-list changes made to AppCache later take effect only
     * for a new handler.
     */
    private List<JSBridgeSpecialBean> jsList;
    /**
     * Set from outside. When it is present, its column value is copied into the tracking bean
     * passed to the course-list, course-detail, course-buy and new-page launches.
     */
    public GalaxyBean mCustomGalaxyBean;

    /**
     * Used as a set of callback names whose shareBaseImgToWechat image is still being built; the
     * stored values are never read. Adding a name blocks a second request with the same callback
     * until onImageReady removes it.
     */
    private HashMap<String, String> mBase64ImgMap = new HashMap<String, String>();

    public JsBridgeHandler2(BaseActivity activity) {
        super();
        this.mActivity = activity;
        this.jsList = AppCache.getJsBridgeSpecialList();
        mBase64ImgMap.clear();
    }

    public void setJSCallBack(JsBridgeCallback jsCallBack) {
        mJSCallBack = jsCallBack;
    }

    @Override
    public void setCurrentUrl(String url) {
        try {
            // Example: a URL whose host is A.Example.COM stores a.example.com. A javascript: URL
            // parses with no host, and the next branch keeps the previous host.
            if(!TextUtils.isEmpty(url) && Uri.parse(url).getHost() != null){
                mCurHost = Uri.parse(url).getHost().toLowerCase();
            } else if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                // A page without a host (about:blank, file:, data:) gets no whitelisted function; a
                // javascript: call stays on the page it runs in.
                mCurHost = null;
            }
            // Runs after either branch. An empty url changes nothing and only logs the current
            // host.
            UiLog.logInfo(TAG, "url : " + url + "\nhost : " + mCurHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every allow-list entry whose allow list is non-empty and whose domain is "*" or
     * matches the host. A "*" counts as allow-all only when it is the first element of allow; in
     * any other position it is just a literal name. Returns false when the list or the host is
     * missing.
     */
    private boolean isJsBridgeSpecial(final String func) {
        if (jsList != null && mCurHost != null) {
            for (JSBridgeSpecialBean bean : jsList) {
                if (bean.allow != null && !bean.allow.isEmpty() && (bean.domain.equals("*") || isHostInDomain(mCurHost, bean.domain))) {
                    if (bean.allow.get(0).equals("*")) {
                        return true;
                    }
                    if (bean.allow.contains(func)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A domain with a leading dot matches by suffix only: ".b.c" accepts "x.b.c" but not "b.c"
     * itself. A domain without a dot matches exactly or as a parent: "b.c" accepts "b.c" and
     * "x.b.c" but not "xb.c", because the added dot forces a label boundary. host arrives already
     * lower-cased from setCurrentUrl.
     */
    private static boolean isHostInDomain(String host, String domain) {
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            return host.endsWith(d);
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    @Override
    public void processJsBridge(String func, String params, String extra) {
        UiLog.logInfo(TAG, "func=" + func);
        UiLog.logInfo(TAG, "params=" + params);
        // 过滤掉不在白名单的JS接口
        if (!isJsBridgeSpecial(func)) {
            UiLog.logDebug(TAG, func + " 不属于白名单，禁止使用该JS接口");
            return;
        }
        switch (func) {
            case "share":
                getShareInfo(params);
                break;
            case "showshare":
                showShare();
                break;
            case "shareBtn":
                showShareBtn(params);
                break;
            case "error":
                onError(params);
                break;
            case "takePhotosEvent":
                onTakePhoto(params);
                break;
            case "pageJumpEvent":
                onPageJump(params);
                break;
            case "showAlertEvent":
                onSetExitAlert(params);
                break;
            case "comfirmExit":
                cancelExitAlert();
                break;
            case "closeWebview":
                onCloseWebPage();
                break;
            case "picDetailArray":
                onPicsInit(params);
                break;
            case "picTapAction":
                onPicTaped(params);
                break;
            case "tapSourceAction":
                onNewPage(params);
                break;
            case "deviceInfo":
                getDeviceInfo(params);
                break;
            case "userInfo":
                getUserInfo(params);
                break;
            case "networkInfo":
                getNetworkInfo(params);
                break;
            case "appInstalled":
                isAppInstalled(params);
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
            case "requestByClient":
                requestByClient(params);
                break;
            case "encrypt":
                encrypt(params);
                break;
            case "localStorage":
                localStorage(params);
                break;
            case "setColumnData":
                setColumnData(params);
                break;
            case "title":
                onTitle(params);
                break;
            case "storeVideo":
                onStoreVideo(params);
                break;
            case "unstoreVideo":
                onUnStoreVideo(params);
                break;
            case "exchangeTicket":
                onExchangeTicket(params);
                break;
            case "getAd":
                onGetAD(params);
                break;
            case "adClick":
                onAdClick(params);
                break;
            case "shareMiniProgram":
                onShareMiniProgram(params);
                break;
            case "openMiniProgram":
                onOpenMiniProgram(params);
                break;
            case "bindAccount":
                onBindWXAccount(params);
                break;
            case "thirdLogin":
                onThirdLogin(params);
                break;
            case "logout":
                onLogout(params);
                break;
            case "shareTo":
                onShareTo(params);
                break;
            case "pinCode":
                getCourseCode(params);
                break;
            case "interceptBack":
                onInterceptBack(params);
                break;
            case "comment":
                onComment(params);
                break;
            case "shareImgTo":
                break;
            case "savePic":
                onSaveImg(params);
                break;
            case "shareImgToWechat":
                // Both image-sharing cases require the legal-rules confirmation before any JSON is
                // parsed or any image is built.
                if (!isAgreeLegalRules()) {
                    ToastUtil.showShortToast("请先登录再使用此功能");
                    return;
                }
                ShareImgBean imgBean = GsonHolder.getGson().fromJson(params, ShareImgBean.class);
                // For a logged-in user, the avatar and nickname from the login store replace
                // whatever values the page sent in the bean.
                if (LoginHelper.isLoggedIn()) {
                    imgBean.avatarUrl = LoginUserInfo.getAvatarUrl();
                    imgBean.nickName = LoginUserInfo.getNickName();
                }

                // ShareImageTask delivers the image through onImageReady. The image is written as
                // a PNG file, and its path is shared; the last argument is true only when
                // shareChannle equals "wechat_circle".
                new ShareImageTask(VopenApplicationLike.context(), imgBean, new ShareImageTask.OnImageReady() {
                    @Override
                    public void onImageReady(Bitmap image) {
                        // With no image, nothing is shared, and this case never replies to the
                        // page in either outcome.
                        if (image == null) {
                            return;
                        }
                        File shareImgFile = ImageUtils.saveBitmapAsPng(image);
                        new WeChatShare(VopenApplicationLike.context(), false).shareImageFile(
                                VopenApplicationLike.context(), shareImgFile.getPath(),
                                imgBean.shareChannle.equals("wechat_circle"));
                    }
                }).execute();
                break;
            case "openWechat":
                // ShareManager is initialised with the application context before the install
                // check, which depends on it; the same pattern appears before every WeChat call
                // below.
                ShareManager.getInstance().init(VopenApplicationLike.context());
                if (ShareManager.getInstance().isWeChatInstalled()) {
                    SystemUtils.launchApp(VopenApplicationLike.context(), "com.tencent.mm");
                } else {
                    ToastUtil.showShortToast("未安装微信客户端");
                }
                break;
            case "shareBaseImgToWechat":
                if (!isAgreeLegalRules()) {
                    ToastUtil.showShortToast("请先登录再使用此功能");
                    return;
                }
                final ShareImgBean imgBean2 = GsonHolder.getGson().fromJson(params, ShareImgBean
                        .class);
                // A repeat request with a callback name still in the map returns at once, with no
                // share and no reply. The first request's reply is the only one the page receives.
                if (mBase64ImgMap.containsKey(imgBean2.callback)) {
                    return;
                }
                mBase64ImgMap.put(imgBean2.callback, "");

                if (LoginHelper.isLoggedIn()) {
                    imgBean2.avatarUrl = LoginUserInfo.getAvatarUrl();
                    imgBean2.nickName = LoginUserInfo.getNickName();
                }

                new ShareImageTask(VopenApplicationLike.context(), imgBean2, new ShareImageTask
                        .OnImageReady() {
                    @Override
                    public void onImageReady(Bitmap image) {
                        // The name is removed before sharing, so a later request with the same
                        // callback is accepted again whether or not an image was produced.
                        mBase64ImgMap.remove(imgBean2.callback);
                        if (image != null) {
                            // Unlike the file-based case above, the bitmap is shared directly.
                            // Both spellings "wechat_cricle" and "wechat_circle" select the circle
                            // target.
                            new WeChatShare(VopenApplicationLike.context(), false)
                                    .shareImageBitmap(VopenApplicationLike.context(), image, imgBean2
                                            .shareChannle.equals("wechat_cricle")
                                            || imgBean2.shareChannle.equals("wechat_circle"));
                            // The page gets status 1 once the share has been handed to
                            // WeChatShare, or status 0 when no image was produced.
                            callBackJs(imgBean2.callback, 1);
                        } else {
                            callBackJs(imgBean2.callback, 0);
                        }
                    }
                }).execute();
                break;
            case "dialogTips":
                dialogTips(params);
                break;
            case "sqHome":
                startSqHome(params);
                break;
            case "sqSearchText":
                startSqOnline(params);
                break;
            case "sqChapter":
                startSqOCChapter(params);
                break;
            case "sqSearchTextInCourse":
                startSqHomeInCourse(params);
                break;
            case "sqFeedbackQuestion":
                startSqFeedbackQuestion(params);
                break;
            case "customWebview":
                startCustomWebView(params);
                break;
            case "imagesView":
                startTMChapterImagePreview(params);
                break;
            case "setWebviewStyle":
                setWebviewStyle(params);
                break;
            case "noteSeekTime":
                noteSeekTime(params);
                break;
            case "noteEdit":
                noteEdit(params);
                break;
            case "openPointMenu":
                showPointMenu(params);
                break;
            case "eventTracker":
                doEventTracker(params);
                break;
            default:
                UiLog.logDebug(TAG, "无法处理的事件: " + func);
                break;
        }
    }

    /**
     * Expects {"eventId": ..., "params": ...}. An empty eventId returns early. A missing params
     * field makes getString throw, and the empty catch drops the event.
     */
    private void doEventTracker(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(params);
            String eventId = object.optString("eventId");
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            String paramStr = object.getString("params");
            HashMap<String, Object> paramsMap = new HashMap<>();
            Gson gson = new Gson();
            // paramsMap.getClass() is the raw HashMap class, so Gson fills the map with its
            // default value types, for example numbers as Double.
            paramsMap = gson.fromJson(paramStr, paramsMap.getClass());
            GalaxyReporter.sendEvent(eventId, paramsMap);
        } catch (Exception e) {
        }
    }

    private void showPointMenu(String params) {
        // The note point dialog needs both the host activity and the page callback, because the
        // selection is reported back to the page.
        if (mActivity == null || mJSCallBack == null) {
            return;
        }

        GalaxyBean galaxyBean = GalaxyBean.obtain();
        // The tracking bean carries the activity's current page tag into the dialog.
        galaxyBean._pt = mActivity.getActCurrentPt();
        NotePointDialog pointDialog = new NotePointDialog(galaxyBean);
        try {
            JSONObject object = new JSONObject(params);
            String avatar = object.optString("avatar");
            String name = object.optString("name");
            // A missing noteId becomes 0 through optLong, and that 0 is also echoed back in the
            // goNotePoint reply.
            long noteId = object.optLong("noteId");
            pointDialog.setImageUrl(avatar);
            pointDialog.setTitle(name);
            pointDialog.setNoteId(noteId);

            pointDialog.setListener(new NotePointDialog.PointSelectListener() {
                @Override
                public void onPointSelected(String note, String mid) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("noteId", noteId);
                        object.put("mid", mid);
                        object.put("point", note);
                        mJSCallBack.callJsFunction("goNotePoint", object);
                    } catch (Exception e) {
                    }
                }
            });
            // Parse failures before this line leave the dialog unshown and are swallowed silently.
            pointDialog.show(mActivity.getSupportFragmentManager(), "NotePointDialog");
        } catch (Exception e) {
        }
    }

    private void noteEdit(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String note = object.optString("point");
            String mid = object.optString("mid");
            String plid = object.optString("pid");
            long noteId = object.optLong("noteId");
            // The bundle marks the video screen for editing the given note: note_id, note_point
            // and edit_note=true. The page's "pid" field is passed as the plid argument.
            Bundle bun = new Bundle();
            bun.putLong("note_id", noteId);
            bun.putString("note_point", note);
            bun.putBoolean("edit_note", true);

            FreeVideoActivity.start(mActivity, plid, mid, -1, true, false, bun, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void noteSeekTime(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String plid = object.optString("pid");
            String mid = object.optString("mid");
            String time = object.optString("time");
            Bundle bun = new Bundle();
            // time is in seconds and becomes milliseconds; for example "90" gives 90000. A missing
            // time gives "", and parseLong then throws NumberFormatException, which is caught, so
            // no screen opens.
            long position = Long.parseLong(time) * 1000;
            bun.putLong("custom_position", position);
            FreeVideoActivity.start(mActivity, plid, mid, -1, true, false, bun, null);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"status": status} to the named page function. If mJSCallBack was never set, the
     * resulting exception ends in the catch and no reply is sent.
     */
    private void callBackJs(String callback, int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            mJSCallBack.callJsFunction(callback, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getShareInfo(String params) {
        if (mOnInvokeCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Share-button visibility is the inverse of hideShareBtn, which defaults to false,
                // so share info without that field leaves the button visible.
                boolean hideShareBtn = jsonObject.optBoolean("hideShareBtn", false);
                mOnInvokeCallback.setShareButtonVisible(!hideShareBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same params string is parsed a second time, in full, into ShareBean for the
            // container.
            ShareBean shareBean = GsonHolder.getGson().fromJson(params, ShareBean.class);
            mOnInvokeCallback.setShareInfo(shareBean);
        }
    }

    private void onShareTo(String params) {
        if (mOnInvokeCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // A missing shareTo field is passed on as an empty string.
                String shareTo = jsonObject.optString("shareTo", "");
                mOnInvokeCallback.onShareTo2(shareTo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSaveImg(String params) {
        try {
            JSONObject paramsObj = new JSONObject(params);
            // type 0 means picSource is an image address fetched by ImageLoader. type 1 means
            // picSource is base64 data. Any other type, including a missing one (0 only if absent,
            // since optInt defaults to 0), is handled by the matching branch; values other than 0
            // and 1 do nothing and send no reply.
            final int type = paramsObj.optInt("type");
            final String callback = paramsObj.optString("callback");

            // The save runs only inside granted(), after both storage permissions are confirmed.
            requestSDCardPermission(new BasePermissionActivity.PermissionCallback() {
                @Override
                public void granted() {
                    if (type == 0) {
                        final String imgPath = paramsObj.optString("picSource");
                        if (!TextUtils.isEmpty(imgPath)) {
                            ImageLoader.loadBitmap(mActivity, imgPath, new ImageLoader.BitmapLoadCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        ToastUtil.showShortToast("保存图片失败啦,无法下载图片");
                                        return;
                                    }
                                    // The picSource address doubles as the title of the MediaStore
                                    // entry. A null result means the gallery insert failed, and
                                    // the page gets no reply in that case.
                                    String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, imgPath, "");
                                    if (url == null) {
                                        ToastUtil.showShortToast("保存图片失败啦");
                                        return;
                                    }
                                    // The scanner broadcast carries the content URI returned by
                                    // insertImage, so the gallery picks up the new entry.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
                                    mActivity.sendBroadcast(intent);

                                    if (mJSCallBack != null && mActivity != null) {
                                        // The toast and the page reply are posted to the UI
                                        // thread, because the bitmap callback may arrive on
                                        // another thread.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ToastUtil.showShortToast("已保存至相册");
                                                    JSONObject json = new JSONObject();
                                                    json.put("status", true);
                                                    mJSCallBack.callJsFunction(callback, json.toString());
                                                } catch (JSONException e) {

                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                    if (mJSCallBack != null && mActivity != null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ToastUtil.showShortToast("保存失败");
                                                    JSONObject json = new JSONObject();
                                                    json.put("status", false);
                                                    mJSCallBack.callJsFunction(callback, json.toString());
                                                } catch (JSONException e) {

                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else if (type == 1) {
                        // base64 image data
                        if (mActivity == null) {
                            return;
                        }
                        String imgBase64 = paramsObj.optString("picSource");
                        if (!TextUtils.isEmpty(imgBase64)) {
                            // A data-URI style value "prefix,payload" keeps only the payload. A
                            // value with more than one comma splits into more than two parts and
                            // is decoded whole.
                            if (imgBase64.contains(",")) {
                                String[] imgSlip = imgBase64.split(",");
                                if (imgSlip.length == 2) {
                                    imgBase64 = imgSlip[1];
                                }
                            }
                            Bitmap wxBitmap = ImageUtils.decodeBase64Bitmap(imgBase64);
                            // The entry title is the current time in milliseconds followed by
                            // ".jpeg". An empty result from insertImage returns without any page
                            // reply.
                            String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                                    wxBitmap, System.currentTimeMillis() + ".jpeg", "");
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.parse(url));
                            mActivity.sendBroadcast(intent);

                            if (mJSCallBack != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastUtil.showShortToast("已保存至相册");
                                            JSONObject json = new JSONObject();
                                            json.put("status", true);
                                            mJSCallBack.callJsFunction(callback, json.toString());
                                        } catch (JSONException e) {

                                        }
                                    }
                                });
                            }

                        }
                    }

                }

                @Override
                public void ungranted() {
                    if (mJSCallBack != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastUtil.showShortToast("保存失败");
                                    JSONObject json = new JSONObject();
                                    json.put("status", false);
                                    mJSCallBack.callJsFunction(callback, json.toString());
                                } catch (JSONException e) {

                                }
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            // Malformed params fail before the permission check, so no prompt appears and no reply
            // is sent.
            e.printStackTrace();
        }

    }

    /**
     * granted() runs at once, on the calling thread, only when READ and WRITE external storage are
     * both already held. Otherwise both are requested under CODE_REQUEST_STORAGE, and neither
     * callback method is called from here. A null callback is allowed.
     */
    protected void requestSDCardPermission(BasePermissionActivity.PermissionCallback callback) {
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UiLog.logInfo(TAG, "REQUEST CAMERA SUC");
            if (callback != null) {
                callback.granted();
            }
        } else {
            String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(mActivity, perms, CODE_REQUEST_STORAGE);
        }
    }

    private void dialogTips(String params) {

        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShare() {
        if (mOnInvokeCallback != null) {
            mOnInvokeCallback.onShare();
        }
    }

    /**
     * Only type 1 shows the share button. Any other value, or a missing type, hides it. This is
     * the reverse default of getShareInfo.
     */
    private void showShareBtn(String params) {
        if (mOnInvokeCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                int shareBtnType = jsonObject.optInt("type", 0);
                boolean showShareBtn = shareBtnType == 1;
                mOnInvokeCallback.setShareButtonVisible(showShareBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void shareImgTo(String params) {
        if (mOnInvokeCallback != null) {
            try {
                ShareImgBean shareImgBean = GsonHolder.getGson().fromJson(params, ShareImgBean.class);
                mOnInvokeCallback.setShareImage(shareImgBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onAdClick(String params) {

    }

    private void onGetAD(String params) {

    }

    private void onError(String params) {
        if (mOnInvokeCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // A missing code is forwarded as 0.
                int errorCode = jsonObject.optInt("code");
                mOnInvokeCallback.onErrorCode(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onTakePhoto(String params) {
        if (mOnInvokeCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // type and scale default to 0 when absent. The callback name is passed on so the
                // container can answer the page itself.
                int type = jsonObject.optInt("type", 0);
                float scale = (float) jsonObject.optDouble("scale", 0);
                String callback = jsonObject.optString(KEY_CALLBACK);
                mOnInvokeCallback.onTakePhoto2(type, scale, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onPageJump(String jsonString) {
        try {
            // The tracking bean starts as a copy of the activity's outer tracking data; individual
            // cases then override _pt, _pm or column from the page data.
            GalaxyBean galaxyBean = GalaxyBean.obtain(mActivity.getActOuterGalaxy());
            JSONObject jsonObject = new JSONObject(jsonString);
            String jumpParams = jsonObject.optString("name");
            String callback = jsonObject.optString(KEY_CALLBACK);
            Bundle extras = new Bundle();
            // The callback name is packed into extras, but only the login case passes extras to
            // the next screen.
            extras.putString(KEY_CALLBACK, callback);
            // Most cases read the required "data" object with getJSONObject. When it is missing,
            // the outer catch swallows the exception and nothing opens.
            switch (jumpParams) {
                case "login":
                    LoginActivity.startActivity(mActivity, 1, extras);
                    break;
                case "videoDetail":
                    JSONObject data = jsonObject.getJSONObject("data");
                    String plid = data.optString("plid");
                    String mid = data.optString("mid");
                    // The page's channel value replaces the page tag of the tracking bean.
                    galaxyBean._pt = data.optString("channel");
                    FreeVideoActivity.start(mActivity, plid, mid, galaxyBean);
                    break;
                case "audioDetail":
                    data = jsonObject.getJSONObject("data");
                    String audioPlid = data.optString("plid");
                    String audioMid = data.optString("mid");
                    AudioLauncher.Companion.start(mActivity, audioPlid, audioMid, galaxyBean);
                    break;
                case "communityHome":
                    try {
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("to_community_tab", true);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "uploadVideoPage":
                    VideoUploadActivity.startActivity(mActivity);
                    break;
                case "fmDetail":
                    data = jsonObject.getJSONObject("data");
                    audioPlid = data.optString("plid");
                    audioMid = data.optString("mid");
                    String moduleId = data.optString("moduleId");
                    // If moduleId, plid or mid is missing, the player opens in the 1000 mode with
                    // no media. Otherwise it opens in the 3000 mode with the parsed module id and
                    // a media id built from plid and mid. A non-numeric moduleId is caught, and
                    // nothing opens.
                    if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(audioPlid) || TextUtils.isEmpty(audioMid)) {
                        OpenFmLogger.VopenFmLauncher.start(mActivity, 1000);
                        return;
                    }
                    try {
                        int moduleIdInt = Integer.parseInt(moduleId);
                        String currentMediaId = MediaIdUtil.generateMediaId(audioPlid, audioMid, "");
                        OpenFmLogger.VopenFmLauncher.start(mActivity, 3000, moduleIdInt, currentMediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "payCourseList":
                    data = jsonObject.getJSONObject("data");
                    String classifyId = data.optString("classifyId");
                    if (mCustomGalaxyBean != null) {
                        galaxyBean.column = mCustomGalaxyBean.column;
                    }
                    PayListActivity.start(mActivity, classifyId, galaxyBean);
                    break;
                case "payCourseDetail":
                    data = jsonObject.getJSONObject("data");
                    int courseId = data.optInt("courseId");
                    int isInternal = data.optInt("target");
                    // Any non-zero target, for example 2, gives buy_status 1; target 0 or a
                    // missing target gives 0.
                    int buy_status = isInternal == 0 ? 0 : 1;
                    String channel = data.optString("channel");
                    if (mCustomGalaxyBean != null) {
                        galaxyBean.column = mCustomGalaxyBean.column;
                    }
                    // pt and pm from the page replace the tracking values only when they are
                    // non-empty.
                    if (!TextUtils.isEmpty(data.optString("pt"))) {
                        galaxyBean._pt = data.optString("pt");
                    }
                    if (!TextUtils.isEmpty(data.optString("pm"))) {
                        galaxyBean._pm = data.optString("pm");
                    }
                    CourseDtlActivity.gotoCourseDtlActivity(mActivity, courseId, buy_status, channel, galaxyBean);
                    break;
                case "payCourseBuy":
                    data = jsonObject.getJSONObject("data");
                    courseId = data.optInt("courseId");
                    String couponId = data.optString("couponId");
                    String couponActId = data.optString("couponActivityId");
                    if (mCustomGalaxyBean != null) {
                        galaxyBean.column = mCustomGalaxyBean.column;
                    }
                    if (!TextUtils.isEmpty(data.optString("pt"))) {
                        galaxyBean._pt = data.optString("pt");
                    }
                    if (!TextUtils.isEmpty(data.optString("pm"))) {
                        galaxyBean._pm = data.optString("pm");
                    }

                    // callBackUrl is passed to the payment screen as given, empty when absent.
                    String callBackUrl = data.optString("callBackUrl");

                    NewPayActivity.start(mActivity, 100, String.valueOf(courseId), "", callBackUrl, couponId, couponActId, galaxyBean);
                    break;
                case "payCourseCombo": {
                    data = jsonObject.getJSONObject("data");
                    courseId = data.optInt("courseId");
                    // A missing courseId becomes "0" because optInt returns 0.
                    String courseIdStr = courseId + "";
                    SigFragmentActivity.start(mActivity, null, ComboCourseListFragment.class, courseIdStr);
                    break;
                }
                case "payComboDetail": {
                    data = jsonObject.getJSONObject("data");
                    int comboId = data.optInt("comboId");
                    channel = data.optString("channel");
                    CombinationDiscountActivity.start(mActivity, comboId);
                    break;
                }
                case "payComboBuy": {
                    data = jsonObject.getJSONObject("data");
                    int comboId = data.optInt("comboId");
                    CombinationPayActivity.start(mActivity, comboId + "");
                    break;
                }
                case "purchased":
                    // Logged-out users are sent to login instead, and the purchased screen is not
                    // opened afterwards by this code.
                    if (!LoginHelper.isLoggedIn()) {
                        LoginActivity.startActivity(mActivity);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_galaxy_bean", galaxyBean);
                        SigFragmentActivity.start(mActivity, bundle, PurchasedCourseSetFragment.class, false);
                    }
                    break;
                case "myWallet":
                    IntentLauncher.startMyWalletActivity(mActivity, galaxyBean);
                    break;
                case "coupon":
                    MyCouponActivity.start(mActivity, galaxyBean);
                    break;
                case "activityDetail":
                    JSONObject json = jsonObject.getJSONObject("data");
                    String url = json.optString("url");
                    String title = json.optString("title");
                    BrowserActivity.start(mActivity, url, title, BrowserActivity.BrowserMode.ACTIVITY);
                    break;
                case "topicDetail":
                    json = jsonObject.getJSONObject("data");
                    url = json.optString("url");
                    title = json.optString("title");
                    TopicActivity.start(mActivity, url, title, "");
                    break;
                case "articleDetail": {
                    json = jsonObject.getJSONObject("data");
                    url = json.optString("url");
                    int articleId = json.optInt("id");
                    int articleSubscribeId = json.optInt("subscribeId");
                    ArticleDetailActivity.start(mActivity, String.valueOf(articleId), articleSubscribeId, "", url,
                            BrowserActivity.BrowserType.ARTICLE, galaxyBean.getColumn(), "");
                    break;
                }
                case "atlasDetail": {
                    json = jsonObject.getJSONObject("data");
                    url = json.optString("url");
                    int articleId = json.optInt("id");
                    int articleSubscribeId = json.optInt("subscribeId");
                    ArticleDetailActivity.start(mActivity, String.valueOf(articleId), articleSubscribeId, "", url,
                            BrowserActivity.BrowserType.ATLAS, galaxyBean.getColumn(), "");
                    break;
                }
                case "subscribeDetail": {
                    int subscribeId = jsonObject.getJSONObject("data").optInt("subscribeId");
                    SubscribeDetailActivity.start(mActivity, subscribeId, galaxyBean);
                    break;
                }
                case "reply": {
                    data = jsonObject.getJSONObject("data");
                    String postId = data.optString("postId");
                    String boardId = data.optString("boardId");
                    String docId = data.optString("docId");
                    // replyId joins docId and postId only when postId is non-empty and does not
                    // already contain docId. For example, docId "D" with postId "7" gives "D_7",
                    // while postId "D_7" stays as it is. An empty docId is contained in every
                    // string, so postId is used unchanged.
                    String replyId = !postId.contains(docId) && !TextUtil.isEmpty(postId) ? docId + "_" + postId : postId;
                    // The fourth argument is true only when replyId ended up non-empty.
                    CmtReplayActivity.start(mActivity, docId, replyId, boardId, !TextUtil.isEmpty(replyId), "", "", "",
                            -1);
                    break;
                }
                case "bind":
                    AccountBindActivity.start(mActivity);
                    break;
                case "playtime": {
                    // Opens the same community tab as communityHome, but without that case's inner
                    // try, so a failure here reaches the outer catch.
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("to_community_tab", true);
                    mActivity.startActivity(intent);
                    break;
                }
                case "personalHome":
                    data = jsonObject.getJSONObject("data");
                    IntentLauncher.startUserHomeActivity(mActivity, data.optString("userId"), null);
                    break;
                case "commentDetail": {
                    data = jsonObject.getJSONObject("data");
                    String commentId = data.optString("commentId");
                    String cmtTypeStr = data.optString("type");
                    // An empty type falls back to 3. A non-numeric type or commentId makes
                    // parseInt throw, and the outer catch drops the jump.
                    CmtType cmtType = CmtType.getCmtType(TextUtils.isEmpty(cmtTypeStr) ? 3 : Integer.parseInt(cmtTypeStr));
                    NewCmtDetailActivity.start(mActivity, Integer.parseInt(commentId), 0, 1, cmtType);
                    break;
                }
                case "commentList": {
                    data = jsonObject.getJSONObject("data");
                    String contentId = data.optString("contentId");
                    String cmtTypeStr = data.optString("type");
                    CmtType cmtType = CmtType.getCmtType(TextUtils.isEmpty(cmtTypeStr) ? 3 : Integer.parseInt(cmtTypeStr));
                    ArticleCmtListActivity.start(mActivity, contentId, cmtType);
                    break;
                }
                case "systemPush":
                    PushSettingActivity.startActivity(mActivity);
                    break;
                case "groupDetail": {
                    int groupId = jsonObject.getJSONObject("data").optInt("id");
                    GroupDetailActivity.start(mActivity, groupId, galaxyBean);
                    break;
                }
                case "ideaDetail": {
                    int ideaId = jsonObject.getJSONObject("data").optInt("id");
                    IdeaDtlActivity.start(mActivity, ideaId, galaxyBean);
                    break;
                }
                case "publishMoment": {
                    // The publish page is opened with an empty builder; no field from the page
                    // data is used.
                    GoPublishBean.Builder builder = new GoPublishBean.Builder();
                    Publish.service().goPublishPage(mActivity, builder.build());
                    break;
                }
                case "personalActivities": {
                    data = jsonObject.getJSONObject("data");
                    String userId = data.optString("userId");
                    String avatar = data.optString("avatar");
                    UserActiveActivity.start(mActivity, userId, avatar, galaxyBean);
                    break;
                }
                case "communityTopicDetail": {
                    int topicId = jsonObject.getJSONObject("data").optInt("id");
                    CommunityTopicDetailActivity.start(mActivity, topicId, galaxyBean);
                    break;
                }
                case "studyPlan": {
                    String planId = jsonObject.getJSONObject("data").optString("id");
                    IntentLauncher.startStudyPlanActivity(mActivity, planId, true, galaxyBean);
                    break;
                }
                case "search": {
                    int resultTabId = jsonObject.getJSONObject("data").optInt("resultTabId");
                    NewSearchActivity.Companion.start(mActivity, resultTabId);
                    break;
                }
                default:
                    UiLog.logDebug(TAG, "无法处理的事件: pageJumpEvent ->" + jumpParams);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSetExitAlert(String params) {
        if (mOnInvokeCallback != null) {
            // The whole params string becomes the exit-dialog info handed to the container.
            ExitDialogInfo exitDialogInfo = GsonHolder.getGson().fromJson(params, ExitDialogInfo.class);
            mOnInvokeCallback.setExitAlert(exitDialogInfo);
        }
    }

    private void cancelExitAlert() {
        if (mOnInvokeCallback != null) {
            mOnInvokeCallback.cancelExitAlert2();
        }
    }

    private void onCloseWebPage() {
        if (mOnInvokeCallback != null) {
            mOnInvokeCallback.onCloseWebPage2();
        }
    }

    private void onPicsInit(String params) {
        // Picture handling goes only to the container, so without it the array is not even parsed.
        if (mOnInvokeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            JSONArray array = jsonObject.optJSONArray("pictures");
            if (array == null) {
                return;
            }
            // Gson builds an ArrayList for a List type token by default, which makes the
            // assignment to ArrayList valid. A missing pictures array returns before this point.
            ArrayList<String> urls = GsonHolder.getGson().fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
            mOnInvokeCallback.onPicsInit2(urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPicTaped(String params) {
        if (mOnInvokeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing index becomes 0, the first picture.
            int index = jsonObject.optInt("index");
            mOnInvokeCallback.onPicTapped(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onNewPage(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            // Opens the given url in a new browser screen, with the tracking column overridden as
            // in the paid-course jumps. An empty url is passed through unchanged.
            GalaxyBean galaxyBean = GalaxyBean.obtain(mActivity.getActOuterGalaxy());
            if (mCustomGalaxyBean != null) {
                galaxyBean.column = mCustomGalaxyBean.column;
            }
            BrowserActivity.start(mActivity, url, galaxyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDeviceInfo(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("os", "Android");
            dataJSON.put("version", AppVersionUtils.getClientVersion(mActivity));
            dataJSON.put("deviceId", DeviceInfo.getUdid(mActivity));
            // Notification permission is reported as 1 or 0 instead of a boolean.
            int hasPushPermission = PushNotificationUtil.areNotificationsEnabled(mActivity) ? 1 : 0;
            dataJSON.put("isPush", hasPushPermission);
            dataJSON.put("galaxyId", GalaxyEventSender.getGalaxyId());
            dataJSON.put("virtualId", GalaxyEventSender.getVirtualId(mActivity));
            mJSCallBack.callJsFunction(callback, dataJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getUserInfo(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("isLogin", LoginHelper.isLoggedIn());
            dataJSON.put("nickName", LoginUserInfo.getNickName());
            dataJSON.put("userId", LoginUserInfo.getUserId());
            dataJSON.put("headimgUrl", LoginUserInfo.getAvatarUrl());
            dataJSON.put("mobToken", LoginUserInfo.getMobToken());
            dataJSON.put("isBindWeChat", LoginUserInfo.isBindWeChat());
            dataJSON.put("appVersion",AppVersionUtils.getClientVersion(VopenApplicationLike.context()));
            // The stats header is exposed to the page only after the legal rules are confirmed;
            // otherwise the field is an empty string. The other fields are sent whether or not a
            // user is logged in.
            dataJSON.put("cookieString",isAgreeLegalRules() ? AppEnvironment.buildStatHeader():"");
            mJSCallBack.callJsFunction(callback, dataJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onInterceptBack(String params) {
        if (mOnInvokeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            int intercept = jsonObject.optInt("intercept");
            // The flag goes to the container as text, so a missing intercept arrives as "0".
            mOnInvokeCallback.onInterceptBack2(intercept + "");
        } catch (Exception e) {
            // ignore
        }
    }

    private void onComment(String params) {
        if (mOnInvokeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            String articleId = jsonObject.optString("contentId");
            String type = jsonObject.optString("type");

            String idReply = jsonObject.optString("commentId");
            String floorId = jsonObject.optString("replyId");
            String parentNick = jsonObject.optString("nick");
            // Without a commentId the container opens a new top-level comment on contentId. With
            // one, it opens a reply, using replyId as the floor and nick as the parent user's
            // name.
            if (TextUtils.isEmpty(idReply)) {
                mOnInvokeCallback.onComment2(articleId, type, callback);
            } else {
                mOnInvokeCallback.onCommentReply(articleId, type, idReply, floorId, parentNick, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNetworkInfo(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("networkType", NetworkUtil2.getNetworkType(mActivity));
            mJSCallBack.callJsFunction(callback, dataJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCourseCode(String params) {
        if (mJSCallBack == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            JSONObject resultObj = new JSONObject();

            Context context = VopenApplicationLike.context();
            // Reads the clipboard through the application context. code stays "" when the
            // clipboard is empty or its first item has no text.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            ClipData cd = cmb.getPrimaryClip();
            String code = "";
            if (cd != null && cd.getItemCount() > 0 && cd.getItemAt(0).getText() != null) {
                code = cd.getItemAt(0).getText().toString();
            }
            UiLog.logInfo(TAG, "pinCode:" + code);

            resultObj.put("code", code);
            mJSCallBack.callJsFunction(callback, resultObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void isAppInstalled(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            String scheme = jsonObject.optString("scheme");
            JSONObject dataJSON = new JSONObject();
            // Reports 2 when the app is installed and 1 when it is not, never a boolean. The
            // page's scheme field is passed as given.
            dataJSON.put("installed", SystemUtils.isAppInstalled(mActivity, scheme) ? 2 : 1);
            mJSCallBack.callJsFunction(callback, dataJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void launchApp(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String scheme = jsonObject.optString("scheme");
            SystemUtils.launchApp(mActivity, scheme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showAlert(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callback = jsonObject.optString(KEY_CALLBACK);
            String testTitle = jsonObject.optString("title");
            String okBtnTitle = jsonObject.optString("okBtn");
            // No message body is shown; the dialog has only the title and one button. The page is
            // called back, with an empty string, only when the user confirms. Cancel dismisses the
            // dialog silently.
            DialogTool.showAlertDialog(mActivity, testTitle, null, okBtnTitle, new DialogTool
                    .OnSureCancelListener() {
                @Override
                public void onSure(Dialog dialog) {
                    mJSCallBack.callJsFunction(callback, "");
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDialog(String params) {
        if (mJSCallBack == null) {
            return;
        }

        JSONObject metaJson = null;
        try {
            metaJson = new JSONObject(params);
            final String callback = metaJson.optString(KEY_CALLBACK);
            String testTitle = metaJson.optString("title");
            String okBtnTitle = metaJson.optString("okBtn");
            String cancelBtnTitle = metaJson.optString("cancelBtn");
            DialogTool.showConfirmDialog(mActivity, testTitle, null, okBtnTitle, cancelBtnTitle,
                    new DialogTool
                            .OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            // The dialog is dismissed before replying. The action is sent as the
                            // string "true" or "false", not a JSON boolean.
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("action", "true");
                                mJSCallBack.callJsFunction(callback, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("action", "false");
                                mJSCallBack.callJsFunction(callback, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showTips(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callback = jsonObject.optString(KEY_CALLBACK);
            String desTitle = jsonObject.optString("desc");
            // The toast is shown and the page is answered at once, without waiting for the toast
            // to close.
            Toast.makeText(mActivity, desTitle, Toast.LENGTH_SHORT).show();
            mJSCallBack.callJsFunction(callback, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void encrypt(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callback = jsonObject.optString(KEY_CALLBACK);
            final String content = jsonObject.optString("content");
            JSONObject resultObj = new JSONObject();
            // The page's content field, empty when absent, is encrypted with the fixed key given
            // here and returned under encryptedContent.
            String encryptData = TokenEncryptor.encrypt(content, "ENCRYPT_KEY_HERE");
            resultObj.put("encryptedContent", encryptData);
            mJSCallBack.callJsFunction(callback, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void localStorage(String params) {
        if (mJSCallBack == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callback = jsonObject.optString(KEY_CALLBACK);
            String operate = jsonObject.optString("operate");
            String name = jsonObject.optString("name");

            // operate is matched without regard to case. ADD stores the storages object's JSON
            // text under name, and does nothing when storages is missing. REMOVE deletes the
            // entry. Only GET answers the page, with {"value": ...}; any other operate does
            // nothing.
            if (operate.equalsIgnoreCase("ADD")) {
                JSONObject storageObject = jsonObject.optJSONObject("storages");
                if (storageObject != null) {
                    AppCache.setJsBridgeInfo(name, storageObject.toString());
                }
            } else if (operate.equalsIgnoreCase("REMOVE")) {
                AppCache.clearJsBridgeInfo(name);
            } else if (operate.equalsIgnoreCase("GET")) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("value", AppCache.getJsBridgeInfo(name));

                mJSCallBack.callJsFunction(callback, jsonObject1.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle extra, NetResponse response) {
        if (requestCode == REQUEST_CODE_BY_CLIENT) {
            // When there is no Bundle, no callback name or a negative response code, only the
            // container sees the response and the page is not answered.
            if (extra == null) {
                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }
                return;
            }

            String callback = extra.getString(KEY_CALLBACK);
            if (TextUtils.isEmpty(callback)) {
                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }
                return;
            }

            // A negative code is treated as a failed request, so the page gets nothing rather than
            // an error object.
            if (response.code < 0) {
                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }
                return;
            }
            try {
                JSONObject resultObj = new JSONObject();
                resultObj.put("code", response.code);
                resultObj.put("response", response.body);

                // mJSCallBack is used without a check here, because requestByClient returns early
                // and sends no request when it is absent. The page receives the code and the raw
                // body, and the container then gets the same response.
                mJSCallBack.callJsFunction(callback, resultObj);

                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_TICKET_GET) {
            if (extra == null) {
                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }
                return;
            }

            String callback = extra.getString(KEY_CALLBACK);
            if (TextUtils.isEmpty(callback)) {
                if (mOnInvokeCallback != null) {
                    mOnInvokeCallback.onNetworkResult(response);
                }
                return;
            }

            int rescode = -1;
            String ticket = "";
            // code stays -1 unless the HTTP code is 200 and the body parses into TicketBean, in
            // which case retCode from the body is used. For example, a 500 response gives {"code":
            // -1} with no ticket field.
            if (response.code == 200) {
                TicketBean bean = response.parseBody(TicketBean.class);
                if (bean != null) {
                    ticket = bean.ticket;
                    rescode = bean.retCode;
                }
            }

            try {
                JSONObject resultObj = new JSONObject();
                if (!TextUtils.isEmpty(ticket)) {
                    String ticketKey = LoginUserInfo.getTicketKey();
                    // The ticket from the server is decrypted with the logged-in user's ticket key
                    // before it reaches the page. Any failure, decryption included, ends in the
                    // catch with no reply.
                    ticket = TokenEncryptor.decrypt(ticket, ticketKey);
                    resultObj.put("ticket", ticket);
                }

                resultObj.put("code", rescode);

                mJSCallBack.callJsFunction(callback, resultObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public void setOnInvokeCallback(OnInvokeCallback onInvokeCallback) {
        mOnInvokeCallback = onInvokeCallback;
    }

    /**
     * Static, so other classes can run the same legal-rules check that gates image sharing and the
     * cookie field.
     */
    public static boolean isAgreeLegalRules(){
        return LegalRulesViewHolder.isLegalConfirmed();
    }

    /**
     * Implemented by the screen hosting the web page. Handlers call these methods only after
     * confirming that the callback is set, so every method here is optional for the page to
     * trigger.
     */
    public interface OnInvokeCallback {
        void onShare();

        void onErrorCode(int errorCode);

        void onTakePhoto2(int type, float scale, String callback);

        void setExitAlert(ExitDialogInfo exitDialogInfo);

        void setShareInfo(ShareBean bean);

        void setShareImage(ShareImgBean bean);

        void onNetworkResult(NetResponse response);

        void onColumnData(Object obj);

        void setTitle(String title);

        void onComment2(String articleId, String type, String callback);

        void onCommentReply(String source, String cmtType, String cmtId, String cmtFloor, String cmtUsername, String callback);

        void onPicsInit2(ArrayList<String> picUrls);

        void setShareButtonVisible(boolean visible);

        void onCloseWebPage2();

        void onPicTapped(int index);

        void onShareTo2(String shareTo);

        void cancelExitAlert2();

        void onInterceptBack2(String intercept);
    }

    /**
     * Public, and unlike most handlers it does not catch parse errors; the whole params string
     * becomes ColumnBuyInfo.
     */
    public void setColumnData(String params) {
        if (mOnInvokeCallback != null) {
            ColumnBuyInfo obj = GsonHolder.getGson().fromJson(params, ColumnBuyInfo.class);
            mOnInvokeCallback.onColumnData(obj);
        }
    }

    public void onTitle(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing title sets an empty title on the container; malformed JSON is ignored.
            String title = jsonObject.optString("title");
            if (mOnInvokeCallback != null) {
                mOnInvokeCallback.setTitle(title);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void onStoreVideo(String params) {
        try {
            // The whole params string is stored as a favourite video. A parse or database error is
            // ignored.
            VideoBean item = GsonHolder.getGson().fromJson(params, VideoBean.class);
            DbUtils.addVideoCollect(mActivity, item);
        } catch (Exception e) {
            // ignore
        }
    }

    private void onUnStoreVideo(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.optString("plid");
            // Removal is keyed by mid only; plid is read but does not affect which record is
            // removed.
            String mid = jsonObject.optString("mid");
            DbUtils.removeVideoCollect(mActivity, mid);
        } catch (Exception e) {
            // ignore
        }
    }

    private void onExchangeTicket(String params) {

        if (mJSCallBack == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);

            // The request carries the ticket id as "id", plus the encrypted form of "token="
            // followed by the user's token as "params". The callback name travels in the Bundle to
            // networkCallBack.
            String mobToken = LoginUserInfo.getToken();
            String appKey = LoginUserInfo.getTicketId();

            HashMap<String, String> reqParams = new HashMap<>();
            reqParams.put("id", appKey);

            String token = "token=" + mobToken;
            String sigInfo = TokenEncryptor.encrypt(VopenApplicationLike.context(), token);

            reqParams.put("params", sigInfo);

            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALLBACK, callback);

            NetworkManager.getInstance().request(this, REQUEST_CODE_TICKET_GET, bundle,
                    "http://accounts.example/interfaces/mobileapp/exchangeTicketByMobToken.do", reqParams, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onShareMiniProgram(String params) {

        try {
            ShareManager.getInstance().init(mActivity);
            IWXAPI iwxapi = ShareManager.getInstance().getWxApi();
            if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                ToastUtil.showShortToast(R.string.login_uninstall_weixin);
                return;
            }

            // The page's fields are copied into a ShareBean, and contentType is set to 999.
            ShareBean bean = new ShareBean();
            JSONObject jsobj = new JSONObject(params);
            bean.contentType = 999;
            bean.link = jsobj.optString("url");
            bean.title = jsobj.optString("title");
            bean.desc = jsobj.optString("description");
            bean.imageData = jsobj.optString("imageData");

            String path = jsobj.optString("path");
            String userName = jsobj.optString("userName");
            boolean withShareTicket = jsobj.optBoolean("withShareTicket", false);
            int miniProgramType = jsobj.optInt("miniProgramType", 0);

            // The mini-program details are joined with '$' into dataUrl: path, userName, ticket
            // flag (1 or 0), then type. For example, path "pages/a", userName "u", withShareTicket
            // true and type 0 give "pages/a$u$1$0".
            String dfStr = withShareTicket ? "1" : "0";
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(path).append("$")
                    .append(userName).append("$")
                    .append(dfStr).append("$")
                    .append(miniProgramType);
            bean.dataUrl = sBuilder.toString();

            ShareHandlerFactory builder = new ShareHandlerFactory(mActivity);
            builder.create(SharePlatform.WX).share(bean);

        } catch (Exception e) {

        }

    }

    private void onOpenMiniProgram(String params) {

        try {
            ShareManager.getInstance().init(mActivity);
            IWXAPI iwxapi = ShareManager.getInstance().getWxApi();
            if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                ToastUtil.showShortToast(R.string.login_uninstall_weixin);
                return;
            }

            JSONObject jsobj = new JSONObject(params);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = jsobj.optString("userName");
            req.miniprogramType = jsobj.optInt("miniProgramType", 0);
            req.path = jsobj.optString("path");

            // The request is sent only when the SDK's own argument check passes; otherwise nothing
            // happens and no message is shown.
            if (req.checkArgs()) {
                // The WeChat app is brought forward before the launch request is sent.
                iwxapi.openWXApp();
                iwxapi.sendReq(req);
            }

        } catch (Exception e) {

        }

    }

    private void onThirdLogin(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int platform = jsonObject.optInt("platform");
            String callback = jsonObject.optString(KEY_CALLBACK);

            // Only platform 1 requires the WeChat app. When it is missing, the page gets its own
            // params back with status 0 added, and the login screen does not open.
            if (platform == 1) {
                ShareManager.getInstance().init(mActivity);
                IWXAPI iwxapi = ShareManager.getInstance().getWxApi();
                if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                    ToastUtil.showShortToast(R.string.login_uninstall_weixin);

                    JSONObject resultObj = new JSONObject(params);
                    resultObj.put("status", 0);
                    mJSCallBack.callJsFunction(callback, resultObj);
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALLBACK, callback);
            // The platform and the callback name go to the login screen in its bundle.
            bundle.putInt("login_bundle_platform", platform);
            LoginActivity.startActivity(mActivity, 1, bundle);
        } catch (Exception e) {

        }
    }

    private void onBindWXAccount(String params) {

        // Login is checked before params are parsed, so a logged-out call only shows a toast and
        // never answers the page.
        if (!LoginHelper.isLoggedIn()) {
            ToastUtil.showShortToast(R.string.login_to_cmt);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);

            ShareManager.getInstance().init(mActivity);
            IWXAPI iwxapi = ShareManager.getInstance().getWxApi();
            if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                ToastUtil.showShortToast(R.string.login_uninstall_weixin);
                return;
            }
            WeChatBindActivity.launch(mActivity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onLogout(String params) {
        try {
            // Logout happens before params are parsed, so malformed params still log the user out;
            // only the reply to the page is lost.
            LoginHelper.logout();
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);

            JSONObject resultObj = new JSONObject();
            resultObj.put("status", 1);
            if (mJSCallBack != null) {
                mJSCallBack.callJsFunction(callback, resultObj);
            }
        } catch (Exception e) {
        }
    }

    private void requestByClient(String params) {
        if (mJSCallBack == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);
            String url = jsonObject.optString("url");
            // type is required: getString throws when it is missing, and no request is sent. The
            // callback name rides in the Bundle to networkCallBack.
            String method = jsonObject.getString("type");
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CALLBACK, callback);

            Map<String, String> headerParams = new HashMap<>();
            JSONObject headerJson = jsonObject.optJSONObject("headers");
            if (headerJson != null) {
                Iterator<String> keys = headerJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each header value is read with optString, so non-string JSON values are sent
                    // as their text form.
                    String value = headerJson.optString(key);
                    headerParams.put(key, value);
                }
            }

            // Only POST, in any letter case, sends the data field as the body. Any other method
            // value, for example GET or PUT, is sent with a null body.
            if (method.equalsIgnoreCase("POST")) {
                String postData = jsonObject.optString("data");
                NetworkManager.getInstance().requestOriginal(this, REQUEST_CODE_BY_CLIENT, bundle, url, headerParams, postData);
            } else {
                NetworkManager.getInstance().requestOriginal(this, REQUEST_CODE_BY_CLIENT, bundle, url, headerParams, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void startSqHome(String params) {
        try {
            // The params content is never read; only a non-empty string is needed to open the tab.
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            Intent intent = new Intent(mActivity, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("to_sq_tab", true);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSqOnline(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            // Both keywords and from are required; if either is missing, getString throws and
            // nothing opens.
            String words = jsonObject.getString("keywords");
            String from = jsonObject.getString("from");
            SqOnlineActivity.Companion.startWithKeywords(mActivity, words, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSqOCChapter(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            int type = jsonObject.getInt("type");
            // Only type 1 continues. The numeric chapterId is passed as text, with empty keywords.
            if (type != 1) return;
            int chapterId = jsonObject.getInt("chapterId");
            String chapterName = jsonObject.getString("chapterName");

            SqOnlineActivity.Companion.startWithCourse(mActivity, String.valueOf(chapterId), chapterName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSqHomeInCourse(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject(params);
            // The page's chapterId and chapterName fields are passed into the course id and name
            // positions, together with the required keywords.
            String courseId = jsonObject.getString("chapterId");
            String courseName = jsonObject.getString("chapterName");
            String keywords = jsonObject.getString("keywords");

            SqOnlineActivity.Companion.startWithCourse(mActivity, courseId, courseName, keywords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSqFeedbackQuestion(String params) {
        try {
            if (TextUtils.isEmpty(params)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCustomWebView(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.getString("type");
            String url = jsonObject.getString("url");

            // Every type, listed or not, opens the url in BrowserActivity the same way. Both type
            // and url must be present, or getString throws and nothing opens.
            switch (type) {
                case "sqSearch":
                    BrowserActivity.start(mActivity, url);
                    break;
                case "sqSearchResult":
                    BrowserActivity.start(mActivity, url);
                    break;
                case "sqFilterList":
                    BrowserActivity.start(mActivity, url);
                    break;
                case "sqImgChapter":
                    BrowserActivity.start(mActivity, url);
                    break;
                case "sqImgCourse":
                    BrowserActivity.start(mActivity, url);
                    break;
                case "sqTextCourse":
                    BrowserActivity.start(mActivity, url);
                    break;
                default:
                    BrowserActivity.start(mActivity, url);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTMChapterImagePreview(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            int index = jsonObject.getInt("index");
            JSONArray array = jsonObject.getJSONArray("imgs");
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject imgObj = array.getJSONObject(i);
                // Every entry needs both src and thumbnail, or getString throws and the whole
                // preview is dropped. Only the src values are collected.
                String src = imgObj.getString("src");
                imgObj.getString("thumbnail");
                images.add(src);
            }

            PictureViewActivity.startPreviewList(mActivity, index, images);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWebviewStyle(String params) {

        if (mJSCallBack == null) {
            return;
        }

        if (TextUtils.isEmpty(params) || mActivity == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String callback = jsonObject.optString(KEY_CALLBACK);

            // Defaults: 0 shows a bar and -1 leaves the status text style unchanged. With a header
            // object present, a missing contentStyle reads as 0 and is applied. For example,
            // {"header":{"showType":1}} hides the status bar and calls setStatusBarMode(true).
            int statusBarShowType = 0;
            int statusTextType = -1;
            JSONObject headerStatus = jsonObject.optJSONObject("header");
            if (headerStatus != null) {
                statusBarShowType = headerStatus.optInt("showType");
                statusTextType = headerStatus.optInt("contentStyle");
            }

            int navigationBarShowType = 0;
            String bgColor = null;
            JSONObject footerStatus = jsonObject.optJSONObject("footer");
            if (footerStatus != null) {
                navigationBarShowType = footerStatus.optInt("showType");
                bgColor = footerStatus.optString("bgColor");
            }

            // Styling applies only when the host is a BrowserActivity. Any other host still gets
            // status 1 back, even though nothing changed.
            if (mActivity instanceof BrowserActivity) {
                BrowserActivity bActivity = (BrowserActivity) mActivity;
                bActivity.showStatusBarAndNavigationBar(statusBarShowType == 0, navigationBarShowType == 0);
                if (statusTextType != -1) {
                    bActivity.setStatusBarMode(statusTextType == 0);
                }
                if (!TextUtils.isEmpty(bgColor)) {
                    // Color.parseColor throws IllegalArgumentException for an unknown colour
                    // string. That is caught below, so the page then gets no reply.
                    bActivity.setNavigationBarColor(Color.parseColor(bgColor));
                }
            }
            JSONObject resultObj = new JSONObject();
            resultObj.put("status", 1);
            mJSCallBack.callJsFunction(callback, resultObj.toString());
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }


    }


    @Deprecated
    private void startSqOCDetail(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            String courseId = jsonObject.getString("courseId");

            // Builds the detail page address by appending "?courseId=" and the page's value, as
            // given, to the configured base URL.
            String url = ApiEndpoints.squareCourseDetailUrl + "?courseId=" + courseId;
            BrowserActivity.start(mActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void startSqTMDetail(String params) {
        try {
            if (TextUtils.isEmpty(params) || mActivity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            String courseId = jsonObject.getString("courseId");

            // Same as startSqOCDetail, but with the book detail base URL.
            String url = ApiEndpoints.squareBookDetailUrl + "?courseId=" + courseId;
            BrowserActivity.start(mActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
