package com.netease.mam.agent.tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * The calling thread's request being traced (null when none) and the redirect hops kept for it.
 */
public class ThreadLocalVar {

    private static final ThreadLocal<TransactionState.Builder> state = new ThreadLocal<>();
    private static final ThreadLocal<List<TransactionState>> redirects = new ThreadLocal<>();

    public static TransactionState.Builder state() {
        return state.get();
    }

    /** Starts a new, empty trace on this thread. */
    public static void resetState() {
        state.set(new TransactionState.Builder());
    }

    public static void remove() {
        state.remove();
    }

    public static List<TransactionState> redirectStates() {
        List<TransactionState> list = redirects.get();
        if (list == null) {
            list = new ArrayList<>();
            redirects.set(list);
        }
        return list;
    }

    public static void removeRedirect() {
        redirects.remove();
    }
}
