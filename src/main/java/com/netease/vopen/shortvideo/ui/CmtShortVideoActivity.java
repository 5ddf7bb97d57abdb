/*
 * Hosts the short video comment screens as fragments stacked inside one activity with a
 * transparent window background. start opens it with a content id unless it was called again
 * within a second. onCreate then adds the comment list, and the list's callbacks call showHotCmt
 * and showCmtDetailFragment to push the hot comment and detail fragments on top. Every fragment
 * goes through addFragment, which adds it to the back stack with a slide-up animation. Back, or a
 * tap on the root view, pops one level until the list is on top and then closes the activity.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.FreeMediaCmtDtlFragment;
import com.netease.vopen.feature.newcmt.ui.FreeMediaHotCmtFragment;
import com.netease.vopen.shortvideo.beans.ShortVideoResume;
import com.netease.vopen.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

public class CmtShortVideoActivity extends BaseActivity {
    private String mid;
    private ShortVideoCmtList cmtListFragment;
    private FreeMediaHotCmtFragment hotCmtFragment;
    private FreeMediaCmtDtlFragment cmtDetailFragment;
    /**
     * Static, so the one-second check in start spans every caller and instance.
     */
    private static long lastClickTime;

    public static void start(Activity activity, String mid) {
        Intent intent = new Intent(activity, CmtShortVideoActivity.class);
        intent.putExtra("mid", mid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The timestamp updates on every call, even on dropped ones. Calls at 0, 800 and 1600 ms
        // launch only the first, because each gap is 800 ms.
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (time > 1000) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.none_anim,R.anim.none_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmt_short_video);
        mid = getIntent().getStringExtra("mid");
        // A tap that reaches the root view works like back: it pops one fragment or closes the
        // activity.
        findViewById(R.id.activity_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        // Must run after mid is read, because the list fragment is built once and stores mid as
        // content_id in its arguments.
        showCmtList();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.trans));
        StatusBarUtil.setStatusBarStyle(this, false);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that closing uses cmt_short_video_out as the exit animation.
        overridePendingTransition(R.anim.none_anim, R.anim.cmt_short_video_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a new empty ShortVideoResume each time the activity resumes.
        EventBus.getDefault().post(new ShortVideoResume());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void showCmtList() {
        // The isAdded check keeps the cached list fragment from being added twice.
        if (!getCmtListFragment().isAdded()) {
            showFragment(getCmtListFragment(), true);
        }
    }

    private ShortVideoCmtList getCmtListFragment() {
        if (cmtListFragment == null) {
            cmtListFragment = new ShortVideoCmtList();

            Bundle args = new Bundle();
            args.putString("content_id", mid);
            cmtListFragment.setArguments(args);
        }
        return cmtListFragment;
    }

    public void showHotCmt(CmtNumBean cmtNumBean) {
        if (!getHotCmtFragment(cmtNumBean).isAdded()) {
            showFragment(getHotCmtFragment(cmtNumBean), true);
        }
    }

    private FreeMediaHotCmtFragment getHotCmtFragment(CmtNumBean cmtNumBean) {
        // One hot comment fragment is created and reused; its arguments are replaced only while it
        // is not visible.
        if (hotCmtFragment == null) {
            hotCmtFragment = new FreeMediaHotCmtFragment();
        }
        if (!hotCmtFragment.isVisible()) {
            Bundle args = new Bundle();
            args.putString("content_id", mid);
            args.putSerializable("type", CmtType.SHORTVIDEO);
            // A null cmtNumBean gives a hotCmtCount of 0.
            args.putInt("hotCmtCount", cmtNumBean == null ? 0 : cmtNumBean.getHotCommentNum());
            hotCmtFragment.setArguments(args);
        }
        return hotCmtFragment;
    }

    public void showCmtDetailFragment(String cmtId) {
        // Nothing is shown when cmtId is not an integer, because the getter then returns null; for
        // example "42" opens comment 42 while "abc" is dropped.
        if (getCmtDetailFragment(cmtId) != null && !getCmtDetailFragment(cmtId).isAdded()) {
            showFragment(getCmtDetailFragment(cmtId), true);
        }
    }

    private FreeMediaCmtDtlFragment getCmtDetailFragment(String cmtId) {
        int commentId;
        try {
            commentId = Integer.parseInt(cmtId);
        } catch (Exception e) {
            return null;
        }
        // Builds a new detail fragment on each call and keeps the latest one in cmtDetailFragment;
        // the bundle set below replaces the fragment's arguments.
        cmtDetailFragment = FreeMediaCmtDtlFragment.newInstance(commentId, CmtType.SHORTVIDEO);
        Bundle args = new Bundle();
        args.putInt("comment_id", commentId);
        args.putSerializable("type", CmtType.SHORTVIDEO);
        cmtDetailFragment.setArguments(args);

        return cmtDetailFragment;
    }

    private void showFragment(Fragment fragment, boolean anim) {
        addFragment(R.id.fragment_id, fragment, anim);
    }

    private void addFragment(int id, Fragment fragment, boolean anim) {
        // Skips null or already added fragments, so callers can pass the getters' results straight
        // in.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim) {
            // On enter the fragment slides up from the bottom, and on pop it slides back down; the
            // fragment underneath stays still.
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.none_anim,
                    R.anim.none_anim,
                    R.anim.slide_out_to_bottom);
        }
        transaction.add(id, fragment);
        // Each add is its own back stack entry, which onBack removes one at a time through
        // popBackStack.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {

        Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_id);

        // The container reports the fragment added last; back finishes the activity only when that
        // fragment is the list.
        if (curFragment == getCmtListFragment()) {
            finish();
        } else {
            popBackStack();
        }
    }

    public void popBackStack() {
        try {
            // Any exception from the pop is swallowed, so back then leaves the screen as it was.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            // ignore
        }
    }
}
