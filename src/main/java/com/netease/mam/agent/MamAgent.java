package com.netease.mam.agent;

import android.content.Context;
import android.os.Looper;

/**
 * Entry of the APM agent: holds the application context and the config, and tells whether it
 * was started. get() is null until withConfig is called.
 */
public class MamAgent {

    private static volatile MamAgent instance;

    private final Context agentContext;
    private final AgentConfig config;
    private volatile boolean start;

    private MamAgent(Context context, AgentConfig config) {
        this.agentContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public static synchronized MamAgent withConfig(Context context, AgentConfig config) {
        instance = new MamAgent(context, config);
        return instance;
    }

    public static MamAgent get() {
        return instance;
    }

    public void start() {
        AgentConfig.setMainThreadId(Looper.getMainLooper().getThread().getId());
        start = true;
        AgentConfig.setStarted(true);
    }

    public void stop() {
        start = false;
        AgentConfig.setStarted(false);
    }

    public boolean isStart() {
        return start;
    }

    public Context getAgentContext() {
        return agentContext;
    }

    public AgentConfig getConfig() {
        return config;
    }
}
