/*
 * Tool bar that inserts the group's sign template into the main edit text, with emoji rendered as
 * spans. It starts hidden. initData shows it only for bizzType 1 with existing sign info.
 * showToolBar refuses to show without a stored template, and it switches its own root and the host
 * fragment's tool container together.
 */
package com.netease.vopen.publish.zone;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.emoji.EmojiSpanBuilder;
import com.netease.vopen.publish.OpenPublishFragment;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;

/**
 * 打卡模板工具栏
 */
public class ToolZone extends AbsViewZone {

    private View mRootView;
    private TextView mTvToolAdd;

    public ToolZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_tool_bar_layout;
    }

    @Override
    public void bindViews(View rootView) {
        mRootView = rootView;
        mRootView.setVisibility(View.GONE);
        mTvToolAdd = rootView.findViewById(R.id.tv_tool_add);
        mTvToolAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得小组的打卡模板
                GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
                // Nothing is inserted, and no event is logged, without a group or a template.
                if (groupInfo == null) {
                    return;
                }
                String content = groupInfo.getGroupModel();
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                EditText editText = mBiz.getScheduler().getMainEditText();
                // Emoji in the template become spans sized to the edit text's current text size.
                SpannableString groupString =  EmojiSpanBuilder
                        .build(editText.getContext(), (int) editText.getTextSize(), true, content);

                if (editText != null && groupString.length() != 0) {
                    // The text goes in at the cursor, or is appended otherwise. Example: length 10
                    // with the cursor at 4 inserts at 4. A cursor at 10 or at -1 fails the check
                    // and appends.
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getText();
                    if (index >= 0 && index < editable.length())
                        editable.insert(index, groupString);
                    else
                        editable.append(groupString);
                }

                // Logged whenever a template exists, even if the built span text was empty and
                // nothing was inserted.
                Fragment fragment = mBiz.getController().getFragment();
                if (fragment instanceof OpenPublishFragment) {
                    ((OpenPublishFragment) fragment).doENTRYXEvent("打卡模板");
                }
            }
        });

        initData();
    }

    public void initData() {
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        //需要校验业务线
        if (mBiz.getGoBean().getBizzType() == 1 && groupInfo != null) {
            // Sign info decides here, but showToolBar still needs a non-empty template before it
            // will show anything.
            if (groupInfo.getSignInfo() == null) {
                showToolBar(false);
            } else {
                showToolBar(true);
            }
        } else {
            showToolBar(false);
        }
    }

    public void showToolBar(boolean show) {
        if (show) {
            GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
            // A show request without a template is ignored, and the current visibility stays as it
            // is. A hide request always applies.
            if (groupInfo == null || TextUtils.isEmpty(groupInfo.getGroupModel())) {
                return;
            }
        }

        // The zone root and the fragment's tool container are kept in the same visibility state.
        mRootView.setVisibility(show ? View.VISIBLE : View.GONE);
        ((OpenPublishFragment) mBiz.getController().getFragment()).getToolContainer().setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
