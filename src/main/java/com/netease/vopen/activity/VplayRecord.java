/*
 * Shows the user's play records and lets them open one or go to the bulk-delete screen.
 * setVplayrecord reads the records from the database on the main thread, fills the list or shows
 * an empty-state view, and runs again on resume when isback is set. A popup menu, toggled by the
 * MENU key, holds the delete entry; while it is showing, touches and keys close it instead of
 * reaching the screen. Tapping a row opens VDetail with that record's "plid" passed as "_vplid".
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.BasePageViewAdapter;
import com.netease.vopen.util.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VplayRecord extends Base implements OnItemClickListener {
	private BaseImageDownloader imageDownloader;
	private BasePageViewAdapter adapter=null;
	/**
	 * Backs both the list rows and onItemClick, so list positions index straight into it.
	 */
	private List<HashMap<String, Object>> coursesdata =new ArrayList<HashMap<String,Object>>();
	private LinearLayout menu_delete;
	private ListView playrecordvideo_list;
	private View no_play_records;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.vplayrecord);      
		findViewsById();
		setListener();
		setMenu();
		setVplayrecord();	
		MobileAgent.setEvent(this, "TABCLICK", "播放记录");		
	}
	
	private void setVplayrecord(){
		// Detaches the old adapter first, so when a reload finds no records the list shows
		// nothing.
		playrecordvideo_list.setAdapter(null);
		coursesdata = DBUtils.getAllLookRecord(app.getDb(),screentype); 
		// With rows, the empty-state view is hidden; with none, it is shown and the adapter is
		// left unset.
		if(coursesdata.size()>0){
			  		int imgW=93;
					int imgH=124;
					adapter = new BasePageViewAdapter(VplayRecord.this,coursesdata,R.layout.index_list_item,
							new String[] { Dict.title, Dict.lookRecordtag,Dict.lookRecord,Dict.playcount,Dict.updated_playcount,Dict.imgpath},
							new int[] { R.id.index_list_item_title,R.id.index_list_item_type_tag,R.id.index_list_item_type, R.id.index_list_item_playcount,R.id.index_list_item_updatedcount,R.id.index_list_item_img},imageDownloader,imgW,imgH,"Y");
					no_play_records.setVisibility(View.GONE);
					playrecordvideo_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();  				
		}else{
			no_play_records.setVisibility(View.VISIBLE);
		}
	}
	
	public void findViewsById() {
		playrecordvideo_list = (ListView) findViewById(R.id.playrecordvideo_list);
		imageDownloader = new BaseImageDownloader(this, null);
		imageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
		no_play_records=findViewById(R.id.no_play_records);
	}
	
	private OnClickListener menu_delete_Listener=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// Opens the delete screen only when there are records to delete; either way the popup
			// is closed and its flag reset.
			if(coursesdata.size()>0){
				Intent intent = new Intent(VplayRecord.this, VdeletePlayRecord.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				Tips("无播放记录");
			}		
			menuWindow.dismiss();
			menu_display = false;
			
		}
	};
	
	private void setMenu(){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // 引入窗口配置文件
	    View view = inflater.inflate(R.layout.menu_playrecord, null);  
	    menu_delete=(LinearLayout)view.findViewById(R.id.vplayrecord_menu_delete);

	    menu_delete.setOnClickListener(menu_delete_Listener);
	    // 创建PopupWindow对象     
	    menuWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);	    
	    // 设置动画效果
	    menuWindow.setAnimationStyle(R.style.menuPopupAnimation);
	}
	
	/**
	 * While the popup is showing, a touch only closes it and is consumed, so the list underneath
	 * does not get the tap.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result=false;
		if(menuWindow.isShowing()){
			menuWindow.dismiss();
			menu_display = false;
			result=true;
		}else{
			result=super.dispatchTouchEvent(ev);
		}	
		return result;
	}
	
	private void setListener(){
		playrecordvideo_list.setOnItemClickListener(this);	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detailintent = new Intent(this, VDetail.class);
		// position is used directly as an index into coursesdata, relying on the list showing that
		// same data in the same order.
		String plid = (String) coursesdata.get(position).get("plid");		
		Bundle extras = new Bundle();
		extras.putString("_vplid", plid); 
		detailintent.putExtras(extras);
		startActivity(detailintent);
	}
	
	@Override
	protected void onResume() {
		// Reloads the list before the default resume work, but only when isback is set.
		if(isback){	
			setVplayrecord();
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Repeated key events skip the menu logic and go straight to the default handling.
		if (event.getRepeatCount() >= 1) {
			result=super.onKeyDown(keyCode, event);
		} else {
			// While the popup is up, any key just closes it and is consumed.
			if (menu_display) {
				menuWindow.dismiss();
				menu_display = false;
				result=true;
			} else {
				// MENU toggles the popup, anchored to the bottom of the root view; other keys get
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (!menuWindow.isShowing()) {
						menuWindow.showAtLocation(
								(View) findViewById(R.id.vplayrecord),
								Gravity.BOTTOM, 0, 0);
						menu_display = true;
					} else {
						menuWindow.dismiss();
						menu_display = false;
					}
					result=true;
				}else{
					result=super.onKeyDown(keyCode, event);
				}
			}			
		}		
		return result;
	}
	
}
