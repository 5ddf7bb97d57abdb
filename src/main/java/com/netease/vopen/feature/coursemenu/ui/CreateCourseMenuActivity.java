/*
 * Screen for creating or editing a course list, started for a result with an optional
 * ICreateCMenu. With a menu in the extras it edits that menu; otherwise it starts from an empty
 * CreateCMenuBean. Title and description edits go straight into courseMenu through text watchers,
 * and covers come either from the picture picker, via onActivityResult, or from a random pick when
 * the picture list arrives without a cover. Whether submit calls createMenu or updateMenu depends
 * only on whether courseMenu already has an id. On success the updated menu is returned under
 * "key_course_menu_info" and the screen finishes.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.feature.coursemenu.beans.CreateCMenuBean;
import com.netease.vopen.feature.coursemenu.beans.ICreateCMenu;
import com.netease.vopen.feature.coursemenu.image.CoverImageLoader;
import com.netease.vopen.feature.coursemenu.presenter.CoursePicPresenter;
import com.netease.vopen.feature.coursemenu.presenter.CreateMenuPresenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.SlideSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 课程单的创建、编辑页
 */
public class CreateCourseMenuActivity extends BaseActivity implements CoursePicPresenter.PicCallback, CreateMenuPresenter.InputInfoCallback {

    /**
     * Passing null for menu opens the screen in create mode; a non-null menu is put in the extras
     * and edited.
     */
    public static void startForResult(Activity activity, int requestCode, ICreateCMenu menu) {
        Intent intent = new Intent(activity, CreateCourseMenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_course_menu_info", menu);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment.
     */
    public static void startForResult(Fragment fragment, int requestCode, ICreateCMenu menu) {
        Intent intent = new Intent(fragment.getContext(), CreateCourseMenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_course_menu_info", menu);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    private CreateMenuPresenter createPresenter;
    private CoursePicPresenter picPresenter;

    /**
     * Set in initData from whether a menu was passed in; it only changes labels, report fields and
     * the picker's mode, not the create-or-update choice in submit.
     */
    private boolean isEditMode = false;
    private ICreateCMenu courseMenu;
    private View avatarLayout;
    private SimpleDraweeView avatarImageView;
    private TextView avatarTextView;
    private AppCompatEditText titleEditText;
    private TextView titleNumTextView;
    private AppCompatEditText descEditText;
    private TextView descNumTextView;
    private SlideSwitch publicSwitch;

    /**
     * Shared with the picker: the avatar click handler changes the isCheck flags in this list and
     * may insert into it before passing it on.
     */
    private List<CourseMenuPicBean> picList;


    /**
     * Receives CoverImageLoader callbacks. A DownloadResult is applied only when its url equals
     * the menu's current cover URL, so a late download of a cover that has since been replaced
     * does not overwrite the newer choice.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 65536) {
                if (avatarImageView != null && null != msg.obj) {
                    if (null != msg.obj && msg.obj instanceof CoverImageLoader.DownloadResult
                            && !TextUtils.isEmpty(courseMenu.getAvatarImageUrl())
                            && (courseMenu.getAvatarImageUrl()).equals(((CoverImageLoader.DownloadResult) msg.obj).url)) {
                        // 会在此有回调，重新设置url
                        avatarImageView.setImageURI(Uri.fromFile(((CoverImageLoader.DownloadResult) msg.obj).file));
                    }
                }
            } else {
                // Any message whose what is not 65536 only shows a toast.
                ToastUtil.showShortToast("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course_menu);
        initViews();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_course_menu_finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The finish action submits the menu; the event is still passed to super.
        if (item.getItemId() == R.id.action_finish) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        avatarLayout = findViewById(R.id.create_cmenu_avatar_layout);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the picker, marks the current cover as the only checked entry. If
                // the list does not contain the current cover, it is inserted at index 0 already
                // checked. With no cover set, the list is passed on unchanged, or stays null if
                // none has arrived yet.
                if (null != courseMenu && !TextUtils.isEmpty(courseMenu.getAvatarImageUrl())) {
                    if (picList == null) {
                        picList = new ArrayList<>();
                    }
                    boolean hasChecked = false;
                    for (CourseMenuPicBean bean : picList) {
                        if (bean.imgUrl.equals(courseMenu.getAvatarImageUrl())) {
                            // 选中
                            bean.isCheck = true;
                            hasChecked = true;
                        } else {
                            bean.isCheck = false;
                        }
                    }
                    if (!hasChecked) {
                        picList.add(0, new CourseMenuPicBean(courseMenu.getAvatarImageUrl(), 0, 0, true));
                    }
                }
                ENTRYXBean bean = new ENTRYXBean();
                bean._pt = "";
                bean._pm = isEditMode ? "" : "";
                bean.tag = isEditMode ? "课单编辑封面图" : "课单创建封面图";
                GalaxyReporter.reportEntryx(bean);
                // Request code 4098 must match the check in onActivityResult.
                CreateCMenuPicActivity.startForResult(CreateCourseMenuActivity.this, 4098, picList, isEditMode);
            }
        });

        avatarTextView = findViewById(R.id.create_cmenu_avatar_text_tv);
        avatarImageView = findViewById(R.id.create_cmenu_avatar_sdv);

        titleEditText = findViewById(R.id.create_cmenu_title_aced);
        titleNumTextView = findViewById(R.id.create_cmenu_title_num_tv);
        descEditText = findViewById(R.id.create_cmenu_desc_aced);
        descNumTextView = findViewById(R.id.create_cmenu_desc_num_tv);

        publicSwitch = findViewById(R.id.create_cmenu_switch_public_content_ss);

        // Both watchers write every change into courseMenu and show the current length; they rely
        // on courseMenu being set, which initData does before it calls setText.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    titleNumTextView.setText(String.valueOf(s.toString().length()));
                    courseMenu.setTitle(s.toString());
                }
            }
        });

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    descNumTextView.setText(String.valueOf(s.toString().length()));
                    courseMenu.setDesc(s.toString());
                }
            }
        });

        // Reports an event on every touch, and returns false so the edit text still gets focus and
        // the cursor.
        descEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ENTRYXBean bean = new ENTRYXBean(null, null, "", "", "");
                GalaxyReporter.reportEntryx(bean);
                return false;
            }
        });
    }

    /**
     * The menu in the extras decides the mode: a non-null menu means edit, while a missing bundle
     * or a null menu means create with a new empty bean.
     */
    private void initData() {
        createPresenter = new CreateMenuPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            courseMenu = bundle.getParcelable("key_course_menu_info");
            if (null != courseMenu) {
                // 编辑
                isEditMode = true;
                // A non-empty return from loadImage is used at once as a local file path;
                // otherwise the image is expected to arrive later through imageHandler.
                String file = CoverImageLoader.loadImage(courseMenu.getAvatarImageUrl(), imageHandler);
                if (!TextUtils.isEmpty(file)) {
                    avatarImageView.setImageURI(Uri.fromFile(new File(file)));
                }
                // These setText calls also fire the text watchers, which write the same values
                // back into courseMenu and fill the length counters.
                titleEditText.setText(courseMenu.getTitle());
                descEditText.setText(courseMenu.getDesc());
                publicSwitch.setState(courseMenu.isPublic());
            } else {
                // 创建
                courseMenu = new CreateCMenuBean();
                isEditMode = false;
            }
        } else {
            // 创建
            courseMenu = new CreateCMenuBean();
            isEditMode = false;
        }

        if (isEditMode) {
            setActionBarTitleText("");
            avatarTextView.setText("\u66f4\u6362\u8bfe\u5355\u5c01\u9762");
        } else {
            setActionBarTitleText("");
            avatarTextView.setText("\u66f4\u6362\u8bfe\u5355\u5c01\u9762");
        }

        loadPicPresenter();
    }

    private void loadPicPresenter() {
        picPresenter = new CoursePicPresenter(this);
        picPresenter.release();
    }

    /**
     * Shows a loading dialog chosen by whether the menu already has an id, and reports creation
     * only for new menus.
     */
    private void submit() {
        if (!TextUtils.isEmpty(courseMenu.getCMenuId())) {
            showDialogLoading("\u6b63\u5728\u4fee\u6539\u8bfe\u5355");
        } else {
            ENTRYXBean bean = new ENTRYXBean(null, null, "", "", "完成课单创建");
            GalaxyReporter.reportEntryx(bean);
            showDialogLoading("\u6b63\u5728\u521b\u5efa\u8bfe\u5355");
        }
        // The switch state is copied into the menu only at submit time, not when it is toggled.
        courseMenu.setPublic(publicSwitch.getStatus());

        // A menu with no id is created and one with an id is updated; onInputInfoSuccess or
        // onInputInfoFailue ends the loading dialog.
        if (TextUtils.isEmpty(courseMenu.getCMenuId())) {
            // 创建
            createPresenter.createMenu(courseMenu);
        } else {
            // 修改
            createPresenter.updateMenu(courseMenu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the picker result from 4098; a cancelled result, missing data or an empty
        // URL leaves the current cover in place.
        if (requestCode == 4098) {
            if (null != data && resultCode == RESULT_OK) {
                String pic = data.getStringExtra("key_select_pic_url");
                if (!TextUtils.isEmpty(pic)) {
                    courseMenu.setAvatarImageUrl(pic);
                    String file = CoverImageLoader.loadImage(courseMenu.getAvatarImageUrl(), imageHandler);
                    if (!TextUtils.isEmpty(file) && avatarImageView != null) {
                        avatarImageView.setImageURI(Uri.fromFile(new File(file)));
                    }
                }
            }
        }
    }

    /**
     * For a new menu the returned msg is stored as the menu's id before the menu is sent back. The
     * id check runs before that assignment, so it still tells creation apart from an update.
     */
    @Override
    public void onInputInfoSuccess(String msg) {
        if (!TextUtils.isEmpty(courseMenu.getCMenuId())) {
            ToastUtil.showShortToast("");
        } else {
            ToastUtil.showShortToast("");
            courseMenu.setCMenuId(msg);
        }
        stopDialogLoading();
        // The caller reads the updated menu back under the same key used to start this screen.
        Intent intent = new Intent();
        intent.putExtra("key_course_menu_info", courseMenu);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onInputInfoFailue(int code, String msg) {
        stopDialogLoading();
        ToastUtil.showShortToast(msg);
    }

    /**
     * Picks a uniformly random entry, for example an index from 0 to 4 for a list of 5. It shows
     * the cover at once when a local file is returned, and returns its URL. For a null or empty
     * list it returns null.
     */
    private String pickRandomAvatar(List<CourseMenuPicBean> picList) {
        if (null != picList && !picList.isEmpty()) {
            Random random = new Random();
            int selectIndex = random.nextInt(picList.size());
            CourseMenuPicBean selectBean = picList.get(selectIndex);
            String url = selectBean.imgUrl;
            String file = CoverImageLoader.loadImage(url, imageHandler);
            if (!TextUtils.isEmpty(file)) {
                avatarImageView.setImageURI(Uri.fromFile(new File(file)));
            }
            return url;
        }
        return null;
    }

    /**
     * Asks the loader for every non-empty URL so that later picks can show at once; null beans and
     * empty URLs are skipped.
     */
    private void prefetchPics(List<CourseMenuPicBean> picList) {
        if (null != picList) {
            for (CourseMenuPicBean bean : picList) {
                if (null != bean) {
                    if (!TextUtils.isEmpty(bean.imgUrl)) {
                        CoverImageLoader.loadImage(bean.imgUrl, imageHandler);
                    }
                }
            }
        }
    }

    /**
     * Keeps the list for the picker. When the menu has no cover yet, a random cover is chosen
     * first, so a new menu always gets one when the list is non-empty.
     */
    @Override
    public void onGetPicSuccess(List<CourseMenuPicBean> picList) {
        this.picList = picList;
        if (TextUtils.isEmpty(courseMenu.getAvatarImageUrl())) {
            // 如果图片为空，则随机选择并缓存图片；
            String url = pickRandomAvatar(picList);
            courseMenu.setAvatarImageUrl(url);
            prefetchPics(picList);
        } else {
            // 如果图片不为空，则缓存图片；
            prefetchPics(picList);
        }
    }

    @Override
    public void onGetPicFailure(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }
}
