/*
 * Turns app actions into named analytics events for the Galaxy library. Most methods convert a
 * bean with BeanParamConverter.toParams; the rest build a small map by hand. Most then pass the
 * event name and map to Galaxy: doEventImmediately for EV, RCC, R_EV, R_RCC, REQUEST, RETURN and
 * DING, and doEvent for the others, using the five-argument form when a duration is carried.
 * reportPushAction goes through GalaxyEventSender instead, and reportOpen also reads and resets
 * StateFlag and sets the shared openEventSent flag.
 */
package com.netease.vopen.util.galaxy;

import com.netease.galaxy.Galaxy;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.StateFlag;
import com.netease.vopen.util.stat.DeviceIdProvider;
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean;
import com.netease.vopen.util.galaxy.bean.AVXBean;
import com.netease.vopen.util.galaxy.bean.AlertxBean;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.BootEVBean;
import com.netease.vopen.util.galaxy.bean.BootRCCBean;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.COLUMNXBean;
import com.netease.vopen.util.galaxy.bean.DINGBEAN;
import com.netease.vopen.util.galaxy.bean.DOWNLOADBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.FloatBean;
import com.netease.vopen.util.galaxy.bean.IDEADINGBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.POSTBean;
import com.netease.vopen.util.galaxy.bean.PURCHASEBean;
import com.netease.vopen.util.galaxy.bean.PVXBean;
import com.netease.vopen.util.galaxy.bean.PostCommentBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.REQUESTBean;
import com.netease.vopen.util.galaxy.bean.RETURNBean;
import com.netease.vopen.util.galaxy.bean.RFCBean;
import com.netease.vopen.util.galaxy.bean.R_EVBean;
import com.netease.vopen.util.galaxy.bean.R_RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.bean.SHAREPLATBean;
import com.netease.vopen.util.galaxy.bean.SIGNINBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.galaxy.bean.SearchBean;
import com.netease.vopen.util.galaxy.bean.SuggestBean;
import com.netease.vopen.util.galaxy.bean.SwitchBean;
import com.netease.vopen.util.galaxy.bean.TABXBean;
import com.netease.vopen.util.galaxy.bean.TIEDINGBean;
import com.netease.vopen.util.galaxy.bean.VVXBean;
import com.netease.vopen.util.galaxy.converter.BeanParamConverter;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.util.HashMap;
import java.util.Map;

public class GalaxyReporter {

    // 此处包装 Galaxy.doEvent
    public static boolean isImmediateEnabled() {
        // 是否立即发送
        return true;
    }

    /**
     * A null map is swapped for an empty one so Galaxy always receives a map. The last two
     * arguments are null and 0.0F, as in every duration call in this class.
     */
    public static void doEventWithDuration(String eventName,
                                                Map<String, Object> eventMap,
                                                long duration) {
        if (null == eventMap)
            eventMap = new HashMap<>();
        Galaxy.doEvent(eventName, eventMap, null, duration, 0.0F);
    }

    /**
     * isImmediateEnabled returns true, so the doEventImmediately branch is the one taken. The
     * doEvent branch runs only if that method is changed to return false.
     */
    public static void sendEvent(String eventName, Map<String, Object> eventMap) {
        if (isImmediateEnabled()) {
            Galaxy.doEventImmediately(eventName, eventMap);
        }
        else {
            Galaxy.doEvent(eventName, eventMap);
        }
    }

    /**
     * Set to true by reportOpen once doEvent for OPEN has returned; nothing in this class sets it
     * back.
     */
    public static boolean openEventSent = false;

    /**
     * Sends the same SUBPAGE event as reportSubpageFields, but takes its parameters from the bean.
     */
    public static void reportSubpage(SUBPAGEBean bean, long duration) {
        Galaxy.doEvent("SUBPAGE",
                BeanParamConverter.toParams(bean),
                null, duration, 0.0F);
    }

    public static void reportEntryx(ENTRYXBean bean) {
        Galaxy.doEvent("ENTRYX", BeanParamConverter.toParams(bean));
    }

    public static void reportEntryShow(ENTRY_SHOWBean bean) {
        Galaxy.doEvent("ENTRY_SHOW", BeanParamConverter.toParams(bean));
    }

    public static void reportEntryClick(ENTRY_CLKBean bean) {
        Galaxy.doEvent("ENTRY_CLK", BeanParamConverter.toParams(bean));
    }

    public static void reportDownload(DOWNLOADBean bean) {
        Galaxy.doEvent("DOWNLOAD", BeanParamConverter.toParams(bean));
    }

    public static void reportTieDing(TIEDINGBean bean) {
        Galaxy.doEvent("TIE_DING", BeanParamConverter.toParams(bean));
    }

    public static void reportIdeaDing(IDEADINGBean bean) {
        Galaxy.doEvent("IDEA_DING", BeanParamConverter.toParams(bean));
    }

    /**
     * Uses doEventImmediately; EVManager.sendToGalaxy calls this once for each merged group of
     * exposures.
     */
    public static void reportEv(EVBean bean) {
        Galaxy.doEventImmediately("EV", BeanParamConverter.toParams(bean));
    }

    public static void reportRcc(RCCBean bean) {
        Galaxy.doEventImmediately("RCC", BeanParamConverter.toParams(bean));
    }

    /**
     * A click on a novice guide page: page, which page of the guide, refresh id, what was picked.
     */
    public static void reportGuideClick(String _pt, String _pm, String rid, String tag) {
        // Only these four fields are set; every other RCC field keeps the value a new RCCBean
        // holds.
        RCCBean bean = new RCCBean();
        bean._pt = _pt;
        bean._pm = _pm;
        bean.rid = rid;
        bean.tag = tag;
        reportRcc(bean);
    }

    public static void reportBootEv(BootEVBean bean) {
        Galaxy.doEvent("boot_EV", BeanParamConverter.toParams(bean));
    }

    public static void reportBootRcc(BootRCCBean bean) {
        Galaxy.doEvent("boot_RCC", BeanParamConverter.toParams(bean));
    }

    /**
     * Builds COLUMNX with only the column key. reportColumnTag adds tag, and reportColumnBean
     * takes every field from a bean.
     */
    public static void reportColumn(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("column", name);
        Galaxy.doEvent("COLUMNX", map);
    }

    public static void reportColumnBean(COLUMNXBean bean) {
        Galaxy.doEvent("COLUMNX", BeanParamConverter.toParams(bean));
    }

    public static void reportColumnTag(String column, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("column", column);
        map.put("tag", tag);
        Galaxy.doEvent("COLUMNX", map);
    }

    public static void reportSwitch(SwitchBean bean) {
        Galaxy.doEvent("SWITCH", BeanParamConverter.toParams(bean));
    }

    /**
     * The tab name is stored under the key id.
     */
    public static void reportTab(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", name);
        Galaxy.doEvent("TABX", map);
    }

    public static void reportTabBean(TABXBean bean) {
        Galaxy.doEvent("TABX", BeanParamConverter.toParams(bean));
    }

    /**
     * All four values go into the LISTR map as given, null included, since HashMap accepts null
     * values.
     */
    public static void reportListRefresh(String column, String direction, String auto_type, String refresh_type) {
        Map<String, Object> map = new HashMap<>();
        map.put("column", column);
        map.put("direction", direction);
        map.put("auto_type", auto_type);
        map.put("refresh_type", refresh_type);
        Galaxy.doEvent("LISTR", map);
    }

    /**
     * The event name keeps its leading underscore, as do _bvX, _avX and _pvX below.
     */
    public static void reportVvx(VVXBean _vvXBean, long duration) {
        Galaxy.doEvent("_vvX",
                BeanParamConverter.toParams(_vvXBean),
                null, duration, 0.0F);
    }

    /**
     * Builds the _bvX map from six separate values. The duration travels as its own argument, not
     * as a map entry.
     */
    public static void reportBvxFields(String id, String type, String column, String pg, String _pt, String _pm, long duration) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("column", column);
        map.put("pg", pg);
        map.put("_pt", _pt);
        map.put("_pm", _pm);
        Galaxy.doEvent("_bvX", map, null, duration, 0.0F);
    }

    public static void reportBvx(BVXBean _bvXBean, long duration) {
        Galaxy.doEvent("_bvX",
                BeanParamConverter.toParams(_bvXBean),
                null, duration, 0.0F);
    }

    public static void reportAvx(AVXBean _avXBean, long duration) {
        Galaxy.doEvent("_avX",
                BeanParamConverter.toParams(_avXBean),
                null, duration, 0.0F);
    }

    public static void reportPvx(PVXBean _pvXBean, long duration) {
        Galaxy.doEvent("_pvX",
                BeanParamConverter.toParams(_pvXBean),
                null, duration, 0.0F);
    }

    /**
     * Hand-built counterpart of reportSubpage with seven keys; the duration is passed outside the
     * map.
     */
    public static void reportSubpageFields(String id, String type, String column, String _pt, String _pk, String _pm, String tag, long duration) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("column", column);
        map.put("_pt", _pt);
        map.put("_pk", _pk);
        map.put("_pm", _pm);
        map.put("tag", tag);
        Galaxy.doEvent("SUBPAGE", map, null, duration, 0.0F);
    }

    /**
     * DU carries only column and _pt in the map, with the duration passed separately.
     */
    public static void reportDu(String column, long duration, String _pt) {
        Map<String, Object> map = new HashMap<>();
        map.put("column", column);
        map.put("_pt", _pt);
        Galaxy.doEvent("DU", map, null, duration, 0.0F);
    }

    public static void reportFollow(FOLLOWXBean bean) {
        Galaxy.doEvent("FOLLOWX", BeanParamConverter.toParams(bean));
    }

    public static void reportAlert(AlertxBean bean) {
        Galaxy.doEvent("ALERTX", BeanParamConverter.toParams(bean));
    }

    public static void reportShare(SHAREBean bean) {
        Galaxy.doEvent("SHARE", BeanParamConverter.toParams(bean));
    }

    public static void reportSharePlat(SHAREPLATBean bean) {
        Galaxy.doEvent("SHARE_PLAT", BeanParamConverter.toParams(bean));
    }

    public static void reportPurchase(PURCHASEBean bean) {
        Galaxy.doEvent("PURCHASE", BeanParamConverter.toParams(bean));
    }

    public static void reportSearch(SearchBean bean) {
        Galaxy.doEvent("SEARCH", BeanParamConverter.toParams(bean));
    }

    public static void reportSuggest(SuggestBean bean) {
        Galaxy.doEvent("SUGGEST", BeanParamConverter.toParams(bean));
    }

    /**
     * The value setState(true) returns is kept and handed to restoreState after PUSH_A is sent, so
     * the change is confined to this one send. The state key is always "1" here, whereas
     * reportPush sends PUSH without plat or state.
     */
    public static void reportPushAction(String plat, String id, String content_id, String type) {
        boolean res = GalaxyEventSender.setState(true);
        Map<String, Object> map = new HashMap<>();
        map.put("plat", plat);
        map.put("state", "1");
        map.put("id", id);
        map.put("content_id", content_id);
        map.put("type", type);
        GalaxyEventSender.send("PUSH_A", map);
        GalaxyEventSender.restoreState(res);
    }

    public static void reportPush(String id, String content_id, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("content_id", content_id);
        map.put("type", type);
        Galaxy.doEvent("PUSH", map);
    }

    public static void reportPopup(POPUPBean bean) {
        Galaxy.doEvent("POPUP", BeanParamConverter.toParams(bean));
    }

    /**
     * The on argument is stored under tag and state under value, beside a fixed code string, in a
     * FUNC_LOG event.
     */
    public static void reportPushSwitch(String on, String state) {
        Map<String, Object> map = new HashMap<>();
        map.put("tag", on);
        map.put("code", "PUSH开关");
        map.put("value", state);
        Galaxy.doEvent("FUNC_LOG", map);
    }

    public static void reportActivePost(ACTIVEPOSTBean bean) {
        Galaxy.doEvent("ACTIVE_POST", BeanParamConverter.toParams(bean));
    }

    public static void reportPost(POSTBean bean) {
        Galaxy.doEvent("POST", BeanParamConverter.toParams(bean));
    }

    public static void reportCollect(COLLECTBean bean) {
        Galaxy.doEvent("COLLECT", BeanParamConverter.toParams(bean));
    }

    public static void reportFloat(FloatBean bean) {
        Galaxy.doEvent("FLOAT", BeanParamConverter.toParams(bean));
    }

    public static void reportPostComment(PostCommentBean bean) {
        Galaxy.doEvent("TIE_POST", BeanParamConverter.toParams(bean));
    }

    public static void reportLogin(LoginBean bean) {
        Galaxy.doEvent("LOGIN", BeanParamConverter.toParams(bean));
    }
    public static void reportRfc(RFCBean rfcBean) {
        Galaxy.doEvent("RFC", BeanParamConverter.toParams(rfcBean));
    }

    /**
     * Reads user, device and settings values at send time into the OPEN map, logs the map, sends
     * it, then marks openEventSent. If doEvent throws, the flag stays false.
     */
    public static void reportOpen(boolean newDevice, String openPath, String openSource, String _spsc) {
        UiLog.logInfo("OPEN_EVENT", "doOPENEvent:");
        Map<String, Object> map = new HashMap<>();
        map.put("openuserid", LoginUserInfo.getUserId());
        map.put("opendevid", DeviceIdProvider.getDeviceId(VopenApplicationLike.context()));
        map.put("openpn", LoginUserInfo.getPn());
        // 是否第一次启动
        map.put("opennew", newDevice ? 0 : 1);
        // 激活方式
        map.put("openpath", openPath);
        // 激活来源，渠道
        map.put("opensource", openSource);
        // 通知栏开关状态
        map.put("pushopen", PushSwitchHelper.isPushOpen() ? "开" : "关");
        // SPSC
        map.put("spsc", _spsc);
        // 是否开启后台下载
        map.put("downloadopen", StateFlag.isEnabled() ? 0 : 1);
        // opennew was stored as 0 for a new device and 1 otherwise, and downloadopen as 0 when
        // StateFlag is enabled and 1 when not. The flag is turned off only after that read, so
        // this OPEN reports the prior value and later reads see it disabled.
        StateFlag.setEnabled(false);
        // Logged before sending, so the parameters appear in the log even if doEvent fails.
        printOpenParams(map);

        Galaxy.doEvent("OPEN", map);
        openEventSent = true;
    }

    /**
     * Logs the map as {key:value,...} in its iteration order and keeps a comma after the last
     * pair: opennew 0 and spsc x give {opennew:0,spsc:x,}. Any Throwable is printed and swallowed,
     * so this logging cannot stop the OPEN event.
     */
    private static void printOpenParams(Map<String, Object> map) {
        UiLog.logInfo("OPEN_EVENT", "printOPENParams:");
        try {
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("{");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (null == entry)
                    continue;
                paramBuilder.append(entry.getKey());
                paramBuilder.append(":");
                paramBuilder.append(entry.getValue());
                paramBuilder.append(",");
            }
            paramBuilder.append("}");
            UiLog.logInfo("OPEN_EVENT", "doOPENEvent: params" + paramBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * APP_DU sends an empty map; the app duration is the only value, passed as the duration
     * argument and also logged.
     */
    public static void reportAppDu(long appDuration) {
        HashMap<String, Object> map = new HashMap<>();
        UiLog.logInfo("doAPPDUEvent", "APP_DU: " + appDuration);

        Galaxy.doEvent("APP_DU", map, null, appDuration, 0.0F);
    }

    public static void reportPageEv(PAGEEVBean bean) {
        Galaxy.doEvent("PAGE_EV", BeanParamConverter.toParams(bean));
    }
    public static void reportPageRcc(PAGERCCBean bean) {
        Galaxy.doEvent("PAGE_RCC", BeanParamConverter.toParams(bean));
    }

    public static void reportSignin(SIGNINBean signinBean) {
        Galaxy.doEvent("SIGNIN", BeanParamConverter.toParams(signinBean));
    }

    /**
     * R_EV, R_RCC, REQUEST, RETURN and DING below all use doEventImmediately, like EV and RCC.
     */
    public static void reportREv(R_EVBean rev) {
        Galaxy.doEventImmediately("R_EV", BeanParamConverter.toParams(rev));
    }

    public static void reportRRcc(R_RCCBean rrcc) {
        Galaxy.doEventImmediately("R_RCC", BeanParamConverter.toParams(rrcc));
    }

    public static void reportRequest(REQUESTBean request) {
        Galaxy.doEventImmediately("REQUEST", BeanParamConverter.toParams(request));
    }

    public static void reportReturn(RETURNBean returnBean) {
        Galaxy.doEventImmediately("RETURN", BeanParamConverter.toParams(returnBean));
    }

    public static void reportDing(DINGBEAN dingBean) {
        Galaxy.doEventImmediately("DING", BeanParamConverter.toParams(dingBean));
    }
}
