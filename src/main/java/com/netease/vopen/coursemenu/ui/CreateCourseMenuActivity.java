/*
 * Lets the user create or edit a course menu (title, description, public flag and cover picture)
 * and hands the saved menu back to the caller. start passes an ICreateCMenu in the extras.
 * onCreate builds the views, then initData either fills the form from that menu (edit) or starts a
 * fresh CreateCMenuBean, and then asks the cover presenter for candidate pictures. Text watchers,
 * the cover picker result and the random cover all write into the one shared menu object.
 * submitMenu sends that object to MenuSavePresenter, and the success callback returns it as the
 * activity result. Covers are shown from local files, and picHandler redraws the avatar when a
 * download for the current cover URL arrives.
 */
package com.netease.vopen.coursemenu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.coursemenu.beans.CreateCMenuBean;
import com.netease.vopen.coursemenu.beans.ICreateCMenu;
import com.netease.vopen.coursemenu.f.CourseCollectCreatePresenter;
import com.netease.vopen.coursemenu.f.MenuSavePresenter;
import com.netease.vopen.coursemenu.g.CourseMenuPicCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.SlideSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CreateCourseMenuActivity extends BaseActivity implements
		CourseCollectCreatePresenter.CoverPicView,
		MenuSavePresenter.MenuSaveView {

	private View avatarLayout;
	private TextView avatarText;
	private SimpleDraweeView avatarImage;
	private AppCompatEditText titleInput;
	private AppCompatEditText descInput;
	private TextView titleCount;
	private TextView descCount;
	private SlideSwitch publicSwitch;

	/**
	 * The one object every form edit writes into; it is null until initData runs, so the watchers
	 * and click handlers depend on initData having set it.
	 */
	private ICreateCMenu menu;

	/**
	 * True only when the intent carried a menu; it selects the title text and the analytics
	 * labels.
	 */
	private boolean isEdit = false;

	private CourseCollectCreatePresenter coverPresenter;
	private MenuSavePresenter menuPresenter;
	/**
	 * Candidate covers from coverPresenter; null until onPicsLoaded, though an avatar click before
	 * then creates it.
	 */
	private List<CourseMenuPicBean> picList;

	// 启动此Activity
	public static void start(Activity context, int requestCode, ICreateCMenu menu) {
		// The menu travels as a Parcelable under the same key that onSaveSuccess uses for the
		// result.
		Intent intent = new Intent(context, CreateCourseMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_course_menu_info", menu);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_course_menu);
		initViews();
		// initViews must run first because initData calls setText and setImageURI on the views.
		// The watchers are attached by then, so in edit mode setText fires them and writes the
		// same title and description back into menu, which is already assigned.
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_course_menu_finish, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_finish:
			// 保存课单
			submitMenu();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		avatarLayout = findViewById(R.id.create_cmenu_avatar_layout);
		avatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the current cover as checked in the list sent to the picker. With list [A,
				// B] and cover B, B is checked and A unchecked; with cover C, C is inserted at
				// index 0 already checked. If covers have not loaded yet, the list holds only the
				// current cover.
				if (menu != null
						&& !TextUtils.isEmpty(menu.getAvatarImageUrl())) {
					if (picList == null) {
						picList = new ArrayList<>();
					}
					boolean find = false;
					for (CourseMenuPicBean picBean : picList) {
						if (picBean.imgUrl
								.equals(menu.getAvatarImageUrl())) {
							picBean.isCheck = true;
							find = true;
						} else {
							picBean.isCheck = false;
						}
					}
					if (!find) {
						picList.add(
								0,
								new CourseMenuPicBean(menu.getAvatarImageUrl(),0,0,true));
					}
				}
				ENTRYXBean entryxBean = new ENTRYXBean();
				entryxBean._pt = "课单编辑";
				entryxBean._pm = isEdit ? "封面图编辑" : "封面图创建";
				entryxBean.tag = isEdit ? "课单编辑封面图" : "课单创建封面图";
				GalaxyReporter.report(entryxBean);
				// Request code 4098 is the one onActivityResult matches.
				CreateCMenuPicActivity.start(CreateCourseMenuActivity.this,
						4098,
						picList, isEdit);
			}
		});
		avatarText = (TextView) findViewById(R.id.create_cmenu_avatar_text_tv);
		avatarImage = (SimpleDraweeView) findViewById(R.id.create_cmenu_avatar_sdv);
		titleInput = (AppCompatEditText) findViewById(R.id.create_cmenu_title_aced);
		titleCount = (TextView) findViewById(R.id.create_cmenu_title_num_tv);
		descInput = (AppCompatEditText) findViewById(R.id.create_cmenu_desc_aced);
		descCount = (TextView) findViewById(R.id.create_cmenu_desc_num_tv);
		publicSwitch = (SlideSwitch) findViewById(R.id.create_cmenu_switch_public_content_ss);

		titleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					// The count is the string length in UTF-16 units, so "课单" shows 2.
					titleCount.setText(String.valueOf(s.toString().length()));
					menu.setTitle(s.toString());
				}
			}
		});

		descInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					descCount.setText(String.valueOf(s.toString().length()));
					menu.setDesc(s.toString());
				}
			}
		});

		descInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GalaxyReporter.report(new ENTRYXBean("课单编辑", "描述输入点击", "课单描述"));
				// Returning false leaves the touch unconsumed, so the field still gets focus and
				// the keyboard.
				return false;
			}
		});
	}

	private void initData() {

		menuPresenter = new MenuSavePresenter(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			menu = bundle
					.getParcelable("key_course_menu_info");
			if (menu != null) {
				// picHandler is passed along so a later download can redraw the avatar; an empty
				// path leaves the image unset here.
				String url = CourseMenuPicCache.getLocalPath(menu.getAvatarImageUrl(),picHandler);
				if (!TextUtils.isEmpty(url)) {
					avatarImage.setImageURI(Uri.fromFile(new File(url)));
				}
				titleInput.setText(menu.getTitle());
				descInput.setText(menu.getDesc());
				publicSwitch.setState(menu.isPublic());

				isEdit = true;
			} else {
				menu = new CreateCMenuBean();
				isEdit = false;
			}
		} else {
			menu = new CreateCMenuBean();
			isEdit = false;
		}

		if (isEdit) {
			setTitleText("编辑课单");
			avatarText.setText("更换课单封面");
		} else {
			setTitleText("新建课单");
			avatarText.setText("更换课单封面");
		}

		initCoverPresenter();
	}

	private void initCoverPresenter() {
		coverPresenter = new CourseCollectCreatePresenter(
				CreateCourseMenuActivity.this);
		// Results arrive in onPicsLoaded or onPicLoadFailure.
		coverPresenter.requestCovers();
	}

	private void submitMenu() {
		String alertMessage;

		// A non-empty id means the menu already exists, so it is updated; otherwise it is created.
		// This check, not isEdit, decides the path, so a passed-in menu without an id is created.
		if (!TextUtils.isEmpty(menu.getCMenuId())) {
			alertMessage = "正在修改课单";
		} else {
			alertMessage = "正在创建课单";

			GalaxyReporter.report(new ENTRYXBean("课单列表页创建课单", "创建课单", "完成课单创建"));
		}
		showLoading(alertMessage);
		// The public flag is read only at submit time, unlike title and description, which the
		// watchers keep in sync.
		menu.setPublic(publicSwitch.getStatus());

		if (TextUtils.isEmpty(menu.getCMenuId())) {
			menuPresenter.create(menu);
		} else {
			menuPresenter.update(menu);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4098) {
			// A cancelled result or an empty URL leaves the cover unchanged.
			if (resultCode == RESULT_OK && data != null) {
				String url = data
						.getStringExtra("key_select_pic_url");
				if (!TextUtils.isEmpty(url)) {
					menu.setAvatarImageUrl(url);
					String picPath = CourseMenuPicCache.getLocalPath(menu.getAvatarImageUrl(), picHandler);
					if (!TextUtils.isEmpty(picPath) && avatarImage != null) {
						avatarImage.setImageURI(Uri.fromFile(new File(picPath)));
					}
				}
			}
		}
	}

	@Override
	public void onSaveSuccess(String cMenuId) {
		// The id is checked before it is set, so the toast matches the path taken. A new id is
		// stored so the caller receives the menu with its id.
		if (!TextUtils.isEmpty(menu.getCMenuId())) {
			ToastUtil.showToast("修改成功");
		} else {
			ToastUtil.showToast("创建成功");
			menu.setCMenuId(cMenuId);
		}
		stopLoading();

		Intent intent = new Intent();
		intent.putExtra(
				"key_course_menu_info",
				menu);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSaveFailure(int code, String message) {
		// The activity stays open with the inputs intact, so the user can submit again.
		stopLoading();
		ToastUtil.showToast(message);
	}

	private String pickRandomCover(List<CourseMenuPicBean> picList) {
		String url = null;
		if (picList != null && !picList.isEmpty()) {
			// nextInt(size) yields 0 to size-1; with 5 pictures the index is 0 to 4.
			int index = new Random().nextInt(picList.size());
			url = picList.get(index).imgUrl;
			String picPath = CourseMenuPicCache.getLocalPath(url, picHandler);
			if (!TextUtils.isEmpty(picPath)) {
				avatarImage.setImageURI(Uri.fromFile(new File(picPath)));
			}
		}
		return url;
	}

	/**
	 * Calls getLocalPath for each URL only for its side effect and discards the result; null beans
	 * and empty URLs are skipped.
	 */
	private void preloadPics(List<CourseMenuPicBean> picList) {
		if (picList != null) {
			for (CourseMenuPicBean bean : picList) {
				if (bean != null && !TextUtils.isEmpty(bean.imgUrl)) {
					CourseMenuPicCache.getLocalPath(bean.imgUrl,picHandler);
				}
			}
		}
	}

	@Override
	public void onPicsLoaded(List<CourseMenuPicBean> picList) {
		this.picList = picList;
		// A random cover is chosen only when the menu has none, so an edited menu keeps its cover.
		if (TextUtils.isEmpty(menu.getAvatarImageUrl())) {
			String cover = pickRandomCover(picList);
			menu.setAvatarImageUrl(cover);
			preloadPics(picList);
		} else {
			preloadPics(picList);
		}
	}

	@Override
	public void onPicLoadFailure(int code, String message) {
		ToastUtil.showToast(message);
	}
	
	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 65536 is handled as a download result; any other value shows the
			// failure toast. The URL must equal the current cover, so downloads of other pictures
			// (such as preloaded ones) never replace it.
			if (msg.what == 65536) {
				if (avatarImage != null
						&& msg.obj != null
						&& msg.obj instanceof CourseMenuPicCache.DownloadResult
						&& !TextUtils.isEmpty(menu.getAvatarImageUrl())
						&& menu.getAvatarImageUrl().equals(
								((CourseMenuPicCache.DownloadResult) msg.obj).url)) {
					avatarImage
							.setImageURI(Uri
									.fromFile(((CourseMenuPicCache.DownloadResult) msg.obj).file));
				}
			} else {
				ToastUtil.showToast("图片加载失败");
			}
		}
	};
}
