/*
 * Shows the signed-in user's profile (avatar, nickname, age, gender, career, city, school,
 * signature) and lets each field be edited. The page opens on the header cached in AccountPrefs
 * for the current user id, edits it in place in userInfo, and writes it back in onPause. Most
 * edits follow one path: a click opens a picker, a dialog or a child activity; the chosen value is
 * posted with a request type code and a Bundle holding that value; networkCallBack switches on the
 * type and, on code 200, copies the Bundle values into userInfo and the labels. The avatar goes
 * camera or gallery, then clipping (request 5), then upload (type 0), then saveAvatar (type 1),
 * then a reload of the images.
 */
package com.netease.vopen.feature.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.ImageClipActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.SexBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.feature.gallery.GalleryLauncher;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.medal.MedalManager;
import com.netease.vopen.mycenter.activity.EditUserInfoActivity;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.mycenter.bean.ProvinceBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.photo.PhotoHelper;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.popmenu.PopMenu;
import com.netease.vopen.view.wheel.adapter.WheelArrayAdapter;
import com.netease.vopen.view.wheel.adapter.WheelTextAdapter;
import com.netease.vopen.view.wheel.widget.OnWheelChangedListener;
import com.netease.vopen.view.wheel.widget.OnWheelScrollListener;
import com.netease.vopen.view.wheel.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BasePermissionActivity implements
		OnClickListener, NetworkCallback {

	/**
	 * Tag for this page's debug log lines.
	 */
	private String logTag = "UserInfoActivity";
    /**
     * Request code for NickActivity, matched in onActivityResult; it must stay distinct from the
     * other request codes used here (5, 8, 9, 10, 11, 101).
     */
    private static final int MSG_MODIFY_NICK = 12;
    public ScrollView contentScroll;

	/**
	 * Holds a blurred, downscaled copy of the avatar, loaded by loadAvatarImage.
	 */
	public SimpleDraweeView backgroundImage;
	private TextView nickView = null;
	private TextView ageView = null;
	private TextView sexView = null;
	private SimpleDraweeView avatarView = null;
	/**
	 * Filled from resources in onCreate; the index a wheel picker returns is used directly as an
	 * index into these arrays.
	 */
	private String[] ageArray = null;
	private String[] careerArray = null;

	private TextView address;
	private TextView career;
	private TextView school;
	/**
	 * The camera's output location, set when a picture is taken, kept across recreation under
	 * "photo_uri" and cleared by any cancelled result.
	 */
	private Uri photoUri;
	/**
	 * The cached header; network callbacks and activity results change it, and onPause saves it
	 * back.
	 */
	private PCHeaderBean userInfo;

	/**
	 * True while the province wheel is being scrolled, so onChanged does not rebuild the city
	 * wheel at every step; onScrollingFinished rebuilds it once.
	 */
	private boolean isWheelScrolling = false;

	public static void start(Context context) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Keeps the signed-in user's loaded profile header (from the own timeline page); this page
	 * opens on it.
	 */
	public static void saveUserInfo(PCHeaderBean header) {
		AccountPrefs.saveHeaderCache(header);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// photoUri is restored before anything else so a camera result that arrives after the
		// activity was recreated can still find the picture.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photo_uri");
		}
		setContentView(R.layout.user_info_layout);
		ageArray = getResources().getStringArray(R.array.age_array);
		careerArray = getResources().getStringArray(R.array.career_array_2);
		// Without a cached header the page cannot show anything, so it finishes; initViews is then
		// skipped and every view field stays null.
		userInfo = AccountPrefs.getHeaderCache(LoginUserInfo.getUserId());
		if (userInfo == null) {
			ToastUtil.show("用户信息获取失败");
			finish();
		} else {
			initViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Medal state is refreshed each time the page returns to the foreground, as well as after
		// each successful edit.
		MedalManager.getInstance().refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause lets the next opening of the page show the edits made here.
		saveUserInfo(userInfo);
	}

	private void initViews() {
		contentScroll = (ScrollView) findViewById(R.id.scroll_content);
		career = (TextView) findViewById(R.id.career_view);
		address = (TextView) findViewById(R.id.address_view);
		school = (TextView) findViewById(R.id.school_view);
		backgroundImage = (SimpleDraweeView) findViewById(R.id.user_info_bg_iv);
		avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
		// loadAvatar draws into avatarView and backgroundImage, so both must be found first.
		loadAvatar();

		nickView = (TextView) findViewById(R.id.nick_text);
		nickView.setOnClickListener(this);
		// The nickname label reads LoginUserInfo, not userInfo; the nickname result handler
		// follows the same source.
		nickView.setText(LoginUserInfo.getNickname());

		ageView = (TextView) findViewById(R.id.age_view);
		if (!StringUtils.isEmpty(userInfo.age)) {
			ageView.setText(userInfo.age);
		} else {
			ageView.setText(R.string.please_set_age);
		}

		sexView = (TextView) findViewById(R.id.sex_view);
		// Gender codes: 1 shows "男", 2 means unset and shows a prompt, and any other value shows
		// "女" (showSexDialog uses 0 for it).
		if (userInfo.gender != 2) {
			sexView.setText(userInfo.gender == 1 ? "男" : "女");
		} else {
			sexView.setText(R.string.please_set_sex);
		}

		if (!TextUtils.isEmpty(this.userInfo.careerStatus)) {
			career.setText(this.userInfo.careerStatus);
		} else {
			// An empty career or city shows blank text, while an empty school shows the "optional"
			// hint below.
			career.setText("");
		}
		if (!TextUtils.isEmpty(this.userInfo.city)) {
			address.setText(this.userInfo.city);
		} else {
			address.setText("");
		}

		if (!TextUtils.isEmpty(this.userInfo.school)) {
			school.setText(this.userInfo.school);
		} else {
			school.setText(R.string.set_optional);
		}
	}

	/**
	 * 处理上传图片结果
	 */
	private void handleUploadResult(NetResponse response, Bundle bundle) {
		// Code -1 is reported as a network error. On 200 the loading dialog is not stopped here:
		// saveAvatar starts the type 1 request at once, and its callback stops the dialog.
		switch (response.code) {
		case -1:
			stopDialogLoading();
			ToastUtil.show(R.string.network_error);
			break;
		case 200:
			UploadImageBean bean = response.parse(UploadImageBean.class);
			if (bean != null) {
				// The response maps keys to uploaded images; only the first entry's original URL
				// is used as the new avatar.
				Set<Map.Entry<String, ImageBean>> entrys = bean.data.entrySet();
				ImageBean beanImg = null;
				Iterator<Map.Entry<String, ImageBean>> iter = entrys.iterator();
                if (bundle != null){
                    String imgPath = bundle.getString("img_path");
                }
				if (iter.hasNext()) {
					beanImg = iter.next().getValue();
					saveAvatar(beanImg.getOringinalUrl());
				}
			}
			break;
		default:
			stopDialogLoading();
			ToastUtil.show(response.message);
			break;
		}

	}

	private void handleCameraResult() {
		// photoUri was set by PhotoHelper.takePicture before the camera opened; an empty path or a
		// missing file is reported as a camera error.
		String path = PhotoHelper.getImagePath(this, photoUri);
		if (StringUtils.isEmpty(path)) {
			ToastUtil.show(R.string.error_open_camera);
			return;
		}
		File file = new File(path);
		if (file.exists()) {
            Logger.debug(logTag, path);
            ToastUtil.show(path);
			// The 5 passed here comes back as the request code of case 5 in onActivityResult.
			ImageClipActivity.startClip(this, path, 1, 5);
		} else {
			ToastUtil.show(R.string.error_open_camera);
		}
	}

	/**
	 * The single file is uploaded as request type 0, and the Bundle carries its path back to
	 * handleUploadResult.
	 */
	private void uploadImage(String path) {
		File file = new File(path);
		List<File> files = new ArrayList<>();
		files.add(file);
		Bundle bundle = new Bundle();
		bundle.putString("img_path",path);
		NetworkManager
				.getInstance()
				.upload(this, 0, bundle,
						ApiUrls.UPLOAD_IMAGE, files);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result clears photoUri whatever the request code was.
		if (resultCode == RESULT_CANCELED) {
			photoUri = null;
		} else {
			Logger.debug(this.getClass().getSimpleName(), "onActivityResult");
			String path;
			switch (requestCode) {
			// Request code 101 leads to handleCameraResult, which reads photoUri rather than the
			// result Intent.
			case 101:
				if (RESULT_OK == resultCode) {
					handleCameraResult();
				}
				break;
			// 剪切Uri
			case 5:
				if (RESULT_OK == resultCode) {
					// The clip result's "result_image_path" is used unless it is empty, in which
					// case the path of the "uri" extra is uploaded.
					path = data.getStringExtra("result_image_path");
					Uri result = data.getParcelableExtra("uri");
					uploadImage(StringUtils.isEmpty(path)?result.getPath():path);
				}
				break;
			// A picked image's Uri is sent to clipping with the same 5, so it joins the camera
			// path at case 5; 9 is the code passed to GalleryLauncher in showAvatarDialog.
			case 8:
			case 9:
				if (RESULT_OK == resultCode && data != null) {
					Uri selectedUri = data.getData();
					ImageClipActivity.startClipForUri(this, selectedUri,1,5);
				}
				break;
			// The new signature is stored only in userInfo; no label is updated and no request is
			// sent from here.
			case 10:
				if (RESULT_OK == resultCode) {
					String signature = data
							.getStringExtra("signature");
					this.userInfo.signature = signature;
				}
				break;
            case MSG_MODIFY_NICK:
                if (RESULT_OK == resultCode && data != null) {
                    String nick = data.getStringExtra("nick");
                    // LoginUserInfo is updated before the label is set, because the label reads
                    // its text back from LoginUserInfo.
                    LoginUserInfo.setNick(nick);
                    userInfo.nickname = nick;
                    Logger.debug(logTag, "modify nick:" + userInfo.nickname);
                    nickView.setText(LoginUserInfo.getNickname());
                }
				break;
			// The school from EditUserInfoActivity (request 11) goes into userInfo and the label;
			// no request is sent from here.
			case 11:
				if (RESULT_OK == resultCode) {
					String school = data
							.getStringExtra("school");
					this.userInfo.school = school;
					this.school.setText(school);
				}
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's output Uri so a result that arrives after recreation can still be
		// handled.
		outState.putParcelable("photo_uri", photoUri);
	}

	@Override
	public void onPreExecute(int type) {
		// Only types 0, 3, 4 and 7 show a loading dialog; type 1 runs while the upload dialog from
		// type 0 is still showing, and types 6 and 9 show none.
		switch (type) {
		case 0:
			showDialogLoadingCancelable(this.getString(R.string.uploading_avatar));
			break;
		case 3:
			showDialogLoadingCancelable(this.getString(R.string.setting_age));
			break;
		case 4:
			showDialogLoadingCancelable(this.getString(R.string.setting_sex));
			break;
		case 7:
			showDialogLoadingCancelable(this.getString(R.string.setting_address));
			break;
		default:
			break;
		}
	}

	@Override
	public void networkCallBack(int type, Bundle bundle, NetResponse response) {
		// Types match the posting methods: 0 upload, 1 avatar, 3 age, 4 gender, 6 career, 7
		// address, 9 province list.
		switch (type) {
		case 0:
			handleUploadResult(response, bundle);
			break;
		case 1:
			stopDialogLoading();
			switch (response.code) {
			case 200:
				Logger.debug(getClass().getSimpleName(), "DA_PIP_TAKE_PHOTO");
				Analytics.onEvent(VopenApplicationLike.context(),
						"pip_portraitPhoto_click", null);
				ToastUtil.show(R.string.errorset_avatar_su);
				// The URL comes from the Bundle saveAvatar built. It is stored in LoginUserInfo
				// before loadAvatar runs, because loadAvatar reads the avatar URL from there.
				String url = bundle.getString("avatarUrl");
				LoginUserInfo.setAvatar(url);
				userInfo.header_url = url;
				loadAvatar();
				MedalManager.getInstance().refresh();
				ToastUtil.show(R.string.set_avatar_su);
				break;
			case -1:
				ToastUtil.show(R.string.network_error);
				ToastUtil.show(response.message);
				break;
			default:
				ToastUtil.show(response.message);
				break;
			}
			break;
		case 9:
			// The province list is cached so the next address dialog needs no request; a null or
			// empty list shows no picker.
			List<ProvinceBean> provinces = response
					.parse(new TypeToken<List<ProvinceBean>>() {
					}.getType());
			if (provinces != null && provinces.size() > 0) {
				AppCache.saveCityList(provinces);
				showAddressPicker(provinces);
			}
			break;
		case 3:
			stopDialogLoading();
			switch (response.code) {
			case 200:
				String age = bundle.getString("age");
				userInfo.age = age;
				ageView.setText(userInfo.age);
				ToastUtil.show(R.string.set_age_su);
				MedalManager.getInstance().refresh();
				break;
			default:
				ToastUtil.show(response.message);
				break;
			// The default case comes before -1 in the source, but each case ends in a break, so
			// the order has no effect.
			case -1:
				ToastUtil.show(R.string.network_error);
				break;
			}
			break;
		case 4:
			stopDialogLoading();
			switch (response.code) {
			case 200:
				String flag = bundle.getString("flag");
				String sex = bundle.getString("sex");
				// The flag is parsed back to an int; saveGender always builds it from an int, so
				// parsing cannot fail for values it sent.
				LoginUserInfo.setGender(Integer.parseInt(flag));
				userInfo.setGender(flag);
				sexView.setText(sex);
				ToastUtil.show(R.string.set_sex_su);
				MedalManager.getInstance().refresh();
				break;
			default:
				ToastUtil.show(response.message);
				break;
			case -1:
				ToastUtil.show(R.string.network_error);
				break;
			}
			break;
		case 7:
			stopDialogLoading();
			switch (response.code) {
			case 200:
				// The city name and id are written into userInfo and the name into the label; the
				// province is carried in the bundle but not read here.
				ProvinceBean province = bundle.getParcelable("province");
				ProvinceBean.City city = bundle.getParcelable("city");
				// cityId is stored as well because saveAddress compares against it to skip
				// unchanged choices.
				this.userInfo.city = city.cityName;
				this.userInfo.cityId = city.cityId;
				address.setText(city.cityName);
				ToastUtil.show(R.string.set_address_su);
				MedalManager.getInstance().refresh();
				break;
			default:
				ToastUtil.show(response.message);
				break;
			case -1:
				ToastUtil.show(R.string.network_error);
				break;
			}
			break;
		case 6:
			stopDialogLoading();
			switch (response.code) {
			case 200:
				// The Bundle key is "professionStatus", while the posted parameter is
				// "professionalStatus".
				String profession = bundle.getString("professionStatus");
				this.userInfo.careerStatus = profession;
				this.career.setText(profession);
				ToastUtil.show(R.string.set_career_su);
				MedalManager.getInstance().refresh();
				break;
			default:
				ToastUtil.show(response.message);
				break;
			case -1:
				ToastUtil.show(R.string.network_error);
				break;
			}
			break;
		}
	}

	@Override
	public void onCancelled(int type) {

	}

	public void showAvatarDialog() {
        // isInMultiWindowMode exists only from Android N, so the SDK check must come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            ToastUtil.show("分屏模式下不支持该功能");
            return;
        }
		DialogTool.showCustomDialog(this, R.layout.select_img_dialog,
				new DialogTool.OnDialogCreatedListener() {
					@Override
					public void onCreated(final Dialog dialog) {
						TextView takePhoto = (TextView) dialog
								.findViewById(R.id.camera_take);
						TextView selectPhoto = (TextView) dialog
								.findViewById(R.id.select_album);
						takePhoto.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is dismissed right after the permission request is
								// made, before granted or ungranted is called.
								requestCameraPermission(new PermissionCallback() {
									@Override
									public void granted() {
										Analytics.onEvent(
												VopenApplicationLike.context(),
												"pip_portraitSet_click",
												null);
										// Each capture gets a new file name from the current time
										// in milliseconds; the returned Uri is kept for
										// handleCameraResult.
										String imgName = AppEnvironment.imageDir
												+ System.currentTimeMillis()
												+ ".jpeg";
										photoUri = PhotoHelper.takePicture(UserInfoActivity.this, imgName);

									}

									@Override
									public void ungranted() {

									}
								});
								dialog.dismiss();
							}
						});
						selectPhoto.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								requestSDCardPermission(new PermissionCallback() {
									@Override
									public void granted() {
										Analytics.onEvent(
												VopenApplicationLike.context(),
												"pip_portraitSet_click",
												null);
										// Request code 9 is handled in onActivityResult, which
										// sends the picked image to clipping.
										GalleryLauncher.launch(UserInfoActivity.this, 9);
									}

									@Override
									public void ungranted() {

									}
								});
								dialog.dismiss();
							}
						});
					}
				});
	}

	private void showAgeDialog() {
		String age = userInfo.age;

		// Index 2 is selected when the age is empty or not found in ageArray; otherwise the
		// matching index is selected.
		int position = 2;
		if (!StringUtils.isEmpty(age)) {
			int len = ageArray.length;
			for (int i = 0; i < len; i++) {
				if (age.equals(ageArray[i])) {
					position = i;
					break;
				}
			}
		}

		DialogTool.OnItemPickedListener onWheelSelectListener = new DialogTool.OnItemPickedListener() {
			@Override
			public void onItemPicked(View view, int index) {
				String age = ageArray[index];
				// The label is not changed here; it is updated only when the type 3 callback
				// reports success.
				saveAge(age);
			}
		};

		WheelArrayAdapter<String> adapter = new WheelArrayAdapter<String>(
				VopenApplicationLike.context(), ageArray);
		DialogTool.showWheelPicker(this, contentScroll,
				onWheelSelectListener, adapter, position);
	}

    private void showSexDialog() {
        // The flags 1 and 0 are the gender codes that initViews turns back into labels.
        final List<SexBean> sexList = new ArrayList<>();
        sexList.add(new SexBean(1, "男"));
        sexList.add(new SexBean(0, "女"));
        PopMenu.PopMenuBuilder builder = new PopMenu.PopMenuBuilder(this);
        builder.setAnimStyle(R.style.popwin_anim_style).setItems(sexList).build().setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu popup, int position) {
                popup.dismiss();
                SexBean bean = sexList.get(position);
                String sex = bean.sex;
                int flag = bean.flag;
                saveGender(flag, sex);
            }
        }).show();
    }

	private void loadAvatar() {
		String avatarUrl = LoginUserInfo.getAvatarUrl();
		// The same 69x69 thumbnail URL is used for the avatar and for the blurred background.
		String smallAvatar = ImageUtils.buildImageUrlDefault(avatarUrl, 69, 69);
		ImageLoader.load(smallAvatar, avatarView);

		// The background is decoded at a quarter of the screen width by a quarter of 145dp; for
		// example, a 1080px-wide screen at density 3 gives 270 by 108 (435/4, integer division).
		int imageWidth = ScreenUtils.screenWidth / 4;
		int imageHeight = ScreenUtils.dpToPx(145) / 4;
		loadAvatarImage(smallAvatar, imageWidth, imageHeight);
	}

	public void editSignature() {
		// Request code 10 returns the edited signature to onActivityResult.
		EditUserInfoActivity.start(0, this, 10, userInfo.signature);
	}

	public void showAddressDialog() {
        List<ProvinceBean> provinces = AppCache.getCityList();
		// With no cached list, the provinces are fetched as type 9 and the picker opens from that
		// callback; otherwise it opens at once.
		if (provinces == null || provinces.size() == 0) {
			String url = ApiUrls.PROVINCE_LIST;
			NetworkManager.getInstance().get(this, 9,
                    null, url);
		} else {
			showAddressPicker(provinces);
		}

	}

	private void loadAvatarImage(String avatarUrl, int width, int height) {
		ImageLoader.load(avatarUrl, backgroundImage,
				new ResizeOptions(width, height),
				new BlurPostprocessor(this, 8));
	}

	private void showAddressPicker(final List<ProvinceBean> provinces) {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.age_choose_layout, null);
		// The focusable popup fills the screen. A tap on the root dismisses it, and setting a null
		// listener on content_bg still makes that view clickable, so taps on the content are
		// consumed and do not dismiss it.
		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.showAtLocation(contentScroll, Gravity.CENTER, 0, 0);

		popView.findViewById(R.id.content_bg).setOnClickListener(null);
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		final WheelView wheelView = (WheelView) popView
				.findViewById(R.id.wheel_view);
		final WheelView cityWheel = (WheelView) popView
				.findViewById(R.id.wheel_view_2);
		cityWheel.setVisibility(View.VISIBLE);
		wheelView.setViewAdapter(new ProvinceAdapter(this, provinces));

		// The caller must pass a non-empty list, since province 0's cities are read here; both
		// callers check this.
		wheelView.setCurrentItem(0);
		setupCityWheel(cityWheel, provinces.get(0).cities);
		wheelView
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						// During a scroll, rebuilding is left to onScrollingFinished; a change
						// that does not come from a scroll rebuilds at once.
						if (!isWheelScrolling) {
							setupCityWheel(cityWheel,
									provinces.get(newValue).cities);
						}
					}
				});
		// 添加滚动监听事件
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				isWheelScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				isWheelScrolling = false;
				int provinceIndex = wheelView.getCurrentItem();
				setupCityWheel(cityWheel, provinces.get(provinceIndex).cities);
			}
		});

		TextView ok = (TextView) popView.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city wheel is rebuilt whenever the province changes, so its current index
				// falls within the cities of the current province.
				int provinceIndex = wheelView.getCurrentItem();
				ProvinceBean province = provinces.get(provinceIndex);
				ProvinceBean.City city = provinces.get(provinceIndex).cities
						.get(cityWheel.getCurrentItem());
				saveAddress(province, city);
				popupWindow.dismiss();
			}
		});

		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	private void setupCityWheel(WheelView wheelView, List<ProvinceBean.City> cityList) {
		CityAdapter cityAdapter = new CityAdapter(this, cityList);
		wheelView.setViewAdapter(cityAdapter);
		// Starts at the middle city: 7 cities give index 3, and 1 city gives index 0.
		wheelView.setCurrentItem(cityList.size() / 2);
	}

	private void saveAddress(ProvinceBean province, ProvinceBean.City city) {
		// Choosing the city already saved sends no request and shows no toast.
		if (userInfo.cityId != city.cityId) {
			Logger.debug(logTag, "SAVE ADDRESS");
			Logger.debug(logTag, "provice: " + province.provinceName
					+ " city: " + city.cityName);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("provinceId", String.valueOf(province.provinceId));
			params.put("cityId", String.valueOf(city.cityId));
			params.put("operator", "area");
			Bundle bundle = new Bundle();
			bundle.putParcelable("province", province);
			bundle.putParcelable("city", city);
			// Type 7; both beans go in the Bundle so the callback can update userInfo without the
			// picker's state.
			NetworkManager.getInstance().post(this, 7,
					bundle, ApiUrls.UPDATE_USER_INFO, params, null);
		}
	}

	/**
	 * Wheel adapter that shows the names of the given list; the list is kept, not copied.
	 */
	private static class CityAdapter extends WheelTextAdapter {
		private List<ProvinceBean.City> cities;

		public CityAdapter(Context context, List<ProvinceBean.City> cities) {
			super(context);
			this.cities = cities;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return this.cities.get(index).cityName;
		}

		@Override
		public int getItemsCount() {
			return this.cities.size();
		}
	}

	private static class ProvinceAdapter extends WheelTextAdapter {
		private List<ProvinceBean> provinces;

		public ProvinceAdapter(Context context, List<ProvinceBean> provinces) {
			super(context);
			this.provinces = provinces;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return this.provinces.get(index).provinceName;
		}

		@Override
		public int getItemsCount() {
			return this.provinces.size();
		}
	}

	/**
	 * 设置个人职业状态
	 *
	 */
	private void saveCareer(String profession) {
		Logger.debug(logTag, "SAVE CAREER");
		HashMap<String, String> params = new HashMap<String, String>();
		// The value is one entry of careerArray, chosen in showCareerDialog.
		params.put("professionalStatus", profession);
		params.put("operator", "professionalStatus");
		Bundle bundle = new Bundle();
		bundle.putString("professionStatus", profession);
		NetworkManager.getInstance().post(this, 6, bundle,
				ApiUrls.UPDATE_USER_INFO, params, null);
	}

	/**
	 * 保存头像
	 *
	 */
	private void saveAvatar(String url) {
		Logger.debug(logTag, "SAVE AVATAR");
		HashMap<String, String> params = new HashMap<String, String>();
		// The URL is the original URL from the upload response; the type 1 callback applies it.
		params.put("photo", url);
		params.put("operator", "photo");
		Bundle bundle = new Bundle();
		bundle.putString("avatarUrl", url);
        NetworkManager.getInstance().post(this, 1, bundle,
                ApiUrls.UPDATE_USER_INFO, params, null);
	}

	/**
	 * 保存年龄
	 *
	 */
	private void saveAge(String age) {
		Logger.debug(logTag, "SAVE AGE");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("age", age);
		params.put("operator", "age");
		Bundle bundle = new Bundle();
		bundle.putString("age", age);
		NetworkManager.getInstance().post(this, 3, bundle,
				ApiUrls.UPDATE_USER_INFO, params, null);
	}

	/**
	 * 保存性别
	 *
	 */
	private void saveGender(int flag, String sex) {
		Logger.debug(logTag, "SAVE GENDER");
		HashMap<String, String> params = new HashMap<String, String>();
		// Gender is sent as the decimal string of the flag, e.g. "1" or "0".
		params.put("gender", flag + "");
		params.put("operator", "gender");
		Bundle bundle = new Bundle();
		bundle.putString("sex", sex);
		bundle.putString("flag", flag + "");
		NetworkManager.getInstance().post(this, 4, bundle,
				ApiUrls.UPDATE_USER_INFO, params, null);
	}

	public void editSchool() {
		EditUserInfoActivity.start(1, this, 11,
				userInfo.school);
	}

	public void showCareerDialog() {
		DialogTool.OnItemPickedListener onWheelSelectListener = new DialogTool.OnItemPickedListener() {
			@Override
			public void onItemPicked(View view, int index) {
				String career = careerArray[index];
				saveCareer(career);
			}
		};

		WheelArrayAdapter<String> adapter = new WheelArrayAdapter<String>(
				VopenApplicationLike.context(), careerArray);
		// The career wheel always starts at index 1, whatever the current career is.
		DialogTool.showWheelPicker(this, contentScroll,
				onWheelSelectListener, adapter, 1);
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored while the nickname view has focus.
        if (nickView.isFocused()) {
            return;
        }
        switch (id) {
            case R.id.nick_text:
                // The result returns under MSG_MODIFY_NICK, where the nickname is stored and
                // shown.
                NickActivity.startForResult(this, MSG_MODIFY_NICK);
                break;

            case R.id.avatar_content:
                showAvatarDialog();
                Analytics.onEvent(this, "pip_portrait_click", null);
                break;

            case R.id.signature_content:
                editSignature();
                break;

            case R.id.age_content:
                showAgeDialog();
                Analytics.onEvent(VopenApplicationLike.context(), "pip_age_click",
                        null);
                break;

            case R.id.sex_content:
                showSexDialog();
                Analytics.onEvent(VopenApplicationLike.context(), "pip_sexuality_click",
                        null);
                break;

            case R.id.career_content:
                showCareerDialog();
                break;

            case R.id.address_content:
                showAddressDialog();
                break;
            case R.id.school_content:
                editSchool();
                break;
        }

	}
}
