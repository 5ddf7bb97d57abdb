/*
 * Connects an already inflated popup's label grid and arrow image to listeners supplied by the
 * caller. init looks up the arrow and a four-column grid and gives the grid adapter the same list
 * the items field holds, so setItems refills it in place and redraws. A tap on a grid item goes to
 * the outside listener first and then selects that position, while a tap on the arrow is only
 * forwarded. init must run before setItems, selectItem or getRecyclerView.
 */
package com.netease.vopen.feature.pay.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.adapter.ClassifyPopAdapter;
import com.netease.vopen.feature.pay.popup.PopupHelper;

import java.util.ArrayList;

public class ClassifyPopupView implements View.OnClickListener {

    private View popupView;

    private RecyclerView recyclerView;

    private View rootView;

    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<PopupHelper.ClassifyItem> items = new ArrayList<>();

    private ClassifyPopAdapter adapter;

    private ImageView arrowImage;

    private View.OnClickListener arrowClickListener;

    private ClassifyPopAdapter.OnItemClickListener itemClickListener;

    /**
     * popupView must contain the root, arrow and grid ids; a missing arrow or grid gives null from
     * findViewById and the calls right after it throw.
     */
    public void init(View popupView) {
        this.popupView = popupView;
        rootView = popupView.findViewById(R.id.pop_classify_root);
        arrowImage = popupView.findViewById(R.id.pop_classify_arrow_img);
        arrowImage.setOnClickListener(this);
        recyclerView = popupView.findViewById(R.id.pop_classify_RecyclerView);

        // Four cells per row, using the popup view's own context.
        recyclerView.setLayoutManager(new GridLayoutManager(this.popupView.getContext(), 4));
        adapter = new ClassifyPopAdapter(items);
        adapter.setOnItemClickListener(new ClassifyPopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
                // inner handle
                selectItem(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list keeps the current items but still triggers a redraw.
     */
    public void setItems(ArrayList<PopupHelper.ClassifyItem> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Full redraw so the previously selected cell is cleared as the new one is marked.
     */
    public void selectItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only clicks whose view id is the arrow are forwarded; with no arrow listener set, the click
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_classify_arrow_img) {
            if (arrowClickListener != null) {
                arrowClickListener.onClick(view);
            }
        }
    }

    public void setOnArrowClickListener(View.OnClickListener listener) {
        this.arrowClickListener = listener;
    }

    public void setOnItemClickListener(ClassifyPopAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Exposes the grid as a plain View, for example for layout or positioning by the caller.
     */
    public View getRecyclerView() {
        return recyclerView;
    }

}
