// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.douban;

import weibo.core.WeiboApi;

public class DoubanApi extends WeiboApi {
    private static final DoubanApi INSTANCE = new DoubanApi();

    public static DoubanApi getInstance() {
        return INSTANCE;
    }
}
