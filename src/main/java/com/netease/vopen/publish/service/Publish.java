/*
 * Static facade over the publish feature: service() hands out DEFAULT, and each DEFAULT method
 * looks up IPublishService through ServiceLocator and forwards the call. When the lookup yields
 * null, each method degrades in its own way: isPublishing reports false, both getters return null,
 * and the navigation methods do nothing. Service exposes only the publish-page methods of
 * IPublishService, not the album ones, so album navigation has to go to IPublishService directly.
 */
package com.netease.vopen.publish.service;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.service.ServiceLocator;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.PubInterceptor;

import java.util.List;

public class Publish {

    /**
     * Gets default service.
     *
     * @return the default service
     */
    public static final Service service() { return DEFAULT; }

    /**
     * The interface Service.
     */
    public interface Service {


        boolean isPublishing();

        //跳转到发布页
        Intent getGotoPublishPageIntent(Context context, GoPublishBean bean);

        void goPublishPage(Context context, GoPublishBean param);

        void goPublishPage(Context context, List<PubInterceptor>interceptors, GoPublishBean param);

        List<PubInterceptor> getNormalInterceptors();

    }

    /**
     * The constant DEFAULT.
     */
    public static final Service DEFAULT = new Service() {


        @Override
        public boolean isPublishing() {
            // Each method repeats this lookup, so DEFAULT keeps no service reference between
            // calls.
            IPublishService service = ServiceLocator.instance(IPublishService.class);
            // The && short-circuits, so a null lookup returns false without calling into any
            // service.
            return service != null && service.isPublishing();
        }

        @Override
        public Intent getGotoPublishPageIntent(Context context, GoPublishBean param) {
            IPublishService service = ServiceLocator.instance(IPublishService.class);
            // Null has two causes here, no service found or a service that refuses, such as
            // PublishService while an upload is still held, so callers cannot tell the two apart.
            return service != null ? service.getGotoPublishPageIntent(context, param) : null;
        }

        @Override
        public void goPublishPage(Context context, GoPublishBean param) {
            IPublishService service = ServiceLocator.instance(IPublishService.class);
            if (service != null)
                service.goPublishPage(context, param);
        }

        @Override
        public void goPublishPage(Context context, List<PubInterceptor> interceptors, GoPublishBean param) {
            IPublishService service = ServiceLocator.instance(IPublishService.class);
            if (service != null)
                service.goPublishPage(context, interceptors, param);
        }

        @Override
        public List<PubInterceptor> getNormalInterceptors() {
            IPublishService service = ServiceLocator.instance(IPublishService.class);
            // A null result from the fallback below, when passed back into goPublishPage with
            // interceptors, makes PublishService skip the chain entirely.
            if (service != null)
                return service.getNormalInterceptors();
            return null;
        }
    };

}
