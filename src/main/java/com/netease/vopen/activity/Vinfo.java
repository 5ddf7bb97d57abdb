/*
 * Shows a course's description, type, director and school, copied from the launching intent's
 * extras "_vdescription", "_vtype", "_vdirector" and "_vschool" into four TextViews.
 */
package com.netease.vopen.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.netease.vopen.R;

public class Vinfo extends Base{
	private TextView sub_vdetail_description;
	private TextView sub_vdetail_type;	
	private TextView sub_vdetail_director;	
	private TextView sub_vdetail_school;
	
	/**
	 * Empty by default, but these values are pushed to the views only when the intent carries
	 * extras.
	 */
	private String description="";
	private String type="";
	private String director="";
	private String school="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.vinfo); 
		// Must run before setValues, which writes into the views found here.
		findViewsById();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getString returns null for a missing key, and that null replaces the empty default.
			description = extras.getString("_vdescription");
			type = extras.getString("_vtype");
			director = extras.getString("_vdirector");
			school = extras.getString("_vschool");
			setValues();
		}
	}

	public void findViewsById() {
		sub_vdetail_description = (TextView) findViewById(R.id.sub_vdetail_description);	
		sub_vdetail_type = (TextView) findViewById(R.id.sub_vdetail_type);
		sub_vdetail_director = (TextView) findViewById(R.id.sub_vdetail_director);
		sub_vdetail_school = (TextView) findViewById(R.id.sub_vdetail_school);		
	}
	/**
	 * Copies the four stored strings into their views; findViewsById must have run first.
	 */
	public void setValues() {
		sub_vdetail_description.setText(description);
		sub_vdetail_type.setText(type);				
		sub_vdetail_director.setText(director);		
		sub_vdetail_school.setText(school);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
