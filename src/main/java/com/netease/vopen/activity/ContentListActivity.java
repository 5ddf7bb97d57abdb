/*
 * Hosts one ContentListFragment whose list type, title and bar style come from intent extras.
 * Three static entry points build the intent: one takes a title, one derives the title from the
 * list type, and one opens a module list by id. onCreate picks one of three layouts from barType
 * and keeps any fragment already in the container. It then writes the title into the layout's
 * mid_title view or the activity title. hasToolbar, hasAudioItem and isTransStatusBar all depend
 * only on barType.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.ContentListFragment;
import com.netease.vopen.type.ListType;

/**
 * 内容列表Activity，该Activity的标题会根据ContentType而动态变化
 */
public class ContentListActivity extends BaseActivity {

    private static final String KEY_CONTENT_TYPE = "key_content_type";

    private static final String KEY_TITLE = "key_title";

    private static final String KEY_MODULE_ID = "key_module_id";

    private static final String KEY_BAR_TYPE = "key_bar_type";

    private ListType contentType;

    private TextView titleView;

    private int barType;

    /**
     * 启动ContentListActivity
     *
     * @param context     上下文
     * @param contentType ContentType
     * @param barType     标题栏类型
     */
    public static void start(Context context, ListType contentType, int barType) {
        // Five list types take their title from string resources. Any other type leaves the title
        // empty, and that empty title is still passed on.
        String title = "";
        switch (contentType) {
            case HOT:
                title = context.getString(R.string.hm_hot);
                break;
            case NEW:
                title = context.getString(R.string.hm_new);
                break;
            case LIVE:
                title = context.getString(R.string.hm_live);
                break;
            case MY_SUBSCRIBE_CONTENT:
                title = context.getString(R.string.my_subscribe_content);
                break;
            case REC_SUBSCRIBE_CONTENT:
                title = context.getString(R.string.rec_subscribe_content);
                break;
        }
        start(context, contentType, title, barType);
    }

    /**
     * 启动ContentListActivity
     *
     * @param context     上下文
     * @param contentType ContentType
     * @param title       标题
     */
    public static void start(Context context, ListType contentType, String title, int barType) {
        Intent intent = new Intent(context, ContentListActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_BAR_TYPE, barType);
        context.startActivity(intent);
    }

    /**
     * 启动模块内容列表
     *
     * @param context  Context
     * @param moduleId 模块ID
     * @param title    标题
     */
    public static void startModule(Context context, int moduleId, String title) {
        Intent intent = new Intent(context, ContentListActivity.class);
        // Module lists use the HM_DIY_MODULE_CONTENT type plus the module id. No bar type is
        // stored, so barType reads as 0: the plain layout with a toolbar.
        intent.putExtra(KEY_CONTENT_TYPE, ListType.HM_DIY_MODULE_CONTENT);
        intent.putExtra(KEY_MODULE_ID, moduleId);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获得ContentType和barType
        contentType = (ListType) getIntent().getSerializableExtra(KEY_CONTENT_TYPE);
        // These are read before super.onCreate, so the barType-based overrides below already
        // return the right answer if the base class calls them during its own setup.
        barType = getIntent().getIntExtra(KEY_BAR_TYPE, 0);
        super.onCreate(savedInstanceState);

        // barType 1 and 2 select the two audio layouts; any other value uses the plain
        // single-fragment layout.
        switch (barType) {
            case 1:
                setContentView(R.layout.activity_single_fragment_audio);
                break;
            case 2:
                setContentView(R.layout.activity_single_fragment_search_audio);
                break;
            default:
                setContentView(R.layout.activity_single_fragment);
                break;
        }
        titleView = (TextView)findViewById(R.id.mid_title);
        // 获取Fragment manager
        FragmentManager fm = getSupportFragmentManager();

        // 尝试拉去已经存在的fragment
        Fragment fragment = fm.findFragmentById(R.id.id_fragment_container);

        //如果是null，则添加之
        if (fragment == null) {
            // A fragment already in the container, for example one restored after recreation, is
            // kept; only a fresh start creates and adds one.
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.id_fragment_container, fragment)
                    .commit();
        }

        String title = getIntent().getStringExtra(KEY_TITLE);
        // A null title leaves both title targets untouched. With a non-zero barType the title goes
        // into mid_title; with 0 it goes through setTitle.
        if (title != null) {
            if(hasAudioItem()){
                titleView.setText(title);
            }
            else {
                setTitle(title);
            }
        }
    }

    /**
     * 创建初始Fragment
     *
     * @return 初始Fragment
     */
    protected Fragment createFragment() {
        // Module lists need the module id, which defaults to 0 when the extra is absent. Every
        // other type is built from the list type alone.
        if (contentType == ListType.HM_DIY_MODULE_CONTENT) {
            int moduleId = getIntent().getIntExtra(KEY_MODULE_ID, 0);
            return ContentListFragment.newDiyModuleInstance(moduleId);
        }
        return ContentListFragment.newInstance(contentType);
    }

    /**
     * 获取ToolbarResource
     *
     * @return 默认使用R.id.toolbar_actionbar
     */
    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    public boolean hasToolbar() {
        // Only barType 0 keeps the standard toolbar; 1 and 2 use audio bars and a translucent
        // status bar instead.
        return barType == 0;
    }

    @Override
    protected boolean hasAudioItem() {
        return barType != 0;
    }

    /**
     * 子类按照自己的需求实现这个方法
     *
     * @return boolean
     */
    @Override
    protected boolean isTransStatusBar() {
        return barType !=0;
    }
}
