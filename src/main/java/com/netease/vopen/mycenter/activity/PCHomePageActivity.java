/*
 * Hosts the home page fragment under a custom title bar whose background fades in as the list
 * scrolls. onCreate inflates the layout and wires the bar, then adds the fragment from
 * createFragment, which subclasses override to show another user's page. It also hooks the
 * fragment's list scrolling to the bar's alpha. The fragment receives activity results and
 * supplies the header data used by the firefly menu button, which stays hidden until
 * setFireflyMenuVisible shows it.
 */
package com.netease.vopen.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.firefly.ui.FireHomeActivity;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.mycenter.fragment.PCHomePageFragment;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;

/**
 * 我的个人主页
 */
public class PCHomePageActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = PCHomePageActivity.class.getSimpleName();
    private PCBaseFragment fragment;
    private View toolbarBg;
    private ImageView backButton;
    protected TextView titleView;
    private View fireflyMenu;
    /**
     * Scroll distance in pixels over which the bar goes from clear to opaque, converted from 140dp
     * in initViews.
     */
    private float headerHeight;

    public static void start(Context context) {
        Intent intent = new Intent(context, PCHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_home_page_activity);
        // Runs before the fragment is added, so toolbarBg and headerHeight are set before any
        // scroll callback reads them.
        initViews();
        fragment = createFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    fragment)
                    .commit();
            // 随列表滚动渐显标题栏背景
            fragment.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int offset = computeScrollOffset(manager);
                    // Alpha grows linearly with scroll. With headerHeight at 420px, an offset of
                    // 210 gives 0.5, and any offset from 420 up stays at 1.
                    if (offset >= headerHeight) {
                        toolbarBg.setAlpha(1);
                    } else {
                        float alpha = offset / headerHeight;
                        toolbarBg.setAlpha(alpha);
                    }
                }
            });
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    protected PCBaseFragment createFragment() {
        return PCHomePageFragment.newInstance();
    }

    private void initViews() {
        toolbarBg = findViewById(R.id.toolbar_bg);
        backButton = (ImageView) findViewById(R.id.back_actionbar);
        titleView = (TextView) findViewById(R.id.mid_title);
        fireflyMenu = findViewById(R.id.firefly_menu);
        // The bar starts fully transparent, matching a list scrolled to the top.
        toolbarBg.setAlpha(0);
        int titleColor = getResources().getColor(R.color.title_color);
        titleView.setTextColor(titleColor);
        // Tints the back icon with the title color so the two match on the bar.
        backButton.setColorFilter(titleColor);
        setTitleText("");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fireflyMenu.setVisibility(View.GONE);
        fireflyMenu.setOnClickListener(this);
        headerHeight = ScreenUtils.dpToPx(this, 140);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setFireflyMenuVisible(boolean visible) {
        fireflyMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firefly_menu:
                // If the header data is not loaded yet, the tap does nothing.
                PCHeaderBean headerBean = fragment.getHeaderBean();
                if (headerBean != null) {
                    FireHomeActivity.start(this, headerBean.userId, headerBean.nickname);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // Passes every result on to the fragment as well.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 按首个可见条目估算滚动距离（假定条目等高）
    public int computeScrollOffset(LinearLayoutManager manager) {
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        View firstVisibleItemView = manager.findViewByPosition(firstVisiblePosition);
        if (firstVisibleItemView == null) {
            // When no view exists for the position, as with an empty list, it counts as no scroll.
            return 0;
        }
        int itemHeight = firstVisibleItemView.getHeight();
        int itemTop = firstVisibleItemView.getTop();
        // Rows above the first visible one are counted at its height, plus how far it has scrolled
        // off the top. For example, position 2 with height 300 and top -100 gives 2*300+100 = 700.
        return (firstVisiblePosition) * itemHeight - itemTop;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after the base class has handled the back action.
        trackBackClick();
    }

    protected void trackBackClick() {
        Analytics.onEvent(this, "php_back_click", null);
    }
}
