/*
 * Full-screen page of hot comments for one content item. start packs the type, content id and
 * initial count into a bundle carried under the "bundle" extra, and onCreate unpacks them to show
 * the title and count. The page reuses the HotCmtListFragment that the fragment manager restored,
 * or adds a new one with that same bundle as its arguments. Callbacks and the input bar are set up
 * on every creation, since plain listener fields are not restored with the fragment. A comment
 * click opens NewCmtDetailActivity, and count changes update the title count.
 */
package com.netease.vopen.newcmt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.timeline.ui.vh.CmtInputBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

/**
 * 热门评论列表页
 */
public class HotCmtListActivity extends BaseActivity {
    private CmtType cmtType;
    private String contentId;
    private int hotCmtCount;

    private TextView titleView;
    private TextView countView;

    private CmtInputBar bottomBar;

    private HotCmtListFragment listFragment;

    /**
     * Uses the same keys that HotCmtListFragment and FreeVideoHotCmtFragment read from their
     * arguments.
     */
    public static void start(Context context, String contenId, int hotCmtCount, CmtType cmtType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", cmtType);
        bundle.putString("content_id", contenId);
        bundle.putInt("hotCmtCount", hotCmtCount);
        launch(context, bundle);
    }

    private static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HotCmtListActivity.class);
        // The values travel as one nested Bundle under "bundle", not as separate extras, so
        // onCreate must read them with getBundleExtra("bundle").
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_cmt_dtl_main);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle, the fields keep their defaults: a null id and type, and a count of
        // 0, which hides the count label.
        if (bundle != null) {
            contentId = bundle.getString("content_id");
            cmtType = (CmtType) bundle.getSerializable("type");
            hotCmtCount = bundle.getInt("hotCmtCount");
        }

        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText("热门评论");
        countView = (TextView) findViewById(R.id.mid_title_count_tv);
        updateCount(hotCmtCount);


        // After recreation, the manager has already restored the list into
        // R.id.content_dtl_layout; reusing it keeps a second list from being stacked on top. Both
        // branches then get fresh callbacks below.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof HotCmtListFragment) {
            listFragment = (HotCmtListFragment) restored;
        } else {
            listFragment = new HotCmtListFragment();
            attachFragment(listFragment, getIntent().getBundleExtra("bundle"));
        }
        listFragment.setCmtActionCallback(new BaseCmtFragment.CmtActionCallback() {
            @Override
            public void onMoreHotClick(String id, CmtNumBean numBeam, CmtType type) {
                // do nothing
            }

            // The id must be a decimal integer string; for example "123" becomes 123, and a
            // non-numeric id makes Integer.parseInt throw NumberFormatException.
            @Override
            public void onCmtClick(String id, CmtType type) {
                // jump to detail
                NewCmtDetailActivity.start(HotCmtListActivity.this, Integer.parseInt(id), 0, 1, type);
            }

            @Override
            public void onCmtDeleted(String id) {
                // do nothing
            }
        });

        listFragment.setHotCountListener(new HotCmtListFragment.HotCountListener() {
            @Override
            public void onHotCountChanged(CmtNumBean numBean) {
                // Keeps the reported count in the field, then shows it; 0 hides the label.
                hotCmtCount = numBean.getHotCommentNum();
                updateCount(hotCmtCount);
            }
        });


        bottomBar = new CmtInputBar();
        bottomBar.bindActivity(this);
        bottomBar.setCmtType(cmtType);
        bottomBar.setActionClickListener(new CmtInputBar.ActionClickListener() {
            @Override
            public void onActionClick(View view) {
                openReplyEditor();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        // No toolbar is used; the title and count come from mid_title and mid_title_count_tv in
        // the layout.
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public void onBack(View v) {
        // The base back handling runs first, then the back tap is reported.
        super.onBack(v);
        reportBackClick();
    }
    //======================================================================================

    private void attachFragment(Fragment frag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        if (frag != null) {
            try {
                // A failure to set the arguments is only printed, and the fragment is still added
                // without them.
                frag.setArguments(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Committed without a back-stack entry, so back does not remove the list on its own;
            // it goes to the activity's back handling.
            fm.beginTransaction().add(R.id.content_dtl_layout, frag).commit();
        }
    }

    //======================================================================================

    public void openReplyEditor() {
        // The editor is opened with CmtType.TIMELINE rather than the page's cmtType, and with
        // request code 10002; the tap is reported after the editor starts.
        CmtReplyActivity.gotoActivityForResult(this, "", CmtType.TIMELINE, contentId, "", "", false, 10002, "热门评论页");
        reportCommentBoxClick();
    }

    /**
     * Returns early if the label is missing. A count of 0 hides it; a count of 5, for example,
     * shows "(5)".
     */
    private void updateCount(int count) {
        if (countView == null) {
            return;
        }
        if (count == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText("(" + count + ")");
        }
    }

    //========================================================================打点

    private void reportBackClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = String.valueOf(contentId);
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "热门评论页";
        entryxBean._pm = "标题栏";
        entryxBean.tag = "返回";
        GalaxyReporter.report(entryxBean);
    }
    private void reportCommentBoxClick() {
        ENTRYXBean entryxBean  = new ENTRYXBean();
        entryxBean.id = String.valueOf(contentId);
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "热门评论页";
        entryxBean._pm = "评论列表";
        entryxBean.tag = "评论框";
        GalaxyReporter.report(entryxBean);
    }
}
