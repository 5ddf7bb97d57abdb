/*
 * Titled row of radio buttons for one player setting, built from a list of SetItem. The
 * constructors inflate the layout, and onFinishInflate finds the title and group views, so setData
 * works only after that. setData builds one button per item and uses the list position as the view
 * id. refreshSelection marks currentIndex with the circle icon and installs a listener that moves
 * the icon and reports the tapped position.
 */
package com.netease.vopen.feature.video.free.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.List;

/**
 * 设置选项视图
 */
public class FreeVideoSetView extends LinearLayout {
	private TextView titleView;
	private RadioGroup radioGroup;
	private Context context;
	private List<SetItem> items;
	private ItemClickListener itemClickListener;
	private int currentIndex;
	/**
	 * A field initializer, so it runs after the LinearLayout constructor and before the
	 * constructor body.
	 */
	Drawable checkedIcon = getResources().getDrawable(R.drawable.free_video_circle);

	public FreeVideoSetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflateLayout();
	}

	public FreeVideoSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.setting_title);
		radioGroup = (RadioGroup) findViewById(R.id.group);
	}

	public void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.free_video_full_setting, this, true);
	}

	public void setData(String title, List<SetItem> items, int currentIndex) {
		this.items = items;
		titleView.setText(title);
		// The listener is detached first because clearCheck would report id -1, and the listener's
		// findViewById finds no button for that id.
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.clearCheck();
		radioGroup.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			SetItem item = items.get(i);
			RadioButton radioButton = (RadioButton) RadioButton.inflate(context, R.layout.free_video_set_radiobutton_layout, null);
			// The id equals the list position, so findViewById(i) finds each button and the
			// reported checkedId is the item's position.
			radioButton.setId(i);
			radioButton.setText(item.text);
			// Disabled items still show but cannot be tapped.
			radioButton.setEnabled(item.enabled);
			radioButton.setPadding(5, 5, 5, 5);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// A 15 dp right margin spaces the buttons along the row.
			lp.setMargins(0, 0, DeviceUtil.dpToPx(context, 15), 0);
			radioGroup.addView(radioButton, lp);
		}
		this.currentIndex = currentIndex;
		refreshSelection();
	}

	private void refreshSelection() {
		// Before setData, items is null, so setCurrent only stores the index.
		if (items == null) return;
		// Detached while setChecked runs, so a programmatic selection never reaches
		// itemClickListener.
		radioGroup.setOnCheckedChangeListener(null);
		for (int i = 0; i < items.size(); i++) {
			RadioButton radioButton = (RadioButton) findViewById(i);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// A currentIndex outside 0..size-1 leaves every button unchecked and without the icon.
			if (i == currentIndex) {
				radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, checkedIcon);
				radioButton.setChecked(true);
			}
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// On a tap the icon moves to the checked button. currentIndex is not changed here,
				// so getCurrent keeps the last value passed to setData or setCurrent.
				for (int i = 0; i < items.size(); i++) {
					RadioButton radioButton = (RadioButton) findViewById(i);
					radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				RadioButton radioButton = (RadioButton) findViewById(checkedId);
				radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, checkedIcon);
				if (itemClickListener == null) return;
				itemClickListener.onItemClick(FreeVideoSetView.this, checkedId);
			}
		});
	}

	public void setCurrent(int i) {
		this.currentIndex = i;
		refreshSelection();
	}

	public int getCurrent() {
		return currentIndex;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	interface ItemClickListener {
		void onItemClick(View parent, int position);
	}

	public static class SetItem {
		public String text; // 显示的文本
		boolean enabled; // 是否能够被选中

		public SetItem(String text, boolean enabled) {
			this.text = text;
			this.enabled = enabled;
		}
	}
}
