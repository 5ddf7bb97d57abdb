/*
 * Stands in for OkHttp 3 call sites so that, once the agent has started, clients and calls carry
 * agent instrumentation; before that, every method just delegates to OkHttp. newCall tags requests
 * sent through a configured proxy with a header. build, which init also reaches, installs an
 * event-listener factory wrapper when the agent config asks for one. The wrapper receives whatever
 * factory the builder already held, read by reflection, and is skipped when that factory already
 * produces an agent listener.
 */
package com.netease.mam.agent.android.instrumentation;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.http.okhttp3.MamAbstractEventListener;
import com.netease.mam.agent.http.okhttp3.MamMuliEventListener;
import com.netease.mam.agent.http.okhttp3.Okhttp3Interceptor;
import com.netease.mam.agent.http.okhttp3.Okhttp3RedirectNetworkInterceptor;
import com.netease.mam.agent.util.AgentLog;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Field;
import java.net.Proxy;

public class OkHttp3Instrumentation {
    private static Okhttp3Interceptor sOkhttp3Interceptor = new Okhttp3Interceptor();
    private static Okhttp3RedirectNetworkInterceptor sOkhttp3RedirectInterceptor = new Okhttp3RedirectNetworkInterceptor();

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        if (!AgentConfig.isStarted())
            return client.newCall(request);
        Proxy proxy = client.proxy();
        Request mamHttpRequest = request;
        // A client with no proxy, or with Proxy.NO_PROXY, keeps the caller's request unchanged;
        // only a real proxy leads to a tagged copy.
        if (proxy == null || proxy.equals(Proxy.NO_PROXY)) {
        } else {
            // mark requests that go through a proxy
            Request.Builder builder = request.newBuilder();
            // newBuilder yields a separate Request, so the caller's object is not modified, and
            // header replaces any existing value under that name.
            mamHttpRequest = builder.header("napm-useproxy", "true").build();
        }
        return client.newCall(mamHttpRequest);
    }

    @ReplaceCallSite
    public static OkHttpClient build(OkHttpClient.Builder builder) {
        if (!AgentConfig.isStarted()) {
            return builder.build();
        }
        boolean hookEventListener = MamAgent.get().getConfig().isHookEventListener();
        if (hookEventListener) {
            EventListener.Factory provideEventListener = provideEventListener(builder);
            // A failed reflective read yields null, which still counts as needing a wrapper, so
            // the wrapper can be handed a null delegate.
            if (isNeedAddEventListener(provideEventListener)) {
                builder.eventListener(new MamMuliEventListener(provideEventListener));
            }
        }
        return builder.build();
    }

    @ReplaceCallSite
    public static OkHttpClient init() {
        // Goes through build so clients made with defaults get the same listener handling as
        // clients made from a builder.
        return build(new OkHttpClient.Builder());
    }

    private static EventListener.Factory provideEventListener(OkHttpClient.Builder builder) {
        if (builder == null) {
            return null;
        }
        EventListener.Factory factory = null;
        try {
            // read the factory already set on the builder
            Field field = OkHttpClient.Builder.class.getDeclaredField("eventListenerFactory");
            field.setAccessible(true);
            factory = (EventListener.Factory) field.get(builder);
        } catch (NoSuchFieldException e) {
            AgentLog.error("provideEventListener NoSuchFieldException :" + e.toString());
        } catch (IllegalAccessException e) {
            AgentLog.error("provideEventListener IllegalAccessException :" + e.toString());
        } catch (Exception e) {
            AgentLog.error("provideEventListener Exception :" + e.toString());
        }

        return factory;
    }

    private static boolean isNeedAddEventListener(EventListener.Factory factory) {
        if (factory == null) {
            return true;
        }
        boolean isNeed = true;
        try {
            // Probes the factory with a null Call; a factory that throws here is logged and still
            // gets wrapped.
            EventListener eventListener = factory.create(null);
            if (eventListener instanceof MamAbstractEventListener) {
                isNeed = false;
            }
        } catch (Exception e) {
            AgentLog.error("isNeedAddEventListener Exception :" + e.toString());
        }
        return isNeed;
    }
}
