// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.netease;

import weibo.core.WeiboApi;

public class NeteaseWeiboApi extends WeiboApi {
    private static final NeteaseWeiboApi INSTANCE = new NeteaseWeiboApi();

    public static NeteaseWeiboApi getInstance() {
        return INSTANCE;
    }
}
