/*
 * Buffers transaction states in a bounded queue and hands them to one background uploader thread.
 * init creates the single shared instance and get returns it. start launches the uploader over
 * that queue, stop flushes it and ends it, and addState may be called from any thread.
 */
package com.netease.mam.agent.collector;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.tracer.TransactionState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StateCollector {

	private static StateCollector stateCollector;
	private BlockingQueue<TransactionState> stateQueue;
	private ExecutorService executorService; 
	private UploaderTask uploaderTask;
	/**
	 * start and stop check this flag, so calling start again while running creates no second
	 * worker.
	 */
	private volatile boolean running = false;
	private AgentConfig config;
	
	private StateCollector(AgentConfig config){
		this.config=config;
		// The capacity comes from the config. Once the queue is full, addState drops new states
		// instead of blocking the caller.
		stateQueue = new LinkedBlockingQueue<TransactionState>(config.getQueueSize());
	}
	
	public static synchronized StateCollector init(AgentConfig config){
		if(stateCollector == null){
			stateCollector=new StateCollector(config);
		}
		return stateCollector;
	}
	
	public static StateCollector get(){
		return stateCollector;
	}

	public void start(){
		if(!running){
			uploaderTask=new UploaderTask(config,stateQueue);
			executorService = Executors.newFixedThreadPool(1);
			executorService.submit(uploaderTask);
			running=true;
		}
	}
	
	
	public void stop(){
		if (running) {
			uploaderTask.stop();
			executorService.shutdown();
			running=false;
		}
	}

	public void addState(TransactionState ts){
		if(ts!=null){
			try {
				stateQueue.add(ts);
			} catch (IllegalStateException e) {
				// queue is full, the state is dropped
			}
		}
	}

}
