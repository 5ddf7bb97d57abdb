/*
 * A bottom-sheet dialog with a single button. The button scrolls the home tab to its first module,
 * asks HomeActivity to show its top guide, then dismisses the sheet.
 */
package com.netease.vopen.frag;

import android.app.Dialog;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.home.HomeActivity;

public class BottomGuideFragment extends BottomSheetDialogFragment {
    private RelativeLayout container;
    private Button goButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom-sheet theme before the dialog is created, since onCreate runs
        // before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style
                .CustomBottomSheetDialogTheme);
    }

    private View guideView;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The guide view is inflated and sized once, to full width and the bottom_guide_height
        // dimension. Later setupDialog calls reuse it.
        if (guideView == null) {
            guideView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_guide, null);
            guideView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.bottom_guide_height)));
            initViews();
        }
        // A reused view may still be attached to the previous dialog's content, and setContentView
        // would fail on a child that already has a parent, so it is detached first.
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        dialog.setContentView(guideView);
    }


    private void initViews() {
        container = (RelativeLayout) guideView.findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.trans_best));
        goButton = (Button) guideView.findViewById(R.id.go_btn);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is a HomeActivity holding an HmMainFragment under the tag
                // "tab_home". Any other host fails the casts or hits a null fragment.
                final HmMainFragment fragment =
                        (HmMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tab_home");
                fragment.scrollToFirstModule();
                HomeActivity activity = (HomeActivity) getActivity();
                activity.showTopGuide();
                dismiss();
            }
        });
    }

    public static BottomGuideFragment newInstance() {
        return new BottomGuideFragment();
    }
}
