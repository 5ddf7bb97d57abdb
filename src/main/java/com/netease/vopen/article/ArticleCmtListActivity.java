/*
 * Shows the comment list for one piece of content, with an input bar that opens the reply screen.
 * The content id and comment type come in a bundle nested under the "bundle" extra. That same
 * bundle becomes the list fragment's arguments. Clicks that the fragment reports through its
 * callback open the comment detail or hot-comment screens. Back and reply taps are sent as entry
 * events tagged with the content id and type.
 */
package com.netease.vopen.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtListFragment;
import com.netease.vopen.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.timeline.ui.vh.CmtInputBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

/**
 * desc   : 文章评论列表
 */

public class ArticleCmtListActivity extends BaseActivity {
    protected TextView titleView;
    private CmtType cmtType;
    private String contentId;
    private CmtInputBar cmtInputBar;

    protected CmtListFragment cmtListFragment;

    /**
     * start puts the type and content id into a Bundle, and startWithBundle nests that Bundle
     * under "bundle". onCreate reads both values back from it, so the key strings must stay the
     * same in both places.
     */
    public static void start(Context context, String contentId, CmtType type) {
        Bundle b = new Bundle();
        b.putSerializable("type", type);
        b.putString("content_id", contentId);
        startWithBundle(context, b);
    }

    private static void startWithBundle(Context context, Bundle b) {
        Intent i = new Intent(context, ArticleCmtListActivity.class);
        i.putExtra("bundle", b);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_cmt_list_main);

        // getBundleExtra returns null when the activity is launched without the nested bundle, and
        // the chained getSerializable call then throws. Launches should therefore go through
        // start.
        cmtType = (CmtType) getIntent().getBundleExtra("bundle").getSerializable("type");
        contentId = getIntent().getBundleExtra("bundle").getString("content_id");

        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText("评论");
        // After recreation, the fragment manager has already put the old list back into the
        // container. Reusing it stops a second list being stacked on top. The callback below is
        // set on whichever instance is used.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof CmtListFragment) {
            cmtListFragment = (CmtListFragment) restored;
        } else {
            cmtListFragment = new CmtListFragment();
            attachFragment(cmtListFragment, getIntent().getBundleExtra("bundle"));
        }

        // A tap on the bar's action runs openReply, which launches the reply screen and then
        // reports the tap.
        cmtInputBar = new CmtInputBar();
        cmtInputBar.attach(this);
        cmtInputBar.setCmtType(cmtType);
        cmtInputBar.setActionClickListener(new CmtInputBar.ActionClickListener() {
            @Override
            public void onActionClick(View v) {
                openReply();
            }
        });

        cmtListFragment.setCallback(new BaseCmtFragment.CmtActionCallback() {
            @Override
            public void onCmtClick(String cmtId, CmtType cmtType) {
                // The comment id must be numeric text, because parseInt throws
                // NumberFormatException on anything else.
                NewCmtDetailActivity.start(ArticleCmtListActivity.this, Integer.parseInt(cmtId), 0, 1, cmtType);
            }

            @Override
            public void onMoreHotClick(String resId, CmtNumBean cmtNumBean, CmtType cmtType) {
                // An empty resource id opens nothing. A missing count bean opens the hot list with
                // 0 as the hot count.
                if (!TextUtils.isEmpty(resId)) {
                    int hotNum = cmtNumBean == null ? 0 : cmtNumBean.getHotCommentNum();
                    HotCmtListActivity.start(ArticleCmtListActivity.this, resId, hotNum, cmtType);
                }
            }

            @Override
            public void onCmtDeleted(String s) {

            }
        });

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        reportBackClick();
    }

    /**
     * Arguments are set before the add transaction. If setArguments throws, the exception is only
     * printed and the fragment is still added, without its arguments. commit runs the add
     * asynchronously.
     */
    private void attachFragment(Fragment fragment, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment != null) {
            try {
                fragment.setArguments(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction().add(R.id.content_dtl_layout, fragment).commit();
        }
    }


    public void openReply() {
        // Opens the reply screen for a result with request code 10002, passing the stored type and
        // content id and leaving the other string fields empty.
        CmtReplyActivity.gotoActivityForResult(this, "", cmtType, contentId,
                "", "", false, 10002, "评论列表页");
        reportReplyClick();
    }

    /**
     * Tags the event with this page's page and module labels plus the back tag. cmtType must be
     * non-null here because getType is called on it.
     */
    private void reportBackClick() {
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.id = contentId;
        entryXBean.type = String.valueOf(cmtType.getType());
        entryXBean._pt = "评论列表页";
        entryXBean._pm = "标题栏";
        entryXBean.tag = "返回";
        GalaxyReporter.trackEntry(entryXBean);
    }

    /**
     * Same event shape as the back report, but with the list module and the input-box tag.
     */
    private void reportReplyClick() {

        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.id = contentId;
        entryXBean.type = String.valueOf(cmtType.getType());
        entryXBean._pt = "评论列表页";
        entryXBean._pm = "评论列表";
        entryXBean.tag = "评论框";
        GalaxyReporter.trackEntry(entryXBean);
    }
}
