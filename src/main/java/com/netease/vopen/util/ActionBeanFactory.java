/*
 * Builds ActionBean objects from the app's different content sources so they share one shape: a
 * from value, a type code, an outer GalaxyBean and a string map of parameters. Each create
 * overload copies its source's own type field and fills the map under shared keys such as
 * contentId, url, pid and column. Each source picks which of its fields feeds each key. Every
 * overload returns null for a null source; the JSON overload also returns null for empty text or
 * unparsable JSON.
 */
package com.netease.vopen.util;

import com.netease.vopen.ad.bean.VopenAdBean;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.feature.search.beans.SearchHotKeyBean;
import com.netease.vopen.feature.signtask.bean.SignTaskInfo;
import com.netease.vopen.feature.studycenter.beans.ContentListBean;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBeanFactory {

    /**
     * Unlike the other overloads, this one takes the GalaxyBean and the column from the source
     * itself and puts every key. Values the source returns as null are stored as null entries in
     * the HashMap. subscribeid is turned into text with String.valueOf.
     */
    public static ActionBean create(int from, IActionBean actionBean) {
        if (actionBean == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(actionBean.getType());
        actionBeanImpl.setOuterGalaxyBean(actionBean.getBeanOuterGalaxy());

        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", actionBean.getContentId());
        param.put("subscribeid", String.valueOf(actionBean.getSubscribeid()));
        param.put("pid", actionBean.getPid());
        param.put("url", actionBean.getUrl());
        param.put("tag", actionBean.getTag());
        param.put("pic", actionBean.getPic());
        param.put("title", actionBean.getTitle());
        param.put("column", actionBean.getColumn());
        param.put("keyWord", actionBean.getKeyWord());
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }

    /**
     * typeInfo fills both contentId and url. With opt getters, missing keys never throw: a missing
     * type gives 0 and a missing text field gives an empty string. For example,
     * {"type":3,"typeInfo":"abc"} gives type 3, contentId and url "abc", and pid "".
     */
    public static ActionBean create(int from, String jsonString, GalaxyBean galaxyBean) {
        if (TextUtil.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonString);

            ActionBean actionBeanImpl = new ActionBean();

            actionBeanImpl.setFrom(from);
            actionBeanImpl.setType(json.optInt("type"));
            actionBeanImpl.setOuterGalaxyBean(galaxyBean);

            HashMap<String, String> param = new HashMap<>();
            param.put("contentId", json.optString("typeInfo"));
            param.put("pid", json.optString("pid"));
            param.put("url", json.optString("typeInfo"));
            param.put("pic", json.optString("imageUrl"));
            param.put("title", json.optString("title"));
            // column is put only when a GalaxyBean is given, so without one the key is absent from
            // the map rather than mapped to null.
            if (galaxyBean != null) {
                param.put("column", galaxyBean.getColumn());
            }
            actionBeanImpl.setParam(param);

            return actionBeanImpl;
        } catch (JSONException e) {
            // Malformed JSON is logged here and falls through to the final return null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A sign task's target info serves as both contentId and url; no pid is set.
     */
    public static ActionBean create(int from, SignTaskInfo signTaskInfo, GalaxyBean galaxyBean) {
        if (signTaskInfo == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(signTaskInfo.getClientType());
        actionBeanImpl.setOuterGalaxyBean(galaxyBean);

        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", signTaskInfo.getTargetInfo());
        param.put("url", signTaskInfo.getTargetInfo());
        if (galaxyBean != null) {
            param.put("column", galaxyBean.getColumn());
        }
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }

    /**
     * Besides contentId, url and pid, this overload carries the plan key and the plan type.
     */
    public static ActionBean create(int from, ContentListBean contentListBean, GalaxyBean galaxyBean) {
        if (contentListBean == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(contentListBean.contentType);
        actionBeanImpl.setOuterGalaxyBean(galaxyBean);

        HashMap param = new HashMap<>();
        param.put("contentId", contentListBean.typeInfo);
        param.put("pid", contentListBean.plid);
        param.put("url", contentListBean.typeInfo);
        param.put("planKey", contentListBean.planKey);
        // Concatenating with an empty string turns the plan type into text, for example planType 2
        // becomes "2".
        param.put("planType", "" + contentListBean.planType);
        if (galaxyBean != null) {
            param.put("column", galaxyBean.getColumn());
        }
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }

    /**
     * Fills exactly the same keys as the ContentListBean overload, reading the same-named fields
     * from a PlanBean.
     */
    public static ActionBean create(int from, PlanBean contentListBean, GalaxyBean galaxyBean) {
        if (contentListBean == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(contentListBean.contentType);
        actionBeanImpl.setOuterGalaxyBean(galaxyBean);

        HashMap param = new HashMap<>();
        param.put("contentId", contentListBean.typeInfo);
        param.put("pid", contentListBean.plid);
        param.put("url", contentListBean.typeInfo);
        param.put("planKey", contentListBean.planKey);
        param.put("planType", "" + contentListBean.planType);
        if (galaxyBean != null) {
            param.put("column", galaxyBean.getColumn());
        }
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }

    /**
     * Hot search items give contentId, url and pid but never column. A GalaxyBean passed in is
     * still attached as the outer bean.
     */
    public static ActionBean create(int from, SearchHotKeyBean.SearchHotKeyItemBean searchHotKeyItemBean, GalaxyBean galaxyBean) {
        if (searchHotKeyItemBean == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(searchHotKeyItemBean.type);
        actionBeanImpl.setOuterGalaxyBean(galaxyBean);

        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", searchHotKeyItemBean.typeInfo);
        param.put("pid", searchHotKeyItemBean.pid);
        param.put("url", searchHotKeyItemBean.typeInfo);
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }

    /**
     * Ads map getCommonType to the action type and their type info to both contentId and url;
     * neither pid nor column is set.
     */
    public static ActionBean create(int from, VopenAdBean vopenAdBean, GalaxyBean galaxyBean) {
        if (vopenAdBean == null) {
            return null;
        }

        ActionBean actionBeanImpl = new ActionBean();

        actionBeanImpl.setFrom(from);
        actionBeanImpl.setType(vopenAdBean.getCommonType());
        actionBeanImpl.setOuterGalaxyBean(galaxyBean);

        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", vopenAdBean.getTypeInfo());
        param.put("url", vopenAdBean.getTypeInfo());
        actionBeanImpl.setParam(param);

        return actionBeanImpl;
    }
}
