/*
 * Shows a dialog listing plan contents in an expandable list. The list comes from the fragment
 * arguments under "plan_contents" or, when no arguments were set, from the callback. initViews
 * sets the header count from the first entry, binds a PlanContentDirAdapter, hands the callback's
 * current index to the adapter and expands every group. A child click looks the item up in the
 * adapter and reports it through the callback. The static lastClickTime, shared by all instances,
 * drops clicks that come within 500 ms of the previous handled one.
 */
package com.netease.vopen.wminutes.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseDialogFragment;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wminutes.adapter.PlanContentDirAdapter;
import com.netease.vopen.wminutes.adapter.PlanDirListener;
import com.netease.vopen.wminutes.PlanDirBinder;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

public class PlanContentDirFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String logTag = PlanContentDirFragment.class.getSimpleName();

    private View layoutView;
    /**
     * Supplies contents when there are no arguments, receives selections and gives the current
     * index. Every use is null-checked, so without it the dialog still shows contents taken from
     * the arguments but reports no clicks.
     */
    private PlanContentDirCallback callback;
    private ExpandableListView expandableListView;
    private PlanContentDirAdapter contentAdapter;
    private PlanDirBinder dirBinder;
    private TextView countText;
    private List<PlanContentBean> planContents;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent because showDefaultDialog uses it as the
        // dialog content. initViews must run after this, since it looks up its views in
        // layoutView.
        layoutView = getActivity().getLayoutInflater().inflate(R.layout.plan_content_dir_fragment_layout, null);
        initViews();
        return showDefaultDialog(layoutView);
    }

    public void initViews() {
        expandableListView = (ExpandableListView)layoutView.findViewById(R.id.expandableListView);
        countText = (TextView)layoutView.findViewById(R.id.action_header_count);
        // Arguments take precedence: if a bundle exists, the callback is not asked even when
        // "plan_contents" is missing from it.
        Bundle bundle = getArguments();
        if (bundle == null) {
            if (callback != null) {
                planContents = callback.getPlanContents();
            }
        }else {
            planContents = bundle.getParcelableArrayList("plan_contents");
        }
        // With no contents the dialog still opens, but the count text is left unset and
        // contentAdapter stays null.
        if (planContents == null || planContents.isEmpty()) {
            return;
        }
        // The count shown is the first entry's contentCount, not the list size. A null first entry
        // stops setup before any adapter is bound.
        PlanContentBean contentBean = planContents.get(0);
        if (contentBean != null) {
            countText.setText(getString(R.string.course_item_course_count, contentBean.contentCount));
        }else {
            return;
        }
        contentAdapter = new PlanContentDirAdapter(getContext(), planContents);
        expandableListView.setAdapter(contentAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // ignore clicks that follow the last handled one within 500 ms
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PlanContentBean contentItem = contentAdapter.getContentItem(groupPosition, childPosition);
                    if (contentItem != null) {
                        // Items of type 6 are reported but keep the dialog open. Every other type
                        // is reported and then dismisses it.
                        if (contentItem.contentType == 6) {
                            if (callback != null) {
                                callback.onContentSelected(contentItem);
                            }
                        }else {
                            if (callback != null) {
                                callback.onContentSelected(contentItem);
                            }
                            dismiss();
                        }
                        // The timestamp moves only when an item was found, so a click that
                        // resolves to no item does not open a new 500 ms window.
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                // Returning false leaves the click unconsumed for ExpandableListView.
                return false;
            }
        });
        // This must follow setAdapter, because setExpandedGroup works on contentAdapter.
        if (callback != null) {
            setExpandedGroup(callback.getCurrentIndex());
        }
        // Every group is expanded without animation, so the whole directory is visible at once.
        for (int i=0; i<contentAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                Logger.log(logTag, "DEFAULT CLICK");
                break;
        }
    }

    /**
     * When the dialog closes, any binder's directory listener is detached.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dirBinder != null) {
            dirBinder.setDirListener((PlanDirListener) null);
        }
    }

    /**
     * Any exception thrown here is caught and ignored, including the NullPointerException when
     * initViews returned before creating contentAdapter.
     */
    public void setExpandedGroup(int position) {
        try {
            contentAdapter.setCurrentIndex(position);
        } catch (Exception e) {

        }
    }

    /**
     * This field is static, so a click in one instance of this dialog also blocks clicks in
     * another for 500 ms.
     */
    private static long lastClickTime = 0;

    public interface PlanContentDirCallback {
        List<PlanContentBean> getPlanContents();
        void onContentSelected(PlanContentBean contentItem);
        int getCurrentIndex();
    }
}
