/*
 * Hosts the minute-comment list fragment for one comment id passed in the launch intent, and wires
 * the page's time/hot sort radio group to reload that fragment. The fragment is created and added
 * only when the container holds none; otherwise the existing fragment is reused and cmtId is read
 * back from the intent. Activity results are forwarded to the fragment, which receives the
 * send-comment result this way.
 */
package com.netease.vopen.cmt.mcmt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.util.stats.Analytics;

public class MinitesCmtDetailActivity  extends BaseActivity {
    private MinitesCmtFragment fragment = null;
    private int cmtId;
    /**
     * Stores the id under CMT_ID, which both branches of onCreate read back through createFragment
     * or directly, defaulting to 0 when it is absent.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, MinitesCmtDetailActivity.class);
        intent.putExtra(MinitesCmtFragment.CMT_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmt_detail);
        FragmentManager fm = getSupportFragmentManager();
        fragment = (MinitesCmtFragment) fm.findFragmentById(R.id.id_fragment_container);
        // A fragment is found here after the system restores the activity, and reusing it keeps a
        // second fragment from being added to the same container.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        } else {
            // createFragment sets cmtId as a side effect, so only this branch needs to read it.
            cmtId = getIntent().getIntExtra(MinitesCmtFragment.CMT_ID, 0);
        }

        RadioGroup sortView = (RadioGroup) findViewById(R.id.cmt_sort_content);
        sortView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (null != fragment) {
                    switch (checkedId) {
                        case R.id.sort_time:
                            // Time order maps to sort 1 and hot order to 0, matching the
                            // fragment's default sort of 1.
                            fragment.refresh(cmtId, 1);
                            Analytics.onEvent(MinitesCmtDetailActivity.this, "acp_time_click", null);
                            break;
                        case R.id.sort_hot:
                            fragment.refresh(cmtId, 0);
                            Analytics.onEvent(MinitesCmtDetailActivity.this, "acp_catalog_click", null);
                            break;
                    }
                }
            }
        });
    }

    protected MinitesCmtFragment createFragment(){
        MinitesCmtFragment fragment = new MinitesCmtFragment();
        Bundle args = new Bundle();
        // The fragment reads the id under the key "id", not CMT_ID; the origin extra defaults to
        // 0.
        cmtId = getIntent().getIntExtra(MinitesCmtFragment.CMT_ID, 0);
        args.putInt("id", cmtId);
        args.putInt(MinitesCmtFragment.TAB_CMT_FROM, getIntent().getIntExtra(MinitesCmtFragment.TAB_CMT_FROM, 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed because the fragment starts the send-comment screen through getActivity(), so
        // that result arrives here first.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

}
