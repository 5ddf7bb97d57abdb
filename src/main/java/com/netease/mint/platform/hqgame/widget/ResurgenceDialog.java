package com.netease.mint.platform.hqgame.widget;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.netease.mint.platform.R;
import com.netease.mint.platform.view.BaseDialogFragment;

/**
 * The answer game's notice that a revive card was used for a wrong answer, shown for a while.
 */
public class ResurgenceDialog extends BaseDialogFragment {
    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_hq_resurgence)).setText(R.string.mint_hq_resurgence_used);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_hq_resurgence_dialog;
    }

    public void showWithDuration(FragmentManager manager, String tag, long duration) {
        showForDuration(manager, tag, duration);
    }
}
