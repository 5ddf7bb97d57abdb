/*
 * Hosts NewCmtDetailFragment for a single comment or reply. start packs the comment id, reply id,
 * source and an optional type into intent extras. onCreate reads them back, with -1 or null where
 * an extra is absent, and adds the fragment to content_view unless one is already there. Pressing
 * back reports an analytics entry built from the fragment's loaded detail before the base class
 * handles the back action.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class NewCmtDetailActivity extends BaseActivity {
    /**
     * Read from input_commend_id; it is -1 when the extra is absent.
     */
    private int mCommendId;
    private NewCmtDetailFragment mDetailFragment;
    private int mReplyId;
    private CmtType mType;
    private int source;

    /**
     * This variant leaves input_type unset, so readIntent stores null in mType.
     */
    public static void start(Context context, int commentId, int replyId, int source) {
        Intent intent = new Intent();
        intent.setClass(context, NewCmtDetailActivity.class);
        intent.putExtra("input_commend_id", commentId);
        intent.putExtra("input_reply_id", replyId);
        intent.putExtra("input_source", source);
        context.startActivity(intent);
    }

    public static void start(Context context, int commentId, int replyId, int source, CmtType cmtType) {
        Intent intent = new Intent();
        intent.setClass(context, NewCmtDetailActivity.class);
        intent.putExtra("input_commend_id", commentId);
        intent.putExtra("input_reply_id", replyId);
        intent.putExtra("input_source", source);
        intent.putExtra("input_type", cmtType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_cmt_detail);
        // readIntent has to run before setupContent, because createDetailFragment passes these
        // fields to the fragment.
        readIntent();
        setupContent();
    }

    private void setupContent() {
        addDetailFragment();
    }

    private void readIntent() {
        this.mCommendId = getIntent().getIntExtra("input_commend_id", -1);
        this.mReplyId = getIntent().getIntExtra("input_reply_id", -1);
        this.mType = (CmtType) getIntent().getSerializableExtra("input_type");
        this.source = getIntent().getIntExtra("input_source", -1);
    }

    private void addDetailFragment() {
        // After recreation the fragment manager restores the earlier fragment, which is reused so
        // that a second one is not added on top. It keeps its own arguments, so the values just
        // read from the intent are not applied to it.
        if (getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof NewCmtDetailFragment) {
            this.mDetailFragment = (NewCmtDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_view);
            return;
        }
        this.mDetailFragment = createDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_view, this.mDetailFragment);
        // commitAllowingStateLoss does not throw if the state has already been saved; the
        // transaction can then be lost on a later restore.
        transaction.commitAllowingStateLoss();
    }

    private NewCmtDetailFragment createDetailFragment() {
        return NewCmtDetailFragment.newInstance(this.mCommendId, this.mReplyId, this.source, this.mType);
    }

    @Override
    public void onBack(View view) {
        // The report is sent before the base back handling runs.
        reportBackEvent();
        super.onBack(view);
    }

    private void reportBackEvent() {
        ENTRYXBean eNTRYXBean = new ENTRYXBean();
        // The id and type fall back to "" when the fragment or its detail is null, for example
        // when back is pressed before the detail has loaded.
        eNTRYXBean.id = this.mDetailFragment != null && this.mDetailFragment.getCmtDetail() != null ? String.valueOf(this.mDetailFragment.getCmtDetail().getContentId()) : "";
        eNTRYXBean.type = this.mDetailFragment != null && this.mDetailFragment.getCmtDetail() != null ? String.valueOf(this.mDetailFragment.getCmtDetail().getCmtDetailType()) : "";
        // Fixed page, module and tag labels identify this back-button event.
        eNTRYXBean._pt = "\u8bc4\u8bba\u8be6\u60c5\u9875";
        eNTRYXBean._pm = "\u6807\u9898\u680f";
        eNTRYXBean.tag = "\u8fd4\u56de";
        GalaxyReporter.reportEntryx(eNTRYXBean);
    }
}
