/*
 * Runs network diagnoses one domain at a time on a worker thread and uploads each result. It takes
 * domains from the queue that NetDiagno fills and marks the current one on NetDiagno, so that
 * domain is not queued again. It then asks the diagnosis service for a result and posts it as JSON
 * to the diagnosis URL from the config. The stop flag is checked before diagnosing and again
 * before uploading, so a stop lets the current step finish but skips the rest.
 */
package com.netease.mam.agent.netDiagno;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.DeviceUtils;
import com.netease.mam.agent.util.PackUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;

public class DiagnoTask implements Runnable {

	private BlockingQueue<String> diagnoQueue;
	private AgentConfig config;
	private volatile boolean stop = false;

	public DiagnoTask(BlockingQueue<String> diagnoQueue,
			AgentConfig config) {
		this.diagnoQueue = diagnoQueue;
		this.config=config;
	}

	@Override
	public void run() {
		while (!stop && !Thread.currentThread().isInterrupted()) {
			try {
				// Blocks until a domain is queued. An interrupt from shutdownNow is caught and
				// printed below, and since stop is set first, the loop then ends.
				String dormain = diagnoQueue.take();
				NetDiagno.get().setDiagnoing(dormain);
				NetDiagnoResult result=null;
				if(!stop){
					result=getResult(dormain);
				}
				if(!stop){
					uploadResult(result);
				}
				// Cleared after every domain, even when stop skipped the work, so the same domain
				// can be queued again later.
				NetDiagno.get().setDiagnoing(null);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private NetDiagnoResult getResult(String dormain) {
		return NetDiagnoService.getInstance().diagno(dormain);
	}

	private void uploadResult(NetDiagnoResult result) {
		// Stays empty if the result is null or packing fails. The request is still sent, with an
		// empty body.
		String json = "";
		try {
			if (result != null) {
				json = PackUtils.packNetDiagnoJSON(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-MAM-ClientTime",
				String.valueOf(System.currentTimeMillis()));
		headers.put("X-MAM-ProductKey", config.getProductKey());
		if (config.getDeviceId() != null) {
			headers.put("X-MAM-DeviceId", config.getDeviceId());
		}
		if (config.getProductDeviceId() != null) {
			headers.put("X-MAM-ProductDeviceId", config.getProductDeviceId());
		}
		if (config.getProductUserId() != null) {
			headers.put("X-MAM-ProductUserId", config.getProductUserId());
		}
		headers.put("X-NAPM-DeviceVersion", DeviceUtils.getDeviceVersion());
		try {
			headers.put("X-NAPM-AppVersion",
					DeviceUtils.getAppVersion(MamAgent.get().getAgentContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		headers.put("X-NAPM-Platform", DeviceUtils.getPlatform());
		config.getDataHandler().handle(headers,
				json, config.getNetDiagnoUrl());
	}

	public void stop() {
		stop = true;

	}

}
