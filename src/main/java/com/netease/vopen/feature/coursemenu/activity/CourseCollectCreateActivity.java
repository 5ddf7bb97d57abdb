/*
 * Shows a small form for creating a course list (课单): the user types a name, can tick private, and
 * confirms. Confirming needs a non-empty name and a picture list delivered through
 * onGetPicSuccess. One picture URL is picked at random as the cover and sent, with the name and
 * private flag, through CourseCollectPresenter.addCourseContents. The presenter answers through
 * CourseMenuCallback, and only the create success and error methods act on it. Success notifies
 * the two static listeners and closes the screen; callers register those listeners with the static
 * setters, and onDestroy clears them, so each opening needs fresh registration.
 */
package com.netease.vopen.feature.coursemenu.activity;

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
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;
import com.netease.vopen.feature.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.feature.coursemenu.presenter.CoursePicPresenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 创建收藏夹新UI 新建
 */
public class CourseCollectCreateActivity extends BaseActivity implements CourseMenuCallback, CoursePicPresenter.PicCallback {

    private HeightChangedLayout rootLayout;
    private ImageView closeView;
    private TextView confirmView;
    private EditText contentInput;
    private CheckBox privateCheckBox;
    private CoursePicPresenter menuPresenter;
    /**
     * Cover candidates; this stays null until onGetPicSuccess runs, and confirming is refused
     * while it is null or empty.
     */
    private List<CourseMenuPicBean> picList;
    private CourseCollectPresenter createPresenter;
    /**
     * Kept from the confirm tap so onCreateNewCourseCollectSu can hand the same name and cover to
     * the listeners.
     */
    private String courseName;
    private String coverUrl;
    private LinearLayout privateLayout;
    private TextView titleNumView;
    /**
     * Static so a caller can register before the activity exists; static fields outlive the
     * instance, which is why onDestroy nulls them.
     */
    private static CourseMenuCreateListener createCourseMenuListener;
    private static CourseCreateListener createListener;

    /**
     * Uses the same fade pair as finish, applied only when the caller is an Activity, since
     * overridePendingTransition is an Activity method.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CourseCollectCreateActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.fade_in_120, R.anim.fade_out_120);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_collect_new_create_layout);
        initViews();
        // Views are bound first because presenter callbacks such as onCreateNewCourseCollectSu
        // read privateCheckBox.
        initPresenters();
    }

    /**
     * createPresenter sends the create request and reports through CourseMenuCallback;
     * menuPresenter reports pictures through PicCallback.
     */
    private void initPresenters() {
        createPresenter = new CourseCollectPresenter(this);
        menuPresenter = new CoursePicPresenter(this);
        menuPresenter.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static listeners stops them holding the caller after this screen is gone; a
        // later opening must register again.
        createCourseMenuListener = null;
        createListener = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        confirmView = (TextView) findViewById(R.id.confirm);
        closeView = (ImageView) findViewById(R.id.close_create_new);
        contentInput = (EditText) findViewById(R.id.et_course_content);
        privateCheckBox = (CheckBox) findViewById(R.id.cb_private_select);
        titleNumView = (TextView) findViewById(R.id.quick_create_cmenu_title_num_tv);
        privateLayout = (LinearLayout) findViewById(R.id.ll_private_root);
        // A tap anywhere on the private row flips the checkbox, so the whole row acts as the
        // toggle.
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

        // Keeps the character counter and the confirm button style in step with the name input.
        contentInput.addTextChangedListener(textWatcher);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported on every tap, before validation, so refused taps are
                // counted too.
                reportConfirmEvent();
                courseName = contentInput.getText().toString();
                // The name must be non-empty and at least one cover picture must have arrived;
                // either failure shows the same toast.
                if (TextUtils.isEmpty(courseName) || picList == null || picList.size() <= 0) {
                    ToastUtil.showLongToast("课单名称不能为空");
                } else {
                    // The loading dialog stays up until the presenter answers; both
                    // onCreateNewCourseCollectSu and onCreateNewCourseCollectErr stop it.
                    showDialogLoading("正在创建课单");
                    coverUrl = randomPicUrl(picList);
                    // The private flag is sent as 1 when the box is ticked and 0 otherwise.
                    createPresenter.addCourseContents(courseName, "", coverUrl, 1, privateCheckBox.isChecked() ? 1 : 0);
                }
            }
        });
        // A tap that reaches the root layout closes the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
            }

            // Hiding the soft keyboard also dismisses the form.
            @Override
            public void onSoftKetbordHide() {
                finish();
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // The counter shows the raw length, spaces included; typing "ab c" shows 4.
                titleNumView.setText(String.valueOf(s.length()));
                // Only the look changes here; clicks are never blocked, and the confirm handler
                // checks the name itself.
                if (s.toString().length() > 0) {
                    confirmView.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
                    confirmView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    confirmView.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
                    confirmView.setTextColor(getResources().getColor(R.color.pay_999999));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Precondition: the list must be non-empty, because nextInt(0) throws
     * IllegalArgumentException; the confirm handler checks the size first. With 3 pictures,
     * nextInt(3) picks index 0, 1 or 2 with equal chance. A null list gives a null URL.
     */
    private String randomPicUrl(List<CourseMenuPicBean> list) {
        if (list != null) {
            Random random = new Random();
            int index = random.nextInt(list.size());
            CourseMenuPicBean courseMenuPicBean = list.get(index);
            return courseMenuPicBean.imgUrl;
        }
        return null;
    }


    /**
     * Every close path goes through here, so the fade transition applies to the close button,
     * outside taps, keyboard hide and success.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    @Override
    public boolean hasToolbar() {
        return false;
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
     * Receives the new list's name, its server id and the private flag as 1 or 0.
     */
    public interface CourseMenuCreateListener {
        void onMenuCreateSuccess(String name, String courseId, int isPrivate);
    }

    /**
     * Like CourseMenuCreateListener, plus the cover URL picked at confirm time.
     */
    public interface CourseCreateListener {
        void onCreateSuccess(String name, String courseId, String coverUrl, int isPrivate);
    }

    /**
     * Only the create results act here; the other results of the shared callback interface are
     * ignored.
     */
    @Override
    public void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean> list, int total, String nextTime) {
    }

    @Override
    public void onGetStoreCourseCollectErr(int code, String msg) {
    }

    @Override
    public void onStoreCourseCollectSu() {
    }

    @Override
    public void onStoreCourseCollectErr(int code, String msg) {
    }

    @Override
    public void onDeleteCourseMenueSu(List<String> ids) {
    }

    @Override
    public void onDeleteCourseMenueErr(int code, String msg) {
    }

    @Override
    public void onGetCreateCourseCollectSu(CourseCollectListBean bean, int total, String nextTime, Map<String, String> map) {
    }

    @Override
    public void onGetCreateCourseCollectErr(int code, String msg) {
    }

    /**
     * Both listeners, when set, get the same name and the private flag as the checkbox shows now.
     * Then the dialog is stopped, a success toast is shown and the screen closes.
     */
    @Override
    public void onCreateNewCourseCollectSu(String courseId) {
        if (createCourseMenuListener != null) {
            createCourseMenuListener.onMenuCreateSuccess(courseName, courseId, privateCheckBox.isChecked() ? 1 : 0);
        }
        if (createListener != null) {
            createListener.onCreateSuccess(courseName, courseId, coverUrl, privateCheckBox.isChecked() ? 1 : 0);
        }
        stopDialogLoading();
        ToastUtil.showShortToast("课单创建成功");
        finish();
    }

    /**
     * The server message is shown and the form stays open with its input, so confirm can be tapped
     * again.
     */
    @Override
    public void onCreateNewCourseCollectErr(int code, String msg) {
        ToastUtil.showShortToast(msg);
        stopDialogLoading();
    }

    @Override
    public void onCourseAddContentMenueSu(int code, String msg) {
    }

    @Override
    public void onCourseAddContentMenueErr(int code, String msg) {
    }

    @Override
    public void onCourseAddContentMutilMenueSu(int code, String msg) {
    }

    @Override
    public void onCourseAddContentMutilMenueErr(int code, String msg) {
    }

    /**
     * Replaces the cover candidates that the confirm handler checks and randomPicUrl draws from.
     */
    @Override
    public void onGetPicSuccess(List<CourseMenuPicBean> list) {
        this.picList = list;
    }

    @Override
    public void onGetPicFailure(int code, String msg) {
    }

    /**
     * Registered listeners last until onDestroy clears them.
     */
    public static void setOnCreateCourseMenueListener(CourseMenuCreateListener listener) {
        createCourseMenuListener = listener;
    }

    public static void setListener(CourseCreateListener listener) {
        createListener = listener;
    }

    /**
     * Tags the confirm tap with its page, module and action labels.
     */
    private void reportConfirmEvent() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课程详情页";
        entryxBean._pm = "创建课单";
        entryxBean.tag = "确认课单创建";
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
