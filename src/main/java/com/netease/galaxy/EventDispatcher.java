/*
 * All queue work runs on one lazily started HandlerThread, so the static queue and the scheduling
 * flag are touched only from that thread. dispatch appends an event's JSON and then either sends
 * at once or arms a single delayed send. send swaps the queue out and posts it with an optional
 * device profile. On any failure it puts the batch back for a later send.
 */
package com.netease.galaxy;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Queues events on its own thread and posts them, with the device profile, to the collector:
 * at once for immediate and flush events, when 30 are queued, else after the send interval.
 * Events a failed post could not deliver stay queued for the next one.
 */
class EventDispatcher {

    private static final String DEFAULT_URL = "https://galaxy.example/receiver";
    private static final int MAX_QUEUED = 30;
    /**
     * Used when the host's send interval is zero or negative.
     */
    private static final long DEFAULT_INTERVAL = 30000L;

    private static final Scheduler scheduler = new Scheduler();
    private static JSONArray queue = new JSONArray();
    /**
     * True while a delayed sendTask is pending, so further events do not post more timers.
     */
    private static boolean sendScheduled;

    private static final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the next dispatch can arm a new timer even if this send finds
            // nothing to do or fails.
            sendScheduled = false;
            send();
        }
    };

    static Scheduler getScheduler() {
        return scheduler;
    }

    static void dispatch(final EventRequest request) {
        // Events are dropped, not queued, while the session manager reports the SDK disabled.
        if (request == null || !SessionManager.isEnabled()) {
            return;
        }
        scheduler.getHandler().post(() -> {
            queue.put(request.toJson());
            if (request.isImmediate() || request.isFlush() || queue.length() >= MAX_QUEUED) {
                send();
            } else if (!sendScheduled) {
                long interval = SessionManager.getDataSendInterval();
                // An interval of 0 from the host falls back to 30000 ms; an immediate send in the
                // meantime leaves this timer armed.
                scheduler.getHandler().postDelayed(sendTask, interval > 0 ? interval : DEFAULT_INTERVAL);
                sendScheduled = true;
            }
        });
    }

    /** Sends what is queued, on the scheduler thread. */
    static void flush() {
        scheduler.getHandler().post(EventDispatcher::send);
    }

    /** Runs on the scheduler thread. */
    private static void send() {
        Context context = Galaxy.getContext();
        // Returning early keeps the events queued; they wait for the next dispatch, timer or
        // flush.
        if (queue.length() == 0 || context == null || !GalaxyReceiver.isNetworkAvailable()) {
            return;
        }
        JSONArray events = queue;
        // The batch is taken out before posting; since this runs on the scheduler thread, the
        // fresh queue is still empty if the batch has to be put back, so order is kept.
        queue = new JSONArray();
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            if (Galaxy.isDeviceInfoAllowed()) {
                body.put("profile", DeviceInfoCollector.buildDeviceJson(context, SessionManager.getSessionId()));
            }
            body.put("events", events);
            connection = (HttpURLConnection) new URL(collectorUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            String userAgent = SessionManager.getUserAgent();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            IoUtil.closeQuietly(out);
            int code = connection.getResponseCode();
            // Any status outside 200-299 is handled like a network error, so the batch is
            // re-queued.
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            Logger.logInfo("sent " + events.length() + " events");
        } catch (Exception e) {
            Logger.logError("send events failed: " + e);
            for (int i = 0; i < events.length(); i++) {
                // Re-queued events are not rescheduled here; they go out with the next send.
                queue.put(events.opt(i));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The host's collector url, else the default; the system property vopen.server (a stand-in
     * server) replaces either.
     */
    private static String collectorUrl() {
        String server = System.getProperty("vopen.server");
        if (server != null && !server.isEmpty()) {
            return server + "/galaxy/receiver";
        }
        String url = SessionManager.getGalaxyUrl();
        return url == null || url.isEmpty() ? DEFAULT_URL : url;
    }

    static class Scheduler {
        private Handler handler;

        /**
         * Synchronized so concurrent first callers start only one thread; later calls reuse its
         * handler.
         */
        synchronized Handler getHandler() {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("galaxy-events");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }
    }
}
