/*
 * Shows a compact screen for creating a course list from a typed name. When it opens, it loads
 * candidate cover pictures through CourseCollectCreatePresenter. Confirming needs a non-empty name
 * and at least one loaded picture; it then picks a random cover and submits through
 * CourseCollectPresenter. On success it notifies a static OnCourseCreatedListener with the name,
 * the new id and the private flag, then closes. Tapping the root layout, hiding the soft keyboard,
 * the close button and back all finish with a fade.
 */
package com.netease.vopen.coursemenu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.coursemenu.presenter.CourseCollectCreatePresenter;
import com.netease.vopen.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.coursemenu.view.CourseCollectView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 快速创建课单的activity
 */

public class CourseCollectCreateActivity extends BaseActivity implements CourseCollectView, CourseCollectCreatePresenter.CoverPicView {

    private EditText contentEdit;
    private TextView titleNumText;
    private CheckBox privateCheckBox;

    private TextView confirmButton;
    private ImageView closeButton;
    private HeightChangedLayout rootLayout;
    private LinearLayout privateLayout;

    /**
     * Sends the create request. Its results come back through the CourseCollectView callbacks
     * below.
     */
    private CourseCollectPresenter submitPresenter;
    /**
     * Loads the cover list. The result arrives in onCoverPicsLoaded or onCoverPicsError.
     */
    private CourseCollectCreatePresenter picPresenter;
    /**
     * Null until onCoverPicsLoaded runs. While it is null or empty, confirm is refused even when a
     * name is typed.
     */
    private List<CourseMenuPicBean> picBeans;

    /**
     * Set on each confirm tap and read again in onCreateSuccess to report the name.
     */
    private String courseName;
    /**
     * Static, so it outlives any one instance of the screen and stays set until setListener
     * replaces it. Only onCreateSuccess reads it.
     */
    private static OnCourseCreatedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_collect_new_create_layout);
        initViews();
        initPresenters();

    }

    private void initPresenters() {
        submitPresenter = new CourseCollectPresenter(this);
        picPresenter = new CourseCollectCreatePresenter(this);
        // Covers arrive through onCoverPicsLoaded. Until picBeans is set, a confirm tap only shows
        // the empty-name tip.
        picPresenter.loadCoverPics();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CourseCollectCreateActivity.class);
        context.startActivity(intent);
        // The fade only applies when the context is an Activity. Other contexts open the screen
        // with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        confirmButton = (TextView) findViewById(R.id.confirm);
        closeButton = (ImageView) findViewById(R.id.close_create_new);
        contentEdit = (EditText) findViewById(R.id.et_course_content);
        privateCheckBox = (CheckBox) findViewById(R.id.cb_private_select);
        titleNumText = (TextView) findViewById(R.id.quick_create_cmenu_title_num_tv);
        privateLayout = (LinearLayout) findViewById(R.id.ll_private_root);

        // Makes the whole row toggle the checkbox.
        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateCheckBox.isChecked()) {
                    privateCheckBox.setChecked(false);
                } else {
                    privateCheckBox.setChecked(true);
                }
            }
        });

        contentEdit.addTextChangedListener(textWatcher);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before validation, so refused taps are counted too.
                reportCreateClick();
                // The text is taken raw, so whitespace-only input counts as non-empty.
                courseName = contentEdit.getText().toString();
                // A missing or empty cover list shows the same empty-name tip as a blank name.
                if (!TextUtils.isEmpty(courseName) && picBeans != null && picBeans.size() > 0) {
                    showLoading("正在创建课单");
                    // The private flag is sent as 1 when the box is checked and 0 otherwise. The
                    // other values passed before it are fixed.
                    submitPresenter.createCourseCollect(courseName, "", pickRandomImage(picBeans), 1, privateCheckBox.isChecked() ? 1 : 0);
                } else {
                    ToastUtil.showTip("课单名称不能为空");
                }
            }
        });
        // Tapping the root layout closes the screen without creating anything.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.KeyboardListener() {
            @Override
            public void onSoftkeybordShow() {

            }

            @Override
            public void onSoftKetbordHide() {
                // Hiding the soft keyboard also closes the screen, so dismissing the keyboard
                // cancels creation.
                finish();
            }
        });

    }

    /**
     * Returns a uniformly chosen cover URL; with three pictures, nextInt(3) gives an index from 0
     * to 2. The caller only gets here with a non-empty list, because nextInt(0) throws.
     */
    private String pickRandomImage(List<CourseMenuPicBean> picBeans) {
        if (picBeans != null) {
            Random random = new Random();
            return picBeans.get(random.nextInt(picBeans.size())).imgUrl;
        }
        return null;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so every close path, including the close button, root tap,
        // keyboard hide and success, exits with the fade.
        overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * On each edit, updates the character counter and recolours confirm: green with white text
     * when the field is non-empty, grey with grey text when it is empty. The colour only signals
     * state; the click handler runs its own check.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // Counts the whole current text, not just the changed span. For example, typing a
                // third character shows 3.
                titleNumText.setText(String.valueOf(s.length()));
                if (s.toString().length() > 0) {
                    confirmButton.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    confirmButton.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
                    confirmButton.setTextColor(getResources().getColor(R.color.pay_999999));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The list, tag and item callbacks of CourseCollectView are left empty; only the cover and
     * create results matter here.
     */
    @Override
    public void onTagsLoaded(List<String> lists) {

    }

    @Override
    public void onCollectListLoaded(CourseCollectListBean listBean, int offset, String orderType, Map<String, String> param) {

    }

    @Override
    public void onCollectItemsLoaded(ArrayList<CourseCollectListBean.CourseCollectItemsBean> courseCollectItems, int offset, String orderType) {

    }

    @Override
    public void onCoverPicsLoaded(List<CourseMenuPicBean> coursemenupicbeans) {
        // Stores the list as given. A null or empty list keeps confirm refusing.
        this.picBeans = coursemenupicbeans;
    }

    @Override
    public void onCreateSuccess(String courseid) {
        if (listener != null) {
            // The checkbox is read now, not at submit time. Toggling it while the request runs
            // changes the flag reported to the listener.
            listener.onCourseCreated(courseName, courseid, privateCheckBox.isChecked() ? 1 : 0);
        }
        stopLoading();
        ToastUtil.showMessage("课单创建成功");
        finish();
    }


    @Override
    public void onCreateError(int err, String errstr) {
        // The screen stays open after an error, so confirm can be tapped again.
        ToastUtil.showMessage(errstr);
        stopLoading();
    }

    @Override
    public void onTagsLoadError(int err, String errstr) {
    }

    @Override
    public void onDeleteError(int err, String errstr) {
    }

    @Override
    public void onDeleteSuccess() {
    }


    @Override
    public void onAddCourseError(int err, String errstr) {

    }

    @Override
    public void onRemoveCourseError(int err, String errstr) {

    }

    @Override
    public void onCollectListError(int err, String errstr) {

    }

    @Override
    public void onSortError(int err, String errstr) {

    }

    /**
     * Cover errors are ignored. picBeans stays null, so confirm keeps showing the empty-name tip.
     */
    @Override
    public void onCoverPicsError(int err, String errstr) {

    }

    @Override
    public void onUpdateError(int err, String errstr) {

    }

    @Override
    public void onCollectItemsError(int err, String errstr) {

    }





    /**
     * Receives the created list's name, its id and the private flag as 1 or 0.
     */
    public interface OnCourseCreatedListener {
        void onCourseCreated(String courseName, String courseId, int isPrivate);
    }

    /**
     * Replaces the single static listener. Passing null detaches it; otherwise the reference is
     * kept after this screen closes.
     */
    public static void setListener(OnCourseCreatedListener listener) {
        CourseCollectCreateActivity.listener = listener;
    }

    /**
     * Sends a fixed analytics event on every confirm tap.
     */
    private void reportCreateClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课程详情页";
        entryxBean._pm = "创建课单";
        entryxBean.tag = "确认课单创建";
        GalaxyReporter.report(entryxBean);
    }
}
