// Stand-in for the MMA mobile tracking SDK (cn.com.mma Countly): pings the tracking url of each click or exposure.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Countly {

    private static final String TAG = "Countly";
    private static final Countly INSTANCE = new Countly();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Context context;
    private String configUrl;
    private boolean logState;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /**
     * configUrl is stored but never read in this stub, whereas the MMA SDK loads its tracking
     * settings from that address.
     */
    public void init(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    public void setLogState(boolean logState) {
        this.logState = logState;
    }

    public void onClick(String url) {
        send("click", url);
    }

    public void onExpose(String url) {
        send("expose", url);
    }

    private void send(final String event, final String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        sender.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                if (logState) {
                    Log.i(TAG, event + " " + url + " -> " + code);
                }
            } catch (Exception e) {
                if (logState) {
                    Log.w(TAG, event + " " + url + " failed", e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
