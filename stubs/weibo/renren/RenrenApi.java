// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.renren;

import weibo.core.WeiboApi;

public class RenrenApi extends WeiboApi {
    private static final RenrenApi INSTANCE = new RenrenApi();

    public static RenrenApi getInstance() {
        return INSTANCE;
    }
}
