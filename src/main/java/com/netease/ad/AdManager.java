/*
 * Process-wide registry and setup for the ad SDK. getInstance creates one shared AdManager on
 * first use. init stores the application context and screen size and sets up AdConfig, logging and
 * ad sizes. It also restores the saved city and province and may start a location lookup whose
 * CityInfoCallback updates them. Controllers made by the create methods go into a list so that
 * destroy can shut them all down, and destroy resets initPending so that init runs in full again.
 */
package com.netease.ad;

import android.content.Context;
import android.util.DisplayMetrics;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdCounter;
import com.netease.ad.core.AdSize;
import com.netease.ad.core.ImageLoader;
import com.netease.ad.net.LocationRequester;
import com.netease.ad.roll.AdUtil;
import com.netease.ad.roll.RollManager;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.AdUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {
    public static boolean debug = false;

    /**
     * Created on the first getInstance call; destroy does not clear it.
     */
    private static AdManager gAdManager = null;

    private List<AdController> controllers = new ArrayList<AdController>();

    Context context = null;
    /**
     * True until init finishes its first full run, and true again after destroy.
     */
    boolean initPending = true;

    public int screenHeight;    //屏幕的高度
    public int screenWidth; //屏幕的宽度

    public static AdManager getInstance() {
        if (gAdManager == null) {
            gAdManager = new AdManager();
        }
        return gAdManager;
    }

    /**
     * 初始化函数，必须调用
     *
     * @param context 初始化上下文
     * @param urs     广告系统分配的id
     */
    public void init(Context context, String urs) {
        // A repeat init skips setup and only restarts the counter.
        if (!initPending) {
            AdCounter.getInstance().start();
            return;
        }

        if (context == null) {
            throw new RuntimeException("AdManager Init [context] must not be null.");
        }

        initPending = false;
        // Keeps the application context, not the one passed in, so the manager does not hold a
        // caller's activity.
        this.context = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        AdConfig.setUrs(urs);

        AdLog.init();

        AdLog.info("AdManager ADSDK_Version=" + getVersion() + " appid=" + urs + " SDK_VER_INT:" +
                AdUtil.sdkVersion);

        // A missing permission is only logged, and init carries on.
        if (!AdUtil.hasPermissions(context)) {
            AdLog.error("AndroidManifest.xml config error");
        }

        AdConfig.init(false, context);
        AdSize.initSize(context.getResources().getDisplayMetrics().widthPixels);

        //init city and province
        AdConfig.city = getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).getString("city", "");
        AdConfig.province = getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).getString("province", "");

        String appSetTag = getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).getString("cpappset", "");
        // When the app has set the location itself, the IP-based lookup is skipped so it cannot
        // overwrite the app's values.
        if (appSetTag.equals("appset")) {
            AdLog.info("appSetTag appset, use app set cp!");
        } else {
            AdLog.info("appSetTag null, use ip request for cp!");
            LocationRequester request = new LocationRequester();
            request.start(new CityInfoCallback(this));
        }
        if (AdUrl.enabled) {
            AdLog.info("use new ad protocol!");
            AdConfig.shouldSendCollectIds();
        }
        AdCounter.getInstance().start();
    }

    public void destroy() {
        AdLog.info("AdManger destroy, ADSDK_Version=" + getVersion());
        try {
            if (controllers.size() > 0) {
                // Controllers are destroyed from a copy because each destroy calls
                // removeController, which changes the list during the loop.
                AdController[] allControllers = new AdController[controllers.size()];
                controllers.toArray(allControllers);
                AdController controller;
                for (int i = 0; i < allControllers.length; i++) {
                    controller = allControllers[i];
                    if (controller != null) {
                        controller.destroy();
                    }
                }
                controllers.clear();
            }
            AdLoaderFactory.getInstance().destroy();
        } catch (Exception e) {
            AdLog.info("AdManger controllers clear or SpotAdController destroy", e);
        }

        try {
            AdCounter.getInstance().destroy();
            ImageLoader.clearCache();
            RollManager.clearAll();
        } catch (Exception ex) {
            AdLog.info("AdManger AdCounter destroy", ex);
        }
        initPending = true;
    }

    /**
     * 广告控制器的初始化创建入口函数。
     * <p>
     * 需要{@link #init(Context, String)}后使用。
     * <p>
     * 参数需要包含: "category"，String,广告类型、所属频道等，例如"ad1"
     * "location"，String,广告位置，例如"a1"
     */
    public AdController createAdController(HashMap<String, String> params) {
        AdController controller = new AdController();
        // setParams runs before the add, so params without category or location throw and the
        // controller is never registered.
        controller.setParams(params);
        controllers.add(controller);
        return controller;
    }

    /** The older ad SDK's form: an ad slot for the given category and location (no ad server here). */
    public com.netease.ad.Ad createAd(HashMap<String, String> params) {
        return new com.netease.ad.Ad(params);
    }

    /** The older callers' form of {@link #createAdController(HashMap)}. */
    public AdController request(HashMap<String, String> params) {
        return createAdController(params);
    }

    /**
     * 移除AdController<br/>
     * 这是一个可选方法<br/>
     *
     * @param controller AdController enity
     * @return 移除是否成功
     */
    public boolean removeController(AdController controller) {
        try {
            if (controller != null) {
                // false when the controller is not in the list, including on a second removal.
                boolean remove = controllers.remove(controller);
                AdLog.info("remove adc :" + remove);
                return remove;
            }
        } catch (Exception ex) {
            return false;
        }

        return false;
    }

    public FlexAdController createFlexAdController(HashMap<String, String> params) {
        return createFlexAdController(params, true);
    }

    public FlexAdController createFlexAdController(HashMap<String, String> params,
                                                   boolean autoLoad) {
        FlexAdController controller = new FlexAdController();
        // autoLoad decides whether a network load is posted and whether fetched images are
        // prefetched.
        controller.setParams(params, autoLoad);
        controllers.add(controller);
        return controller;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获得当前版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return "1.6.16";
    }
}
