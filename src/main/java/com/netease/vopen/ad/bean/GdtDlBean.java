package com.netease.vopen.ad.bean;

import java.io.Serializable;

/**
 * GDT (Tencent ads) media-monitoring data an AdItemBean carries; nothing reads its fields yet.
 */
public class GdtDlBean implements Serializable {
}
