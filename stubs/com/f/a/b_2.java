// Stand-in for the obfuscated second event SDK (com.f.a.b, not identifiable): counts events per id, sends nothing.
package com.f.a;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class b_2 {
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final Set<String> open = new HashSet<>();

    /** Records one event. */
    public static synchronized void a(Context context, String eventId, Map<String, String> params) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
        open.add(eventId);
    }

    /** Ends a timed event. */
    public static synchronized void a(String eventId) {
        open.remove(eventId);
    }

    /** Ends the session. */
    public static synchronized void a() {
        open.clear();
    }
}
