// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.sohu;

import weibo.core.WeiboApi;

public class SohuWeiboApi extends WeiboApi {
    private static final SohuWeiboApi INSTANCE = new SohuWeiboApi();

    public static SohuWeiboApi getInstance() {
        return INSTANCE;
    }
}
