/*
 * Records one traced method call: its signature, a type name, entry and exit times in
 * milliseconds, and optionally a UUID and a link to an earlier trace, with TraceMachine filling
 * them in.
 */
package com.netease.mam.agent.android.tracing;

import com.netease.mam.agent.util.AgentLog;

import java.util.UUID;

public class Trace {

    private long entryTimestamp             = 0L;

    /**
     * 0 means not yet set; complete fills in the current time in that case.
     */
    private long exitTimestamp              = 0L;

    private String signature;

    private String typeName;

    /**
     * Left null unless TraceMachine assigns one, which it does for onCreate/onCreateView traces
     * and their matching start and stop traces.
     */
    private UUID uuID;

    private boolean isComplete              = false;

    public TraceMachine traceMachine;

    /**
     * Set by TraceMachine.activityStart to the onCreate trace of the same class.
     */
    public Trace previousTrace;

    public Trace(String method, String activityName, long timeStamp, TraceMachine parentTraceMachine) {
        this.signature = method;
        this.typeName = activityName;
        this.entryTimestamp = timeStamp;
        this.traceMachine = parentTraceMachine;
    }

    public UUID getUuID() {
        return uuID;
    }

    public void setUuID(UUID uuID) {
        this.uuID = uuID;
    }

    public long getEntryTimestamp() {
        return entryTimestamp;
    }

    public void setEntryTimestamp(long entryTimestamp) {
        this.entryTimestamp = entryTimestamp;
    }

    public long getExitTimestamp() {
        return exitTimestamp;
    }

    public void setExitTimestamp(long exitTimestamp) {
        this.exitTimestamp = exitTimestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * A second call only logs a warning and changes nothing. An exit time set beforehand, as
     * exitMethod does, is kept.
     */
    public void complete() {
        if (isComplete) {
            AgentLog.warn("Attempted to double complete trace " + uuID.toString());
            return;
        }
        if (exitTimestamp == 0L) {
            exitTimestamp = System.currentTimeMillis();
        }
        isComplete = true;
    }

}
