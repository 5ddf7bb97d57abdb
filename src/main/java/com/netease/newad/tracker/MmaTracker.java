/*
 * Wraps the MMA Countly SDK with static state shared by all callers. init2 stores the config URL
 * and either initialises at once or, while DeviceInfo.isEnabled() is false, marks the init as
 * pending so retryInit can redo it. onClick2 and onExpose2 forward a source to Countly only when
 * three conditions hold: initialisation has run, the MMA bit is set in AdConfig.logLevel, and the
 * CPU check passes.
 */
package com.netease.newad.tracker;

import cn.com.mma.mobile.tracking.api.Countly;

import com.netease.newad.AdManager;
import com.netease.newad.c.AdConfig;
import com.netease.newad.constants.TrackingPlatform;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.DeviceInfo;

public class MmaTracker 
{
	private static boolean initPending = false;
	private static boolean initialized = false;
	private static String cpuAbi = "";
	private static int cpuFlag = 1;
	private static String configUrl;
	
	private static synchronized void initMma(String configURL)
	{
		try
		{
			// initialized is set before the CPU check, so a device failing canEnableMma is still
			// marked initialised while Countly is never set up. Later calls then pass the
			// initialized test but are stopped by their own canEnableMma check.
			if (!initialized && TrackingPlatform.MMA.checkTracking(AdConfig.logLevel))
			{
				cpuAbi = DeviceInfo.getCpuAbi();
				initialized = true;
				if (canEnableMma())
				{
					// A null config URL falls back to the built-in default.
					if ( configURL == null )
						configURL = "http://config.example/special/newsclient/mmaconfig.xml";
					AdLog.logInfo("MMA init : configURL=" + configURL);
					Countly cMMAContext = Countly.sharedInstance();
					cMMAContext.init(AdManager.getInstance().getContext().getApplicationContext(), configURL);
					if (AdLog.logLevel >= 2) {
						cMMAContext.setLogState(true);
					}
				}
			}
		}
		catch ( Exception ex )
		{
			AdLog.logError("InitTrackManager error", ex);
		}
		catch ( Error e )
		{
			AdLog.logError("InitTrackManager error", e);
		}
	}
	
	public static synchronized void init2(String configURL)
	{
		configUrl = configURL;
		if (DeviceInfo.isEnabled()) {
			initPending = false;
			initMma(configURL);
		} else {
			// initialization is retried later by retryInit()
			initPending = true;
		}
	}
	
	public static synchronized void retryInit() {
		if(initPending && DeviceInfo.isEnabled()) {
			init2(configUrl);
		}
	}
	
	public static void onClick2(String source)
	{
		try
		{   if (!TrackingPlatform.MMA.checkTracking(AdConfig.logLevel))
			{
				return;
			}
			// Sources shorter than two characters are ignored.
			if ( source == null || source.length() <= 1 )
				return;
			if ( !initialized )
			{
				AdLog.logInfo("OnClick : MMA not init");
				return;
			}
			
			AdLog.logInfo("OnClick : MMA : " + source);
			if ( canEnableMma() )
			{
				Countly cMMAContext = Countly.sharedInstance();
				cMMAContext.onClick(source);
			}
		}
		catch ( Exception ex )
		{
			AdLog.logError("OnClick error", ex);
		}
		catch ( Error e )
		{
			AdLog.logError("OnClick error", e);
		}
	}
	
	public static void onExpose2(String source)
	{
		try
		{   
			if (!TrackingPlatform.MMA.checkTracking(AdConfig.logLevel))
			{
				return;
			}
			
			if ( source == null || source.length() <= 1 )
				return;
			if ( !initialized )
			{
				AdLog.logInfo("OnExpose : MMA not init");
				return;
			}
			
			AdLog.logInfo("OnExpose : MMA : " + source);
			
			if ( canEnableMma() )
			{
				Countly cMMAContext = Countly.sharedInstance();
				cMMAContext.onExpose(source);
			}
		}
		catch ( Exception ex )
		{
			AdLog.logError("OnExpose error", ex);
		}
		catch ( Error e )
		{
			AdLog.logError("OnExpose error", e);
		}
	}
	
	public static void setCpuFlag(int flag)
	{
		cpuFlag = flag;
		AdLog.logInfo("set cpu flag type:" + cpuFlag);
	}
	
	protected static boolean canEnableMma()
	{
		int mask = 0;
		try
		{
			final int cpu_arm_v7a = 1 << 0;
			final int cpu_x86 = 1 << 1;
			final int cpu_mips = 1 << 2;
		
			// Only the first matching ABI family counts, e.g. "arm64-v8a" maps to bit 1 and
			// "x86_64" to bit 2; unknown ABIs and errors default to bit 1.
			if (cpuAbi.contains("arm"))//"armeabi-v7a"
				mask = cpu_arm_v7a;
			else if (cpuAbi.contains("x86"))
				mask = cpu_x86;
			else if (cpuAbi.contains("mips"))
				mask = cpu_mips;
			else
				mask = 1;//unknown set default "armeabi-v7a"
		}
		catch ( Exception ex )
		{
			AdLog.logError("canEnableMMA error", ex);
			mask = 1;
		}
		catch ( Error e )
		{
			AdLog.logError("canEnableMMA error", e);
			mask = 1;
		}

		// With the default cpuFlag of 1, only ARM and unknown ABIs pass; setCpuFlag(3) also admits
		// x86.
		if ((mask & cpuFlag) == 0)
			return false;
		
		return true;
	}
}
