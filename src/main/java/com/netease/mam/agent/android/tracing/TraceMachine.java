/*
 * Builds per-thread method traces from instrumentation callbacks and hands finished ones to
 * TraceReporter. Each thread lazily gets its own state on its first enterMethod: a stack of open
 * traces whose top is the current trace, plus maps that tie an onCreate/onCreateView trace to
 * later start and stop events through a shared UUID. enterMethod and exitMethod must be called in
 * matching pairs, and activityStart and activityStop each make such a pair themselves. Nothing is
 * recorded while disabled is true, which is its initial value.
 */
package com.netease.mam.agent.android.tracing;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.report.TraceReporter;
import com.netease.mam.agent.android.background.ApplicationStateEvent;
import com.netease.mam.agent.util.AgentLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class TraceMachine {
    /**
     * Starts true, so every entry point returns at once until other code sets it to false.
     */
    public static final AtomicBoolean    disabled                = new AtomicBoolean(true);

    private static final ThreadLocal<Trace> threadLocalTrace                = new ThreadLocal<Trace>();

    private static final ThreadLocal<TraceStack> threadLocalTraceStack           = new ThreadLocal<TraceStack>();

    private static final ThreadLocal<TraceMachine>      threadLocalTraceMachine         = new ThreadLocal<TraceMachine>();

    private static final ThreadLocal<String>          threadLocalThreadType           = new ThreadLocal<String>();

    //className->onCreate
    private static final ThreadLocal<Map<String, UUID>>   createdViewWithName           = new ThreadLocal<Map<String, UUID>>();

    //HashCode->onCreate
    private static final ThreadLocal<Map<Integer, UUID>>   createdViewWithCode           = new ThreadLocal<Map<Integer, UUID>>();

    //onCreate UUID->onCreate trace
    private static final ThreadLocal<Map<UUID, Trace>> onCreateTraceMap = new ThreadLocal<Map<UUID, Trace>>();


    private TraceMachine() {
    }

    /**
     * Reinitialises every per-thread structure, discarding anything left from earlier tracing on
     * this thread. The thread-type suffix is fixed here by comparing this thread with the main
     * thread id from AgentConfig.
     */
    private static void startTracing() {
        threadLocalTraceMachine.set(new TraceMachine());
        threadLocalTrace.remove();
        threadLocalTraceStack.set(new TraceStack());

        createdViewWithCode.set(new HashMap<Integer, UUID>());
        createdViewWithName.set(new HashMap<String, UUID>());
        onCreateTraceMap.set(new HashMap<UUID, Trace>());

        if (AgentConfig.getMainThreadId() == Thread.currentThread().getId()) {
            threadLocalThreadType.set("/foreground");
        } else {
            threadLocalThreadType.set("/background");
        }
    }

    /**
     * Drops this thread's tracing state, so the next enterMethod starts afresh.
     */
    public static void stopTracing() {
        threadLocalTrace.remove();
        threadLocalTraceStack.remove();
        threadLocalTraceMachine.remove();

        createdViewWithName.remove();
        createdViewWithCode.remove();
        onCreateTraceMap.remove();
    }


    /**
     * methodSigniture must contain '#', since otherwise indexOf returns -1 and substring throws.
     * Example: className a.b.Main with onCreate#(Landroid/os/Bundle;)V gives methodName onCreate,
     * methodSig (Landroid/os/Bundle;)V and signature a.b.Main#onCreate#(Landroid/os/Bundle;)V.
     */
    public static void enterMethod(String className, String methodSigniture, String activityName) {
        if (disabled.get()) {
            return;
        }

        if (isTracingInactive()) {
            startTracing();
        }

        String methodName = methodSigniture.substring(0, methodSigniture.indexOf("#"));
        String methodSig = methodSigniture.substring(methodSigniture.indexOf("#") + 1, methodSigniture.length());
        String method = className + "#" + methodSigniture;
        Trace newTrace = new Trace(method, activityName, System.currentTimeMillis(), threadLocalTraceMachine.get());

        // A null activity name becomes ViewLoading, so on the main thread the type name reads
        // ViewLoading/foreground.
        activityName = (activityName == null ? "ViewLoading" : activityName) + threadLocalThreadType.get();

        newTrace.setTypeName(activityName);

        // Only the onCreate(Bundle) and onCreateView(LayoutInflater, ViewGroup, Bundle)
        // descriptors get a UUID, and these traces are held back from reporting until
        // activityStart links them. A later onCreate of the same class replaces the class-name
        // entry with the newer UUID.
        if ((methodName.equals("onCreate") && methodSig.equals("(Landroid/os/Bundle;)V")) ||
                (methodName.equals("onCreateView") && methodSig.equals("(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;"))) {

            newTrace.setUuID(UUID.randomUUID());

            onCreateTraceMap.get().put(newTrace.getUuID(), newTrace);
            createdViewWithName.get().put(className, newTrace.getUuID());
        }

        pushTrace(newTrace);
    }

    public static void exitMethod() {
        if (disabled.get()) {
            return;
        }

        Trace livingTrace = threadLocalTrace.get();

        // Null when tracing never started on this thread or every trace has already been popped.
        if (livingTrace == null) {
            AgentLog.warn("threadLocalTrace is null while calling exitMethod()");
            return;
        }

        livingTrace.setExitTimestamp(System.currentTimeMillis());
        livingTrace.complete();

        popTrace();

        // Traces still waiting in onCreateTraceMap are not reported here. Once activityStart
        // removes the entry, the start trace that links to it gets reported instead. A trace with
        // no UUID never matches, because the map only ever receives random UUID keys.
        if (onCreateTraceMap.get().containsKey(livingTrace.getUuID())) {
            return;
        }

        TraceReporter.getInstance().report(livingTrace);
    }

    private static void popTrace() {
        if (isTracingInactive())
            return;

        TraceStack traceStack = threadLocalTraceStack.get();
        if (traceStack.empty()) {
            return;
        }

        traceStack.pop();

        // After the pop, the current trace returns to the enclosing one, or to null when the stack
        // is empty.
        if (traceStack.empty()) {
            threadLocalTrace.set(null);
        } else {
            Trace trace = traceStack.peek();
            threadLocalTrace.set(trace);
        }
    }

    private static void pushTrace(Trace trace) {
        if (isTracingInactive() || trace == null)
            return;

        TraceStack traceStack = threadLocalTraceStack.get();
        // The same Trace object is not pushed twice in a row, though it still becomes the current
        // trace.
        if (traceStack.empty()) {
            traceStack.push(trace);
        } else if (traceStack.peek() != trace) {
            traceStack.push(trace);
        }

        threadLocalTrace.set(trace);
    }

    private static boolean isTracingActive() {
        return threadLocalTraceMachine.get() != null;
    }

    private static boolean isTracingInactive() {
        return threadLocalTraceMachine.get() == null;
    }

    public static void activityStart(ApplicationStateEvent eventInfo) {
        if (disabled.get()) {
            return;
        }

        // enterMethod pushes a new trace, so livingTrace below is that trace.
        enterMethod(eventInfo.getClassName(), eventInfo.getMethodSig(), eventInfo.getTypeName());
        Trace livingTrace = threadLocalTrace.get();

        // Looks up by instance hash code first, which only exists after an earlier start of that
        // instance, then falls back to the class-name entry left by onCreate. Example: the first
        // start of Main takes the class-name UUID, moves it to the hash map and links
        // previousTrace; a later start of the same instance finds it by hash and gets only the
        // UUID.
        if (createdViewWithCode.get().containsKey(eventInfo.getHashCode())) {
            livingTrace.setUuID(createdViewWithCode.get().get(eventInfo.getHashCode()));
        } else if (createdViewWithName.get().containsKey(eventInfo.getClassName())) {
            UUID onCreate = createdViewWithName.get().get(eventInfo.getClassName());
            livingTrace.setUuID(onCreate);

            createdViewWithCode.get().put(eventInfo.getHashCode(), onCreate); // HashCode->onCreate
            // Removing the class-name entry means another instance of the same class needs its own
            // onCreate before it can be matched.
            createdViewWithName.get().remove(eventInfo.getClassName()); // className->onCreate

            // link this trace to its onCreate trace
            if (onCreateTraceMap.get().containsKey(onCreate)) {
                livingTrace.previousTrace = onCreateTraceMap.get().get(onCreate);

                // With the entry gone, the exitMethod below reports this start trace, carrying the
                // onCreate trace through previousTrace.
                onCreateTraceMap.get().remove(onCreate);
            } else {
                AgentLog.warn("something went wrong !");
            }
        } else {
            AgentLog.warn("can not find onCreate");
        }

        // When neither lookup matches, the trace keeps a null UUID and is reported without a link.
        exitMethod();
    }


    /**
     * Matches only instances already mapped by hash in activityStart. Without such a match it
     * pops its trace and returns before exitMethod.
     */
    public static void activityStop(ApplicationStateEvent eventInfo) {
        if (disabled.get()) {
            return;
        }

        enterMethod(eventInfo.getClassName(), eventInfo.getMethodSig(), eventInfo.getTypeName());
        Trace livingTrace = threadLocalTrace.get();

        UUID onCreate = createdViewWithCode.get().get(eventInfo.getHashCode());
        if (onCreate == null) {
            AgentLog.warn("can not find the corresponding onStart\uff01");
            popTrace();
            return;
        }
        // Sharing the onCreate UUID ties this stop trace to the same instance's onCreate and start
        // traces.
        livingTrace.setUuID(onCreate);

        exitMethod();
    }

    private static class TraceMap extends HashMap<Integer, Trace> {
    }

    private static class TraceStack extends Stack<Trace> {
    }

}
