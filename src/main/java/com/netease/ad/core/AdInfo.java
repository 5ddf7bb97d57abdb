/*
 * Holds one ad's fields (text, urls, landing-page keys, monitor list, loaded image) and routes its
 * exposure and click reporting. Each exposure or click goes first to MonitorReporter with this
 * ad's own url fields, then to each MonitorList entry whose monitor name is non-null. The image
 * and url getters pass raw values through ImageLoader.combineUrl, so stored values stay raw and
 * conversion happens on every read. As a ResponseListener it receives the image from ImageLoader
 * and relays it to an optional downstream listener.
 */
package com.netease.ad.core;

import java.util.Hashtable;

import org.json.JSONArray;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.image.CachedImage;

public class AdInfo implements ResponseListener {


  /**
   * Indices into the four-element slots array; getSlot and setSlot reject values outside
   * SLOT_FIRST..SLOT_LAST.
   */
  public static int SLOT_FIRST = 0;
  public static int SLOT_SECOND = 1;
  public static int SLOT_THIRD = 2;
  public static int SLOT_LAST = 3;

  private CachedImage image = null;
  private int adType;
  private int kind;
  private String pageUrl = null;
  private String landingPageKey = null;
  private int index = -1;
  private int mode = 0;
  private String deepLink;
  private String extra = "";
  private String[] slots = null;
  private String exposeUrl;
  private String clickUrl;
  private String downloadUrl;
  private String description;
  private String title;
  private String[] urls;
  private String landingPageId;
  private String templateId = "";
  private String templateName = "";
  private int flags;
  private String adId;
  private String sourceName;
  private String imageUrl;
  /**
   * Created eagerly so setMonitors and the send methods can delegate without a null check.
   */
  private MonitorList monitors = new MonitorList();
  public String label = "";
  float scale;

  private ResponseListener listener;
  private long timestamp = 0;
  private int loadCount = 0;

  public int displayMode = 0;

  private int loadState = 0;

  Hashtable<String, Object> extras = new Hashtable<String, Object>();

  public AdInfo() {

  }

  @Override
  public void onResponse(CachedImage image) {
    // The image is stored before forwarding, so it is kept even when no listener is attached; a
    // null image from a failed load is stored and forwarded the same way.
    this.image = image;
    if (listener != null) {
      listener.onResponse(this.image);
    }
  }

  public void exposeMonitors() {
    // exposeUrl is passed as the monitor type and clickUrl as the address, so reportExpose drops
    // the call unless both have more than one character.
    MonitorReporter.reportExpose(this.getExposeUrl(), this.getClickUrl());
    monitors.sendExposeMonitors();
  }

  public void clickMonitors() {
    // Same pattern with downloadUrl as the address; the report on this ad's own urls comes before
    // the MonitorList entries.
    MonitorReporter.reportClick(this.getExposeUrl(), this.getDownloadUrl());
    monitors.sendClickMonitors();
  }

  /**
   * Replaces any earlier list; entries parsed before a malformed element are kept.
   */
  public void setMonitors(JSONArray monitorlist) {
    monitors.setMonitors(monitorlist);
  }

  public JSONArray getMonitors() {
    return monitors.getMonitors();
  }

  public int getFlags() {
    return flags;
  }


  public void setFlags(int flags) {

    this.flags = flags;
  }

  public String getTemplateId() {
    return templateId;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public int getMode() {
    return mode;
  }


  public void setMode(int mode) {
    // mode and the public displayMode are set together so readers of either see the same value;
    // create does the same directly.
    this.mode = mode;
    this.displayMode = mode;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public String getSlot(int slot) {
    // Null when no slot was ever set, e.g. getSlot(2) on a fresh object, or when slot is outside
    // 0..3.
    if (slots == null || slot < SLOT_FIRST || slot > SLOT_LAST) {
      return null;
    }
    return slots[slot];
  }

  public void setSlot(int slot, String url) {
    try {
      if (slots == null) {
        // Sized for SLOT_FIRST..SLOT_LAST, and allocated even when the slot then turns out to be
        // out of range.
        slots = new String[4];
      }
      if (slot < SLOT_FIRST || slot > SLOT_LAST) {
        return;
      }
      slots[slot] = url;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public int getLoadCount() {
    return loadCount;
  }

  public void setLoadCount(int loadCount) {
    this.loadCount = loadCount;
  }

  public int getAdType() {
    return adType;
  }

  public void setAdType(int aType) {
    adType = aType;
  }

  public int getKind() {
    return kind;
  }

  public void setKind(int aKind) {
    kind = aKind;
  }

  public void setIndex(int aIndex) {
    index = aIndex;
  }

  public String getDeepLink() {
    return deepLink;
  }

  public void setDeepLink(String deepLink) {
    this.deepLink = deepLink;
  }

  public String getExposeUrl() {
    return exposeUrl;
  }

  public void setExposeUrl(String exposeUrl) {
    this.exposeUrl = exposeUrl;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String[] getUrls() {
    // Null or empty arrays come back as the stored reference; otherwise a new array is built on
    // each call, so edits to the result do not change urls.
    if (urls == null || urls.length <= 0) {
      return urls;
    }

    String convertedUrls[] = new String[urls.length];
    for (int i = 0; i < urls.length; i++) {
      convertedUrls[i] = ImageLoader.combineUrl(urls[i]);
    }
    return convertedUrls;
  }

  public void setUrls(String[] urls) {
    this.urls = urls;
  }

  public String getLandingPageId() {
    return landingPageId;
  }

  public void setLandingPageId(String landingPageId) {
    this.landingPageId = landingPageId;
  }

  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public String getAdId() {
    return adId;
  }

  public String getSourceId() {
    return getAdId();
  }

  public String getDisplayName() {
    return getSourceName();
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getImageUrl() {
    // Conversion runs on every call; with no converter installed the raw value, possibly null, is
    // returned.
    return ImageLoader.combineUrl(imageUrl);
  }

  public void setImageUrl(String urlDest) {
    this.imageUrl = urlDest;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public void setPageUrl(String mUrl) {
    pageUrl = mUrl;
  }

  public String getLandingPageKey() {
    return landingPageKey;
  }

  public void setLandingPageKey(String pageKey) {
    landingPageKey = pageKey;
  }

  public int getLoadState() {
    return loadState;
  }

  public Hashtable<String, Object> getExtras() {
    // Returns the live table, so entries a caller adds are visible to every later reader of this
    // ad.
    return extras;
  }

  public void setLoadState(int state) {
    loadState = state;
  }

  public String getLandingKey() {
    // Joins the id and key with an underscore; a null part becomes the text null, e.g. null_null
    // on a fresh object, while create gives CPM_LP_FID_CPM_LP_ID.
    String ret = new String(landingPageId + "_" + landingPageKey);
    return ret;
  }

  public boolean isLandingKey(String key) {
    String match = getLandingKey();
    // key must be non-null, since equals is called on it.
    return key.equals(match);
  }

  private boolean enabled = true;

  /**
   * Builds an ad with the given mode mirrored into displayMode, the fixed flags value 34952, and
   * the fixed landing-page id and key strings, writing the fields directly instead of going
   * through setMode.
   */
  public static AdInfo create(int mode) {
    AdInfo adInfo = new AdInfo();
    adInfo.mode = mode;
    adInfo.displayMode = mode;
    adInfo.flags = 34952;
    adInfo.landingPageId = "CPM_LP_FID";
    adInfo.landingPageKey = "CPM_LP_ID";
    return adInfo;
  }

}
