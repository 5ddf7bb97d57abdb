/*
 * Opens a comment detail screen. The two start methods pack a comment id, a reply id, a source
 * and, in one overload, a CmtType into intent extras. onCreate reads these extras and hands them
 * to a NewCmtDetailFragment placed in content_view. When the back button is used, the screen sends
 * a tracking event built from the fragment's loaded detail, and only then leaves.
 */
package com.netease.vopen.newcmt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class NewCmtDetailActivity extends BaseActivity {

    private int commentId;
    private int replyId;
    private CmtType type;
    private int source;

    /**
     * Writes no "input_type" extra, so readExtras gets a null type and the fragment starts without
     * a title until a type is known.
     */
    public static void start(Context context, int commentId, int replyId, int source){
        Intent intent = new Intent();
        intent.setClass(context, NewCmtDetailActivity.class);
        intent.putExtra("input_commend_id", commentId);
        intent.putExtra("input_reply_id", replyId);
        intent.putExtra("input_source", source);
        context.startActivity(intent);
    }

    public static void start(Context context, int commentId, int replyId, int source, CmtType type){
        Intent intent = new Intent();
        intent.setClass(context, NewCmtDetailActivity.class);
        intent.putExtra("input_commend_id", commentId);
        intent.putExtra("input_reply_id", replyId);
        intent.putExtra("input_source", source);
        intent.putExtra("input_type", type);
        context.startActivity(intent);
    }

    private NewCmtDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cmt_detail);
        readExtras();

        init();
    }

    private void init() {
        addFragment();
    }

    private void readExtras() {
        // The keys must match the ones written by both start methods; -1 is used when an extra is
        // absent, and the fragment receives that -1 as a real argument.
        commentId = getIntent().getIntExtra("input_commend_id", -1);
        replyId = getIntent().getIntExtra("input_reply_id", -1);
        type = (CmtType) getIntent().getSerializableExtra("input_type");
        source = getIntent().getIntExtra("input_source", -1);
    }

    private void addFragment() {
        // If a NewCmtDetailFragment is already attached to content_view, that instance is kept and
        // no second fragment is added.
        if (getSupportFragmentManager().a(R.id.content_view) instanceof NewCmtDetailFragment) {
            fragment = (NewCmtDetailFragment) getSupportFragmentManager().a(R.id.content_view);
            return;
        }
        fragment = createFragment();
        FragmentTransaction ft = getSupportFragmentManager().a();
        ft.a(R.id.content_view, fragment);
        ft.d();
    }

    private NewCmtDetailFragment createFragment() {
        return NewCmtDetailFragment.newInstance(commentId, replyId, source, type);
    }

    @Override
    public void onBack(View v) {
        // The report runs before super.onBack so the fragment's detail can still be read.
        reportBack();
        super.onBack(v);
    }

    private void reportBack() {
        ENTRYXBean bean = new ENTRYXBean();
        // String.valueOf turns a missing fragment or detail into "" and a loaded detail into its
        // content id; the type line below works the same way, so a numeric type 3 becomes "3".
        bean.id = String.valueOf(fragment != null ? (fragment.getDetail() != null ? fragment.getDetail().getContentId() : "") : "");
        bean.type = String.valueOf(fragment != null ? (fragment.getDetail() != null ? fragment.getDetail().getCmtDetailType() : "") : "");
        bean._pt = "评论详情页";
        bean._pm = "标题栏";
        bean.tag = "返回";
        GalaxyReporter.report(bean);
    }
}
