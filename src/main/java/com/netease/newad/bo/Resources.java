/*
 * Parses a JSON array of ad resource entries into a list of items, each holding a URL array, an
 * integer type code and an autoplay value, and answers per-type lookups over that list. Each
 * lookup scans the list in order and takes the first item whose type equals a ResourceType code,
 * so later items of the same type are never consulted. Until setResourcesList has run, the list is
 * null and the lookups return null or 0. Later parses clear and refill the same list object rather
 * than replacing it.
 */
package com.netease.newad.bo;

import com.netease.newad.constants.ResourceType;
import com.netease.newad.tool.AdLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Resources implements Serializable {
    private static final long serialVersionUID = -3971489842203776756L;

    private static final String TAG = Resources.class.getName();
    public static final String TAG_URLS = "urls";
    public static final String TAG_TYPE = "type";
    public static final String TAG_AUTOPLAY = "autoplay";

    /**
     * Stays null until the first setResourcesList call; each lookup checks for null before
     * iterating.
     */
    private List<ResourcesItem> resourcesItemList = null;

    /**
     * A null or empty array leaves an empty but non-null list, and elements that are not JSON
     * objects are skipped. If an exception is thrown partway through, it is logged and the items
     * added before it stay in the list.
     */
    public void setResourcesList(JSONArray array) {
        try {
            // The list is cleared in place, so a reference returned earlier by
            // getResourcesItemList sees the new contents too.
            if (resourcesItemList != null) {
                resourcesItemList.clear();
            } else {
                resourcesItemList = new ArrayList<ResourcesItem>();
            }

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        ResourcesItem item = new ResourcesItem();
                        //urls
                        JSONArray jsonArray = jsonObject.optJSONArray(TAG_URLS);
                        // A missing or empty "urls" array leaves the item's urls null, so the URL
                        // getter for that type returns null.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String[] urls = new String[jsonArray.length()];
                            for (int j = 0; j < jsonArray.length(); j++) {
                                urls[j] = jsonArray.optString(j);
                            }
                            item.setUrls(urls);
                        }
                        //type
                        item.setType(jsonObject.optInt(TAG_TYPE, -1));
                        //autoPlay
                        item.setAutoplay(jsonObject.optInt(TAG_AUTOPLAY, 0));

                        resourcesItemList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-setResourcesList方法-Exception-", e);
        }
    }

    public List<ResourcesItem> getResourcesItemList() {
        return resourcesItemList;
    }

    /**
     * The first IMAGE item wins even when its urls are null: for entries [{type IMAGE}, {type
     * IMAGE, urls [a]}] this returns null, not [a].
     */
    public String[] getImageUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.IMAGE.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }


    public String[] getWindowImgs() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.WINDOW.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    public String[] getVideoUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.VIDEO.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    public String[] getCompressedFileUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.COMPRESSED_FILE.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    public String[] getHeaderImageUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.HEADER_IMAGE.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    public String[] getFooterImageUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.FOOTER_IMAGE.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    /**
     * Returns the autoplay of the first VIDEO item, or 0 when no list exists or no VIDEO item is
     * present.
     */
    public int getVideoAutoplay() {
        if (resourcesItemList == null) {
            return 0;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.VIDEO.getType() == item.getType()) {
                return item.getAutoplay();

            }
        }
        return 0;
    }

    public String[] getGifUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.GIF.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }

    public int getGifAutoplay() {
        if (resourcesItemList == null) {
            return 0;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.GIF.getType() == item.getType()) {
                return item.getAutoplay();
            }
        }
        return 0;
    }

    /**
     * Only the first AVATAR item is examined; if its urls are null or empty the loop breaks, so a
     * later AVATAR item with URLs is never reached.
     */
    public String getAvatar() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.AVATAR.getType() == item.getType()) {
                String[] urls = item.getUrls();
                if (urls != null && urls.length >= 1) {
                    return urls[0];
                } else {
                    break;
                }
            }
        }
        return null;
    }

    public String[] getApngUrls() {
        if (resourcesItemList == null) {
            return null;
        }
        for (ResourcesItem item : resourcesItemList) {
            if (ResourceType.APNG.getType() == item.getType()) {
                return item.getUrls();
            }
        }
        return null;
    }


    @Override
    public String toString() {
        return "Resources{" +
                "resourcesItemList=" + resourcesItemList +
                '}';
    }

    /**
     * A non-static inner class, so each item keeps an implicit reference to its enclosing
     * Resources, and serializing an item also serializes that enclosing object.
     */
    public class ResourcesItem implements Serializable {
        private static final long serialVersionUID = -4564002645452276889L;
        private String[] urls;
        private int type;
        private int autoplay;

        public String[] getUrls() {
            return urls;
        }

        public void setUrls(String[] urls) {
            this.urls = urls;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAutoplay() {
            return autoplay;
        }

        public void setAutoplay(int autoplay) {
            this.autoplay = autoplay;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the URL contents, or "null" when no urls were set.
            return "ResourcesItem{" +
                    "urls=" + Arrays.toString(urls) +
                    ", type=" + type +
                    ", autoplay=" + autoplay +
                    '}';
        }
    }
}
