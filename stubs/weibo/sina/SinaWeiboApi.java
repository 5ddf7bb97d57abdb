// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.sina;

import weibo.core.WeiboApi;

public class SinaWeiboApi extends WeiboApi {
    private static final SinaWeiboApi INSTANCE = new SinaWeiboApi();

    public static SinaWeiboApi getInstance() {
        return INSTANCE;
    }
}
