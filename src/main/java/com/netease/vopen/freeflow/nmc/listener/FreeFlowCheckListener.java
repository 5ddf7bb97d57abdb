package com.netease.vopen.freeflow.nmc.listener;

/**
 * Told when a free-flow (carrier zero-rated data) check has finished.
 */
public interface FreeFlowCheckListener {
    void onChecked();
}
