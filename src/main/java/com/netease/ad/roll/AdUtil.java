/*
 * Converts ad records between JSON and AdInfo objects, and checks that the host app declares the
 * permissions the ad code needs. parseAd(String) only parses the text and hands the object to
 * parseAd(JSONObject). That method copies known keys into AdInfo setters, the slot codes from
 * BaseResult.codes, the res_url array, and the action_params map. toJson goes the other way,
 * building a JSONObject from the AdInfo getters under the same key names. Both directions pair
 * slot index i with BaseResult.codes[i], so that array's order must stay fixed.
 */
package com.netease.ad.roll;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.ad.core.AdInfo;
import com.netease.ad.result.BaseResult;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class AdUtil
{
    public static int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Checks four permissions in a fixed order and logs only the first one that is denied. It
     * returns true only when all four are granted, so fixing one missing permission can reveal the
     * next on a later call.
     */
    public static boolean hasPermissions(Context context)
    {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        if (pm.checkPermission(Manifest.permission.INTERNET, pkgName) == PackageManager.PERMISSION_DENIED)
        {
            AdLog.error("INTERNET permissions must be enabled in AndroidManifest.xml.");
        }
        else if (pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                pkgName) == PackageManager.PERMISSION_DENIED)
        {
            AdLog.error("ACCESS_NETWORK_STATE permissions must be enabled in AndroidManifest.xml.");
        }
        else if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
                pkgName) == PackageManager.PERMISSION_DENIED)
        {
            AdLog.error("READ_PHONE_STATE permissions must be enabled in AndroidManifest.xml.");
        }
        else if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                pkgName) == PackageManager.PERMISSION_DENIED)
        {
            AdLog.error("WRITE_EXTERNAL_STORAGE permissions must be enabled in AndroidManifest.xml.");
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the text is not a valid JSON object (the JSONException is printed) or when
     * the JSONObject overload itself returns null.
     */
    public static AdInfo parseAd(String json)
    {
        AdInfo ad = null;
        try
        {
            ad = parseAd(new JSONObject(json));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Parses in two phases. In the first, a present key whose value has the wrong type (for
     * example a non-numeric "ratio" for getDouble) throws JSONException, which logs and returns
     * null. Absent keys just leave AdInfo defaults. In the second phase, failures are swallowed,
     * so the ad is still returned with action data partly filled. Any other exception in the first
     * phase reaches the outer catch and also yields null.
     */
    public static AdInfo parseAd(JSONObject jsonObj)
    {
        AdInfo ad = new AdInfo();
        try
        {
            try
            {
                Object style = jsonObj.has("style") ? jsonObj.get("style")
                        : null;

                int mstyle = 0;
                try
                {
                    // A missing "style" leaves style null, so toString throws and mstyle stays 0;
                    // a non-numeric value also gives 0. Both "style":3 and "style":"3" give 3.
                    mstyle = Integer.parseInt(style.toString());
                }
                catch (Exception e)
                {
                }

                ad.setFlags(mstyle);
                if (jsonObj.has("ratio"))
                    ad.setScale((float) jsonObj.getDouble("ratio"));

                if (jsonObj.has(""))
                    ad.setLandingPageKey(jsonObj.getString(""));

                if (jsonObj.has("flight_id"))
                    ad.setLandingPageId(jsonObj.getString("flight_id"));

                if (jsonObj.has("show_time"))
                    ad.setPageUrl(jsonObj.getString("show_time"));

                if (jsonObj.has("main_title"))
                    ad.setAdId(jsonObj.getString("main_title"));

                if (jsonObj.has("sub_title"))
                    ad.setSourceName(jsonObj.getString("sub_title"));

                if (jsonObj.has("location"))
                    ad.setTitle(jsonObj.getString("location"));

                if (jsonObj.has("category"))
                    ad.setDescription(jsonObj.getString("category"));

                // optInt returns 0 for a value it cannot convert instead of throwing, so a bad
                // number here does not abort the parse the way getString or getDouble would.
                if (jsonObj.has("show_num"))
                    ad.setKind(jsonObj.optInt("show_num"));

                if (jsonObj.has("monitor"))
                    ad.setExposeUrl(jsonObj.getString("monitor"));

                if (jsonObj.has("monitorShowUrl"))
                    ad.setClickUrl(jsonObj.getString("monitorShowUrl"));

                if (jsonObj.has("monitorClickUrl"))
                    ad.setDownloadUrl(jsonObj.getString("monitorClickUrl"));

                if (jsonObj.has("content"))
                    ad.setDeepLink(jsonObj.getString("content"));

                if (jsonObj.has(""))
                    ad.setAdType(jsonObj.optInt(""));

                if (jsonObj.has("ad_type"))
                    ad.setLoadCount(jsonObj.optInt("ad_type"));

                if (jsonObj.has("expired_time"))
                    ad.setTimestamp(jsonObj.optLong("expired_time"));

                // 循环次数
                if (jsonObj.has("loop_time"))
                    ad.setMode(jsonObj.optInt("loop_time"));

                if (jsonObj.has("video_url"))
                    ad.setExtra(jsonObj.getString("video_url"));

                // optString returns "" for an absent key, so the template fields and label are
                // always set, never left null.
                ad.setTemplateId(jsonObj.optString("download_url"));

                ad.setTemplateName(jsonObj.optString("gif_url"));

                ad.label = jsonObj.optString("google_id");

                // target slots
                for (int i = 0; i < BaseResult.codes.length; ++i)
                {
                    // The slot index is the position of the code in BaseResult.codes; toJson reads
                    // slots back with the same indices.
                    if (jsonObj.has(BaseResult.codes[i]))
                    {
                        ad.setSlot(i, jsonObj.getString(BaseResult.codes[i]));
                    }
                }

                // monitor list
                JSONArray ml = jsonObj.optJSONArray("monitorList");
                // optJSONArray returns null when the key is absent or not an array, so setMonitors
                // is only called with a real array.
                if (ml != null)
                {
                    ad.setMonitors(ml);
                }

                if (jsonObj.has("res_url"))
                {
                    // getJSONArray throws when res_url is not an array, which makes the whole
                    // parse return null.
                    JSONArray ras = jsonObj.getJSONArray("res_url");
                    if (ras != null && ras.length() > 0)
                    {
                        // The first entry doubles as the image URL, and every entry, including the
                        // first, goes into urls. For example, ["a","b"] gives imageUrl "a" and
                        // urls {"a","b"}.
                        String[] urls = new String[ras.length()];
                        int len = ras.length();
                        for (int i = 0; i < len; i++)
                        {
                            String url = ras.optString(i);
                            if (i == 0)
                            {
                                ad.setImageUrl(url);
                            }
                            urls[i] = url;
                        }
                        ad.setUrls(urls);
                    }
                }

                // Empties the extras map so that, after the second phase, it holds only entries
                // taken from action_params.
                ad.getExtras().clear();
            }
            catch (JSONException ex)
            {
                AdLog.exception("AdUtil fromJSON exception.", ex);
                return null;
            }
            try
            {
                // action is read with optInt (0 when absent) and stored before action_params is
                // looked up. It therefore survives when action_params is missing and getJSONObject
                // throws into the silent catch.
                int act = jsonObj.optInt("action");
                ad.setLoadState(act);

                JSONObject jsonActPs = jsonObj.getJSONObject("action_params");
                // For an empty action_params object, names() returns null and the loop throws into
                // the silent catch, leaving extras empty.
                for (int i = 0; i < jsonActPs.names().length(); i++)
                {
                    String fn = jsonActPs.names().get(i).toString();
                    String fv = jsonActPs.getString(fn);
                    if (fv != null)
                    {
                        // Every value is searched for the placeholder "[netease||id]", which is
                        // replaced by what CommonUtil.sha1 returns for SystemInfo.getImei().
                        // Values without the placeholder are stored unchanged.
                        fv = fv.replace("[netease||id]",
                                CommonUtil.sha1(SystemInfo.getImei()));
                    }
                    else
                    {
                        fv = "";
                    }
                    ad.getExtras().put(fn, fv);
                }
            }
            catch (Exception e)
            {
                // don't care.
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return ad;
    }

    /**
     * Always returns a string, even after a failure; if an exception interrupts, the JSON holds
     * only the keys put before it. With org.json, putting a null value removes the key, so null
     * getters simply omit their keys.
     */
    public static String toJson(AdInfo ad)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("", ad.getLandingPageKey());
            json.put("flight_id", ad.getLandingPageId());
            // put with a double throws JSONException for NaN or infinite values, so a NaN scale
            // stops serialisation at this point.
            json.put("ratio", ad.getScale());
            json.put("style", ad.getFlags());
            json.put("main_title", ad.getSourceId());
            json.put("sub_title", ad.getDisplayName());
            json.put("category", ad.getDescription());
            json.put("location", ad.getTitle());
            json.put("show_num", ad.getKind());

            json.put("show_time", ad.getPageUrl());
            json.put("", ad.getAdType());
            json.put("ad_type", ad.getLoadCount());
            json.put("expired_time", ad.getTimestamp());

            json.put("video_url", ad.getExtra());

            json.put("loop_time", ad.getMode());
            json.put("download_url", ad.getTemplateId());
            json.put("gif_url", ad.getTemplateName());
            json.put("google_id", ad.label);

            for (int i = 0; i < BaseResult.codes.length; i++)
            {
                String code = ad.getSlot(i);
                // Null slots are skipped, so a parse of the output leaves those slots unset.
                if (null != code)
                {
                    json.put(BaseResult.codes[i], code);
                }
            }

            String[] urls = ad.getUrls();
            // res_url is written only when there is at least one URL, mirroring parseAd, which
            // ignores empty arrays.
            if (urls != null && urls.length > 0)
            {
                JSONArray ucs = new JSONArray();
                for (String url : urls)
                {
                    ucs.put(url);
                }
                json.put("res_url", ucs);
            }

            json.put("action", ad.getLoadState());
            JSONObject actionJson = new JSONObject();
            Set<String> keys = ad.getExtras().keySet();
            for (String key : keys)
            {
                Object val = ad.getExtras().get(key);
                actionJson.put(key, val);
            }

            json.put("action_params", actionJson);

            JSONArray as = ad.getMonitors();
            if (as != null)
            {
                json.put("monitorList", as);
            }

        }
        catch (JSONException ex)
        {
            AdLog.exception("AdUtil fromJSON exception.", ex);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return json.toString();
    }
}
