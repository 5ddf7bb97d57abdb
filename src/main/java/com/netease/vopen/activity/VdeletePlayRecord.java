/*
 * Lets the user pick play records and delete them in bulk. onCreate clears every record's check
 * flag in the database, loads the records on a worker thread and posts message 200 (rows found) or
 * 404 to UIHandler, which builds the checkbox adapter on the main thread. The select-all box works
 * through the adapter and also writes its choice to the database check flags. Deletion counts the
 * checked row boxes only to decide whether to ask, then removes whatever rows the database has
 * flagged, so the on-screen boxes and the stored flags must agree.
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.netease.vopen.util.BasePageViewRecordSelectAdapter;
import com.netease.vopen.util.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VdeletePlayRecord extends Base{
	
	private BaseImageDownloader imageDownloader;
	
	/**
	 * Null until message 200 arrives; the select-all and delete listeners both call into it, so
	 * they depend on the list having loaded.
	 */
	private BasePageViewRecordSelectAdapter selectorfadapter=null;
	
	private List<HashMap<String, Object>> favorsdata =new ArrayList<HashMap<String,Object>>();
	private ListView favorvideo_list;
	private Button deleteBtn;
	private Button cancelBtn;
	private CheckBox select_all_checkbox;

	/**
	 * Comma-led list of the checked rows' tags, rebuilt from empty on each delete click.
	 */
	private String playids="";
	private int netdelnum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.playrecord_delete);    
		findViewsById();
		setListener();
		// Starts with no record flagged, so rows checked on an earlier visit are not removed by
		// the confirm step, which deletes by these flags.
		DBUtils.updateAllCheckforLookRecord(app.getDb(), false);
		// Reads the database off the main thread; the result reaches the views only through
		// UIHandler.
		new Thread() {
			public void run() {
				// favorsdata is assigned here on the worker thread and read by the handler after
				// the message is delivered.
				favorsdata = DBUtils.getAllLookRecord(app.getDb(),screentype);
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
			// Order matters: set the adapter's overall state, tick or clear the row boxes in the
			// ListView, store the same value in the database, then redraw the rows from the
			// adapter.
			selectorfadapter.setAllCheckStatus(select_all_checkbox.isChecked());
			if(select_all_checkbox.isChecked()){
				selectorfadapter.checkAllBox(favorvideo_list);
			}else{
				selectorfadapter.inCheckAllBox(favorvideo_list);
			}
			DBUtils.updateAllCheckforLookRecord(app.getDb(), select_all_checkbox.isChecked());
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
			//取选中记录id
			List<String> pidlist=new ArrayList<String>();
			// Counts the checked boxes the adapter holds; a zero count stops before any dialog is
			// built.
			List<CheckBox> list = selectorfadapter.getmBoxs();
			int num=0;
			playids="";
			for (CheckBox checkBox : list) {
				if(checkBox.isChecked()){
					num++;
					// Each tag is appended after a comma, so tags "5" and "9" give ",5,9".
					playids=playids+","+(String) checkBox.getTag();		
				}
			}
			if(num==0){
				Tips("没有选中任何选项");
			}else{
					//弹出提示栏
				    AlertDialog.Builder builder = new AlertDialog.Builder(VdeletePlayRecord.this);  
				    builder.setIcon(android.R.drawable.ic_menu_more);  				  			    	  				    			  				    			  				    			  			    	
					builder.setTitle("确认删除").setMessage("确认删除选中播放记录吗？");
			    	builder.setNeutralButton("确定",
			    			new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    							// Removes the rows the database has flagged as checked
			    							// and returns how many went, which the tip reports
			    							// before the screen closes.
			    							int delnum=DBUtils.deleteSelectedLookRecord(app.getDb());
			    							Tips("删除"+delnum+"条记录");
			    							finish();
			    				}
			    	    }).
			    	    setNegativeButton("取消",new DialogInterface.OnClickListener() {
			    				// Cancel keeps the current selection; the dialog closes on its
			    				// own.
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {			    					    	
			    				}
			    	    });		    	
					builder.show(); 	
			}
		}
	};
	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage may touch
	 * views; only message 200 does work, 404 falls to default.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Width and height handed to the adapter together with the image downloader.
			int imgW=93;
			int imgH=124;
			switch (msg.what) {
			case 200: {
				refreshAccount();
				selectorfadapter = new BasePageViewRecordSelectAdapter(VdeletePlayRecord.this,
						favorsdata,R.layout.delete_list_item,
						new String[] { Dict.title, Dict.lookRecordtag,Dict.lookRecord,Dict.playcount,Dict.updated_playcount,Dict.imgpath,"checkbox"},
						new int[] { R.id.delete_list_item_title,R.id.delete_list_item_type_tag,R.id.delete_list_item_type, R.id.delete_list_item_playcount,R.id.delete_list_item_updatedcount, R.id.delete_list_item_img,R.id.collect_title_checkbox}, 
						imageDownloader, imgW, imgH, "Y",app.getDb(),favorvideo_list,select_all_checkbox,account);

				favorvideo_list.setAdapter(selectorfadapter);
				selectorfadapter.notifyDataSetChanged(); 		  		
		  		// The select-all box is enabled only after the adapter exists, since its listener
		  		// dereferences selectorfadapter.
		  		select_all_checkbox.setEnabled(true);
				break;
			}		
			default:
				break;
			}
		}
	};

}
