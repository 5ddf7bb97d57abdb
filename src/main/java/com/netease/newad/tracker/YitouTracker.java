/*
 * Sends one ad event as an encrypted POST body. sendEvent checks the YITOU bit in
 * AdConfig.logLevel, stores the event, ad item, tag and value in instance fields, and starts the
 * request. The inherited buildBody then calls createBody, which builds JSON from those fields: ad
 * parameters, one event counter and device data. BaseTracker adds device ids before PostCrypto
 * encrypts the result. Each call overwrites the fields, so one instance describes only its latest
 * event.
 */
package com.netease.newad.tracker;

import android.text.TextUtils;

import com.netease.newad.AdManager;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.AdMonitor;
import com.netease.newad.c.AdConfig;
import com.netease.newad.constants.MonitorAction;
import com.netease.newad.constants.TrackingPlatform;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tool.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YitouTracker extends BaseTracker
{
	private static final String TAG = YitouTracker.class.getName();
	private MonitorAction eventType = null;
	private AdItem adItem = null;
	private AdMonitor.MonitorItem monitorItem = null;
	private String tag = null;
    private long value = 0;
	
	public void sendEvent(String url, MonitorAction eventType,AdItem adItem, AdMonitor.MonitorItem monitorItem, String tag, long value)
    {
		try
		{
			if(TrackingPlatform.YITOU.checkTracking(AdConfig.logLevel))
			{
				AdLog.logInfo("[AD_EVENT]_#EXPOSE#_"
						+ TAG
						+ "-sendEvent方法-开始发起曝光");
				// A missing URL, ad item or monitor item stops the event before any field changes.
				if (TextUtils.isEmpty(url) || adItem == null ||monitorItem == null)
					return;
				this.eventType = eventType;
				this.adItem = adItem;
				this.monitorItem = monitorItem;
				this.tag = tag;
				this.value = value;
				this.baseUrl = url;
		        // paramsInUrl is false here, while every sendUrl path in these trackers sets it
		        // true.
		        this.paramsInUrl = false;
				super.start(null);
			}
		}
		catch (Exception e)
		{
			AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_"
					+ TAG
					+ "-sendEvent方法-url-"+url+"-Exception-", e);
		}	
	}
	
	@Override
	public JSONObject createBody()
	{
		JSONObject jsBody = new JSONObject();
		try
		{
			JSONArray arr = new JSONArray();
			JSONObject jsEvent = new JSONObject();
			// Ad parameters come from ext_param; Android's JSONObject.put drops a key whose value
			// is null, so absent entries are left out.
			if(adItem!=null&&adItem.getExt_param()!=null){
				jsEvent.put("refresh_time", adItem.getExt_param().get("refresh_time"));
				jsEvent.put("id", adItem.getExt_param().get("id"));
				jsEvent.put("req_id", adItem.getExt_param().get("req_id"));
				jsEvent.put("flight_id", adItem.getExt_param().get("flight_id"));
				jsEvent.put("ext_info", adItem.getExt_param().get("ext_info"));
			}
			
			if(!StringUtils.isBlank(tag)){
				jsEvent.put("tag", tag);
			}
			
			// Each event type adds one key. Most carry 1, while PLAY_PAUSE, VIDEO_QUIT_INTERVAL,
			// SKIP_INTERVAL and CLOSE_FUBIAO carry value, e.g. SKIP_INTERVAL with 3000 gives
			// skip_interval 3000. Keys are literals rather than getName(), so PLAY_START sends
			// startp. A null eventType throws here, and the catch returns null.
			switch(eventType)
			{
			    case SHOW:
			    	jsEvent.put("show", 1);
			    	break;
			    case CLICK:
			    	jsEvent.put("click", 1);
			    	break;
			    case PLAY_START:
			    	jsEvent.put("startp", 1);
			    	break;
			    case PLAY_PAUSE:
			    	jsEvent.put("pause", value);
			    	break;
			    case PLAY_END:
			    	jsEvent.put("endp", 1);
			    	break;
			    case DOWNLOAD:
			    	jsEvent.put("download", 1);
			    	break;
			    case STORE_DOWNLOAD:
			    	//应用宝下载
			    	jsEvent.put("store_download", 1);
			    	break;
			    case VIDEO_QUIT_INTERVAL:
			    	jsEvent.put("video_quit_interval", value);
			    	break;
			    case SKIP_INTERVAL:
			    	jsEvent.put("skip_interval", value);
			    	break;
			    case CLICK_DETAIL:
			    	jsEvent.put("click_detail", 1);
			    	break;
			    case SEEN:
			    	jsEvent.put("seen", 1);
			    	break;
			    case CONTINUE:
			    	jsEvent.put("continuep", 1);
			    	break;
			    case CLICK_FORM:
			    	jsEvent.put("click_form", 1);
			    	break;
			    case CLICK_CALL:
			    	jsEvent.put("click_call", 1);
			    	break;
			    case DOWNLOAD_PAUSE:
			    	jsEvent.put("download_pause", 1);
			    	break;
			    case DOWNLOAD_CONTINUE:
			    	jsEvent.put("download_continue", 1);
			    	break;
			    case DOWNLOAD_SETUP:
			    	jsEvent.put("download_setup", 1);
			    	break;
			    case DOWNLOAD_SETUP_AUTO:
			    	jsEvent.put("download_setup_auto", 1);
			    	break;
			    case DOWNLOAD_RESTART:
			    	jsEvent.put("download_restart", 1);
			    	break;
			    case DOWNLOAD_OPEN:
			    	jsEvent.put("download_open", 1);
			    	break;
			    case DOWNLOAD_FINISH:
			    	jsEvent.put("download_finish", 1);
			    	break;
			    case DOWNLOAD_INTERRUPT:
			    	jsEvent.put("download_interrupt", 1);
			    	break;
			    case CLOSE_FUBIAO:
			    	jsEvent.put("close", value);
			    	break;
			    case VIEWMAP_LBS:
			    	jsEvent.put("view_map", 1);
			    	break;
			    case CALLAPP:
			    	jsEvent.put("call_app", 1);
			    	break;
			    case INSTALL_COMPLETION:
			    	jsEvent.put("install_completion", 1);
			    	break;
                case LOAD:
                    jsEvent.put("load", 1);
                    break;
                case SHOW1:
                    jsEvent.put("show1", 1);
                    break;
                case SUBSCRIBE:
                    jsEvent.put("subscribe", 1);
                    break;
			    // FEEDBACK, GDT_CONVERSION, GDT_VIDEO_RECORD, SHOW_CONTROL and NONE add no counter
			    // key, so the event holds only ad parameters and the tag.
			    default:
			    	break;

			}	
		    // The data array always holds exactly this one event.
		    arr.put(jsEvent);
		    jsBody.put("data", arr);		    		    
			jsBody.put("imei", DeviceInfo.getImei());
			jsBody.put("mac", DeviceInfo.getMacAddress());
			jsBody.put("oaid", AdConfig.getUserToken());
			jsBody.put("device_id", AdConfig.getDeviceId());
			jsBody.put("device_id0", AdConfig.getOsVersion());
			jsBody.put("virtual_id", AdConfig.getDeviceModel());
			jsBody.put("sdkVer", AdManager.getSDKVersion());
			jsBody.put("appVer", AdManager.getInvokeAppVersion());
			return jsBody;
		}
		catch (JSONException e)
		{
			AdLog.logError("[AD_DATAHANDLING]_#REQUEST#_"
					+ TAG
					+ "-createBody方法-JSONException-", e);
			// A null result makes buildBody fall back to an empty object plus device ids.
			return null;
		}
		catch (Exception e)
		{
			AdLog.logError("[AD_DATAHANDLING]_#REQUEST#_"
					+ TAG
					+ "-createBody方法-Exception-", e);
			return null;
		}
	}
	
	@Override
	protected boolean needEncrypt()
	{
		// Makes buildBody encrypt the JSON with PostCrypto.
		return true;
	}
}
