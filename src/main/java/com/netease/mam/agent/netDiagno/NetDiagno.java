/*
 * Accepts domains to diagnose and feeds them to a single DiagnoTask worker through a bounded
 * queue. init creates the one shared instance and get returns it. The first diagno call starts the
 * worker, and stop interrupts it, so a later diagno call starts a new one.
 */
package com.netease.mam.agent.netDiagno;

import com.netease.mam.agent.AgentConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class NetDiagno {

	private static NetDiagno diagno;
	private BlockingQueue<String> diagnoQueue = new LinkedBlockingQueue<String>(
			MAX_CACHED_TASK_COUNT);
	private static volatile boolean running=false;
	private ExecutorService executorService;
	private DiagnoTask task;
	/**
	 * This is the queue capacity. Once ten domains are waiting, offer returns false and further
	 * domains are dropped.
	 */
	private static int MAX_CACHED_TASK_COUNT=10;
	/**
	 * DiagnoTask sets this to the domain being diagnosed and clears it afterwards.
	 */
	public String diagnoing=null;
	private AgentConfig config;

	private NetDiagno(AgentConfig config) {
		this.config=config;
	}

	public void diagno(String dormain) {
		// Starts the worker lazily. start rechecks the flag under its lock, so concurrent first
		// calls create only one worker.
		if(!running){
			get().start();
		}
		if (dormain != null) {
			dormain = dormain.trim();
			// Skips a domain that is being diagnosed or already waiting. Calling twice with "a.com
			// " before the worker takes it queues "a.com" only once.
			if (!dormain.equals(diagnoing)&&!diagnoQueue.contains(dormain)) {
				diagnoQueue.offer(dormain);
			}
		}
	}

	private synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		task = new DiagnoTask(diagnoQueue,config);
		executorService = Executors.newFixedThreadPool(1);
		executorService.submit(task);
	}

	public void stop() {
		if (running) {
			task.stop();
			executorService.shutdownNow();
			running=false;
		}
	}

	public static NetDiagno get() {
		return diagno;
	}
	
	public void setDiagnoing(String d){
		diagnoing=d;
	}

	public static synchronized NetDiagno init(AgentConfig config) {
		if(diagno==null){
			diagno=new NetDiagno(config);
		}
		return diagno;
	}
}
