/*
 * Lets the user pick favorites and delete them, switching between two sets of database calls by
 * isLogin(): the "forNet" ones when logged in, the plain ones otherwise. onCreate clears every
 * check flag in the chosen set, loads favorites on a worker thread and posts 200 or 404 to
 * UIHandler, which builds the checkbox adapter. The delete button reads the flagged rows back from
 * the database rather than from the boxes. When logged in, the confirmed deletion first calls
 * DataCenter.delStore on a worker thread and removes local rows only if it returns true, reporting
 * through message 10 or 11; logged out, local rows are deleted at once.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.BaseImageDownloader;
import com.netease.vopen.util.BasePageViewSelectAdapter;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Vdeletefavorites extends Base{
	
	private BaseImageDownloader imageDownloader;
	
	/**
	 * Null until message 200; the select-all listener works through it, so it needs the list to
	 * have loaded.
	 */
	private BasePageViewSelectAdapter selectorfadapter=null;
	
	private List<HashMap<String, Object>> favorsdata =new ArrayList<HashMap<String,Object>>();
	private ListView favorvideo_list;
	private Button deleteBtn;
	private Button cancelBtn;
	private CheckBox select_all_checkbox;

	/**
	 * Comma-joined course ids of the flagged favorites, built on each delete click and sent to the
	 * server once the leading comma is cut.
	 */
	private String playids="";
	/**
	 * Count from the local delete after a successful server call; kept in a field because the
	 * worker thread sets it and the handler shows it for message 10.
	 */
	private int netdelnum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.favority_delete);    
		findViewsById();
		setListener();
		// Clears the flags in the same set that loading and deleting use, so nothing stays flagged
		// from a previous visit.
		if(isLogin()){
			DBUtils.updateAllCheckforNet(app.getDb(),false);
		}else{
			DBUtils.updateAllCheck(app.getDb(), false);
		}		
		new Thread() {
			public void run() {
				// isLogin() is checked again on the worker thread to pick which set of favorites
				// to load.
				if(isLogin()){
					favorsdata = DBUtils.getAllFavorityforNet(app.getDb(),screentype);
				}else{
					favorsdata = DBUtils.getAllFavority(app.getDb(),screentype);
				}					
				if (favorsdata.size() > 0) {
					UIHandler.sendEmptyMessage(200);
				} else {
					UIHandler.sendEmptyMessage(404);
				}
			}
		}.start();
	}
	
	private void findViewsById() {
		favorvideo_list = (ListView) findViewById(R.id.collect_video_list);
		deleteBtn = (Button) findViewById(R.id.collect_delete_submit);
		cancelBtn = (Button) findViewById(R.id.collect_delete_cancel);
		select_all_checkbox=(CheckBox)findViewById(R.id.select_all_checkbox);
		imageDownloader = new BaseImageDownloader(this, null);
		imageDownloader.setMode(BaseImageDownloader.Mode.CORRECT);
	}
	
	private void setListener() {
		deleteBtn.setOnClickListener(deleteBtn_listener);
		cancelBtn.setOnClickListener(cancelBtn_listener);
		select_all_checkbox.setOnClickListener(select_all_checkbox_listener);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	private OnClickListener select_all_checkbox_listener=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			selectorfadapter.setAllCheckStatus(select_all_checkbox.isChecked());
			if(select_all_checkbox.isChecked()){
				selectorfadapter.checkAllBox(favorvideo_list);
			}else{
				selectorfadapter.inCheckAllBox(favorvideo_list);
			}
			// Stores the select-all choice in the set matching the current login state, since
			// deletion reads the flags from there.
			if(isLogin()){
				DBUtils.updateAllCheckforNet(app.getDb(), select_all_checkbox.isChecked());
			}else{
				DBUtils.updateAllCheck(app.getDb(), select_all_checkbox.isChecked());
			}
			
			selectorfadapter.notifyDataSetChanged();			
		}
	};
	
	private OnClickListener cancelBtn_listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener deleteBtn_listener=new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			//判断是否登录
			refreshAccount();
			//取收藏id
			playids="";
			Cursor cur;
			int num=0;
			// Logged in: walk the flagged rows and collect their ccourserid values, e.g. ids 12
			// and 34 give ",12,34"; the cursor is closed before the dialog opens.
			if(isLogin()){
				//联网删除
				cur=DBUtils.getAllCheckFavorityforNet(app.getDb());
				num=cur.getCount();
				if (cur.moveToFirst()) {
					while (!cur.isAfterLast()) {
						playids=playids+","+cur.getString(cur.getColumnIndex("ccourserid"));
						num++;
						cur.moveToNext();
					}
				}
				cur.close();
			}else{
				//未登录删除
				cur=DBUtils.getAllCheckFavority(app.getDb());
				num=cur.getCount();
				cur.close();
			}			
			// The dialog opens only when the cursor returned at least one flagged row.
			if(num==0){
				Tips("没有选中任何选项");
			}else{
					//弹出提示栏
				    AlertDialog.Builder builder = new AlertDialog.Builder(Vdeletefavorites.this);  
				    builder.setIcon(android.R.drawable.ic_menu_more);  	
					builder.setTitle("确认删除").setMessage("确认删除选中收藏记录吗？");
			    	builder.setNeutralButton("确定",
			    			new DialogInterface.OnClickListener() {
			    				
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    					if(isLogin()){
				    					//如果已经登陆，调用接口取消收藏记录
			    						playids=playids.substring(1, playids.length());
			    						// The network call runs off the main thread; its outcome
			    						// reaches the UI only through message 10 or 11.
			    						new Thread() {
			    							public void run() {
			    								// Local rows are removed only when the server call
			    								// reports success, so a failed call leaves the local
			    								// favorites as they were.
			    								boolean delflag=DataCenter.delStore(account, playids,cookie);
			    								if(delflag){
			    									//删除数据库中选中记录
			    									netdelnum=DBUtils.deleteSelectedFavoritesforNet(app.getDb());
			    									UIHandler.sendEmptyMessage(10);
			    								}else{
			    									UIHandler.sendEmptyMessage(11);
			    								}
			    							}
			    						}.start();		    						
			    					}else{
		    							//如果没登陆，直接删除
				    					int delnum=DBUtils.deleteSelectedFavorites(app.getDb());
				    					Tips("删除"+delnum+"条记录");
				    					finish();
				    				}
			    				}
			    	    }).
			    	    setNegativeButton("取消",new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {			    					    	
			    				}
			    	    });		    	
					builder.show(); 	
			}			
		}
	};
	
	/**
	 * Bound to the main thread's looper as a field; messages 10 and 11 both end the screen, 200
	 * builds the list, anything else is ignored.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int imgW=93;
			int imgH=124;
			switch (msg.what) {
			case 10: {
				Tips("删除"+netdelnum+"条记录");
				finish();
				break;
			}
			// Server deletion failed: local rows were not touched, the tip reports the failed sync
			// and the screen closes.
			case 11: {
				Tips("同步删除数据失败!");
				finish();
				break;
			}
			case 200: {
				
				refreshAccount();
				
				// Same column-to-view mapping as the play record screen but with the favorites
				// select adapter; images are sized 93 by 124.
				selectorfadapter = new BasePageViewSelectAdapter(Vdeletefavorites.this,
						favorsdata,R.layout.delete_list_item,
						new String[] { Dict.title, Dict.lookRecordtag,Dict.lookRecord,Dict.playcount,Dict.updated_playcount,Dict.imgpath,"checkbox"},
						new int[] { R.id.delete_list_item_title,R.id.delete_list_item_type_tag,R.id.delete_list_item_type, R.id.delete_list_item_playcount,R.id.delete_list_item_updatedcount, R.id.delete_list_item_img,R.id.collect_title_checkbox}, 
						imageDownloader, imgW, imgH, "Y",app.getDb(),favorvideo_list,select_all_checkbox,account);

				favorvideo_list.setAdapter(selectorfadapter);
				selectorfadapter.notifyDataSetChanged(); 		  		
		  		// Enabled only once the adapter exists, because the select-all listener uses
		  		// selectorfadapter.
		  		select_all_checkbox.setEnabled(true);
				break;
			}		
			default:
				break;
			}
		}
	};

}
