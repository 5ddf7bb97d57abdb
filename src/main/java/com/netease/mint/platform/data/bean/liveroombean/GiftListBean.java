package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.CommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The room's gifts as the server answers them, with the viewer's balance; or, for a host app that can't
 * send gifts, the word to download the platform's own app.
 */
public class GiftListBean extends CommonBean {
    private List<GiftBean> giftList;
    private double cCurrency;
    private boolean downLoadApp;
    private String downLoadAppMsg;

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    public double getcCurrency() {
        return cCurrency;
    }

    public boolean isDownLoadApp() {
        return downLoadApp;
    }

    public String getDownLoadAppMsg() {
        return downLoadAppMsg;
    }

    /** One gift: type 0 only animates in the gift lane, type 1 also plays its advance effect. */
    public static class GiftBean implements Serializable {
        private long id;
        private String name;
        private String image;
        private int price;
        private int type;
        private String advanceUrl;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public String getAdvanceUrl() {
            return advanceUrl;
        }
    }
}
