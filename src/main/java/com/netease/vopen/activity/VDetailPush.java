/*
 * Shows the detail page for one course playlist opened from a status-bar notification. onCreate
 * clears that notification and starts a background thread that may first check for an app update,
 * then loads the course JSON from the network or, failing that, from the local database, and posts
 * result codes to UIHandler. The handler fills in the title, the resume hint, the cover, two grids
 * of lesson buttons and a details popup. Lesson buttons, the play image and the favorite icon lead
 * to doplay, which opens Vplayer2, or to favorite updates through DBUtils and DataCenter. jobj,
 * videolist and playrecordlist are written on worker threads and read on the UI thread once a
 * message arrives.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;
import com.netease.vopen.widget.CourseButton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for every lesson button built in the two grids; each button's
 * tag holds its 1-based lesson number.
 */
public class VDetailPush extends Base implements OnClickListener{
    /**
     * Playlist id taken from the "_vplid" extra, and left empty when the intent has no extras. It
     * is the key for detail loading, favorites and play records.
     */
    private String plid = "";
	/**
	 * Course detail JSON. It stays null until the loading thread finishes, and the favorite and
	 * popup listeners check it before doing anything.
	 */
	private JSONObject jobj = null;
	/**
	 * The "videoList" array from jobj. Lesson n is stored at position n - 1.
	 */
	private JSONArray videolist;
	private TableLayout translate_table,untranslate_table;
	private TextView sub_vdetail_title,sub_vdetail_subscripe,sub_vdetail_type,sub_vdetail_director,sub_vdetail_school,sub_vdetail_description;
	private ImageView sub_vdetail_img,sub_vdetail_imgplay;
	/**
	 * Total lessons and lessons already translated, read from jobj when message 1 is handled;
	 * their difference is the size of the untranslated grid.
	 */
	private int playcount,updatedplaycount;
	/**
	 * Play progress per lesson, keyed by the lesson number as a string such as "3". Lessons
	 * without an entry count as unwatched.
	 */
	private HashMap<String, Integer> playrecordlist;
	/**
	 * vindex is the lesson picked from a grid button, and cvindex is the lesson the large play
	 * image starts. Both are 1-based, and message 1 recomputes cvindex from the latest play
	 * record.
	 */
	private int vindex = 1,cvindex = 1;
	private ProgressDialog progressDialog;
	private BaseImageDownloader mImageDownloader;
	
	private View mDetailView;
	private ImageView vdetail_bottom_favorities;
	private View no_active_bg,lay_1,lay_2;
	private View loadding_data;
	
	private LinearLayout vdetail_coursetitle;
	public PopupWindow detailpopWindow;
	
	/**
	 * Update notice fields written by the loading thread and forwarded to UpdateApp when message 2
	 * is handled.
	 */
	private String title,message,version,url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vpushdetail);
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification whose id is the status_icon drawable id, so opening this page
		// clears it from the status bar.
		notificationManager.cancel(R.drawable.status_icon);
		 
		// findViewsById has to run before setLinstener, which attaches listeners to views found
		// there.
		findViewsById();
		setLinstener();
		
		Intent valueintent = this.getIntent();
		Bundle b = valueintent.getExtras();
		
		if(b != null){
			plid = b.getString("_vplid");
		}
		mImageDownloader = new BaseImageDownloader(VDetailPush.this,null);
		mImageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
		// Shows the loading view until the thread posts either 1, which shows the content, or 404,
		// which shows the empty background.
		loadding_data.setVisibility(View.VISIBLE);
		lay_1.setVisibility(View.GONE);
		lay_2.setVisibility(View.GONE);
		new Thread(){
			public void run(){
			    
				// The update check runs only while the application flag is set. The flag is
				// cleared after the try block, so a failed request or parse still stops further
				// checks.
				if(app.isCheckServion()){
		            //获取升级信息
					try{
		                // Waits up to 10000 for the update notice; any failure falls into the
		                // catch, and course loading below still goes ahead.
		                String result = DataCenter.getResponseFromGetUrl("https://m.example/special/open/android_update_notice.html", 10000);
		                JSONObject obj = StringUtil.StringToJson(result);
		                if(obj != null){
		                version = obj.getString("version");
		                title = obj.getString("title");
		                message = obj.getString("content");
		                url = obj.getString("apkurl");
		                // The current version comes from the version string resource with its
		                // first character dropped.
		                String oversion = getResources().getString(R.string.version).substring(1);
		                
		                boolean tip_never = set_prefs.getBoolean("tip_never", false);
		                String pre_versioin = set_prefs.getString("version", "");
		                Log.i("aaa","version = " + version + " pre_version = " + pre_versioin);
		                // If the user chose never to be reminded, a prompt is raised only for a
		                // version that differs from the last stored one. Otherwise any newer
		                // version prompts. Versions are compared as numbers with their dots
		                // removed, for example "2.1.0" gives 210 and "2.0.5" gives 205, and since
		                // 210 > 205 message 2 is sent.
		                if(tip_never){
		                	if(!pre_versioin.equals(version)){
		                		long nv = Long.parseLong(version.replace(".", ""));
		                		long ov = Long.parseLong(oversion.replace(".", ""));
		                		Log.v("version", "new="+nv+" old="+ov);
		                		if(nv > ov){
		                			UIHandler.sendEmptyMessage(2);
		                		}
		                	}
		                }else{
		                	long nv = Long.parseLong(version.replace(".", ""));
	                		long ov = Long.parseLong(oversion.replace(".", ""));
	                		Log.v("version", "new="+nv+" old="+ov);
	                		if(nv > ov){
	                			UIHandler.sendEmptyMessage(2);
	                		}
		                }
		                }
					}catch(Exception e){
						e.printStackTrace();
					}
					app.setCheckServion(false);
				}
			    
				// Without a network jobj stays null here and the local copy below is used instead.
				if(Tools.CheckNetwork(VDetailPush.this))
				jobj = DataCenter.getVDetail(app.getDb(), plid,screentype);
				
				if(jobj == null){
					jobj = DataCenter.getLocalVDetail(app.getDb(), plid,screentype);
				}
				
				if(jobj == null){
					UIHandler.sendEmptyMessage(404);
				}else{
					
					try {
						// Kept as c_playcount and later passed to the player under "playcount".
						c_playcount = jobj.getInt("playcount");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// playrecordlist and videolist are assigned before message 1 is posted,
					// because the handler builds the grids from them.
					playrecordlist = DBUtils.getPlayRecordlist(app.getDb(), plid);
					try {
						videolist = jobj.getJSONArray("videoList");
					} catch (JSONException e) {
						e.printStackTrace();
					};
					
					UIHandler.sendEmptyMessage(1);
				}
			}
		}.start();
		
		// The favorite mark is checked against the local favorites table when logged out and the
		// network favorites table when logged in.
		if((!isLogin() && DBUtils.isExitFavor(app.getDb(), plid)) 
				|| (isLogin() && DBUtils.isExitFavorforNet(app.getDb(), plid))){
			vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated key events go straight to the default handling, so holding back runs the exit
        // logic only once.
        if (event.getRepeatCount() >= 1) 
            return super.onKeyDown(keyCode, event);
        
		// When the application's exit flag is set, back reopens Index on top of the stack with
		// "ispush" set instead of only closing, and the flag is then reset. This page finishes in
		// both cases.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			app = (VopenApplication) getApplicationContext(); 
			boolean isexit = app.isExit();
			Log.i("aaaaaaaa", ""+isexit);
			if(isexit){
				Intent intent = new Intent(getApplicationContext(),Index.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ispush", true);
				startActivity(intent);
				app.setExit(false);
			}
			finish();
		}
        return super.onKeyDown(keyCode, event);
    }
	
	public void findViewsById(){
		sub_vdetail_img = (ImageView)findViewById(R.id.sub_vdetail_img);
		sub_vdetail_imgplay = (ImageView)findViewById(R.id.sub_vdetail_imgplay);
		sub_vdetail_title = (TextView)findViewById(R.id.sub_vdetail_title);
		sub_vdetail_subscripe = (TextView)findViewById(R.id.sub_vdetail_subscripe);
		translate_table = (TableLayout)findViewById(R.id.translate_table);
		untranslate_table = (TableLayout)findViewById(R.id.untranslate_table);

    	// The details popup content is inflated here but not attached. Its four text views are
    	// filled when message 1 is handled and shown later through detailpopWindow.
    	LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	mDetailView = mLayoutInflater.inflate(R.layout.popwindow_detail, null);
    	sub_vdetail_description = (TextView)mDetailView.findViewById(R.id.sub_vdetail_description);
    	sub_vdetail_type = (TextView)mDetailView.findViewById(R.id.sub_vdetail_type);
    	sub_vdetail_director = (TextView)mDetailView.findViewById(R.id.sub_vdetail_director);
    	sub_vdetail_school = (TextView)mDetailView.findViewById(R.id.sub_vdetail_school);
    	
    	// A touch anywhere on the popup content closes it and consumes the down event.
    	mDetailView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN && detailpopWindow != null){
					detailpopWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		sub_vdetail_imgplay.setOnClickListener(imgplay_Listener);
		vdetail_bottom_favorities = (ImageView)findViewById(R.id.vdetail_bottom_favorities);
		
		vdetail_coursetitle = (LinearLayout)findViewById(R.id.vdetail_coursetitle);
		
		no_active_bg = findViewById(R.id.no_active_bg);
		lay_1 = findViewById(R.id.layout_1);
		lay_2 = findViewById(R.id.layout_2);
		loadding_data = findViewById(R.id.loadding_data);
		
		// Both lesson tables start empty; they are rebuilt on every message 1.
		resetView();
	}

	public void setLinstener(){
		vdetail_coursetitle.setOnClickListener(vdetail_bottom_text_listener);
		vdetail_bottom_favorities.setOnClickListener(vdetail_bottom_favorities_listener);
	}
	
	private OnClickListener vdetail_bottom_favorities_listener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Works only once plid is set and jobj is loaded; before that a failure toast is
			// shown.
			if(StringUtil.checkStr(plid) && StringUtil.checkObj(jobj)){
				// Account state is refreshed first so isLogin and the account and cookie reflect
				// the current login.
				refreshAccount();
				if(isLogin()){
					if(Tools.CheckNetwork(VDetailPush.this)){
						progressDialog = new ProgressDialog(VDetailPush.this);
						progressDialog.setMessage("正在同步数据...");
						progressDialog.show();
						
						// When logged in, the network favorites table decides whether this is a
						// removal or an addition. The server call runs off the UI thread and
						// reports 20 or 30 for a removal and 21 or 31 for an addition; the local
						// table changes only on the success codes, in the handler.
						final boolean isfav = DBUtils.isExitFavorforNet(app.getDb(), plid);
						
						if(isfav){
							new Thread(){
								public void run() {
									boolean rst = DataCenter.delStore(account,plid,cookie);
									if(rst){
										UIHandler.sendEmptyMessage(20);
									}else{
										UIHandler.sendEmptyMessage(30);
									}
								}
							}.start();
						}else{
							new Thread(){
								public void run() {
									boolean rst = DataCenter.addStore(account,plid,cookie);
									if(rst){
										MobileAgent.setEvent(VDetailPush.this, "FAVORS", "已登陆收藏");
										UIHandler.sendEmptyMessage(21);
										Log.i("aaaa", "aaaaa login favors");
									}else{
										UIHandler.sendEmptyMessage(31);
										Log.i("aaaa", "aaaaa login cancle");
									}
								}
							}.start();
						}
					}else{
						Tips("添加收藏失败");
					}
				}else{
					// When logged out, only the local table is touched, through codes 10 and 11,
					// so the database change and the icon update happen together on the UI thread.
					if(DBUtils.isExitFavor(app.getDb(), plid)){
						UIHandler.sendEmptyMessage(10);
						Log.i("aaaa", "aaaaa cancle");
					}else{
						Log.i("aaaa", "aaaaa favors");
						MobileAgent.setEvent(VDetailPush.this, "FAVORS", "未登陆收藏");
						UIHandler.sendEmptyMessage(11);
					}
				}
			}else{
				Tips("添加收藏失败！");
			}
		}
	};
	
	/**
	 * Toggles the details popup and flips the title bar background between its up and down states.
	 */
	private OnClickListener vdetail_bottom_text_listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(jobj != null){
				
				try{
				if(detailpopWindow != null && detailpopWindow.isShowing()){
					detailpopWindow.dismiss();
					vdetail_coursetitle.setBackgroundResource(R.drawable.detail_up_bk);
		        }else{
		        	// The popup is created only once, on first open, because its height depends on
		        	// view heights that are known only after layout.
		        	if(detailpopWindow == null){
		        		View layout_2 = findViewById(R.id.layout_2);
			        	View totol = findViewById(R.id.vdetail);
			        	// The popup height is the whole detail view minus layout_2, and it drops
			        	// down from layout_2, so it covers the area below that bar.
			        	detailpopWindow = new PopupWindow(mDetailView,LayoutParams.FILL_PARENT,totol.getHeight()-layout_2.getHeight(), true); 
			        	detailpopWindow.setAnimationStyle(R.style.detailPopupAnimation);
			        	// A PopupWindow needs a background drawable to close on outside touches
			        	// and the back key.
			        	detailpopWindow.setBackgroundDrawable(new BitmapDrawable());  
		        	}
		        	detailpopWindow.showAsDropDown(findViewById(R.id.layout_2));
		        	vdetail_coursetitle.setBackgroundResource(R.drawable.detail_down_bk);
		        }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};
	
	public void resetView() {
		translate_table.removeAllViews();
		untranslate_table.removeAllViews();
	}

	/**
	 * Builds the translated grid: a header row, then lesson buttons three per row. Each inflated
	 * download_table_row is expected to hold three FrameLayout cells.
	 */
	public void addTranslateOneRow(int count) {
		LayoutInflater inflater = LayoutInflater.from(VDetailPush.this);

		float scale = getResources().getDisplayMetrics().density;
		int headPadding = (int) (7 * scale);

		TableRow row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
		FrameLayout f = (FrameLayout)row.getChildAt(0);
		FrameLayout.LayoutParams inp = new FrameLayout.LayoutParams(
	      		   FrameLayout.LayoutParams.WRAP_CONTENT,
	      		   FrameLayout.LayoutParams.WRAP_CONTENT);
	  	inp.gravity = Gravity.LEFT;
	  	TextView textview = new TextView(VDetailPush.this); 
	  	textview.setPadding(headPadding, headPadding, headPadding, headPadding); 
	  	f.addView(textview,inp);
	  	translate_table.addView(row);
		textview.setTextAppearance(VDetailPush.this,R.style.h_detail_text_style);
		textview.setText("已翻译");

		// With no translated lessons, one placeholder row is added and no buttons are built.
		if(count <= 0){
			TableRow row1 = (TableRow) inflater.inflate(R.layout.download_table_row, null);
			FrameLayout f1 = (FrameLayout)row1.getChildAt(0);
			FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(
		      		   FrameLayout.LayoutParams.WRAP_CONTENT,
		      		   FrameLayout.LayoutParams.WRAP_CONTENT);
		  	inp1.gravity = Gravity.LEFT;
		  	TextView textview1 = new TextView(VDetailPush.this); 
		  	textview1.setPadding(headPadding, headPadding, headPadding, headPadding); 
		  	f1.addView(textview1,inp1);
		  	translate_table.addView(row1);
		  	
		  	textview1.setText("即将开始翻译此课程");
		  	textview1.setTextAppearance(VDetailPush.this,R.style.h_detail_text_style_);
			return;
		}
		
		// A new row starts at every index divisible by 3. For example, count 7 gives rows holding
		// lessons 1 to 3, 4 to 6, and 7.
		for (int index = 0; index < count; ++index) {
			int column = index % 3;
			if (column == 0) {
				row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
				translate_table.addView(row);
			}
			final CourseButton _btn = new CourseButton(VDetailPush.this);
			FrameLayout f1 = (FrameLayout)row.getChildAt(column);
			FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(
		      		   FrameLayout.LayoutParams.WRAP_CONTENT,
		      		   FrameLayout.LayoutParams.WRAP_CONTENT);
		  	inp1.gravity = Gravity.CENTER;
		  	f1.addView(_btn,inp1);
			
		  	// Progress is looked up by the 1-based lesson number.
		  	Integer percent = playrecordlist.get("" + (index + 1));
		  	try {
		  		JSONObject jobj = videolist.getJSONObject(index);
				if(percent == null){
					percent = new Integer(0);
				}else{
					// Stored progress is divided by mlength * 10. For example, 30000 with mlength
					// 60 gives 30000 / 600 = 50. Any recorded but smaller result is raised to 5 so
					// a started lesson always shows some progress.
					percent = percent/(jobj.getInt("mlength") * 10);
					if(percent < 5)
						percent = 5;
				}
				_btn.setPercent(percent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  	
			_btn.setText("第" + (index + 1) + "课");
			_btn.setTextColor(getResources().getColor(R.color.course_color));
			_btn.setTextAppearance(VDetailPush.this, R.style.h_detail_nomail);
			_btn.setTag(index + 1);
			_btn.setOnClickListener(this);
			// Unwatched lessons get the plain background and started ones get the progress
			// background.
			if(percent <= 0){
				_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.coursebtnbackground));
			}else{
				_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonprogressbackground));
			}
		}
		// Fills the unused cells of the last row with transparent views. For count 7 the last
		// column is 0, so cells 1 and 2 are filled; for count 6 it is 2 and nothing is added.
		int column = (count - 1) % 3;
		if(column >= 0){
			for(int i = column+1;i<3;i++){
				View v = new View(VDetailPush.this);
				FrameLayout f1 = (FrameLayout)row.getChildAt(i);
				FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(
			      		   FrameLayout.LayoutParams.WRAP_CONTENT,
			      		   FrameLayout.LayoutParams.WRAP_CONTENT);
			  	inp1.gravity = Gravity.CENTER;
			  	f1.addView(v,inp1);
			  	v.setBackgroundResource(R.drawable.coursebtn_transparent);
			}
		}
	}

	/**
	 * Builds the untranslated grid. start is the first lesson number, so lesson start + index is
	 * read from videolist at position start + index - 1.
	 */
	public void addUnTranslateOneRow(int start, int count) {
		LayoutInflater inflater = LayoutInflater.from(VDetailPush.this);
		float scale = getResources().getDisplayMetrics().density;
		int headPadding = (int) (7 * scale);
		TableRow row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
		FrameLayout f = (FrameLayout)row.getChildAt(0);
		FrameLayout.LayoutParams inp = new FrameLayout.LayoutParams(
	      		   FrameLayout.LayoutParams.WRAP_CONTENT,
	      		   FrameLayout.LayoutParams.WRAP_CONTENT);
	  	inp.gravity = Gravity.LEFT;
	  	TextView textview = new TextView(VDetailPush.this); 
	  	textview.setPadding(headPadding, headPadding, headPadding, headPadding); 
	  	f.addView(textview,inp);
		untranslate_table.addView(row);
		textview.setTextAppearance(VDetailPush.this,R.style.h_detail_text_style);
		// With no untranslated lessons only the header remains, telling the user all lessons are
		// translated. No buttons are built, and (0 - 1) % 3 is -1 in Java, so the padding loop
		// below is skipped too.
		if (count <= 0) {
			textview.setText("全部翻译完成");
		} else {
			textview.setText("未翻译");
		}
		for (int index = 0; index < count; ++index) {
			int column = index % 3;
			if (column == 0) {
				row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
				untranslate_table.addView(row);
			}
			final CourseButton _btn = new CourseButton(VDetailPush.this);
			FrameLayout f1 = (FrameLayout)row.getChildAt(column);
			FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(
		      		   FrameLayout.LayoutParams.WRAP_CONTENT,
		      		   FrameLayout.LayoutParams.WRAP_CONTENT);
		  	inp1.gravity = Gravity.CENTER;
		  	f1.addView(_btn,inp1);
		  	
		  	// Same progress rule as the translated grid, keyed by the absolute lesson number.
		  	Integer percent = playrecordlist.get("" + (start + index));
		  	try {
		  		JSONObject jobj = videolist.getJSONObject(start + index - 1);
				if(percent == null){
					percent = new Integer(0);
				}else{
					percent = percent/(jobj.getInt("mlength") * 10);
					if(percent < 5)
						percent = 5;
				}
				_btn.setPercent(percent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			_btn.setTextAppearance(VDetailPush.this, R.style.h_detail_nomail);
			_btn.setText("第" + (start + index) + "课");
			_btn.setTextColor(getResources().getColor(R.color.course_color));
			_btn.setTag(start + index);
			_btn.setOnClickListener(this);
			if(percent <= 0){
				_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.coursebtnbackground));
			}else{
				_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonprogressbackground));
			}
		}
		// Pads the last row in the same way as the translated grid.
		int column = (count - 1) % 3;
		if(column >= 0){
			for(int i = column+1;i<3;i++){
				View v = new View(VDetailPush.this);
				FrameLayout f1 = (FrameLayout)row.getChildAt(i);
				FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(
			      		   FrameLayout.LayoutParams.WRAP_CONTENT,
			      		   FrameLayout.LayoutParams.WRAP_CONTENT);
			  	inp1.gravity = Gravity.CENTER;
			  	v.setBackgroundResource(R.drawable.coursebtn_transparent);
			  	f1.addView(v,inp1);
			}
		}
	}
	
	/**
	 * Playcount read from jobj by the loading thread and passed to Vplayer2 in doplay.
	 */
	private int c_playcount = 0;

	/**
	 * Created on the UI thread, so every message posted by the worker threads is handled there. 1
	 * renders the course, 2 opens the update screen, 10 and 11 change local favorites, 20 and 21
	 * change network favorites, 30 and 31 report server failures, and 404 shows the empty state.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadding_data.setVisibility(View.GONE);
                lay_1.setVisibility(View.VISIBLE);
                lay_2.setVisibility(View.VISIBLE);
                
				try {
					sub_vdetail_title.setText(jobj.getString(Dict.title));
					HashMap<String,Object> recordmap = DBUtils.getLastestPlayRecord(app.getDb(),plid);
					// Without any play record the play image starts lesson 1.
					if(recordmap == null){
						sub_vdetail_subscripe.setText("未观看，即将播放第1课");
						cvindex = 1;
					}else{
						int playcount = (Integer)recordmap.get("playcount");
						String sectionid = (String)recordmap.get("sectionid");
						int position = (Integer)recordmap.get("position");
						// sectionid is the 1-based lesson of the latest record, and its videoList
						// entry supplies mlength.
						JSONObject jobj = videolist.getJSONObject(new Integer(sectionid) - 1);
						// If the latest record is for the last lesson, meaning sectionid equals
						// the recorded playcount, a nearly finished lesson is replayed. Otherwise
						// a nearly finished lesson moves on to the next one. Less than 2 left
						// counts as finished, for example mlength 600 and position 599000 give 600
						// - 599 = 1.
						if(new Integer(sectionid) == playcount){
							int or = jobj.getInt("mlength") - (position / 1000);
							if(or < 2){
								sub_vdetail_subscripe.setText("最后一课已看完，将重新播放");
							}else{
								sub_vdetail_subscripe.setText(StringUtil.translatePlayRecord(sectionid, position, jobj.getInt("mlength")*1000));
							}
							cvindex = new Integer(sectionid);
						}else{
							int or = jobj.getInt("mlength") - (position / 1000);
							if(or < 2){
								sub_vdetail_subscripe.setText("第" + sectionid + "课已看完，将播放下一课");
								cvindex = new Integer(sectionid) + 1;
							}else{
								sub_vdetail_subscripe.setText(StringUtil.translatePlayRecord(sectionid, position, jobj.getInt("mlength")*1000));
								cvindex = new Integer(sectionid);
							}
						}
					}
					
					// The cover is downloaded at 93 by 124, and the current thread is handed to
					// the downloader.
					int imgWidth = 93;
					int imgHeight = 124;
					mImageDownloader.setBitmapWandH(imgWidth,imgHeight,"N");
					mImageDownloader.setThread(Thread.currentThread());
					mImageDownloader.download(jobj.getString(Dict.imgpath), sub_vdetail_img);
					
					playcount = jobj.getInt(Dict.playcount);
					updatedplaycount = jobj.getInt(Dict.updated_playcount);
					// For example, playcount 10 and updatedplaycount 6 give translated lessons 1
					// to 6 and untranslated lessons 7 to 10, with start 7 and count 4.
					int untranslatecount = playcount - updatedplaycount;

					// The tables are cleared first because message 1 also arrives again from
					// onResume, and without this the rows would be duplicated.
					resetView();
					addTranslateOneRow(updatedplaycount);
					addUnTranslateOneRow(updatedplaycount + 1, untranslatecount);

					String _vtype = jobj.getString(Dict.type);
					String _vdescription = jobj.getString(Dict.description);
					String _vschool=jobj.getString(Dict.school);
					String _vdirector=jobj.getString(Dict.director);

					// Line-break tags are removed from the description before it is shown as plain
					// text.
					sub_vdetail_description.setText(_vdescription.replace("<br/>", ""));
					sub_vdetail_type.setText(_vtype);
					sub_vdetail_director.setText(_vdirector);
					sub_vdetail_school.setText(_vschool);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 406:
				Tips("网络异常 ，数据更新失败");
				break;
			case 2:
	    		// Passes the update notice fields stored by the loading thread.
	    		Intent intent = new Intent(VDetailPush.this,UpdateApp.class);
	    		intent.putExtra("title", title);
	    		intent.putExtra("message", message);
	    		intent.putExtra("url", url);
	    		intent.putExtra("version", version);
	    		startActivity(intent);
	    		break;
			case 10:
				DBUtils.removeFavority(app.getDb(),plid);
				Tips("已取消收藏");
				vdetail_bottom_favorities.setImageResource(R.drawable.nomark);
				break;
			case 11:
				DBUtils.addFavority(app.getDb(), plid, StringUtil.JsonToString(jobj));
				Tips("成功添加至“我的收藏”");
				vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
				break;
			case 20:
				// progressDialog was created by the favorite listener before its thread started,
				// so it exists for codes 20, 21, 30 and 31.
				progressDialog.dismiss();
				DBUtils.removeFavorityforNet(app.getDb(),plid);
				Tips("已取消收藏");
				vdetail_bottom_favorities.setImageResource(R.drawable.nomark);
				break;
			case 21:
				progressDialog.dismiss();
				DBUtils.addFavorityforNet(app.getDb(), plid, StringUtil.JsonToString(jobj));
				Tips("成功添加至“我的收藏”");
				vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
				break;
			case 404:
                // Shown when neither the network nor the local database returned details.
                no_active_bg.setVisibility(View.VISIBLE);
                loadding_data.setVisibility(View.GONE);
                lay_1.setVisibility(View.GONE);
                lay_2.setVisibility(View.GONE);
				break;
			case 30:
				progressDialog.dismiss();
				Tips("取消收藏失败！");
				break;
			case 31:
				progressDialog.dismiss();
				Tips("添加收藏失败！");
				break;
			}
		}
	};

	/**
	 * Plays cvindex, the lesson chosen from the play history.
	 */
	private OnClickListener imgplay_Listener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			if(Tools.CheckNetwork(VDetailPush.this)){
				// On a non-WiFi connection with the "networktip" preference on, the user first
				// confirms a dialog that shows the video size; playback starts only on the
				// positive button.
				if (!Tools.isWifi(VDetailPush.this) && set_prefs.getBoolean("networktip", false)) {
					try {
						int mp4size = videolist.getJSONObject(cvindex - 1).getInt("mp4size");
						String tips = "您正在使用3G/2G网络，观看视频将会产生较大资费。此视频大小为"+ Tools.getSizeStr(mp4size,2,-1);
						new AlertDialog.Builder(VDetailPush.this)
		                .setTitle("").setMessage(tips)
		                .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialoginterface, int j) {
		                    	doplay(cvindex);
		                    }  
		                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface diagloginterface, int i) {}  
		                }).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					doplay(cvindex);
				}
			}else{
				// Without any network, the user is offered the wireless settings instead of
				// playback.
				showSettingNets();
			}
		}
	};
	
	@Override
	protected void onResume() {

		// When isback is set, play records are reloaded off the UI thread and the page is redrawn
		// through message 1, so the grids and resume hint pick up new progress. If jobj is still
		// null, message 404 is sent instead.
		if(isback){
			new Thread() {
				public void run() {
					playrecordlist = DBUtils.getPlayRecordlist(app.getDb(),plid);
					
					if(jobj == null)
						UIHandler.sendEmptyMessage(404);
					else
						UIHandler.sendEmptyMessage(1);
				}
			}.start();
		}
		super.onResume();
	}

	/**
	 * Starts Vplayer2 for the 1-based lesson index. The open details popup is closed first, and
	 * the player gets the lesson URL, its length, the stored resume position, the size text and
	 * the full course JSON.
	 */
	public void doplay(int index) {

		try {
			if(detailpopWindow != null && detailpopWindow.isShowing()){
				detailpopWindow.dismiss();
				vdetail_coursetitle.setBackgroundResource(R.drawable.detail_up_bk);
			}
			
			if(videolist != null){
				JSONObject jobjx = videolist.getJSONObject(index - 1);
				if (StringUtil.checkObj(jobjx)) {
					int mp4size = jobjx.getInt("mp4size");
					String filepath = jobjx.getString("repovideourl");
					if(filepath == null){
						filepath = "";
					}
					int len = jobjx.getInt("mlength");
					// The resume position is read from the play record stored for this playlist
					// and lesson number.
					int seekto = DBUtils.getPlayRecord(app.getDb(), plid, "" + index);
					Intent detailintent = new Intent(VDetailPush.this, Vplayer2.class);
					Bundle b = new Bundle();
					b.putString("plid", plid);
					
					b.putString("filePath", filepath);
					b.putInt("pnumber", index);
					b.putInt("playcount", c_playcount);
					b.putInt("seekto", seekto);
					
					b.putString("size", " 大小为" + Tools.getSizeStr(mp4size, 2, -1));
					b.putInt("alllen", len);
					b.putString("json", StringUtil.JsonToString(jobj));
					detailintent.putExtras(b);
					startActivity(detailintent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showSettingNets(){
		
		// Explains the network error and offers to open the wireless settings screen through an
		// explicit component name.
		AlertDialog.Builder b = new AlertDialog.Builder(VDetailPush.this);

		b.setTitle("网络错误").setMessage("网络错误，请检查网络设置");
		b.setIcon(android.R.drawable.ic_dialog_alert);
		b.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent mIntent = new Intent("/");
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				startActivity(mIntent);
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		b.show();
	}
	
	/**
	 * Handles taps on the lesson buttons from both grids.
	 */
	@Override
	public void onClick(View v) {
		if(Tools.CheckNetwork(VDetailPush.this)){
			// take the lesson of the clicked button before asking about mobile data
			Object obj = v.getTag();
			if(obj != null){
				// A view without a tag leaves vindex at its previous value, which starts at 1.
				vindex = (Integer) v.getTag();
			}
			
			// Same mobile-data confirmation as the play image, but for the tapped lesson.
			if (!Tools.isWifi(VDetailPush.this) && set_prefs.getBoolean("networktip", false)) {
				try {
					int mp4size = videolist.getJSONObject(vindex - 1).getInt("mp4size");
					String tips = "您正在使用3G/2G网络，观看视频将会产生较大资费。此视频大小为"+ Tools.getSizeStr(mp4size,2,-1);
					new AlertDialog.Builder(VDetailPush.this)
	                .setTitle("").setMessage(tips)
	                .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialoginterface, int j) {
	                    	doplay(vindex);
	                    }  
	                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface diagloginterface, int i) {}  
	                }).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				doplay(vindex);
			}
		}else{
			showSettingNets();
		}
	}
}
