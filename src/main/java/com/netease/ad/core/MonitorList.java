/*
 * Keeps one ad's third-party monitor entries, read from and written back to a JSON array of
 * objects with monitor, monitorShowUrl and monitorClickUrl fields, and passes exposure and click
 * events to MonitorReporter once per entry.
 */
package com.netease.ad.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.netease.ad.util.AdLog;

public class MonitorList {

  public List<Monitor> monitorItems = null;

  public class Monitor {
	  public String monitor = null;
	  public String showUrl = null;
	  public String clickUrl = null;

	  public Monitor(String mon, String show, String click) {
		  this.monitor = mon;
		  this.showUrl = show;
		  this.clickUrl = click;
	  }
  }

  public void setMonitors(JSONArray monitorlist) {
	try {
		if(monitorItems != null) {
			// Reuses the list, so a later call replaces the entries rather than appending to them.
			monitorItems.clear();
		} else {
			monitorItems = new ArrayList<Monitor>();
		}

		for(int i = 0; i < monitorlist.length(); i++) {
			JSONObject monitor = monitorlist.getJSONObject(i);
			// optString gives an empty string for absent keys, so fields built here are never
			// null.
			monitorItems.add(new Monitor(monitor.optString("monitor"),
					monitor.optString("monitorShowUrl"),
					monitor.optString("monitorClickUrl")));
		}
	} catch (Exception e) {
		// A bad element stops parsing; entries parsed before it are kept.
		AdLog.logException("setMonitorList excep.",e);
	}
  }

  public JSONArray getMonitors() {
	try {
		if (monitorItems == null) {
			// Null means setMonitors was never called; an empty array means it was called with no
			// entries.
			return null;
		}

		JSONArray monitors = new JSONArray();
		for(Monitor m : monitorItems) {
			if(m.monitor != null) {
				JSONObject mObj = new JSONObject();
				mObj.put("monitor", m.monitor);
				mObj.put("monitorShowUrl", m.showUrl);
				mObj.put("monitorClickUrl", m.clickUrl);
				monitors.put(mObj);
			}
		}
		return monitors;
	} catch (Exception e) {
		AdLog.logException("getMonitorArray excep.",e);
		return null;
	}
  }

  public void sendExposeMonitors() {
	if (monitorItems != null) {
		for(Monitor m : monitorItems) {
			if(m.monitor != null) {
				// Each entry's monitor name is the type, which MonitorReporter uses to choose how
				// to send showUrl.
				MonitorReporter.reportExpose(m.monitor,m.showUrl);
			}
		}
	}
  }

  public void sendClickMonitors() {
	  if (monitorItems != null) {
			for(Monitor m : monitorItems) {
				if(m.monitor != null) {
					MonitorReporter.reportClick(m.monitor,m.clickUrl);
				}
			}
		}
  }
}
