/*
 * Holds directory paths and size limits shared across the app, plus the header string that
 * describes the client for statistics. The paths are static finals computed once when the class is
 * first initialized, from the application context and the default storage directory, so they do
 * not follow later storage changes.
 */
package com.netease.vopen.config;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.storage.FileUtils;

/**
 * 此处使用到了 Application 的 Context，是线程安全的全局变量
 *
 */

public final class AppEnvironment {

    /** sdcard 根目录 */
    public static final String storageRoot = FileUtils
            .getDefaultStorageDir(VopenApplicationLike.context());

    /** 缓存目录 */
    public static final String cacheDir = VopenApplicationLike
            .context().getCacheDir().getAbsolutePath();

    /** 临时图片 */
    public static final String tempPicDir = storageRoot
            + "/netease_temp_pic/";
    /** 缓存应用信息目录 */
    public static final String cacheAppsDir = cacheDir + "/apps/";
    /** 应用信息目录 */
    public static final String appsDir = storageRoot + "/apps/";

    /** 分享数据目录 */
    public static final String shareDataDir = storageRoot + "/shareData/";

    /** 图片文件夹 */
    public static final String imageDir = storageRoot + "/image/";

    /** Pictures 目录 */
    public static final String picturesDir = storageRoot + "/Pictures/";

    /** 15M */
    public static int maxCacheSize = 15 * 1024 * 1024;

    /** 无容量限制 */
    public static int noSizeLimit = Integer.MAX_VALUE;

    /**
     * 创建统计信息头
     *
     * @return String
     */
    public static String buildStatHeader() {
        StringBuilder sbStatHeader = new StringBuilder();

        // Builds "ntes_open_client_i=" followed by fields joined with '#': platform, client
        // version, device id, a fixed literal token, OS version, the literal app, galaxy device
        // id, brand and model with spaces stripped, channel and session id. For example, a model
        // string "Brand X 10" is sent as "BrandX10", so no space can appear inside that field.
        sbStatHeader.append("ntes_open_client_i=");
				// 客户端平台
				sbStatHeader.append("android")
						// 客户端版本
						.append("#")
						.append(AppVersionUtils.getClientVersion(VopenApplicationLike
                                .context()))
						// 设备ID
						.append("#")
						.append(DeviceInfo.getUdid(VopenApplicationLike
                                .context()))
						.append("#").append("v23_banner_support")
						.append("#").append(DeviceInfo.getOsVersion())
						.append("#").append("app")
						.append("#")
						.append(GalaxyEventSender
								.getGalaxyDeviceId(VopenApplicationLike.context()))
						// 设备机型
						.append("#")
						.append(DeviceInfo.getBrandAndModel().replaceAll(" ",
								""))
						// 渠道号
						.append("#")
						.append(AppVersionUtils
								.getChannel(VopenApplicationLike.context()))
						// Session Id
						.append("#")
						.append(GalaxyEventSender
								.getSessionId(VopenApplicationLike
										.context()));

        // Nothing is cached, so each call reads every value again.
        return sbStatHeader.toString();
    }

}
