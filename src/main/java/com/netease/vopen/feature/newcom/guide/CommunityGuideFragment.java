/*
 * Runs a timed, chat-style onboarding sequence in which a main-thread handler adds one bubble per
 * step from a fixed array of string resources, pausing at step 1 for an optional avatar picker and
 * at step 3 for a nickname editor. The first bubble appears at once, but later steps wait until
 * the presenter's guide-info result or error calls startGuide. Avatar and nickname edits go to the
 * profile endpoint, and their network callbacks schedule the next step. After the last bubble a
 * tag grid and group list are added, and the bottom button submits the chosen tag and group ids,
 * posts a GuidePublishBean on EventBus and finishes the activity. pageModule is shared state that
 * each stage overwrites, so every analytics report carries the current stage.
 */
package com.netease.vopen.feature.newcom.guide;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.LoginRefreshEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.guide.presenter.GuidePresenter;
import com.netease.vopen.feature.newcom.guide.presenter.GuideView;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideInfo;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;
import com.netease.vopen.feature.newcom.square.bean.GuidePublishBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.publish.util.KeyBoardUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.PVXBean;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 社区开门页
 *
 */
public class CommunityGuideFragment extends BaseFragment implements GuideView,
        NetworkCallback {

    private ViewGroup guideContainer;
    private ViewGroup bottomContainer;
    private ViewGroup nickNameLayout;
    private EditText nickNameEdit;
    private TextView nickNameConfirmBtn;
    private ScrollView guideScrollView;
    private View bottomBtnLayout;
    private TextView bottomBtn;
    private TextView bottomBtnTips;

    private View rootView;

    /**
     * Bubble texts in display order, indexed by step; its length (6) is the step at which the tag
     * dialog is scheduled.
     */
    private int[] dialogResIds;
    /**
     * Index of the next bubble. It is incremented only after a bubble is added, so steps 1 and 3
     * can be intercepted by the avatar picker and nickname input and re-entered later without
     * skipping a bubble.
     */
    private int step;
    /**
     * Stays -1 until an avatar is tapped; the choose button ignores clicks while it is negative.
     */
    private int selectedAvatarIndex = -1;
    /**
     * Copied from guide info and cleared when the avatar choice is confirmed, so the next pass
     * through step 1 shows the bubble instead of reopening the picker.
     */
    private boolean needModifyAvatar = false;
    /**
     * True until the nickname is confirmed unchanged or accepted by the server; while true, step 3
     * reopens the nickname input instead of adding a bubble.
     */
    private boolean needNick = true;
    // 第一步之后是否需要等待引导信息返回再继续
    private boolean postLoginRefresh = true;

    /**
     * Bottom of the step-3 bubble, measured after layout; 0 means unmeasured, and the group view
     * scroll then falls back to scrolling to the end.
     */
    private int scrollTarget = 0;

    /**
     * Main-looper handler: what 1 shows the next step and what 2 shows the tag dialog; all its
     * pending work is dropped in onDestroy.
     */
    private Handler handler;

    private CommunityGuideInfo guideInfo;
    private GuidePresenter guidePresenter;
    /**
     * Set by onTagsLoaded; stays null if the tag request fails or has not returned when the tag
     * dialog is built.
     */
    private List<CommunityGuideTag> tags;

    private TagChooseAdapter tagAdapter;
    private GroupChooseAdapter groupAdapter;
    /**
     * Group list view; showGroupsForTag makes it visible once a tag is toggled.
     */
    private View groupView;

    /**
     * Fixed analytics column and page name; pageModule below changes with the stage and is read by
     * logPopup and logPageView.
     */
    private String galaxyColumn = "社区::广场";
    private String pageName = "对话页";
    private String pageModule = "对话";

    private GuideAvatarAdapter avatarAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Root must exist before bindViews looks up children and before initData starts the flow
        // that adds bubbles into guideContainer.
        rootView = inflater.inflate(R.layout.fragment_community_guide, container,
                false);
        bindViews();
        initData();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard the nickname step may have opened, so it does not stay up while
        // the fragment is paused.
        KeyBoardUtils.hideKeyBoard(getActivity());
    }

    private void bindViews() {
        guideContainer = (ViewGroup) rootView.findViewById(R.id.guide_dialog_container);
        bottomContainer = (ViewGroup) rootView.findViewById(R.id.bottom_container);
        nickNameLayout = (ViewGroup) rootView.findViewById(R.id.nick_name_layout);
        nickNameEdit = (EditText) rootView.findViewById(R.id.nick_name_edit_view);
        setNickHint(nickNameEdit);
        nickNameConfirmBtn = (TextView) rootView.findViewById(R.id.nick_name_confirm_btn);
        bottomBtn = (TextView) rootView.findViewById(R.id.bottom_btn);
        bottomBtnTips = (TextView) rootView.findViewById(R.id.bottom_btn_tips_tv);
        guideScrollView = (ScrollView) rootView.findViewById(R.id.guide_scroll_view);
        bottomBtnLayout = rootView.findViewById(R.id.bottom_btn_layout);
    }

    /**
     * Builds the hint as spanned text: a 16 size span in dip units (the true flag) and a
     * translucent color both cover the whole string, then it is frozen into a SpannedString.
     */
    private void setNickHint(EditText nickNameEdit) {
        SpannableString ss = new SpannableString("写下你的昵称吧");
        // 设置hint大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#4D3C3C43"));
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置hint颜色
        nickNameEdit.setHint(new SpannedString(ss));
    }

    private void initData() {

        dialogResIds = new int[]{
                R.string.community_guide_dialog_1,
                R.string.community_guide_dialog_2,
                R.string.community_guide_dialog_3,
                R.string.community_guide_dialog_4,
                R.string.community_guide_dialog_5,
                R.string.community_guide_dialog_6
        };
        // Runs on the main looper so handleMessage can touch views; case 2 opens the tag and group
        // selection after the last bubble.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showNextStep();
                        break;
                    case 2:
                        showTagDialog();
                    default:
                        break;
                }
            }
        };
        guidePresenter = new GuidePresenter(this);
        // Both requests are asynchronous; results come back through
        // onGuideInfoLoaded/onGuideInfoError and onTagsLoaded/onTagsError.
        guidePresenter.requestGuideInfo();
        guidePresenter.requestGroupTags();

        // Shows step 0 right away. Because postLoginRefresh is still true, nothing further is
        // scheduled until startGuide runs.
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Fires 1000 ms after the final bubble so the user can read it before the tag dialog appears.
     */
    private void scheduleGuideEnd() {
        handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
    }

    private void scheduleNextStep() {
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
    }

    /**
     * Each call either adds one bubble and schedules the next call, or opens an interactive step
     * and returns without advancing. Trace: step 0 adds a bubble and waits for startGuide; steps
     * 2, 4 and 5 add bubbles and reschedule after 1000 ms; after step 5, step equals 6 and the tag
     * dialog is scheduled.
     */
    private void showNextStep() {
        // Guards against a late message 1 arriving after all bubbles are shown.
        if (step >= dialogResIds.length) {
            return;
        }
        // The picker opens only when guide info also reports the change is needed and offers at
        // least one avatar; otherwise step 1 falls through to a normal bubble.
        if (step == 1 && needModifyAvatar) { // 选择头像
            // 需要修改
            if (guideInfo != null && guideInfo.needModifyAvatar()
                    && guideInfo.getAvaterList() != null && guideInfo.getAvaterList().size() > 0) {
                selectedAvatar();
                return;
            }
        }
        // Shows the keyboard first, then builds the input 350 ms later; step stays 3 until the
        // nickname is resolved and the next message re-enters here with needNick false.
        if (step == 3 && needNick) {
            KeyBoardUtils.showSoftInput(nickNameEdit);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupNickInput();
                }
            }, 350);
            return;
        }
        String content = getContext().getResources().getString(dialogResIds[step]);
        final View bubble = createBubbleView();
        // Steps 1 and 3 are the user's own lines, shown with the logged-in user's avatar; the
        // others use the default resource image.
        if (step == 1 || step == 3) {
            addBubble(bubble, LoginUserInfo.getAvatar(), content);
        } else {
            addBubble(bubble, "", content);
        }
        guideContainer.addView(bubble);
        if (step == 3) {
            // Posted so the bubble has been laid out and getBottom returns its real position;
            // showGroupDialog later scrolls to that value.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollTarget = bubble.getBottom();
                }
            });
        }
        step++;
        // Reaching the array length ends the bubbles. After step 0, step is 1 and the next call
        // waits for guide info unless startGuide has already run.
        if (step == dialogResIds.length) {
            scheduleGuideEnd();
        } else if (step == 1) {
            // 第一步需要等待引导信息返回后才会继续
            if (!postLoginRefresh) {
                scheduleNextStep();
            }
        } else {
            scheduleNextStep();
        }
    }

    /**
     * Builds the tag grid from tags, then immediately appends the group list below it, so both
     * appear together.
     */
    private void showTagDialog() {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.community_guide_tag,
                null);
        SimpleDraweeView avatarSdv = (SimpleDraweeView) dialog.findViewById(R.id.tag_avatar_sdv);
        avatarSdv.setImageURI(Uri.parse("res:///2131232677"));
        GridView gridView = (GridView) dialog.findViewById(R.id.community_tag_grid_view);
        tagAdapter = new TagChooseAdapter(getContext(), tags);
        gridView.setAdapter(tagAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps the adapter rejects are ignored. Otherwise toggleTag returns the new state,
                // which decides whether that tag's groups are selected or cleared in the group
                // list.
                if (!tagAdapter.canSelect(i)) {
                    return;
                }
                boolean selected = tagAdapter.toggleTag(i);
                tagAdapter.notifyDataSetChanged();
                showGroupsForTag(i, selected);
                refreshBottomButton();
            }
        });

        guideContainer.addView(dialog);

        showGroupDialog();
        // Set after showGroupDialog so the stage reads as tag selection until a tag is tapped.
        pageModule = "兴趣标签";
    }

    /**
     * With no group selected the button reads as a quiet entry and the tip is shown; with one or
     * more selected it switches to the open-door text and style. Both branches end with the button
     * and its layout visible.
     */
    private void refreshBottomButton() {
        // 更新底部组件状态
        if (groupAdapter == null || groupAdapter.getSelectedGroups().size() <= 0) {
            bottomBtn.setText("悄悄潜入社区");
            bottomBtnTips.setVisibility(View.VISIBLE);
            bottomBtn.setBackground(getResources().getDrawable(R.drawable.bg_black_corner_4dp));
        } else {
            bottomBtn.setText("开启社区大门");
            bottomBtnTips.setVisibility(View.GONE);
            bottomBtn.setBackground(getResources().getDrawable(R.drawable.legal_rule_ok_shape));
        }
        bottomBtn.setVisibility(View.VISIBLE);
        bottomBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the tag's whole group list and the new selected flag to the group adapter, so
     * toggling a tag off changes those groups' selection too.
     */
    private void showGroupsForTag(int pos, boolean selected) {
        if (tagAdapter == null || groupAdapter == null) {
            return;
        }
        CommunityGuideTag tag = tagAdapter.getTag(pos);
        if (tag != null) {
            groupAdapter.updateSelection(tag.getGroupList(), selected);
            groupAdapter.notifyDataSetChanged();
        }
        if (groupView != null) {
            groupView.setVisibility(View.VISIBLE);
        }

        pageModule = "选择小组";
    }

    /**
     * Adds the group list and hides the bottom button, which only reappears after 3000 ms. The
     * click listener checks visibility, so taps before then do nothing.
     */
    private void showGroupDialog() {
        groupView = LayoutInflater.from(getContext()).inflate(R.layout
                .community_guide_group,
                null);
        SimpleDraweeView avatarSdv = (SimpleDraweeView) groupView.findViewById(R.id
                .group_avatar_sdv);
        ListView listView = (ListView) groupView.findViewById(R.id
                .community_guide_group_list_view);
        groupAdapter = new GroupChooseAdapter(getContext());
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag is read before toggling, so an already selected group logs as an uncheck
                // and an unselected one logs as a check.
                final CommunityGuideTag.GroupTag tag = groupAdapter.getGroupTag(i);
                if (tag.isSelect()) {
                    logEntry("取消勾选", "选择小组", String.valueOf(tag.getGroupId()));
                } else {
                    logEntry("勾选", "选择小组", String.valueOf(tag.getGroupId()));
                }
                groupAdapter.toggleSelect(i);
                groupAdapter.notifyDataSetChanged();
                refreshBottomButton();
            }
        });
        avatarSdv.setImageURI(Uri.parse("res:///2131232677"));

        guideContainer.addView(groupView);

        bottomBtn.setVisibility(View.INVISIBLE);
        // Posted so the scroll runs after groupView is laid out: it scrolls smoothly to the
        // measured step-3 bubble if one was recorded, and otherwise to the bottom.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scrollTarget > 0) {
                    guideScrollView.smoothScrollTo(0, scrollTarget);
                } else {
                    guideScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBottomButton();
            }
        }, 3000);

        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomBtn.getVisibility() != View.VISIBLE) {
                    return;
                }
                finishGuide();
            }
        });
    }

    /**
     * Collecting ids also logs one entry per selected tag and one follow per selected group. The
     * save request has id 3, which networkCallBack does not handle, and the activity finishes
     * without waiting for it.
     */
    private void finishGuide() {
        String tagIds = collectTagIds();
        String groupIds = collectGroupIds();
        submitPreferences(tagIds, groupIds);
        // An empty group id string means nothing was selected, which is logged as a quiet entry
        // rather than opening the community.
        if (TextUtils.isEmpty(groupIds)) {
            logEntry("偷偷潜入", pageModule, "");
        } else {
            logEntry("开启社区", pageModule, "");
        }
        postPublishBean();
        getActivity().finish();
    }

    /**
     * Picks one selected group at random for the published bean. For example, with 3 selected
     * groups nextInt(3) returns 0, 1 or 2. With none selected, groupId is -1 and no name or
     * content is set.
     */
    private void postPublishBean() {
        // post一个bean出去
        GuidePublishBean bean = new GuidePublishBean();
        // 设置好groupid
        if (groupAdapter != null && groupAdapter.getSelectedGroups() != null
                && !groupAdapter.getSelectedGroups().isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(groupAdapter.getSelectedGroups().size());
            CommunityGuideTag.GroupTag groupTag = groupAdapter.getSelectedGroups().get(index);
            bean.setGroupId(groupTag.getGroupId());
            bean.setGroupName(groupTag.getGroupName());
            bean.setContent(groupTag.getGuidanceTips());
        } else {
            bean.setGroupId(-1);
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * Joins tag ids with commas and no trailing separator, e.g. ids 4, 7 and 9 give "4,7,9";
     * returns "" when nothing is selected. Each selected tag is also logged as a side effect.
     */
    private String collectTagIds() {
        if (tagAdapter == null || tagAdapter.getSelectedTags() == null
                || tagAdapter.getSelectedTags().isEmpty()) {
            return "";
        }
        List<CommunityGuideTag> selectedTags = tagAdapter.getSelectedTags();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedTags.size(); i++) {
            sb.append(selectedTags.get(i).getTagId());
            if (i != selectedTags.size() - 1) {
                sb.append(",");
            }
            logEntry(selectedTags.get(i).getTagName(), "兴趣标签", String.valueOf(selectedTags.get
                    (i).getTagId()));
        }
        return sb.toString();
    }

    /**
     * Same joining as collectTagIds for groups, e.g. "12,30"; each selected group also gets a
     * follow report.
     */
    private String collectGroupIds() {
        if (groupAdapter == null || groupAdapter.getSelectedGroups() == null
                || groupAdapter.getSelectedGroups().isEmpty()) {
            return "";
        }
        List<CommunityGuideTag.GroupTag> groups = groupAdapter.getSelectedGroups();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            sb.append(groups.get(i).getGroupId());
            if (i != groups.size() - 1) {
                sb.append(",");
            }
            logGroupFollow(groups.get(i).getGroupId());
        }
        return sb.toString();
    }

    /**
     * Prefills the server's name only when the server says it need not change and it is non-empty,
     * putting the cursor at the end; otherwise the field starts empty.
     */
    private void setupNickInput() {
        if (guideInfo != null && !guideInfo.needModifyName() && !TextUtils.isEmpty(guideInfo
                .getName
                        ())) {
            nickNameEdit.setText(guideInfo.getName());
            nickNameEdit.setSelection(guideInfo.getName().length());
            updateNickStyle(nickNameEdit.getText());
        } else {
            nickNameEdit.setText("");
        }
        nickNameLayout.setVisibility(View.VISIBLE);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            // Here i1 is the number of characters being replaced and i2 the number being added.
            // The toast shows when the text is already 16 or more and not shrinking, or when the
            // result would reach 16; e.g. length 15 plus one typed character gives 15 + 1 - 0 =
            // 16. It only warns and does not block input; validateNick enforces the limit on
            // confirm.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ((charSequence.length() >= 16 && i1 <= i2) || (charSequence.length() + i2 -
                        i1 >=
                        16)) {
                    ToastUtil.showShortToast(R.string.nick_length);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNickStyle(editable);
            }
        });
        nickNameConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nick = nickNameEdit.getText().toString();
                // Confirming the unchanged server name skips the request and continues directly.
                // Any other value must pass validateNick, and the flow then continues only from
                // the request-2 callback.
                if (guideInfo != null && !TextUtils.isEmpty(guideInfo.getName()) && TextUtils
                        .equals(nick, guideInfo.getName())) { // 不需要提交,说明不用改昵称
                    needNick = false;
                    hideNickInput();
                    scheduleNextStep();
                    logEntry("确认昵称", "确认昵称", "");
                } else if (validateNick(nick)) {
                    submitNick(nick);
                    logEntry("确认昵称", "确认昵称", "");
                }
            }
        });

        KeyBoardUtils.showSoftInput(nickNameEdit);
        pageModule = "确认昵称";
    }

    /**
     * Also resets the analytics stage to dialogue once the input is closed.
     */
    private void hideNickInput() {
        KeyBoardUtils.hideSoftInput(nickNameEdit);
        nickNameLayout.setVisibility(View.GONE);
        pageModule = "对话";
    }

    /**
     * Empty text gets normal weight and a gray confirm button; any text gets bold weight and a
     * green one.
     */
    private void updateNickStyle(Editable s) {
        if (TextUtils.isEmpty(s)) {
            nickNameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            nickNameConfirmBtn.setBackground(getContext().getResources()
                    .getDrawable(R.drawable
                            .bg_gray_right_corner_12dp));
        } else {
            nickNameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nickNameConfirmBtn.setBackground(getContext().getResources()
                    .getDrawable(R.drawable
                            .bg_green_right_corner_12dp));
        }
    }

    /**
     * Rejects empty input, input longer than 16 bytes in GBK, and any character outside CJK,
     * digit, letter or underscore, showing a different toast for each. In GBK a CJK character
     * takes 2 bytes and an ASCII one takes 1, so 8 CJK characters or 16 ASCII letters fit exactly.
     * If encoding throws, only the byte-length check is skipped.
     */
    private boolean validateNick(String s) {
        if (TextUtil.isEmpty(s)) {
            ToastUtil.showShortToast(R.string.nick_null);
            return false;
        }
        try {
            // 增加注册昵称字数判断
            if (s.getBytes("GBK").length > 16) {
                ToastUtil.showShortToast(R.string.nick_length);
                return false;
            }
        } catch (Exception e) {

        }
        int n = s.length();
        for (int i = 0; i < n; i++) {
            String tmp = Character.toString(s.charAt(i));
            char c = s.charAt(i);
            boolean isCjk = false, isLetter = false, isDigit = false;
            if(TextUtil.isCjk(c)){
                isCjk = true;
            } else if(TextUtil.isDigit(c)){
                isDigit = true;
            } else if(TextUtil.isLetter(c)){
                isLetter = true;
            }
            // The character is turned into a one-character string only for this underscore
            // comparison.
            boolean check = tmp.equals("_");
            if (isCjk || isDigit || isLetter || check) {
                continue;

            } else {
                ToastUtil.showShortToast(R.string.nick_emoji);
                return false;
            }
        }
        return true;
    }

    /**
     * Only reached when guideInfo is non-null with a non-empty avatar list. The picker goes into
     * bottomContainer with 16, 15 and 20 dp margins. A tap records the index and highlights the
     * choose button; confirming clears needModifyAvatar, starts the upload and removes the picker.
     */
    private void selectedAvatar() {
        final View dialog = LayoutInflater.from(getContext()).inflate(R.layout
                .community_guide_avatar_choose, null);
        final TextView chooseBtn = (TextView) dialog.findViewById(R.id.choose_avatar_btn);
        GridView gridView = (GridView) dialog.findViewById(R.id.community_avatar_grid_view);
        avatarAdapter = new GuideAvatarAdapter(getContext(), guideInfo.getAvaterList());
        gridView.setAdapter(avatarAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                avatarAdapter.setSelectedIndex(i);
                selectedAvatarIndex = i;
                avatarAdapter.notifyDataSetChanged();
                chooseBtn.setBackground(getContext().getResources().getDrawable(R.drawable
                        .legal_rule_ok_shape));
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DeviceUtil.dpToPxApp(16), 0, DeviceUtil.dpToPxApp(15), DeviceUtil
                .dpToPxApp(20));
        dialog.setLayoutParams(layoutParams);
        bottomContainer.addView(dialog);
        bottomContainer.setVisibility(View.VISIBLE);

        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedAvatarIndex < 0) {
                    return;
                }
                needModifyAvatar = false;
                uploadAvatar();
                dialog.setVisibility(View.GONE);
                bottomContainer.removeView(dialog);
                bottomContainer.setVisibility(View.GONE);
            }
        });
        pageModule = "选择头像";
    }

    /**
     * Called on both guide-info success and error, so the flow continues either way. Clearing the
     * flag lets step 1 onward auto-advance, and the next step is shown after 1000 ms.
     */
    public void startGuide() {
        postLoginRefresh = false; // 不需要等待刷新
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
    }

    /**
     * The step-3 text is a format string filled with the current nickname, which may have just
     * been changed. Every bubble after the first slides up 50 dp over 600 ms.
     */
    private void addBubble(View bubble, String avatarUrl, String content) {
        if (bubble == null) {
            return;
        }
        SimpleDraweeView avatarView = (SimpleDraweeView) bubble.findViewById(R.id.avatar);
        TextView contentView = (TextView) bubble.findViewById(R.id.content_tv);
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadImage(avatarView, avatarUrl);
        } else {
            avatarView.setImageURI(Uri.parse("res:///2131232677"));
        }
        if (step == 3) {
            contentView.setText(String.format(content, LoginUserInfo.getNick()));
        } else {
            contentView.setText(content);
        }
        if (step != 0) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, DeviceUtil
                    .dpToPxApp(50), 0f);
            translateAnimation.setDuration(600);
            bubble.startAnimation(translateAnimation);
        }
    }

    /**
     * Must run before step is incremented, because both this and addBubble choose their layout and
     * content from the current step.
     */
    private View createBubbleView() {
        boolean showRight = step == 1 || step == 3;
        if (showRight) {
            return LayoutInflater.from(getContext()).inflate(R.layout
                    .community_guide_dialog_right, null);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout
                    .community_guide_dialog_left, null);
        }
    }

    @Override
    public void onGuideInfoLoaded(CommunityGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
        if (guideInfo != null) {
            needModifyAvatar = guideInfo.needModifyAvatar();
        }
        startGuide();
    }

    @Override
    public void onGuideInfoError(int code, String message) {
        startGuide();
    }

    /**
     * Leaves tags unchanged, so the tag grid is built from whatever tags holds then.
     */
    @Override
    public void onTagsError(int code, String message) {
    }

    @Override
    public void onTagsLoaded(List<CommunityGuideTag> tagList) {
        tags = tagList;
        preloadTagImages();
    }

    /**
     * Loads both the selected and normal background of each tag ahead of time so the grid can draw
     * them without waiting; null tags are skipped.
     */
    private void preloadTagImages() {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (CommunityGuideTag tag : tags) {
            if (tag == null) {
                continue;
            }
            ImageLoader.loadImage(getContext(), tag.getBackgroundSelected(), null);
            ImageLoader.loadImage(getContext(), tag.getBackground(), null);
        }
    }

    /**
     * Id 1 is the avatar update: the next step is scheduled on both success and failure, so a
     * failed upload still moves on to the step-1 bubble. Id 2 is the nickname update: only success
     * hides the input and continues; on failure the input stays open for another try.
     */
    @Override
    public void networkCallBack(int requestId, Bundle req, NetResponse rsp) {
        switch (requestId) {
            case 1:
                if (rsp.code == 200) {
                    // 更新头像成功，刷新标记当前头像，继续流程
                    LoginUserInfo.setAvatar(req.getString("avatarUrl"));
                    postLoginRefreshEvent();
                } else {
                    ToastUtil.showShortToast(rsp.message);
                }
                scheduleNextStep();
                break;
            case 2:
                if (rsp.code == 200) {
                    // 更新昵称成功，继续流程
                    LoginUserInfo.setNick(req.getString("nick"));
                    postLoginRefreshEvent();
                    hideNickInput();
                    needNick = false;
                    scheduleNextStep();
                } else {
                    ToastUtil.showShortToast(rsp.message);
                }

                break;
            default:
                break;
        }
    }

    private void postLoginRefreshEvent() {
        LoginRefreshEvent event = new LoginRefreshEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * The sure button dismisses the dialog and stays on the page. The cancel button saves empty
     * tag and group lists, still posts a bean built from the current group selection, and finishes
     * the activity.
     */
    protected void showExitDialog() {
        DialogTool.showConfirmDialogSimple(getContext(), "要悄悄潜入社区吗？",
                "门还没开，悄悄进去可能会被发现哦~", "我手滑了", "悄悄潜入", new DialogTool
                        .OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        logPopup("继续");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        logPopup("悄悄潜入");
                        submitPreferences("", "");
                        postPublishBean();
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();

        // Logged each time the dialog is shown, with whatever stage is current.
        logEntry("退出", pageModule, "");
    }

    /**
     * Sent as request id 3 with comma-joined ids; an empty string is sent for nothing selected.
     */
    private void submitPreferences(String tagIds, String groupIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagList", tagIds);
        params.put("groupList", groupIds);
        NetworkManager.getInstance().request(this, 3, null, ApiEndpoints
                .communitySaveStartupMetaUrl, params, null);
    }

    /**
     * Does nothing when no avatar URL is selected. The URL is put in both the form parameters and
     * the request bundle so networkCallBack can store it on success.
     */
    private void uploadAvatar() {
        if (avatarAdapter == null || TextUtils.isEmpty(avatarAdapter.getSelectedAvatar())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("photo", avatarAdapter.getSelectedAvatar());
        params.put("operator", "photo");
        Bundle bundle = new Bundle();
        bundle.putString("avatarUrl", avatarAdapter.getSelectedAvatar());
        NetworkManager.getInstance().request(
                this, 1, bundle, ApiEndpoints.profileModifyUrl, params, null);
        logEntry("选择头像", "选择头像", extractFileName(avatarAdapter.getSelectedAvatar()));
    }

    private String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Keeps the text from the last slash onward, slash included, e.g. ".../img/a.png" gives
        // "/a.png".
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Request id 2; the bundle carries the nickname back to networkCallBack so it is stored only
     * after the server accepts it.
     */
    private void submitNick(String nickname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", nickname);
        params.put("operator", "name");
        Bundle bundle = new Bundle();
        bundle.putString("nick", nickname);
        NetworkManager.getInstance().request(
                this, 2, bundle, ApiEndpoints.profileModifyUrl, params, null
        );
    }

    public void onRequestFailed(int i, String s) {

    }

    @Override
    public void onCancelled(int i) {

    }

    @Override
    public void onPreExecute(int i) {

    }

    /**
     * 记录“社区广场”关注的行为日志
     *
     * @param communityId 小组id
     */
    private void logGroupFollow(int communityId) {
        FOLLOWXBean galaxyBean = new FOLLOWXBean();
        galaxyBean.column = galaxyColumn;
        galaxyBean._pt = "开启社区页";
        galaxyBean.action = "follow";
        galaxyBean.sub_id = String.valueOf(communityId);
        GalaxyReporter.reportFollow(galaxyBean);
    }

    /**
     * Reads pageModule at call time, so the popup is attributed to the stage in which the exit
     * dialog was used.
     */
    private void logPopup(String action) {
        // popup bean
        POPUPBean popupBean = new POPUPBean();
        popupBean._pt = pageName;
        popupBean._pm = pageModule;
        popupBean.column = galaxyColumn;
        popupBean.tag = "退出";
        popupBean.action = action;
        GalaxyReporter.reportPopup(popupBean);
    }

    /**
     * Unlike logPopup, the module is passed in, so callers can log under a stage other than the
     * current one.
     */
    private void logEntry(String tag, String pm, String id) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = id;
        bean.column = galaxyColumn;
        bean._pt = pageName;
        bean.tag = tag;
        bean._pm = pm;
        GalaxyReporter.reportEntryx(bean);
    }

    private void logPageView() {
        PVXBean pvBean = new PVXBean();
        pvBean.column = galaxyColumn;
        pvBean._pm = pageModule;
        pvBean._pt = pageName;
        // Duration is measured from mRefreshTime, a field inherited from BaseFragment.
        long duration = System.currentTimeMillis() - mRefreshTime;
        GalaxyReporter.reportPvx(pvBean, duration);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops queued step messages and posted runnables so no delayed step touches views
            // after the fragment is destroyed; the page view is then reported with the final
            // stage.
            handler.removeCallbacksAndMessages(null);
        }
        logPageView();
        super.onDestroy();
    }
}
