// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.tencent;

import weibo.core.WeiboApi;

public class TencentWeiboApi extends WeiboApi {
    private static final TencentWeiboApi INSTANCE = new TencentWeiboApi();

    public static TencentWeiboApi getInstance() {
        return INSTANCE;
    }
}
