/*
 * Parses one clickable ad action from JSON into a serializable object and builds nested actions
 * recursively. The constructor first reads the plain fields. It then reads link_ext_param, either
 * as a two-level list of landing-page actions or as a flat string map. After that come a flat
 * subActions list, custom resources and subscription info. Nested actions are built by the same
 * constructor, so every level follows the same rules. The whole body sits in one try block, so an
 * exception stops parsing at that point but keeps what was already set.
 */
package com.netease.newad.bo;

import com.netease.newad.tool.AdLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedActionLink implements Serializable {

    public RelatedActionLink(JSONObject jsonObject) {
        try {
            // optString returns an empty string for a missing key, so parsing never leaves type,
            // title or url null.
            setType(jsonObject.optString(TAG_TYPE));
            setTitle(jsonObject.optString(TAG_TITLE));
            setUrl(jsonObject.optString(TAG_URL));
            // The isNull guards keep the empty-string defaults when a key is absent or explicitly
            // null.
            if (!jsonObject.isNull(TAG_ICON)) {
                setIcon(jsonObject.optString(TAG_ICON));
            }
            if (!jsonObject.isNull(TAG_ICON_NIGHT)) {
                setIconNight(jsonObject.optString(TAG_ICON_NIGHT));
            }
            // The show position is read from the "group" key. optInt gives 0 for a non-numeric
            // value, and setShowPosition maps 0 to the right-bottom default.
            if (!jsonObject.isNull(TAG_SHOW_POSITION)) {
                setShowPosition(jsonObject.optInt(TAG_SHOW_POSITION));
            }

            if (!jsonObject.isNull(TAG_DESC)) {
                setDesc(jsonObject.optString(TAG_DESC));
            }
            if (!jsonObject.isNull(TAG_INTERACTION_MODE)) {
                setInteractionMode(jsonObject.optString(TAG_INTERACTION_MODE));
            }
            if (!jsonObject.isNull(TAG_INTERACTION_TITLE)) {
                setInteractionTitle(jsonObject.optString(TAG_INTERACTION_TITLE));
            }
            if (!jsonObject.isNull(TAG_INTERACTION_DESC)) {
                setInteractionDesc(jsonObject.optString(TAG_INTERACTION_DESC));
            }
            if (!jsonObject.isNull(TAG_INTERACTION_STRENGTH)) {
                setTagInteractionStrength(jsonObject.optString(TAG_INTERACTION_STRENGTH));
            }

            // The two forms exclude each other. When landing_urls is present and non-empty, it
            // fills subRelatedActionLinkArray and link_ext_param stays null. Otherwise every entry
            // is copied into link_ext_param as a string.
            JSONObject link_ext_param = jsonObject.optJSONObject(TAG_LINK_EXT_PARAM);
            if (link_ext_param != null) {
                // 判断参数中是否含有 landing_urls 如果有就给subRelatedActionLinkArray
                String landing_urlsArrayStr = link_ext_param.optString(EXT_PARAM_LANDING_URLS);
                if (landing_urlsArrayStr != null && landing_urlsArrayStr.length() > 0) {
                    JSONArray landingUrlsArray = new JSONArray(landing_urlsArrayStr);
                    if (landingUrlsArray.length() > 0) {
                        for (int index = 0; index < landingUrlsArray.length(); index++) {
                            // Each element must itself be an array of objects; for example
                            // [[{...},{...}],[{...}]] gives two lists, of two links and one link.
                            // A non-array element throws, which aborts the rest of the
                            // constructor, including subActions, resources and subscription info.
                            JSONArray subActionItemArray = landingUrlsArray.getJSONArray(index);
                            if (subActionItemArray != null && subActionItemArray.length() > 0) {
                                ArrayList<RelatedActionLink> subActionLink = new ArrayList<RelatedActionLink>();
                                for (int i = 0; i < subActionItemArray.length(); i++) {
                                    JSONObject subAction = subActionItemArray.getJSONObject(i);
                                    if (subAction != null) {
                                        RelatedActionLink subRelatedActionLink = new RelatedActionLink(subAction);
                                        subActionLink.add(subRelatedActionLink);
                                    }
                                }
                                // Groups that produce no links are skipped, so list positions may
                                // not match positions in landing_urls.
                                if (subActionLink.size() > 0) {
                                    subRelatedActionLinkArray.add(subActionLink);
                                }
                            }
                        }
                    }
                } else { // 如果没有 就把数据传入 link_ext_param
                    Map<String, String> link_ext_param_map = new HashMap<String, String>();
                    Iterator<String> temp = link_ext_param.keys();
                    while (temp.hasNext()) {
                        String key = temp.next();
                        // Values are stored in their string form, so numbers or nested objects
                        // arrive as text.
                        link_ext_param_map.put(key, link_ext_param.optString(key));
                    }
                    setLink_ext_param(link_ext_param_map);
                }
            }

            // subActions are parsed recursively. A non-object element gives null from
            // optJSONObject. The nested constructor then fails on its first read and logs, and the
            // link, still holding its default values, is added anyway.
            JSONArray arry = jsonObject.optJSONArray(TAG_SUB_ACTIONS);
            if (arry != null) {
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject actionJosnObject = arry.optJSONObject(i);
                    RelatedActionLink tempLink = new RelatedActionLink(actionJosnObject);
                    subActions.add(tempLink);
                }
            }

            JSONArray customizeResourcesArr = jsonObject.optJSONArray(TAG_CUSTOMIZE_RESOURCES);
            if (customizeResourcesArr != null) {
                // The array is handed to the Resources instance created at field initialization,
                // so getCustomizeResources does not return null after construction.
                customizeResources.setResourcesList(customizeResourcesArr);
            }
            JSONObject subscribeInfosJsonObj = jsonObject.optJSONObject(TAG_SUBSCRIBE_INFO);
            // A SubscribeBean is built even when subscribe_info is absent; in that case it
            // receives null.
            setSubscribeInfos(new SubscribeBean(subscribeInfosJsonObj));
        } catch (Exception e) {
            // The failure is only logged; the object keeps whatever fields were set before it.
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-RelatedActionLink方法-Exception-", e);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconNight(String icon) {
        this.iconNight = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconNight() {
        return iconNight;
    }

    public List<RelatedActionLink> getSubActions() {
        return subActions;
    }

    public void setSubActions(List<RelatedActionLink> subActions) {
        this.subActions = subActions;
    }

    public Resources getCustomizeResources() {
        return customizeResources;
    }

    public void setSubscribeInfos(SubscribeBean subscribeInfos) {
        this.subscribeInfos = subscribeInfos;
    }

    public SubscribeBean getSubscribeInfos() {
        return subscribeInfos;
    }

    /**
     * Maps the raw code onto a known position; for example 3 gives left-top. An unknown code such
     * as 7 falls back to right-bottom, while the raw 7 is still kept in unlimtedShowPosition.
     */
    public void setShowPosition(int showPosition) {
        ActionShowPosition position = ActionShowPosition.getActionShowPosition(showPosition);
        if (position != ActionShowPosition.ActionShowPositionNone) {
            this.showPosition = position;
        } else {
            this.showPosition = ActionShowPosition.ActionShowPositionRightBottom;
        }
        this.unlimtedShowPosition = showPosition;
    }

    public ActionShowPosition getShowPosition() {
        return showPosition;
    }

    public int getUnlimtedShowPosition() {
        return unlimtedShowPosition;
    }

    public Map<String, String> getLink_ext_param() {
        return link_ext_param;
    }

    /**
     * Raw list whose elements are ArrayList<RelatedActionLink>, one for each non-empty
     * landing_urls group.
     */
    public ArrayList getSubRelatedActionLinkArray() {
        return subRelatedActionLinkArray;
    }

    public void setLink_ext_param(Map<String, String> link_ext_param) {
        this.link_ext_param = link_ext_param;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInteractionMode() {
        return interactionMode;
    }

    public void setInteractionMode(String interactionMode) {
        this.interactionMode = interactionMode;
    }

    public String getInteractionTitle() {
        return interactionTitle;
    }

    public void setInteractionTitle(String interactionTitle) {
        this.interactionTitle = interactionTitle;
    }

    public String getInteractionDesc() {
        return interactionDesc;
    }

    public void setInteractionDesc(String interactionDesc) {
        this.interactionDesc = interactionDesc;
    }

    public void setTagInteractionStrength(String interactionStrength) {
        this.interactionStrength = interactionStrength;
    }

    public String getTagInteractionStrength() {
        return interactionStrength;
    }

    @Override
    public String toString() {
        return "RelatedActionLink{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", link_ext_param=" + link_ext_param +
                '}';
    }

    /**
     * Numeric codes come from the "group" key. ActionShowPositionNone marks an unmatched code, and
     * setShowPosition never stores it.
     */
    public enum ActionShowPosition {
        ActionShowPositionRightBottom(1),
        ActionShowPositionLeftBottom(2),
        ActionShowPositionLeftTop(3),
        ActionShowPositionRightTop(4),
        ActionShowPositionNone(Integer.MAX_VALUE);
        private int showPosition;

        private ActionShowPosition(int position) {
            showPosition = position;
        }

        public int getShowPosition() {
            return showPosition;
        }

        /**
         * Linear search over all constants that returns ActionShowPositionNone when no code
         * matches. Integer.MAX_VALUE also yields None, since that is None's own code.
         */
        public static ActionShowPosition getActionShowPosition(int showPosition) {
            ActionShowPosition[] showPositions = ActionShowPosition.values();
            for (ActionShowPosition position : showPositions) {
                if (position.getShowPosition() == showPosition) {
                    return position;
                }
            }
            return ActionShowPositionNone;
        }
    }

    /**
     * Fixed serial version; changing it breaks reading instances serialized with the current
     * value.
     */
    private static final long serialVersionUID = -1177479027542493420L;
    private static final String TAG = RelatedActionLink.class.getName();
    /**
     * String fields default to empty, so unset values read as "" rather than null.
     */
    private String type = "";
    private String title = "";
    private String desc = "";
    private String url = "";
    private String icon = "";
    private String iconNight = "";
    /**
     * Defaults to right-bottom, matching the default code of 1 in unlimtedShowPosition.
     */
    private ActionShowPosition showPosition = ActionShowPosition.ActionShowPositionRightBottom;
    private String interactionMode = "";
    private String interactionTitle = "";
    private String interactionDesc = "";
    private String interactionStrength = "";
    private int unlimtedShowPosition = 1;
    /**
     * Stays null when landing_urls was used or link_ext_param was absent.
     */
    private Map<String, String> link_ext_param; // 链接附带的参数
    private ArrayList subRelatedActionLinkArray = new ArrayList();
    private List<RelatedActionLink> subActions = new ArrayList<>();
    /**
     * Created up front so the constructor can fill it without a null check.
     */
    private Resources customizeResources = new Resources();
    private SubscribeBean subscribeInfos;

    /**
     * Action type strings; the constructor stores type as given and does not check it against
     * these.
     */
    public static final String TYPE_CLICK_FORM = "click_form";
    public static final String TYPE_CLICK_CALL = "click_call";
    public static final String TYPE_TO_APP = "toApp";
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_MULTI_ACTION = "multiActions";
    public static final String TYPE_TO_JINGDONG = "toJingDong";
    public static final String TYPE_LANDING_PAGE_MULTI = "landing_page_multi";
    public static final String TYPE_LANDING_PAGE = "landing_page";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_VIEWMAP_LBS = "view_map";
    public static final String TYPE_SUBSCRIBE = "subscribe";

    /**
     * Keys that may appear in link_ext_param; this class reads only EXT_PARAM_LANDING_URLS.
     */
    public static final String EXT_PARAM_CLOSEOPENER = "closeOpener";
    public static final String EXT_PARAM_FULLSCREEN = "fullscreen";
    public static final String EXT_PARAM_LANDING_URLS = "landing_urls";

    /**
     * JSON keys read by the constructor; the show position comes from "group".
     */
    private static final String TAG_TYPE = "type";
    private static final String TAG_TITLE = "title";
    private static final String TAG_URL = "url";
    private static final String TAG_ICON = "icon";
    private static final String TAG_ICON_NIGHT = "icon_night";
    private static final String TAG_SHOW_POSITION = "group";
    private static final String TAG_SUB_ACTIONS = "subActions";
    private static final String TAG_DESC = "desc";
    private static final String TAG_INTERACTION_MODE = "interactionMode";
    private static final String TAG_INTERACTION_TITLE = "interactionTitle";
    private static final String TAG_INTERACTION_DESC = "interactionDesc";
    private static final String TAG_INTERACTION_STRENGTH = "interactionStrength";
    private static final String TAG_LINK_EXT_PARAM = "link_ext_param";
    private static final String TAG_CUSTOMIZE_RESOURCES = "customizeResources";
    private static final String TAG_SUBSCRIBE_INFO = "subscribe_info";
}
