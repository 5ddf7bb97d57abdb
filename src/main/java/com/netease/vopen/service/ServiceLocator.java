package com.netease.vopen.service;

import com.netease.vopen.publish.service.IPublishService;
import com.netease.vopen.publish.service.PublishService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one implementation per service interface. The app's own services are registered here;
 * others (or test doubles) can be registered at run time.
 */
public class ServiceLocator {

    private static final Map<Class<?>, IService> SERVICES = new HashMap<>();

    static {
        register(IPublishService.class, new PublishService());
    }

    public static synchronized <T extends IService> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends IService> T instance(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
