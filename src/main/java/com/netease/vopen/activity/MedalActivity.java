/*
 * Opens a web page in a browser screen with a black toolbar. It then binds a LayoutHelper to the
 * browser container and starts it. The static starters pass the URL, title, title flag, id and
 * browser type as extras, and start nothing when the URL is empty.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.helper.LayoutHelper;

public class MedalActivity extends BrowserActivity {

    private LayoutHelper medalPresenter;

    public static void startMedal(Context context, String url, String title,
                                  boolean isShowTitle, BrowserType browserType) {
        // Uses 0 as the subscribe id when no id is given.
        startMedalWithId(context, url, title, 0, isShowTitle, browserType);
    }

    public static void startMedalWithId(Context context, String url, String title, int id,
                                        boolean isShowTitle, BrowserType browserType) {
        startMedalWithIntent(context, url, title, id, isShowTitle, browserType, null);
    }

    protected static void startMedalWithIntent(Context context, String url, String title, int id,
                                               boolean isShowTitle, BrowserType browserType, Intent intent) {
        // An empty or null URL starts nothing, with no feedback to the caller.
        if (!TextUtils.isEmpty(url)) {
            if (intent == null) {
                // A caller-supplied intent keeps its own target; only the extras and flags are
                // added here.
                intent = new Intent(context, MedalActivity.class);
            }
            intent.putExtra("PARAM_URL", url);
            intent.putExtra("_title", title);
            intent.putExtra("_show_html_title", isShowTitle);
            intent.putExtra("subscribe_id", id);
            intent.putExtra("_browser_type", browserType);
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getToolBarBackground() {
        return R.color.black;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal;
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setTitleTextAppearance(this,R.style.MedalTitleTextStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        medalPresenter = new LayoutHelper();
        medalPresenter.bind(findViewById(R.id.browser_container));
        medalPresenter.start();
    }
}
