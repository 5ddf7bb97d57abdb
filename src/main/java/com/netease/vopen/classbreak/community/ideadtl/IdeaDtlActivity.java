/*
 * Screen for an idea's detail page. The static starters put the comment type, content id, optional
 * comment id and keyboard flag into a Bundle stored as the "bundle" extra. onCreate reads that
 * Bundle and binds the title-bar views, hiding the avatar block and the care button and showing
 * the more button. On first creation only, it adds an IdeaDtlFragment that gets the same Bundle as
 * its arguments. Public getters expose the title-bar views and the comment editor. Time on screen
 * is counted from each onResume and reported in onStop.
 */
package com.netease.vopen.classbreak.community.ideadtl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.classbreak.widget.CareButton;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.CmtEditLayout;

/**
 *  想法详情
 *
 */
public class IdeaDtlActivity extends BaseActivity {

    private TextView titleView;

    private LinearLayout titleAvatarLayout;

    private SimpleDraweeView avatarView;

    private TextView nicknameView;

    private CareButton careButton;

    private ImageView moreButton;
    /**
     * 评论框
     */
    private CmtEditLayout editLayout;

    private IdeaDtlFragment fragment;
    /**
     * Set in each onResume and read by getStayDuration.
     */
    private long resumeTime;

    private CmtType cmtType;
    private String contentId;

    /**
     * replayId becomes "content_id", commentId is stored as a String under "current_cmt", and
     * hasText fills the fragment's soft-keyboard key.
     */
    public static void startWithCommentId(Context context, int replayId, int commentId, boolean hasText){
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", CmtType.COMMUNITY_IDEA);
        bundle.putSerializable("current_cmt", String.valueOf(commentId));
        bundle.putString("content_id", String.valueOf(replayId));
        bundle.putBoolean(IdeaDtlFragment.KEY_TIME_LINE_SHOW_SOFT, hasText);
        launch(context, bundle);
    }

    /**
     * Same Bundle as startWithCommentId, but without "current_cmt".
     */
    public static void startWithoutComment(Context context, int replayId, boolean hasText){
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", CmtType.COMMUNITY_IDEA);
        bundle.putString("content_id", String.valueOf(replayId));
        bundle.putBoolean(IdeaDtlFragment.KEY_TIME_LINE_SHOW_SOFT, hasText);
        launch(context, bundle);
    }

    /**
     * Opens without the soft-keyboard flag.
     */
    public static void start(Context context,int replayId) {
        startWithoutComment(context, replayId,false);
    }

    public static void start(Context context, int replayId, GalaxyBean galaxyBean) {
        start(context, replayId);
    }

    /**
     * Every starter ends here. onCreate reads the "bundle" extra without a null check, so the
     * screen must be started with this extra.
     */
    private static void launch(Context context,Bundle bundle){
        Intent intent = new Intent(context, IdeaDtlActivity.class);
        intent.putExtra("bundle",bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_dtl_main);
        // The "type" value must be a CmtType, or the cast fails.
        cmtType = (CmtType)getIntent().getBundleExtra("bundle").getSerializable("type");
        contentId = getIntent().getBundleExtra("bundle").getString("content_id");

        titleView = (TextView)findViewById(R.id.mid_title);

        titleAvatarLayout = (LinearLayout)findViewById(R.id.idea_title_avatar_name);
        titleAvatarLayout.setVisibility(View.GONE);
        avatarView = (SimpleDraweeView)findViewById(R.id.idea_title_avatar);
        nicknameView = (TextView)findViewById(R.id.idea_title_nickname);
        careButton = (CareButton) findViewById(R.id.idea_title_care);
        careButton.setVisibility(View.GONE);
        moreButton = (ImageView)findViewById(R.id.idea_more_actionbar);
        moreButton.setVisibility(View.VISIBLE);
        editLayout = (CmtEditLayout)findViewById(R.id.idea_edit_cmt_layout);
        editLayout.setCmtType(CmtType.COMMUNITY_IDEA);
        // After recreation the FragmentManager restores the fragment it added before, so adding
        // again would stack a second copy; in that case the fragment field stays null.
        if (savedInstanceState == null) {
            fragment = new IdeaDtlFragment();
            attachFragment(fragment, getIntent().getBundleExtra("bundle"));
        }
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    } 
    private void attachFragment(Fragment replace, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (replace != null) {
            // setArguments throws if the fragment is already added; the exception is logged and
            // the commit still goes ahead.
            try {
                replace.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // commit() is carried out later, so the fragment is not attached when this method
            // returns.
            fm.beginTransaction().add(R.id.content_dtl_layout, replace).commit();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Reports at every stop: a resume at 10,000 ms and a stop at 25,000 ms report 15,000 ms.
        reportStayTime(getStayDuration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    public long getStayDuration() {
        // Measured from the latest onResume; resumeTime is 0 before the first resume.
        return System.currentTimeMillis() - resumeTime;
    }

    public ImageView getMoreButton(){
        return moreButton;
    }

    public LinearLayout getTitleAvatarLayout(){
        return titleAvatarLayout;
    }

    public SimpleDraweeView getAvatarView(){
        return avatarView;
    }

    public TextView getNicknameView(){
        return nicknameView;
    }

    public CareButton getCareButton(){
        return careButton;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public CmtEditLayout getEditLayout(){
        return editLayout;
    }



    @Override
    protected void onDestroy() {
       super.onDestroy();
    }

    /**
     * 统计页面的停留时间
     *
     * @param stayDuration  时长
     */
    public void reportStayTime(long stayDuration) {
        // The page name, type "211" and tag are the same for every report; only the duration
        // changes.
        SUBPAGEBean bean = new SUBPAGEBean();
        bean._pt = "想法详情页";
        bean.type = "211";
        bean.tag = "想法";
        GalaxyReporter.report(bean, stayDuration);
    }
}
