/*
 * Watches connectivity-change broadcasts in the app's main process and calls registered listeners
 * when the network's state or type actually changes. init stores the Context and registers an
 * anonymous receiver, so it has to run before stop, which unregisters that receiver through the
 * same Context. The receiver ignores broadcasts handled in any other process, then compares the
 * broadcast's state and type with the last accepted pair and skips exact repeats. Listeners are
 * called only when the active network reported by NetUtils.getNetWorkInfo has the broadcast's type
 * and is available. Exceptions thrown by a listener are swallowed, so the remaining listeners are
 * still called.
 */
package com.netease.awakening.music.utils.net;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.util.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetChangeManager {
    private Context  mContext = null;
    private static NetChangeManager instant;
    private BroadcastReceiver mNetworkStatusReceiver;
    /**
     * Listeners are called in the order they were added. Adding the same listener twice makes it
     * run twice, and each removeNetworkChangeListener call drops only its first occurrence.
     */
    private List<NetworkChangeListener> mNetworkListeners=new ArrayList();
    /**
     * cacheState and netType together hold the last state/type pair that was accepted. A null
     * cacheState means no broadcast has been seen yet, so the first broadcast always goes on to
     * the active-network check.
     */
    private NetworkInfo.State cacheState;
    private int netType;

    /**
     * Creates the single shared instance on first use and hands back the same object on every
     * later call.
     */
    public static NetChangeManager getInstant(){
        if (instant==null){
            synchronized (NetChangeManager.class){
                instant=new NetChangeManager();
            }
        }
        return instant;
    }

    public void init(Context context){
       this.mContext=context;
       listenToNetworkStatusChange();
    }
    public void stop(){
        mContext.unregisterReceiver(mNetworkStatusReceiver);
    }
    private void listenToNetworkStatusChange() {
        mNetworkStatusReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default process of an Android app is named after its package, so only that
                // process reacts. Other processes of the app return here without touching the
                // cache or the listeners.
                String processName = getProcessName(context);
                if (TextUtils.isEmpty(processName)) {
                    return;
                }
                if (!processName.equals(mContext.getPackageName())) {
                    return;
                }
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {/*网络状态发生变化*/
                    Bundle bundle = intent.getExtras();
                    if (bundle == null){
                        Log.d("NetworkStatusChange", "bundle == null");
                        return;
                    }
                    NetworkInfo mNetworkInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State state = mNetworkInfo.getState();
                    int type = mNetworkInfo.getType();
                    // Example: if the cache holds CONNECTED with TYPE_WIFI and another
                    // CONNECTED/TYPE_WIFI broadcast arrives, the method returns at the repeat
                    // check. A DISCONNECTED/TYPE_WIFI broadcast differs in state and carries on.
                    if (cacheState==null) {
                        cacheState = state;
                        netType=type;
                    } else {
                        if (cacheState == state&&netType==type) {/*状态相同*/
                            Log.i("NetworkStatusChange", "state : " + state.name() + " -- " + mNetworkInfo.getTypeName()+ " : "+ mNetworkInfo.getType());
                            Log.i("NetworkStatusChange", " 相同 状态广播  ");
                            return;
                        }
                    }
                    NetworkInfo activeNetInfo = NetUtils.getNetWorkInfo(mContext);
                    if (activeNetInfo!=null){
                        // If the broadcast's type differs from the active network's type, for
                        // example a mobile broadcast arriving while Wi-Fi is active, nothing is
                        // cached or sent. Because the cache is untouched, the same pair is
                        // examined again the next time it arrives.
                        if (activeNetInfo.getType()==type){
                            cacheState = state;
                            netType=type;
                            // The cache is updated before the availability test. An unavailable
                            // network's pair is therefore recorded, and a later identical
                            // broadcast is skipped even though no listener was told about it.
                            if (activeNetInfo.isAvailable()) {
                                for (NetworkChangeListener netChangeListener : mNetworkListeners) {
                                    try {
                                        netChangeListener.onNetworkChange(NetUtils.getNetWorkType(mContext));
                                    } catch (Exception ignored) {}
                                }
                            }
                            Log.i("NetworkStatusChange", "执行回调操作"+"state : " + state.name() + " -- " + mNetworkInfo.getTypeName()+ " : "+ mNetworkInfo.getType());
                        }else{
                            Log.i("NetworkStatusChange", "类型不同 判断处于中间状态  ：  不处理 ");
                        }
                    }else {
                        // With no active network, the pair is still cached but no listener is
                        // called.
                        cacheState = state;
                        netType=type;
                        Log.i("NetworkStatusChange", "activeNetInfo == null ");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStatusReceiver, filter);
    }


    /**
     * Returns whatever Context.registerReceiver returns, or null if registration throws.
     */
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {
        try {
            return mContext.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        return null;
    }
    public void addNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        mNetworkListeners.add(networkChangeListener);
    }

    public void removeNetworkChangeListener(final NetworkChangeListener networkChangeListener) {
        mNetworkListeners.remove(networkChangeListener);
    }


    public interface NetworkChangeListener {
        void onNetworkChange(String netType);
    }

    /**
     * Scans the running-process list for the entry whose pid equals this process's pid and whose
     * name is set. It returns null if the list is null, if fetching it throws, or if no entry
     * matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager activityManager;
        List<ActivityManager.RunningAppProcessInfo> mList = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (DeviceInfoHelper.shouldUseCachedProcessList()) {
                mList = DeviceInfoHelper.getCachedRunningAppProcesses();
            } else {
                mList = activityManager.getRunningAppProcesses();
            }
            if (mList == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = mList.iterator();
        ActivityManager.RunningAppProcessInfo appProcess;
        do {
            if (!iterator.hasNext())
                return null;
            appProcess = iterator.next();
        } while (appProcess.pid != Process.myPid()
                || appProcess.processName == null);
        return appProcess.processName;
    }


}
