/*
 * Shows a full-width list of text actions anchored to the bottom of the screen, with an optional
 * title and a cancel button. Items and title are held in fields. initView builds the adapter from
 * them, and setItems also pushes new items into the adapter once it exists. A row with a listener
 * dismisses the dialog and then runs that listener; the cancel button just dismisses. For four
 * channel types the cancel button gets a different background.
 */
package com.netease.mint.platform.view;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.adapter.AudienceAvatarAdapter;
import com.netease.mint.platform.adapter.AudienceViewHolder;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.UIUtil;

import java.util.List;

public class MenuDialog extends BaseDialogFragment {
    private AudienceAvatarAdapter<MenuDialog.MenuItem> adapter;
    private String title;
    private List<MenuDialog.MenuItem> items;
    /**
     * Set in initView before the adapter is made, because the row binder uses its cancelButton.
     */
    private MenuDialog.HeaderViews headerViews;

    public MenuDialog(){

    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Bottom gravity and the AnimBottom style keep the window on the bottom edge, stretched to
        // full width with its height wrapped to content.
        dialog.getWindow().getAttributes().windowAnimations = R.StyleResId.AnimBottom;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The full-width, wrap-content size is applied again each time the dialog starts.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView(View view) {
        headerViews = new MenuDialog.HeaderViews(view);

        // Forces the root to the screen width in pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(UIUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        headerViews.recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getContext(), RecyclerView.VERTICAL);
        itemDecoration.setSize(UIUtil.dip2px(AppChannel.getContext(), 1.0F));
        headerViews.recyclerView.addItemDecoration(itemDecoration);

        // The same four-channel check as in the row binder; when it matches, the cancel button
        // uses the mint_selector_resport background.
        if(AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()){
            headerViews.cancelButton.setBackgroundResource(R.Drawable2.mint_selector_resport);
        }

        adapter = new AudienceAvatarAdapter<MenuDialog.MenuItem>(getContext(), R.Layout.mint_dialog_menu_item, layoutManager) {
            @Override
            public void convert(AudienceViewHolder holder, MenuDialog.MenuItem menuItem) {
                TextView textView = (TextView) holder.findViewById(R.Id.tv_content);
                if(AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType()
                        || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()){
                    headerViews.cancelButton.setBackgroundResource(R.Drawable2.mint_selector_resport);
                }

                String text = menuItem.getText();
                // When an item's text is null, the row's text and colour are left untouched.
                if (text != null) {
                    textView.setText(text);
                    // textColor holds a colour resource id, not a colour value; 0 keeps the
                    // current colour.
                    if(menuItem.textColor != 0) {
                        textView.setTextColor(AppChannel.getContext().getResources().getColor(menuItem.textColor));
                    }
                }

                View.OnClickListener listener = menuItem.getListener();
                // A row without a listener has any earlier click listener cleared by this bind.
                if (listener != null) {
                    textView.setOnClickListener(new MenuDialog.DismissClickListener(listener) {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the item's own listener runs.
                            dismiss();
                            super.onClick(v);
                        }
                    });
                } else {
                    textView.setOnClickListener(null);
                }
            }
        };

        if (items != null) {
            adapter.setData(items);
        }
        // An empty or null title hides the whole title container.
        if (StringUtils.isNotEmpty(title)) {
            headerViews.titleText.setText(title);
            headerViews.titleContainer.setVisibility(View.VISIBLE);
        } else {
            headerViews.titleContainer.setVisibility(View.GONE);
        }

        headerViews.recyclerView.setAdapter(adapter);

        headerViews.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A null list is ignored and the previous items stay. Called before initView, it only stores
     * the list, which initView then loads; after that, the adapter is updated as well.
     */
    public void setItems(List<MenuDialog.MenuItem> items) {
        if (items != null) {
            this.items = items;
            if (adapter != null) {
                adapter.setData(items);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.Layout.mint_dialog_menu;
    }


    public static class HeaderViews {
        public View root;
        public TextView cancelButton;
        public RecyclerView recyclerView;
        public TextView titleText;
        public View titleContainer;

        public HeaderViews(View view) {
            this.root = view;
            titleText = (TextView) view.findViewById(R.Id.mint_multi_choice_dialog_title);
            titleContainer = view.findViewById(R.Id.mint_multi_choice_dialog_title_container);
            recyclerView = (RecyclerView) view.findViewById(R.Id.rcv_content);
            cancelButton = (TextView) view.findViewById(R.Id.tv_cancel);

        }
    }

    /**
     * One menu row, made of its text, an optional colour resource and a click listener.
     */
    public static class MenuItem {
        int textColor;
        String text;

        /**
         * Takes a colour resource id, which is resolved through resources when the row is bound.
         */
        public void setTextColor(int resourceId) {
            this.textColor = resourceId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        View.OnClickListener listener;

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public MenuItem() {
        }

        public MenuItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

    }


    /**
     * A non-static inner class, so each instance belongs to a MenuDialog. On its own it only
     * forwards clicks to a non-null delegate; the row binder subclasses it to dismiss first.
     */
    public class DismissClickListener implements View.OnClickListener {
        View.OnClickListener delegate;

        public DismissClickListener(View.OnClickListener delegate) {
            super();
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                delegate.onClick(v);
            }

        }
    }
}
