/*
 * Moves transaction states from the shared queue into a batch and sends each batch through the
 * configured data handler. The worker loop takes one state at a time, stamps it with the current
 * operator and network type, and uploads when the batch reaches the configured size. A daemon
 * timer also uploads on a fixed period, so a partial batch does not wait forever. Cache additions,
 * timer uploads and the final flush in stop all synchronize on this task, so a batch is packed and
 * cleared as a unit.
 */
package com.netease.mam.agent.collector;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.DeviceUtils;
import com.netease.mam.agent.util.LogUtils;
import com.netease.mam.agent.util.NetworkUtils;
import com.netease.mam.agent.util.PackUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;

public class UploaderTask implements Runnable{
	
	private AgentConfig config;
	private List<TransactionState> stateCache;
	private BlockingQueue<TransactionState> stateQueue;
	private volatile boolean stop = false;
	private volatile Thread workerThread;
	private TimerTask uploaderTimerTask;
	/**
	 * This is a daemon timer, so it does not keep the process alive. It is created with the task
	 * and cancelled in stop.
	 */
	private Timer uploaderTimer = new Timer("upload_timer",true);

	public UploaderTask(AgentConfig config,
			BlockingQueue<TransactionState> stateQueue) {
		this.config = config;
		stateCache = Collections
				.synchronizedList(new ArrayList<TransactionState>());
		this.stateQueue = stateQueue;
		// The timer starts here, before run is ever submitted, so periodic uploads begin as soon
		// as the task exists.
		startTimerTask();
	}
	
	/**
	 * Flushes whatever is cached first, then cancels the timer and sets the flag. Interrupting the
	 * worker wakes it from take, so the loop sees the flag and exits.
	 */
	public void stop() {
		try {
			uploadState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		uploaderTimer.cancel();
		stop = true;
		Thread worker = workerThread;
		if (worker != null) {
			worker.interrupt();
		}
	}

	@Override
	public void run() {
		workerThread = Thread.currentThread();
		while (!stop && !Thread.currentThread().isInterrupted()) {
			try {
				// Blocks until a state arrives. An interrupt here lands in the catch below, and
				// because stop was set first, the loop condition then ends the loop.
				TransactionState ts = stateQueue.take();
				ts.setOperator(NetworkUtils.getOperator().ordinal());
				ts.setNetwork(NetworkUtils.getNetworkTypeInMobile().ordinal());
				synchronized (this) {
					stateCache.add(ts);
				}
				LogUtils.logConsole("add state: "
						+ PackUtils.packStateJSON(Arrays
								.asList(new TransactionState[] { ts })));
				// The check uses equality, so with a batch size of 50 the upload fires when the
				// 50th state is added. The timer covers batches that never reach the size.
				if (stateCache.size() == config.getUploadBatchSize()) {
					uploadState();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	

	public void startTimerTask() {
		uploaderTimerTask = new UploaderTimerTask();
		// The timeout is in seconds. A value of 30 gives a first upload after 30000 ms and then
		// one every 30000 ms.
		uploaderTimer.scheduleAtFixedRate(uploaderTimerTask, config.getUploadTimeout()*1000,
				config.getUploadTimeout()*1000);
	}
	
	class UploaderTimerTask extends TimerTask {
		
		@Override
		public void run() {
			try {
				uploadState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private synchronized void uploadState() throws Exception{
		// Nothing is sent for an empty batch, so a timer tick with no new states costs no request.
		if(stateCache.size()==0)return;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
		headers.put("X-MAM-ProductKey", config.getProductKey());
		if(config.getDeviceId()!=null){
			headers.put("X-MAM-DeviceId", config.getDeviceId());
		}
		if(config.getProductDeviceId()!=null){
			headers.put("X-MAM-ProductDeviceId", config.getProductDeviceId());
		}
		if(config.getProductUserId()!=null){
			headers.put("X-MAM-ProductUserId", config.getProductUserId());
		}
		headers.put("X-NAPM-DeviceVersion", DeviceUtils.getDeviceVersion());
		try {
			// If the app version cannot be read, only this header is lost; the upload still goes
			// ahead.
			headers.put("X-NAPM-AppVersion", DeviceUtils.getAppVersion(MamAgent.get().getAgentContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		headers.put("X-NAPM-Platform", DeviceUtils.getPlatform());
		config.getDataHandler().handle(headers,PackUtils.packStateJSON(stateCache));
		// The cache is cleared only after handle returns. If packing or handling throws, the
		// states stay cached for the next attempt.
		stateCache.clear();
	}
}
