/*
 * Shows one course's detail page: it loads the course JSON in the background, renders the title,
 * resume hint and lesson grids, and starts playback, downloads, favourites and search. onCreate
 * binds views and starts a worker thread that may first check for an app update, then fills jobj,
 * videolist, finishlist and playrecordlist. When the worker finishes it posts code 1 or 404 to
 * UIHandler, which reads that shared state on the main thread. Lesson buttons are tagged with
 * their 1-based lesson number, and clicks on them feed doplay, which launches the player. The
 * favourite, detail and menu popups funnel their results through the same handler codes.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;
import com.netease.vopen.widget.CourseButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VDetail extends Base implements View.OnClickListener  {

	/**
	 * Popup content inflated from popwindow_detail; the description, type, director and school
	 * views are looked up inside it rather than in the activity layout.
	 */
	private View mDetailView;
	private LinearLayout.LayoutParams tp;
	/**
	 * Course id taken from the "_vplid" extra; it keys every database lookup and server call on
	 * this page.
	 */
	private String plid = "";
	/**
	 * Course JSON written by the load thread, read by the handler and click handlers; it stays
	 * null when both the network and local lookups fail.
	 */
	private JSONObject jobj = null;
	private ImageView sub_vdetail_img,vdetail_bottom_down,vdetail_bottom_favorities,vdetail_bottom_digest,sub_vdetail_imgplay;
	private TextView sub_vdetail_title,sub_vdetail_subscripe,sub_vdetail_description,sub_vdetail_director,sub_vdetail_school,sub_vdetail_type ;
	private TableLayout translate_table;
	private TableLayout untranslate_table;
	private View no_active_bg,lay_1,lay_2,loadding_data;
	private ScrollView scroll_view;
	private ProgressDialog progressDialog;
	private String message;
	private String title;
	private Animation layMoveAni;
	private String url;
	private String version;
	private BaseImageDownloader mImageDownloader;
	/**
	 * Total lesson count and translated lesson count from jobj; lessons 1..updatedplaycount go in
	 * the translated grid and the rest in the untranslated grid.
	 */
	private int playcount;
	private int updatedplaycount;
	/**
	 * Play progress per lesson, keyed by the lesson number as a string, e.g. "3"; reloaded on
	 * create and on resume.
	 */
	private HashMap<String,Integer> playrecordlist;
	/**
	 * Lessons in order, so lesson n is at index n-1.
	 */
	private JSONArray videolist;
	/**
	 * Lazily built detail popup; it stays null until the first click on the digest button.
	 */
	public PopupWindow detailpopWindow;
	/** The course and the video that the tabs of frag/ (VdCourseInfoFragment, ...) read; this single page shows them from jobj and sets neither. */
	public com.netease.vopen.beans.CourseInfo courseInfo;
	public com.netease.vopen.beans.VideoInfo videoInfo;
	/**
	 * Lesson numbers are 1-based: vindex is the last tapped grid button and cvindex is the lesson
	 * the big play image resumes.
	 */
	private int vindex = 1;
	private int cvindex = 1;
	private LinearLayout menu_playrecord,menu_search,menu_error;
	/**
	 * Each menu item dismisses menuWindow and clears menu_display so that onKeyDown and
	 * dispatchTouchEvent see the menu as closed.
	 */
	private View.OnClickListener menu_playrecord_Listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
		  Intent intent = new Intent(VDetail.this,VplayRecord.class);
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  VDetail.this.startActivity(intent);
		  menu_display = false;
          menuWindow.dismiss();
		}
	};
	private View.OnClickListener menu_search_Listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			onSearchRequested();
            menuWindow.dismiss();
            menu_display = false;
		}
	};
	
	private View.OnClickListener menu_error_Listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(VDetail.this, ErrorFeedbackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("courseName", sub_vdetail_title.getText());
			intent.putExtra("courseNum", playcount);
            VDetail.this.startActivity(intent);
            menu_display = false;
            menuWindow.dismiss();
		}
	};
	
	//收藏
	private View.OnClickListener vdetail_bottom_favorities_listener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {			
			// Without a course id and loaded JSON there is nothing to store, so the click ends
			// with a failure tip.
			if(!StringUtil.checkStr(plid)||!StringUtil.checkObj(jobj))
			{
			  Tips("添加收藏失败！");
			  return;
			}
			// Refreshes login state first, because the logged-in and guest paths use separate
			// favourite tables.
			VDetail.this.refreshAccount();
			if(isLogin())
			{
				// Logged-in path: the server call runs off the main thread, and its result comes
				// back as code 20/21 on success or 30/31 on failure; the local table is changed
				// only on success, inside the handler.
				if(Tools.CheckNetwork(VDetail.this)){
				progressDialog = new ProgressDialog(VDetail.this);
				progressDialog.setMessage("正在同步数据...");
				progressDialog.show();
				// Toggles the favourite: if it is already stored in the net table it is removed,
				// otherwise it is added.
				if(DBUtils.isExitFavorforNet(app.getDb(), plid))
				{
					new Thread()
					{
						@Override
						public void run()
						{
							boolean rst = DataCenter.delStore(account, plid,cookie);
							if(rst)
							{
							  UIHandler.sendEmptyMessage(20);
							}
							else
							{
							  UIHandler.sendEmptyMessage(30);
							}
						}
					}.start();
				}
				else
				{
					new Thread()
					{
						@Override
						public void run()
						{	
							boolean rst = DataCenter.addStore(account, plid,cookie);
							if(rst)
							{
								MobileAgent.setEvent(VDetail.this, "FAVORS", "已登陆收藏");
								UIHandler.sendEmptyMessage(21);
								Log.i("aaaa", "aaaaa login favors");
							}
							else
							{
								UIHandler.sendEmptyMessage(31);
								Log.i("aaaa", "aaaaa login cancle");
							}
						}
					}.start();
				}
				}
				else
				{
					Tips("添加收藏失败");
				}
			}
			else
			{
				// Guest path: no network is involved, and codes 10/11 remove or add the entry in
				// the local favourite table.
				if(DBUtils.isExitFavor(app.getDb(), plid))
				{
				  UIHandler.sendEmptyMessage(10);
				  Log.i("aaaa", "aaaaa cancle");
				}
				else
				{
				  Log.i("aaaa", "aaaaa favors");
				  MobileAgent.setEvent(VDetail.this, "FAVORS", "未登陆收藏");
				  UIHandler.sendEmptyMessage(11);
				}
			}
		}
	};
	

	/**
	 * Toggles the detail popup; it does nothing until the course JSON has loaded.
	 */
	private View.OnClickListener vdetail_bottom_text_listener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {	
			if(jobj!=null) {
				try {
						if(detailpopWindow!=null&&detailpopWindow.isShowing()){
							detailpopWindow.dismiss();
						}
						else
						{
							// The popup is built on the first click so that the views' measured
							// heights are available; its size is fixed from those heights.
							if(detailpopWindow==null)
							{
								View layout_2 = VDetail.this.findViewById(R.id.layout_2);
								View totol = VDetail.this.findViewById(R.id.vdetail);
								// Height is the whole page minus layout_2, so the popup fills the
								// space below layout_2, which is where showAsDropDown anchors it;
								// the last argument makes it focusable.
								detailpopWindow = new PopupWindow(mDetailView,LayoutParams.FILL_PARENT,totol.getHeight()-layout_2.getHeight(), true);	
								detailpopWindow.setAnimationStyle(R.style.detailPopupAnimation);
								detailpopWindow.setBackgroundDrawable(new BitmapDrawable());
							}
							detailpopWindow.showAsDropDown(VDetail.this.findViewById(R.id.layout_2));
						}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Download rows for this course, each map holding "cs_id" (lesson number) and "d_finish" ("Y"
	 * when complete); the lesson grids use it to mark downloaded lessons.
	 */
	private List<Map<String, String>>finishlist = new ArrayList<Map<String,String>>();
	/**
	 * Lesson count passed to the player as "playcount".
	 */
	private int c_playcount = 0;
	
	/**
	 * Created as a field while the activity is built on the main thread, so these cases run on the
	 * UI thread and may touch views and the database helpers for the worker threads.
	 */
	private Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			switch(msg.what){
			// Load failed: hides the loading view and both content areas and shows the empty
			// background.
			case 404:
				no_active_bg.setVisibility(View.VISIBLE);
				loadding_data.setVisibility(View.GONE);
				lay_1.setVisibility(View.GONE);
				lay_2.setVisibility(View.GONE);
				break;
			// Course loaded, or play records refreshed on resume: fills the header, picks cvindex,
			// and rebuilds both lesson grids.
			case 1:
				loadding_data.setVisibility(View.GONE);
				lay_1.setVisibility(View.VISIBLE);
				lay_2.setVisibility(View.VISIBLE);
				try {					
					sub_vdetail_title.setText(jobj.getString(Dict.title));
					
					// The most recent play record decides the hint and cvindex; with no record,
					// lesson 1 is played.
					HashMap<String,Object> recordmap = DBUtils.getLastestPlayRecord(app.getDb(), plid);
					
					if(recordmap==null)
					{
						sub_vdetail_subscripe.setText("未观看，即将播放第1课");
						cvindex = 1;
					}
					else
					{
						// These locals shadow the fields playcount and jobj only inside this else
						// block; the code after it uses the fields again.
						int playcount = (Integer)recordmap.get("playcount");
						String sectionid = (String)recordmap.get("sectionid");
						int position = (Integer)recordmap.get("position");
						JSONObject jobj = videolist.getJSONObject(new Integer(sectionid) - 1);
						
						// The recorded lesson equals the record's playcount, so it is treated as
						// the last lesson, and cvindex stays on it even when finished.
						if(new Integer(sectionid)==playcount)
						{
							// Seconds left equal mlength minus position in milliseconds divided by
							// 1000; for example, mlength 600 and position 599000 give 1, which
							// counts as finished (under 2).
							int or = jobj.getInt("mlength")-position/1000;
							if(or<2)
							{
								sub_vdetail_subscripe.setText("最后一课已看完，将重新播放");
							}
							else
							{
							  sub_vdetail_subscripe.setText(StringUtil.translatePlayRecord(sectionid, position, jobj.getInt("mlength")*1000));
							}
							cvindex = new Integer(sectionid); 
						}
						else
						{
							// Not the last lesson: a finished lesson advances cvindex to the next
							// one, and an unfinished one resumes the same lesson.
							int or = jobj.getInt("mlength")-position/1000;
							if(or<2)
							{
								sub_vdetail_subscripe.setText("第"+sectionid+"课已看完，将播放下一课");
								cvindex = new Integer(sectionid)+1;
							}
							else
							{
								sub_vdetail_subscripe.setText(StringUtil.translatePlayRecord(sectionid, position, jobj.getInt("mlength")*1000));
								cvindex = new Integer(sectionid); 
							}
							
						}
			
					}
					
					int imgWidth = 93;
					int imgHeight = 124;	
					mImageDownloader.setBitmapWandH(imgWidth, imgHeight, "N");
					mImageDownloader.setThread(Thread.currentThread());
					mImageDownloader.download(jobj.getString(Dict.imgpath),sub_vdetail_img);
					
					playcount = jobj.getInt(Dict.playcount);
					updatedplaycount = jobj.getInt(Dict.updated_playcount);
					// With playcount 20 and updatedplaycount 12, lessons 1–12 go in the translated
					// grid and lessons 13–20 (8 buttons) in the untranslated grid.
					int untranslatecount = playcount - updatedplaycount;
					// The tables are cleared first because code 1 is posted again on each resume;
					// without this the rows would pile up.
					resetView();
					addTranslateOneRow(updatedplaycount);
					addUnTranslateOneRow(updatedplaycount+1,untranslatecount);
					
					String _vtype = jobj.getString(Dict.type);
					String _vdescription = jobj.getString(Dict.description);
					String _vschool = jobj.getString(Dict.school);
					String _vdirector = jobj.getString(Dict.director);
					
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
			// Codes 10/11 change only the guest (local) favourite table.
			case 10:
				DBUtils.removeFavority(app.getDb(), plid);
				Tips("已取消收藏");
				vdetail_bottom_favorities.setImageResource(R.drawable.nomark);
				break;
			case 11:
				DBUtils.addFavority(app.getDb(),plid,StringUtil.JsonToString(jobj));
				Tips("成功添加至“我的收藏”");
				vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
				break;
			// Codes 20–31 follow a server call, so each one closes the progress dialog opened by
			// the favourite click.
			case 20:
				progressDialog.dismiss();
				//同步成功后，再删除数据库记录
				DBUtils.removeFavorityforNet(app.getDb(), plid);
				Tips("已取消收藏");
				vdetail_bottom_favorities.setImageResource(R.drawable.nomark);
				break;
			case 21:
				progressDialog.dismiss();
				DBUtils.addFavorityforNet(app.getDb(),plid,StringUtil.JsonToString(jobj));
				Tips("成功添加至“我的收藏”");
				vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
				break;
			case 30:
				progressDialog.dismiss();
				Tips("取消收藏失败！");
				break;
				
			case 31:
				progressDialog.dismiss();
				Tips("添加收藏失败！");
				break;				
			// Update notice from the onCreate check: the values the worker stored go to the
			// UpdateApp screen.
			case 2:
				Intent i = new Intent(VDetail.this,UpdateApp.class);
				i.putExtra("title", title);
				i.putExtra("message", message);
				i.putExtra("url", url);
				i.putExtra("version", version);
				startActivity(i);
				break;
			}
		}
		
	};
	
	/**
	 * Order matters: findViewsById creates layMoveAni and the views that setLinstener wires, and
	 * setMenu creates the menuWindow that onKeyDown and dispatchTouchEvent read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vdetail);
		
		findViewsById();
		setLinstener();
		setMenu();

		// Typing on this screen with no focused widget starts a local search.
		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
		
        // A launch intent that is itself a search goes straight to the search screen.
        handleSearchQuery(getIntent());
        
        Intent valueIntent = this.getIntent();
		Bundle b = valueIntent.getExtras();
        if (b != null) {
        	plid = b.getString("_vplid");
        }
        
        mImageDownloader = new BaseImageDownloader(this,null);
        mImageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
        
        loadding_data.setVisibility(View.VISIBLE);
        lay_1.setVisibility(View.GONE);
        lay_2.setVisibility(View.GONE);
        // The network work runs on a worker thread; results are only published to views through
        // UIHandler.
        new Thread(){
			@Override
			public void run() {
				
				// The update check runs only while the app flag is set, and the flag is cleared
				// afterwards whether or not the check succeeded.
				if(app.isCheckServion())
				{
					try {
						String result = DataCenter.getResponseFromGetUrl("https://app.example/special/open/android_update_notice.html", 10000);
						JSONObject obj = StringUtil.StringToJson(result);
						if(obj!=null) {
							version = obj.getString("version");
							title = obj.getString("title");
							message = obj.getString("content");
							url = obj.getString("apkurl");
							
							// Drops the first character of the version string resource before
							// comparing.
							String oversion = VDetail.this.getResources().getString(R.string.version).substring(1);
							
							boolean tip_never = set_prefs.getBoolean("tip_never", false);
							String pre_versioin = set_prefs.getString("version", "");
														
							Log.i("aaa", "version = "+version + " pre_version = "+pre_versioin);
							
							// With tip_never set, a newer version is announced only when it
							// differs from the version saved in preferences; otherwise any newer
							// version is announced.
							if(tip_never)
							{
								//若是版本不同
								if(!pre_versioin.equals(version))
								{
									// Versions are compared as numbers after removing the dots,
									// e.g. "1.3.0" gives 130, which is greater than "1.2.5" at
									// 125, so code 2 is posted.
									long nv = Long.parseLong(version.replace(".", ""));
									long ov = Long.parseLong(oversion.replace(".", ""));
									Log.v("version", "new="+nv+" old="+ov);
									if(nv>ov)
									{
										UIHandler.sendEmptyMessage(2);
									}
								}
							}
							else
							{
								long nv = Long.parseLong(version.replace(".", ""));
								long ov = Long.parseLong(oversion.replace(".", ""));
								Log.v("version", "new="+nv+" old="+ov);
								if(nv>ov)
								{
									UIHandler.sendEmptyMessage(2);
								}
							}
							
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
					app.setCheckServion(false);
				}
				
				// Tries the network copy when online and falls back to the local copy; if both are
				// null, code 404 is posted.
				if(Tools.CheckNetwork(VDetail.this))
					jobj = DataCenter.getVDetail(app.getDb(),plid,screentype);
				if(jobj == null)
					jobj = DataCenter.getLocalVDetail(app.getDb(), plid,screentype);
				
				//获取未完成的下载项
				finishlist = DataCenter.getNofinishDownload(app.getDb(), plid);
				// finishlist is assigned before either message is posted, so the grid code always
				// sees the current list.
				if(jobj == null){
					UIHandler.sendEmptyMessage(404);
				}
				else{
					try {
						c_playcount = jobj.getInt("playcount");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					playrecordlist = DBUtils.getPlayRecordlist(app.getDb(),plid);
					
					try {
						videolist = jobj.getJSONArray("videoList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// playrecordlist and videolist are set before this post so that case 1 can
					// index into them.
					UIHandler.sendEmptyMessage(1);
				}
			}
        }.start();
        
        // Runs on the UI thread straight away, without waiting for the load thread, checking
        // whichever favourite table matches the login state.
        if((!isLogin()&&DBUtils.isExitFavor(app.getDb(), plid))||(isLogin()&&DBUtils.isExitFavorforNet(app.getDb(), plid)))
        {
		   vdetail_bottom_favorities.setImageResource(R.drawable.yesmark);
        }
	}
	
	/**
	 * Saves the query string into recent search suggestions on every call, then forwards only
	 * ACTION_SEARCH intents.
	 */
	private void handleSearchQuery(Intent queryIntent) {
        String queryAction = queryIntent.getAction();

        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.netease.vopen.query.SearchSuggestionSampleProvider", 1);
        
        String queryString = queryIntent.getStringExtra(SearchManager.QUERY);
        
        suggestions.saveRecentQuery(queryString, null);        

        //执行查询
        if (Intent.ACTION_SEARCH.equals(queryAction)) {
           onSearch(queryIntent);
        }
	}

	/**
	 * setIntent makes later getIntent calls return the new intent, and then the new intent is
	 * checked for a search.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleSearchQuery(intent);
    }
    
    /**
     * Opens the search screen with the query under "query".
     */
    private void onSearch(Intent intent)
    {
        String queryString = intent.getStringExtra(SearchManager.QUERY);
        
        Intent searchintent = new Intent(this,Vsearch.class);
        searchintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
		Bundle b = new Bundle();
		b.putString("query", queryString);
	    searchintent.putExtras(b);

        this.startActivity(searchintent);
    }
    
	/**
	 * Builds the bottom menu popup once; onKeyDown shows it on the menu key.
	 */
	private void setMenu()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
 	    View layout = inflater.inflate(R.layout.menu_detail,null);  
        
        menu_playrecord = (LinearLayout) layout.findViewById(R.id.detail_menu_playrecord);
        menu_search = (LinearLayout) layout.findViewById(R.id.detail_menu_search);
        menu_error = (LinearLayout) layout.findViewById(R.id.detail_menu_error);
        
        menu_playrecord.setOnClickListener(menu_playrecord_Listener);
        menu_search.setOnClickListener(menu_search_Listener);
        menu_error.setOnClickListener(menu_error_Listener);
       
        menuWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        menuWindow.setAnimationStyle(R.style.menuPopupAnimation);
	}
    
	/**
	 * Repeated key events pass straight to the default handling; on a first press, any key closes
	 * an open detail popup or menu and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		
	    if(event.getRepeatCount()>=1)
	    {
	    	return super.onKeyDown(keyCode, event);
	    }
	    else{
	    	boolean rst = true;
	        if (detailpopWindow!=null&&detailpopWindow.isShowing()) 
	          {
               detailpopWindow.dismiss();
	          }
	          else if(menu_display)
	          {
	           menuWindow.dismiss();
	           menu_display = false;
	          }	    	
	    	else if(keyCode == KeyEvent.KEYCODE_MENU)
	    	{
	    		
	           // The menu key toggles the bottom menu, anchored to the page root, and keeps
	           // menu_display in step with it.
	           if(!menuWindow.isShowing())
	           {
			     menuWindow.showAtLocation((View) findViewById(R.id.vdetail), Gravity.BOTTOM, 0, 0);
			     menu_display = true;
	           }
	           else
	           {
	        	 menuWindow.dismiss();
	        	 menu_display = false;
	           }
	    	}
	    	else{
	    		rst = super.onKeyDown(keyCode, event);
	    	}
	    	return rst;
	    }
	}	
	
	public void findViewsById(){
		tp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    sub_vdetail_img = (ImageView)findViewById(R.id.sub_vdetail_img);
	    sub_vdetail_imgplay = (ImageView)findViewById(R.id.sub_vdetail_imgplay);
		sub_vdetail_title = (TextView)findViewById(R.id.sub_vdetail_title);
		sub_vdetail_subscripe = (TextView)findViewById(R.id.sub_vdetail_subscripe);
		translate_table = (TableLayout)findViewById(R.id.translate_table);
		untranslate_table = (TableLayout)findViewById(R.id.untranslate_table);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup's text views live in mDetailView, so they are found there and not in the
		// activity layout.
		mDetailView = inflater.inflate(R.layout.popwindow_detail,null);	
		
		sub_vdetail_description = (TextView)mDetailView.findViewById(R.id.sub_vdetail_description);
		sub_vdetail_type  = (TextView)mDetailView.findViewById(R.id.sub_vdetail_type);
		sub_vdetail_director = (TextView)mDetailView.findViewById(R.id.sub_vdetail_director);
		sub_vdetail_school = (TextView)mDetailView.findViewById(R.id.sub_vdetail_school);
		
		
		
		// A press on the blank area of the popup closes it and consumes the event.
		View empty = mDetailView.findViewById(R.id.empty_view);
		empty.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				boolean rst = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(detailpopWindow!=null)
					{
						detailpopWindow.dismiss();
						rst = true;
					}
				}
				return rst;
			};
		});
		
		
		sub_vdetail_imgplay.setOnClickListener(imgplay_Listener);

		vdetail_bottom_down = (ImageView)findViewById(R.id.vdetail_bottom_down);
		vdetail_bottom_favorities = (ImageView)findViewById(R.id.vdetail_bottom_favorities);
		vdetail_bottom_digest	 = (ImageView)findViewById(R.id.vdetail_bottom_digest);
		no_active_bg = findViewById(R.id.no_active_bg);
		lay_1 = findViewById(R.id.layout_1);
		lay_2 = findViewById(R.id.layout_2);
		scroll_view = (ScrollView)findViewById(R.id.scroll_view);
		
		layMoveAni = AnimationUtils.loadAnimation(this, R.anim.course_content_display);
		// fillAfter keeps the view at the animation's end state once the animation finishes.
		layMoveAni.setFillAfter(true);
		loadding_data = this.findViewById(R.id.loadding_data);
		// Requires the two tables to be found first; it starts both grids empty.
		resetView();
	}
	
	/**
	 * The download button and the end of layMoveAni both open the download screen for the same
	 * course id.
	 */
	public void setLinstener(){
		
		vdetail_bottom_digest.setOnClickListener(vdetail_bottom_text_listener);
		vdetail_bottom_favorities.setOnClickListener(vdetail_bottom_favorities_listener);
		
		vdetail_bottom_down.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent i = new Intent(VDetail.this, VDetailDownload.class);
				Bundle b = new Bundle();
				b.putString("_vplid", plid);
				i.putExtras(b);
				VDetail.this.startActivity(i);
			}			
		});
		
		layMoveAni.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent(VDetail.this, VDetailDownload.class);
				Bundle b = new Bundle();
				b.putString("_vplid", plid);
				i.putExtras(b);
				VDetail.this.startActivity(i);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}			
		});	
		
	}
	
	/**
	 * While any popup is showing, a touch anywhere only closes the popups and is not passed on to
	 * the views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean rst = false;		
		if ((menuWindow.isShowing())||(detailpopWindow!=null&&detailpopWindow.isShowing())) 
		{
			if (detailpopWindow!=null&&detailpopWindow.isShowing()) 
			{
                detailpopWindow.dismiss();
            }	
			if(menuWindow.isShowing())
			{
			   menuWindow.dismiss();
			   menu_display = false;
			}
			rst = true;
        }
		else
		{
		   rst = super.dispatchTouchEvent(ev);
		}
		return rst;
	}
	public void resetView()
	{
		translate_table.removeAllViews();
		untranslate_table.removeAllViews();
	}
	
	/**
	 * Builds a header row, then count lesson buttons for lessons 1..count, three per row; when
	 * count is zero or less, a single notice row is shown instead. It relies on download_table_row
	 * having three FrameLayout children.
	 */
	public void addTranslateOneRow(int count) {
		LayoutInflater inflater = LayoutInflater.from(this);

		// 7 dp converted to pixels for the current screen density.
		int headPadding = (int) (7 * getResources().getDisplayMetrics().density);
		
		TableRow row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
		FrameLayout f = (FrameLayout) row.getChildAt(0);
		FrameLayout.LayoutParams inp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		inp.gravity = Gravity.LEFT;
		
		TextView textview = new TextView(this);
		textview.setPadding(headPadding, headPadding, headPadding, headPadding);
		f.addView(textview, inp);
		translate_table.addView(row);
		textview.setTextAppearance(this, R.style.h_detail_text_style);
		textview.setText("已翻译");
		
		if(count<=0)
		{
			TableRow row1 = (TableRow) inflater.inflate(R.layout.download_table_row, null);
			FrameLayout f1 = (FrameLayout) row1.getChildAt(0);
			FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			inp1.gravity = Gravity.LEFT;
			
			TextView textview1 = new TextView(this);
			textview1.setPadding(headPadding, headPadding, headPadding, headPadding);
			f1.addView(textview1, inp1);
			
			translate_table.addView(row1);
			textview1.setText("即将开始翻译此课程");
			textview1.setTextAppearance(this, R.style.h_detail_text_style_);
		}
		else
		{
			for (int index = 0; index < count; index++) 
			{
	
				// A new row starts at every third button; for example, count 7 fills rows with
				// columns 0–2, 0–2 and 0.
				int column = index % 3;
				
				if (column == 0) {
					row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
					translate_table.addView(row);
				}
				
				CourseButton _btn = new CourseButton(this);
				
				FrameLayout f1 = (FrameLayout) row.getChildAt(column);
				FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				inp1.gravity = Gravity.CENTER;
				
				f1.addView(_btn, inp1);

				// Play progress for this lesson; no record means 0, which gives the plain
				// background.
				Integer percent = playrecordlist.get(""+(index+1));
				try {
					JSONObject jobj = videolist.getJSONObject(index);
					if(percent==null)
						percent = new Integer(0);
					else{
						// The stored value is divided by mlength*10, and any non-zero result is
						// raised to at least 5; e.g. 90000 with mlength 1800 gives 5, and 30000
						// would give 1, raised to 5.
						percent = percent/(jobj.getInt("mlength")*10);
						
						if(percent<5)
						{
							percent=5;
						}
					}
					
					_btn.setPercent(percent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				_btn.setTextAppearance(this, R.style.h_detail_nomail);
				
				boolean isdownload = false;
				Log.i("size", "size = "+finishlist.size());
				// The first finishlist entry whose cs_id matches the lesson decides the downloaded
				// label; a non-"Y" d_finish counts as not downloaded.
				for(Map<String, String> map : finishlist){
					int sid = index + 1;
					int mid = Integer.parseInt(map.get("cs_id").toString());
					if(sid==mid){
						
						if(map.get("d_finish").equals("Y")){
							isdownload = true;
						}
						else{
							isdownload = false;
						}
						break;						
					}				
				}
				
				if(isdownload){
					_btn.setText("第"+(index + 1)+"课 " + "已下");
					_btn.setTextColor(getResources().getColor(R.color.course_download_color));
					_btn.setTextAppearance(this, R.style.h_detail_nomail_smail);
				}
				else{
					_btn.setText("第"+(index + 1)+"课");
					_btn.setTextColor(getResources().getColor(R.color.course_color));
				}
				
				// The tag holds the lesson number that onClick reads into vindex.
				_btn.setTag(index+1);
				
				_btn.setOnClickListener(VDetail.this);
				//按钮背景样式
				if(percent<=0)
				  _btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.coursebtnbackground));
				else
				   _btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonprogressbackground));				
			}
			
			// Fills the unused cells of the last row with transparent views; count 7 gives column
			// 0, so cells 1 and 2 are filled, while count 6 gives column 2 and fills none.
			int column = (count - 1) % 3;
			if (column>=0){
				for(int i=column+1;i<3;i++){
					View v = new View(this);
					FrameLayout f1 = (FrameLayout) row.getChildAt(i);
					FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					inp1.gravity = Gravity.CENTER;
					v.setBackgroundResource(R.drawable.coursebtn_transparent);
					f1.addView(v, inp1);
				}
			}
		}
	}	
	
	
	/**
	 * Same layout as the translated grid, but the buttons are numbered from start; with count zero
	 * or less, only the header row is added.
	 */
	public void addUnTranslateOneRow(int start,int count) {
		LayoutInflater inflater = LayoutInflater.from(this);

		int headPadding = (int) (7 * getResources().getDisplayMetrics().density);

		TableRow row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
		FrameLayout f = (FrameLayout) row.getChildAt(0);
		FrameLayout.LayoutParams inp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		inp.gravity = Gravity.LEFT;
		
		TextView textview = new TextView(this);
		textview.setPadding(headPadding, headPadding, headPadding, headPadding);
		f.addView(textview, inp);
		untranslate_table.addView(row);
		textview.setTextAppearance(this, R.style.h_detail_text_style);
		if(count<=0)
		{
			//已完成翻译
			textview.setText("全部翻译完成");
		}
		else
		{
		   textview.setText("未翻译");
		}
		for (int index = 0; index < count; index++) {

			int column = index % 3;
			if (column == 0) {
				row = (TableRow) inflater.inflate(R.layout.download_table_row, null);
				untranslate_table.addView(row);
			}
			
			CourseButton _btn = new CourseButton(this);

			FrameLayout f1 = (FrameLayout) row.getChildAt(column);
			FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			inp1.gravity = Gravity.CENTER;
			f1.addView(_btn, inp1);
			
			// Lesson number start+index is both the play-record key and the button tag.
			Integer percent = playrecordlist.get(""+(start+index));
			try {
				// The index start+index-1 is the 0-based position of lesson start+index in
				// videolist.
				JSONObject jobj = videolist.getJSONObject(start+(index-1));
				
				if(percent==null)
					percent = new Integer(0);
				else{
					percent = percent/(jobj.getInt("mlength")*10);
					
					if(percent<5)
					{
						percent = 5;
					}
				}
				
				_btn.setPercent(percent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			_btn.setTextAppearance(this, R.style.h_detail_nomail);
			
			boolean isdownload = false;
			for(Map<String, String> map : finishlist){
				int sid = start + index;
				int mid = Integer.parseInt(map.get("cs_id").toString());
				if(sid==mid){
					
					if(map.get("d_finish").equals("Y")){
						isdownload = true;
					}
					else{
						isdownload = false;
					}
					break;						
				}				
			}
			
			if(isdownload){
				_btn.setText("第"+(start + index)+"课 " + "已下");
				_btn.setTextColor(getResources().getColor(R.color.course_download_color));
				_btn.setTextAppearance(this, R.style.h_detail_nomail_smail);
			}
			else{
				_btn.setText("第"+(start + index)+"课");
				_btn.setTextColor(getResources().getColor(R.color.course_color));
			}

			_btn.setTag(start + index);

			_btn.setOnClickListener(VDetail.this);	
			
			//按钮背景样式
			if(percent<=0)
			  _btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.coursebtnbackground));
			else{
				Log.i("Vopen", "percent:"+percent);
			   _btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonprogressbackground));
			}
		}
		
		// Pads the last row as in the translated grid; with count zero or less no button row
		// exists and nothing is padded.
		int column = (count - 1) % 3;
		if (column>=0){
			for(int i=column+1;i<3;i++){
				View v = new View(this);
				FrameLayout f1 = (FrameLayout) row.getChildAt(i);
				FrameLayout.LayoutParams inp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				inp1.gravity = Gravity.CENTER;
				v.setBackgroundResource(R.drawable.coursebtn_transparent);
				f1.addView(v, inp1);
			}
		}
	}
	
	
	/**
	 * When isback is set, play records are reloaded on a worker thread and the page is redrawn
	 * through code 1, or code 404 if no course loaded.
	 */
	@Override
	protected void onResume() {
		
		if(isback){
    	new Thread(){
			@Override
			public void run() {
				playrecordlist = DBUtils.getPlayRecordlist(app.getDb(),plid);
				if(jobj == null){
					UIHandler.sendEmptyMessage(404);
				}
				else{
					UIHandler.sendEmptyMessage(1);
				}
			}
        	}.start();
		}
        super.onResume();
	}
	
	/**
	 * Plays the 1-based lesson index: it closes the detail popup, builds the player extras from
	 * videolist[index-1] and the saved seek position, and starts Vplayer2. It does nothing before
	 * videolist has loaded.
	 */
	public void doplay(int index,String filepath,boolean isLocal){
		
		try {
			if(detailpopWindow != null){
				if(detailpopWindow.isShowing()){
					detailpopWindow.dismiss();
				}
			}	
			if(videolist!=null)
			{		
				JSONObject jobjx = videolist.getJSONObject(index-1);
				if(StringUtil.checkObj(jobjx))
				{
					long mp4size = jobjx.getLong("mp4size");
					// Without a local file path, the lesson's remote URL is used.
					if(filepath==null||"".equals(filepath)){
	            		filepath = jobjx.getString("repovideourl");
	            	}
					String s = filepath==null?"":filepath;
					int len = jobjx.getInt("mlength");
					
					// Saved play position for this lesson, passed as "seekto".
					int seekto = DBUtils.getPlayRecord(app.getDb(), plid, ""+index);
					
					Intent detailintent = new Intent(this, Vplayer2.class);
					Bundle b = new Bundle();
					b.putString("plid", plid);
					b.putString("filePath", s);
					b.putInt("pnumber", index);
					b.putInt("playcount", c_playcount);
					b.putInt("seekto", seekto);
					b.putString("size", " 大小为" + Tools.getSizeStr(mp4size, 2, -1));
					b.putInt("alllen", len);
					b.putString("json", StringUtil.JsonToString(jobj));
					b.putBoolean("isLocal", isLocal);
					detailintent.putExtras(b);
					
					startActivity(detailintent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }	
	
	/**
	 * Big play image: plays cvindex, choosing a local file, direct streaming, a size-warning
	 * dialog or the network settings dialog.
	 */
	private View.OnClickListener imgplay_Listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
			//首先判断是否有本地文件
			String f_name = DataCenter.isLocalFileExist(app.getDb(), plid, cvindex);
			
	    	// A local file is preferred and needs no network.
	    	if(f_name != null){
	    		//播放本地
				doplay(cvindex,f_name,true);
	    	}
			
			else if(Tools.CheckNetwork(VDetail.this))
	    	{
				// Streams at once on Wi-Fi or when the "networktip" preference is off; otherwise
				// it first shows the file size and waits for confirmation.
				if(Tools.isWifi(VDetail.this)||!set_prefs.getBoolean("networktip", false))
				  doplay(cvindex,null,false);
				else
				{
				 try 
				 {
					 long mp4size = videolist.getJSONObject(cvindex-1).getLong("mp4size");
					 String tips = "您正在使用3G/2G网络，观看视频将会产生较大资费。此视频大小为"+Tools.getSizeStr(mp4size, 2, -1);	 
				     new AlertDialog.Builder(VDetail.this)
			            .setTitle("")
			            .setMessage(tips)
			            .setPositiveButton("继续观看", new DialogInterface.OnClickListener()
			            {
			                public void onClick(DialogInterface dialoginterface, int j)
			                {
			                	doplay(cvindex,null,false);
			                }
			            })
			            .setNegativeButton("取消", new DialogInterface.OnClickListener()
			            {
			                public void onClick(DialogInterface diagloginterface, int i)
			                {
			                }
			            })
			            .show();
				 } catch (JSONException e) 
				 {
					e.printStackTrace();
				 }
				}
	    	}
	    	else{
	    		showSettingNets();
	    	}
		}
	};
	
	/**
	 * Lesson button click: same choice as the play image, but for the tapped lesson.
	 */
	@Override
	public void onClick(View v) {	
		
		// Views without a tag keep the previous vindex, which starts at 1.
		Object obj = v.getTag();
		if(obj!=null){
			vindex = (Integer)v.getTag();
		}
		
		//首先判断是否有本地文件
		String f_name = DataCenter.isLocalFileExist(app.getDb(), plid, vindex);
		
    	if(f_name != null){
    		//播放本地
			doplay(vindex,f_name,true);
    	}
		
		else if(Tools.CheckNetwork(this)){
			
			// On mobile data with "networktip" on, the dialog shows the size from
			// videolist[vindex-1] before playing.
			if(Tools.isWifi(this)||!set_prefs.getBoolean("networktip", false))
			  doplay(vindex,null,false);
			else
			{
			 try {
				 long mp4size = videolist.getJSONObject(vindex-1).getLong("mp4size");
				 String tips = "1. 您正使用3G/2G网络，观看此视频需要流量大约为"+Tools.getSizeStr(mp4size, 2, -1)+"\n2. 您可以将视频下载本地，无需网络就可以观看了";	
			        new AlertDialog.Builder(VDetail.this)
			            .setTitle("")
			            .setIcon(android.R.drawable.ic_dialog_alert)
			            .setTitle("网络提示")
			            .setMessage(tips)
			            .setPositiveButton("继续观看", new DialogInterface.OnClickListener()
			            {
			                public void onClick(DialogInterface dialoginterface, int j)
			                {
			                	doplay(vindex,null,false);
			                }
			            })
			            .setNegativeButton("取消", new DialogInterface.OnClickListener()
			            {
			                public void onClick(DialogInterface diagloginterface, int i)
			                {
			                }
			            })
			            .show();
			 } catch (JSONException e) {
				e.printStackTrace();
			 }
			}			 			 
    	}
    	else{
    		showSettingNets();
    	}
	}
	
	/**
	 * No-network dialog: "设置" opens the system wireless settings screen, and "取消" only closes the
	 * dialog.
	 */
	private void showSettingNets(){
		AlertDialog.Builder b = new AlertDialog.Builder(VDetail.this);
		b.setTitle("网络错误提示").setMessage("1. 请检查网络设置\n2. 您可以将视频下载本地，无需网络就可以观看了");
		b.setIcon(android.R.drawable.ic_dialog_alert);
		 b.setPositiveButton("设置", new DialogInterface.OnClickListener()
			    {
			       public void onClick(DialogInterface dialog, int whichButton)
			       {	
			    	   // Targets the settings app's WirelessSettings component explicitly by
			    	   // package and class name.
			    	   Intent mIntent = new Intent("/");  
		                ComponentName comp = new ComponentName("com.android.settings",  
		                    "com.android.settings.WirelessSettings");  
		                mIntent.setComponent(comp);  
		                mIntent.setAction("android.intent.action.VIEW");  
		                VDetail.this.startActivity(mIntent);
			       }
		});
		 b.setNeutralButton("取消", new DialogInterface.OnClickListener()
		    {
		      public void onClick(DialogInterface dialog, int whichButton)
		      {	
		      }
		    }
			);
		 b.show();
	}
}
