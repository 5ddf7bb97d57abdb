/*
 * Shows one string from a list with previous and next arrow buttons; a click moves the selected
 * index one step, and the arrows switch to disabled images at either end. selectNext,
 * selectPrevious and setSelection each refresh the views and then notify the listener. The list
 * starts empty, and while it is empty the text is blank and getSelected returns null.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.ArrayList;

public class HoriSelectorView extends LinearLayout implements View.OnClickListener{

	private ArrayList<String> items;
	private TextView selectedText;
	private ImageButton nextButton;
	private ImageButton previousButton;
	/**
	 * Stays 0 when the list is empty; the guards in the selection methods keep any change within
	 * the list's bounds.
	 */
	private int selectedIndex=0;
	private SelectionChangeListener selectionListener;

	public HoriSelectorView(Context context) {
		this(context, null);
	}
	
	public HoriSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * These drawable getters are public and not final, so a subclass can override them to change
	 * the arrow images.
	 */
	public int getPreviousDrawableResource(){
		return R.drawable.arrow_left_selector;
	}
	
	public int getPreviousDiableDrawableResource(){
		return R.drawable.arrow_left_disabled;
	}
	
	public int getNextDrawableResource(){
		return R.drawable.arrow_right_selector;
	}
	
	public int getNextDiableDrawableResource(){
		return R.drawable.arrow_right_disabled;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d("HoriSelectorView", "onFinishInflate");
		// Looks the child views up again and re-attaches the click listeners after inflation from
		// XML, as init already did.
		nextButton =(ImageButton) findViewById(R.id.next_btn);
		previousButton = (ImageButton) findViewById(R.id.previous_btn);
		selectedText  =(TextView) findViewById(R.id.selected_text);
		
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * With three items and index 2, next shows the disabled image and previous the enabled one.
	 */
	private void updateViews(){
		if(!hasItems()){
			selectedText.setText("");
			previousButton.setImageResource(getPreviousDiableDrawableResource());
			nextButton.setImageResource(getNextDiableDrawableResource());
		}else{
			selectedText.setText(items.get(selectedIndex));
			if(hasNext()){
				nextButton.setImageResource(getNextDrawableResource());
			}else{
				nextButton.setImageResource(getNextDiableDrawableResource());
			}
			if(hasPrevious()){
				previousButton.setImageResource(getPreviousDrawableResource());
			}else{
				previousButton.setImageResource(getPreviousDiableDrawableResource());
			}
		}
	}

	private void init(Context context){
		items = new ArrayList<String>();
		
		// Attaching to this view lets the findViewById calls below find the inflated children.
		LayoutInflater.from(context).inflate(R.layout.hori_selector_view, this, true);
		nextButton =(ImageButton) findViewById(R.id.next_btn);
		previousButton = (ImageButton) findViewById(R.id.previous_btn);
		selectedText  =(TextView) findViewById(R.id.selected_text);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	public boolean hasNext(){
		// With three items, hasNext is true for indexes 0 and 1 and false for 2.
		return selectedIndex+1 < items.size();
	}
	
	public boolean hasPrevious(){
		return selectedIndex-1 >= 0;
	}

	public boolean hasItems(){
		return items.size()>0;
	}

	public final void selectNext(){
		if(hasNext()){
			// The listener is called only after the index has moved and the views are updated, so
			// it sees the new state.
			selectedIndex++;
			updateViews();
			if(selectionListener!=null){
				selectionListener.onSelectionChanged(this, selectedIndex, getSelected());
			}
		}
	}
	
	
	public final void selectPrevious(){
		if(hasPrevious()){
			selectedIndex--;
			updateViews();
			if(selectionListener!=null){
				selectionListener.onSelectionChanged(this, selectedIndex, getSelected());
			}
		}
	}
	
	public final void setSelection(int index){
		// An out-of-range index is silently ignored; selecting the current index again still
		// notifies the listener.
		if(index>=0 && index < items.size()){
			selectedIndex = index;
			updateViews();
			if(selectionListener!=null){
				selectionListener.onSelectionChanged(this, selectedIndex, getSelected());
			}
		}
	}
	
	public final String getSelected(){
		return hasItems()?items.get(selectedIndex):null;
	}
	
	@Override
	public void onClick(View v) {
		if(v == nextButton){
			selectNext();
		}else if(v == previousButton){
			selectPrevious();
		}
	}

	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setOnSelectionChangeListener(SelectionChangeListener listener){
		this.selectionListener = listener;
	}
	
	/**
	 * Receives the view, the new index and its string after each change made by the selection
	 * methods.
	 */
	public interface SelectionChangeListener{
		public void onSelectionChanged(View view, int index, String item);
	}
}
