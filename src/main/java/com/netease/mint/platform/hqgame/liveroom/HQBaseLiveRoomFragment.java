/*
 * Runs the live quiz room screen. It turns chat-room socket messages into chat lines, question,
 * answer and result dialogs, header updates, stream switches and analytics events, and keeps the
 * shared game state in HQLiveRoomManager. Question, answer and result messages pass a uuid filter.
 * Each then waits on one shared 300 ms timer, so a newer message replaces a pending one. After the
 * timer, an Observable and the video view go to HQVideoTransition; the Observable's body closes
 * any open dialog and shows the new one. Room data comes from the fragment arguments or an
 * HQLiveRoomInfoBean event. Subclasses supply message input, keyboard hiding, sending and follow
 * refresh.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.netease.mint.platform.R;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.fragment.BaseFragment;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.fresco.RoundCornerTransformation;
import com.netease.mint.platform.hqgame.HQCountdownManager;
import com.netease.mint.platform.hqgame.bean.HQBackupStreamData;
import com.netease.mint.platform.hqgame.bean.HQChatMsgData;
import com.netease.mint.platform.hqgame.bean.HQLiveEndData;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.hqgame.bean.HQLiveStartData;
import com.netease.mint.platform.hqgame.bean.HQOnlineCountData;
import com.netease.mint.platform.hqgame.bean.HQResultData;
import com.netease.mint.platform.hqgame.bean.HQUserAccountBean;
import com.netease.mint.platform.hqgame.bean.QorAData;
import com.netease.mint.platform.hqgame.widget.HQCommonChatView;
import com.netease.mint.platform.hqgame.widget.ResurgenceDialog;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.player.MintVideoView;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.KeyboardUtils;
import com.netease.mint.platform.utils.ContextUtils;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 答题直播间基础页面：处理直播间消息、题目与结果弹窗
 */
public abstract class HQBaseLiveRoomFragment extends BaseFragment implements View.OnClickListener {

    /*************View**************/
    protected HQCommonChatView chatView;
    protected ImageView sendMsgButton;
    protected TextView reviveNumText;
    protected LinearLayout sendMsgContainer;
    protected EditText messageInput;
    protected TextView sendButton;
    protected View hideKeyboardView;
    /**
     * Subclass hook, called only when the chat send icon is tapped.
     */
    protected abstract void showMessageInput();
    /**
     * Subclass hook, called when the keyboard observer reports the keyboard hidden, on every touch
     * of hideKeyboardView, and on its click while keyboardVisible is true.
     */
    protected abstract void hideKeyboard();
    /**
     * Subclass hook, reached from the IME send action and from the send button.
     */
    protected abstract void sendMessage();
    /**
     * Copied from roomInfo's room in extractRoomFields and stays 0 until then. It goes into every
     * analytics map and is the chat room id left in onDestroy.
     */
    protected int roomId;
    protected User anchor;
    protected Room room;
    protected HQUserAccountBean userAccount;
    protected HQLiveRoomInfoBean roomInfo;
    private ImageView backButton;
    /*—————————————关注相关——————————————*/
    protected CustomDraweeView anchorAvatar;
    protected TextView anchorName;
    protected TextView watchNumberText;
    protected TextView followButton;
    /**
     * Mirrors the anchor's follow flag as of the last refreshHeader; subclasses read it in
     * refreshFollowState.
     */
    protected boolean following;
    /**
     * Called right after the follow click is reported, so the analytics event goes out before the
     * subclass changes the follow state.
     */
    protected abstract void refreshFollowState();
    /**
     * Read only by the hide-keyboard click branch; this class never assigns it, so subclasses must
     * keep it current.
     */
    protected boolean keyboardVisible;
    /**
     * The single pending 300 ms timer shared by question, answer, result and welfare-result
     * messages. Each new one unsubscribes the previous, so when two arrive within 300 ms only the
     * later one is shown. onDestroy cancels it.
     */
    private Subscription delayedTask;
    /**
     * Holds the open question or answer dialog so that dismissDialogs can close it before another
     * one opens.
     */
    private HQDialogFragment questionDialog;/*当前题目对话框*/
    /**
     * Holds the open result dialog; it is closed by dismissDialogs along with questionDialog.
     */
    private HQResultDialogFragment resultDialog;
    /**
     * Makes showBlessingDialog(2) fire at most once per fragment even though setRoomInfo may run
     * many times; onDestroy resets it.
     */
    private boolean statusTwoEntered;/*是否进入过状态2*/
    @Override
    protected int getLayoutId() {
        return R.layout.mint_fragment_qagame_liveroom;
    }

    @Override
    protected void initListeners(View rootView) {
        // Binds the views and wires their listeners. Every view looked up here must exist in the
        // layout, because the listener calls below do no null checks.
        super.initListeners(rootView);
        chatView = (HQCommonChatView) rootView.findViewById(R.id.hq_chat_list);
        sendMsgButton = (ImageView) rootView.findViewById(R.id.iv_hq_send_msg);
        backButton = (ImageView) rootView.findViewById(R.id.mint_hqlive_room_sdk_back);
        reviveNumText = (TextView) rootView.findViewById(R.id.tv_hq_revive_num);
        sendMsgContainer = (LinearLayout) rootView.findViewById(R.id.mint_hq_send_msg_container);
        messageInput = (EditText) rootView.findViewById(R.id.mint_hq_message_content);
        sendButton = (TextView) rootView.findViewById(R.id.mint_hq_message_send);
        watchNumberText = (TextView) rootView.findViewById(R.id.anchor_watch_number);
        anchorAvatar = (CustomDraweeView) rootView.findViewById(R.id.anchor_avatar);
        anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
        followButton = (TextView) rootView.findViewById(R.id.tv_followed_anchor);
        hideKeyboardView = rootView.findViewById(R.id.view_hide_keyboard);

        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        reviveNumText.setOnClickListener(this);
        chatView.setOnClickListener(this);

        // The IME "send" key sends the message just like the send button; any other editor action
        // returns false so the system handles it.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });

        // Every time the keyboard closes, the subclass is asked to hide its input UI so the layout
        // matches the keyboard state.
        KeyboardUtils.observe(getRootView(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                hideKeyboard();
            }
        });

        // Returns false so the touch is not consumed and the view's own click handling still runs
        // after the keyboard is hidden.
        hideKeyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        if(roomInfo!=null&&roomInfo.getHqActivity()!=null){
            Glide.with(getActivity())
                    .load(roomInfo.getHqActivity().getAdvertisementUrl())
                    .centerCrop()
                    .bitmapTransform(new BitmapTransformation[]{new CenterCrop(AppChannel.getContext()),
                            new RoundCornerTransformation(AppChannel.getContext(), 12)});
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Registering here enables the three onEventMainThread overloads, which EventBus delivers
        // on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ContextUtils.init(AppChannel.getContext());
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Restores state when the fragment is created with arguments. The room bean is read from
        // the "mHQLiveRoomInfoBean" key.
        if (getArguments() != null) {
            HQLiveRoomInfoBean bean = (HQLiveRoomInfoBean) getArguments().getSerializable("mHQLiveRoomInfoBean");
            if(bean!=null){
                Room room = bean.getRoom();
                if(room!=null){
                    // Adds one to the serialized online count before setRoomInfo shows it. For
                    // example, a stored 41 is displayed as 42.
                    room.setOnlineUserCount(room.getOnlineUserCount()+1);
                }
            }
            setRoomInfo(bean);
            // If HQCountdownManager still holds an unanswered question, its dialog is reopened in
            // mode 0. onDestroy leaves the countdown running for such a question so that it can
            // come back here.
            final QorAData qorAData = HQCountdownManager.getInstance().getQuestion();
            if (qorAData != null && qorAData.getHqQuestion() != null) {
                HQDialogFragment hqDialogFragment = HQDialogFragment.newInstance
                        (0, qorAData, roomInfo);
                hqDialogFragment.show(getFragmentManager(), "HQ");
            }
        }
    }

    /**
     * A newer room bean posted on EventBus replaces the current one and refreshes everything
     * setRoomInfo touches.
     */
    public void onEventMainThread(HQLiveRoomInfoBean bean) {
        setRoomInfo(bean);
    }

    /**
     * Ignores null. The order matters: the fields must be extracted before refreshHeader reads
     * anchor, room and userAccount. The host activity must be an HQLiveRoomActivity, because it
     * gets the same roomInfo through a cast.
     */
    private void setRoomInfo(HQLiveRoomInfoBean bean) {
        if (bean != null) {
            roomInfo = bean;
            ((HQLiveRoomActivity) getActivity()).roomInfo = roomInfo;
            extractRoomFields();
            refreshHeader();
            enterStatusTwo();
        }
    }

    private void extractRoomFields() {
        // When the bean has no room, roomId and room keep their previous values. anchor and
        // userAccount are always overwritten, even with null.
        if (roomInfo.getRoom() != null) {
            roomId = roomInfo.getRoom().getRoomId();
            room = roomInfo.getRoom();
        }
        anchor = roomInfo.getAnchor();
        userAccount = roomInfo.getHqUserAccount();
    }

    private void enterStatusTwo() {
        // Status 2 opens the blessing dialog with argument 2 only the first time it is seen; later
        // room updates skip it through the flag.
        if (HQLiveRoomManager.getInstance().getStatus() == 2&&!statusTwoEntered) {
            ((HQLiveRoomActivity) getActivity()).showBlessingDialog(2);
            statusTwoEntered = true;
        }
    }

    /*刷新头部*/
    protected void refreshHeader() {
        // Name and follow state change only when the anchor has a non-empty avatar URL; otherwise
        // the previous header text stays. A followed anchor hides the button entirely.
        if (anchor != null && !TextUtils.isEmpty(anchor.getAvatar())) {
            if (anchorAvatar != null) {
                anchorAvatar.loadRounded(CustomDraweeView.buildThumbnailUrl(anchor.getAvatar(), 30, 30));
            }
            anchorName.setText(anchor.getNick());
            if (anchor.isFollowing()) {
                followButton.setVisibility(View.GONE);
                following = true;
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setText("关注");
                following = false;
            }

        }
        if (room != null) {
            // Uses the room's count, which afterViews has already increased by one for a room that
            // came from the arguments.
            watchNumberText.setText(formatOnlineCount(room.getOnlineUserCount()));
        }

        // A negative card count leaves the previous revive text unchanged.
        if (userAccount != null && userAccount.getCardNum() >= 0) {
            reviveNumText.setText("" + userAccount.getCardNum());
        }
    }

    /**
     * Counts under 10000 are shown as-is. Larger counts are shown in units of ten thousand,
     * rounded down to one decimal. For example, 123456 becomes 12.3456 after the point move, then
     * 12.3 with FLOOR, giving "12.3万". 10000 gives "1.0万". Negative values fall into the plain
     * branch.
     */
    private String formatOnlineCount(int userCount) {
        if (userCount < 10000)
            return "" + userCount;
        else {
            BigDecimal tenThousands = new BigDecimal(userCount).movePointLeft(4);
            String text = tenThousands.setScale(1, RoundingMode.FLOOR).toString() + "万";
            return text;
        }
    }

    /**
     * Records the question before any UI change. The countdown manager keeps it for later
     * restoration, and the room manager keeps it as the current question and number. This state is
     * saved even when no video view is available and no dialog ends up showing. Mode 0 is the
     * plain question dialog.
     */
    private void showQuestion(final QorAData data) {
        HQCountdownManager.getInstance().setQuestion(data);
        HQLiveRoomManager.getInstance().setCurrentQuestion(data);
        HQLiveRoomManager.getInstance().setQuestionNo(data.getHqQuestion().getNo());

        // The body hides the keyboard, closes earlier dialogs and then shows the question. It
        // emits nothing to the subscriber; only its side effects matter.
        Observable dismissObservable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (getRootView() != null) {
                    KeyboardUtils.hideKeyboard(getRootView());
                }
                dismissDialogs();
                questionDialog = HQDialogFragment.newInstance
                        (0, data, roomInfo);
                questionDialog.show(getFragmentManager(), "HQ");
            }
        });

        if (getActivity() != null&&!getActivity().isFinishing()) {
            MintVideoView view = ((HQLiveRoomActivity) getActivity()).getVideoView();
            if (view != null) {
                HQVideoTransition.getInstance().playQuestion(view, data, dismissObservable);
            }
        }
    }

    /**
     * Handles an answer message. It moves the player's status, records the current question, then
     * plays the transition that leads to showAnswerDialog.
     */
    private void handleNewQuestion(final QorAData data) {
        // Clears the saved countdown question once an answer for that question or a later one
        // arrives, so afterViews will not reopen it. For example, saved question 3 with answer 3
        // is cleared, while answer 2 keeps it.
        QorAData qorAData = HQCountdownManager.getInstance().getQuestion();
        if (qorAData != null && qorAData.getHqQuestion() != null
                && data.getHqQuestion().getNo() >= qorAData.getHqQuestion().getNo()) {
            HQCountdownManager.getInstance().setQuestion(null);
        }
        // 记录当前题目
        HQLiveRoomManager.getInstance().setCurrentQuestion(data);
        // The status from before this answer is saved, because buildQuestionDialog later checks
        // whether the player was still in the game (status 1) before this question.
        int preStatus = HQLiveRoomManager.getInstance().getStatus();
        //记录上个状态
        HQLiveRoomManager.getInstance().setPreStatus(preStatus);
        int balace = HQLiveRoomManager.getInstance().getReviveBalance();
        boolean isUsedRevive = HQLiveRoomManager.getInstance().isReviveEnabled();
        /*本题是否答对*/
        boolean isQuestionCorrect = HQLiveRoomManager.getInstance()
                .isAnswerCorrect(data);

        /*根据复活、本题信息刷新状态*/
        if (HQLiveRoomManager.getInstance().getStatus() == 1) {
            if (isQuestionCorrect) {
                HQLiveRoomManager.getInstance().setStatus(1);
            } else {
                if (!HQLiveRoomManager.getInstance().canEliminate(data)) {
                    HQLiveRoomManager.getInstance().setStatus(1);
                } else {
                    if (!isUsedRevive || (isUsedRevive && balace <= 0)) {
                        HQLiveRoomManager.getInstance().setStatus(3);
                    } else {
                        HQLiveRoomManager.getInstance().setStatus(1);
                    }
                }
            }
        } else if (HQLiveRoomManager.getInstance().getStatus() == 2) {
            HQLiveRoomManager.getInstance().setStatus(2);
        } else {
            HQLiveRoomManager.getInstance().setStatus(3);
        }

        if (data.getHqQuestion() != null) {
            // The activity id is taken from the question so that the analytics below and later
            // results refer to the same live session.
            HQLiveRoomManager.getInstance().setActivityId(data.getHqQuestion().getActivityId());
        }

        // After the video transition, this shows the answer dialog and may start the automatic
        // revive.
        Observable dismissObservable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                showAnswerDialog(data);
            }
        });

        if (getActivity() != null&&!getActivity().isFinishing()) {
            MintVideoView view = ((HQLiveRoomActivity) getActivity()).getVideoView();
            if (view != null) {
                HQVideoTransition.getInstance().playQuestion(view, data, dismissObservable);
            }
        }
        // Reported right away, whether or not a video view was available to show the answer.
        reportAnswerShown(data, isQuestionCorrect);
    }

    /**
     * Shared analytics fields: qtype is 3 when the question type is 1 and 0 otherwise, liveid and
     * qliveid both carry the activity id, and iscorrect is 1 or 0.
     */
    private void reportAnswerShown(QorAData data, boolean isQuestionCorrect) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("qserial",data.getHqQuestion().getNo());
        map.put("qtype",data.getHqQuestion().getType()==1?3:0);
        map.put("liveid",HQLiveRoomManager.getInstance().getActivityId());
        map.put("qliveid",HQLiveRoomManager.getInstance().getActivityId());
        map.put("roomid",roomId);
        map.put("rightoption",HQLiveRoomManager.getInstance().getRightOption(data));
        map.put("iscorrect",isQuestionCorrect?1:0);
        EventStatistics.onEvent("SHOWANSWER",map);
    }

    /**
     * A final result counts as a win only if the last answered question number equals the question
     * count, the status is still 1, and the current question was answered correctly. For example,
     * with 12 questions and the last answered number 12 at status 1, a correct answer wins; at
     * status 3 it does not.
     */
    private void showResult(final HQResultData data) {
        data.setWelfareResult(false);
        int preStatus = HQLiveRoomManager.getInstance().getStatus();
        int preQorANo = HQLiveRoomManager.getInstance().getLastQuestionNo();
        int currentNo = HQLiveRoomManager.getInstance().getQuestionCount();
        QorAData qorAData = HQLiveRoomManager.getInstance().getCurrentQuestion();
        boolean isCorrect = qorAData != null && HQLiveRoomManager.getInstance().isAnswerCorrect(qorAData);
        // Computed before clearQuestion below wipes the state; the final value is then captured
        // for the delayed dialog.
        final boolean isSuccess = preQorANo == currentNo
                && preStatus == 1 && isCorrect;

        Observable dismissObservable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (getRootView() != null) {
                    KeyboardUtils.hideKeyboard(getRootView());
                }
                dismissDialogs();
                resultDialog = HQResultDialogFragment.newInstance
                        (isSuccess, data);
                resultDialog.show(getFragmentManager(),
                        HQResultDialogFragment.class.getName());
            }
        });

        if (getActivity() != null&&!getActivity().isFinishing()) {
            MintVideoView view = ((HQLiveRoomActivity) getActivity()).getVideoView();
            if (view != null) {
                HQVideoTransition.getInstance().playResult(view, data, dismissObservable);
            }
        }

        // The question state is reset right after the transition is handed over, so the next game
        // starts from a clean count. The result dialog uses only the captured isSuccess and data.
        HQLiveRoomManager.getInstance().clearQuestion();
        HQLiveRoomManager.getInstance().resetQuestionNo();
    }

    /**
     * 福利题结果
     */
    private void showWelfareResult(final HQResultData data) {
        // A welfare result skips the question-count check: status 1 plus a correct current
        // question is enough. Unlike showResult, it leaves the question state in place.
        data.setWelfareResult(true);
        int preStatus = HQLiveRoomManager.getInstance().getStatus();
        QorAData qorAData = HQLiveRoomManager.getInstance().getCurrentQuestion();
        boolean isCorrect = qorAData != null && HQLiveRoomManager.getInstance().isAnswerCorrect(qorAData);
        final boolean isSuccess = preStatus == 1
                && isCorrect;

        Observable dismissObservable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (getRootView() != null) {
                    KeyboardUtils.hideKeyboard(getRootView());
                }
                dismissDialogs();
                resultDialog = HQResultDialogFragment.newInstance
                        (isSuccess, data);
                resultDialog.show(getFragmentManager(),
                        HQResultDialogFragment.class.getName());
            }
        });

        if (getActivity() != null&&!getActivity().isFinishing()) {
            MintVideoView view = ((HQLiveRoomActivity) getActivity()).getVideoView();
            if (view != null) {
                HQVideoTransition.getInstance().playResult(view, data, dismissObservable);
            }
        }
    }

    /*直播间消息*/
    public void onEventMainThread(SocketDataEvent event) {
        if (event == null || event.getData() == null
                || TextUtils.equals(UserSession.getInstance().getUserId(), event.getData().getMsgUserId())) {
            return;
        }
        final BaseSocketData data = event.getData();
        switch (event.getType()) {
            // Chat messages skip the uuid filter and are appended directly when the chat list
            // exists.
            case hq_msg_chat:
                if (data instanceof HQChatMsgData) {
                    HQChatMsgData hqChatMsgData = (HQChatMsgData) data;
                    if (chatView != null) {
                        chatView.addMessage(hqChatMsgData.getNick(), hqChatMsgData.getMessage());
                    }
                }
                break;
            case hq_question:
                // 消息去重检查
                if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                    HQMessageFilter.getInstance().markHandled(data.getUuid());
                    if (data instanceof QorAData) {
                        final QorAData detailData = (QorAData) data;
                        if (detailData.getHqQuestion() != null) {
                            Log.i("题目消息", "题目序号" + detailData.getHqQuestion().getNo());
                            // The filter decides whether this question is still worth showing;
                            // only then is any pending timer replaced.
                            if (HQMessageFilter.getInstance().shouldShowQuestion(detailData)) {
                                if (delayedTask != null && !delayedTask.isUnsubscribed()) {
                                    delayedTask.unsubscribe();
                                    Log.i("时间校准", "题目 延迟任务被取消");
                                }
                                // The 300 ms delay runs on the io scheduler and delivers on the
                                // main thread, so showQuestion may touch views and fragments.
                                delayedTask = Observable.timer(300L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                                        (new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                showQuestion(detailData);
                                                Log.i("时间校准", "题目 立即弹出延迟处理成功");
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            case hq_answer:
                if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                    HQMessageFilter.getInstance().markHandled(data.getUuid());
                    if (data instanceof QorAData) {
                        final QorAData detailData = (QorAData) data;
                        if (detailData.getHqQuestion() != null) {
                            Log.i("题目消息", "答案序号" + detailData.getHqQuestion().getNo());
                            if (HQMessageFilter.getInstance().shouldShowAnswer(detailData)) {
                                if (delayedTask != null && !delayedTask.isUnsubscribed()) {
                                    delayedTask.unsubscribe();
                                    Log.i("时间校准", "答案 延迟任务被取消");
                                }
                                // As with questions, an answer replaces whatever question, answer
                                // or result is still waiting on the shared timer.
                                delayedTask = Observable.timer(300L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                                        (new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                handleNewQuestion(detailData);
                                                Log.i("时间校准", "答案 立即弹出延迟处理成功");
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            case hq_result:
                if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                    HQMessageFilter.getInstance().markHandled(data.getUuid());
                    // Results have no show filter; every first-seen HQResultData is scheduled.
                    if (data instanceof HQResultData) {
                        Log.i("题目消息", "结果" + HQLiveRoomManager.getInstance().getActivityId());
                        final HQResultData resultData = (HQResultData) data;
                        if (delayedTask != null && !delayedTask.isUnsubscribed()) {
                            delayedTask.unsubscribe();
                            Log.i("时间校准", "结果 延迟任务被取消");
                        }
                        delayedTask = Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                                (new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        showResult(resultData);
                                        Log.i("时间校准", "结果 立即弹出延迟处理成功");
                                    }
                                });
                    }
                }
                break;
            case hq_welfare_result:
                if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                    HQMessageFilter.getInstance().markHandled(data.getUuid());
                    // Same flow as a normal result, but routed to showWelfareResult, which keeps
                    // the question state.
                    if (data instanceof HQResultData) {
                        final HQResultData resultData = (HQResultData) data;
                        Log.i("题目消息", "福利题结果" + HQLiveRoomManager.getInstance().getActivityId());

                        if (delayedTask != null && !delayedTask.isUnsubscribed()) {
                            delayedTask.unsubscribe();
                            Log.i("时间校准", "结果 延迟任务被取消");
                        }
                        delayedTask = Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                                (new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        showWelfareResult(resultData);
                                        Log.i("时间校准", "结果 立即弹出延迟处理成功");
                                    }
                                });
                    }
                }
                break;
            case hq_user_count:
                /*人数变化*/
                if (data instanceof HQOnlineCountData) {
                    HQOnlineCountData onlineCountData = (HQOnlineCountData) data;
                    // Counts of 0 or below are ignored, so a bad update never blanks the viewer
                    // number.
                    if (watchNumberText != null && onlineCountData.getUserCount() > 0) {
                        int userCount = onlineCountData.getUserCount();
                        watchNumberText.setText(formatOnlineCount(userCount));
                    }
                }
                break;
            case hq_live_start:
                /*直播开始*/
                if (data instanceof HQLiveStartData) {
                    HQLiveStartData startData = (HQLiveStartData) data;
                    //消息去重
                    if (HQMessageFilter.getInstance().isLiveStartHandled(startData.getActivityId())) {
                        break;
                    }
                    Log.i("开播消息", HQLiveRoomManager.getInstance().getActivityId() + "     " + startData.getActivityId());
                    //刷新页面
                    EventMessage notifyMessage = new EventMessage("直播结束刷新活动页",
                            AppEventType.HQ_REFUSH_ENTERDATA_LIVESTART);
                    notifyMessage.setData(data);
                    EventBus.getDefault().post(notifyMessage);
                    if(getActivity()!=null&&getActivity() instanceof HQLiveRoomActivity
                            &&!TextUtils.isEmpty(startData.getPullUrl())){
                        ((HQLiveRoomActivity)getActivity()).setVideoPath(startData.getPullUrl());
                    }
                }
                break;
            case hq_live_end:
                /*直播结束*/
                if (data instanceof HQLiveEndData) {
                    HQLiveEndData endData = (HQLiveEndData) data;
                    // A repeated end for the same activity stops here. Data of any other type
                    // skips this check and still runs the cleanup below.
                    if (HQMessageFilter.getInstance().isLiveEndHandled(endData.getActivityId())) {
                        break;
                    }
                    Log.i("下播消息", HQLiveRoomManager.getInstance().getActivityId() + "     " + endData.getActivityId());
                }
                // Question state, number and pending activity results are cleared, and other pages
                // are told to refresh, before the room activity is closed.
                HQLiveRoomManager.getInstance().clearQuestion();
                HQLiveRoomManager.getInstance().resetQuestionNo();
                ActivityResultHandler.clear();
                //刷新页面
                EventMessage notifyMessage = new EventMessage("直播结束刷新活动页",
                        AppEventType.HQ_REFUSH_ENTERDATA_ENDLIVE);
                notifyMessage.setData(data);
                EventBus.getDefault().post(notifyMessage);
                //关闭页面
                getActivity().finish();
                break;
            case hq_backup_stream:
                /*拉流地址*/
                if(data instanceof HQBackupStreamData){
                    HQBackupStreamData backupStreamData = (HQBackupStreamData) data;
                    // Switches the player to the backup pull URL only when the host is an
                    // HQLiveRoomActivity and the URL is not empty.
                    if(getActivity()!=null&&getActivity() instanceof HQLiveRoomActivity&&backupStreamData!=null
                            &&!TextUtils.isEmpty(backupStreamData.getPullUrl())){
                        ((HQLiveRoomActivity)getActivity()).setVideoPath(backupStreamData.getPullUrl());
                    }
                }
                break;
            default:
        }
    }

    /**
     * Chooses the dialog mode from the status that handleNewQuestion has just set. In status 1, a
     * correct answer gets 1, a wrong normal answer gets 2 with stop set, and a wrong welfare
     * answer gets 18. In other statuses the mode is 2, and stop is set only when the player was at
     * status 1 before this question and it is not a welfare question.
     */
    private HQDialogFragment buildQuestionDialog(QorAData data) {
        HQDialogFragment questionDialog;
        if (HQLiveRoomManager.getInstance().getStatus() == 1) {
            if (HQLiveRoomManager.getInstance().isAnswerCorrect(data)) {
                questionDialog = HQDialogFragment.newInstance
                        (1, data,roomInfo);
            } else if(!HQLiveRoomManager.getInstance().isWelfareQuestion(data)) {
                data.setStop(true);
                questionDialog = HQDialogFragment.newInstance
                        (2, data,roomInfo);
            }else {
                questionDialog  = HQDialogFragment.newInstance
                        (18, data,roomInfo);
            }
        }else {
            if(HQLiveRoomManager.getInstance().getPreStatus()==1
                    &&!HQLiveRoomManager.getInstance().isWelfareQuestion(data)){
                data.setStop(true);
                questionDialog = HQDialogFragment.newInstance
                        (2, data,roomInfo);
            }else{
                questionDialog = HQDialogFragment.newInstance
                        (2, data,roomInfo);
            }
        }
        return questionDialog;
    }

    //弹出答案对话框，答错且可复活时自动使用复活卡
    private void showAnswerDialog(final QorAData data) {
        // Clears the keyboard and any older dialog before the answer dialog appears.
        if (getRootView() != null) {
            KeyboardUtils.hideKeyboard(getRootView());
        }
        Logger.d("hqlive", "******* toastAnswerDialog ******  HQStatus   " + HQLiveRoomManager.getInstance().getStatus()
                + " preStatus" + HQLiveRoomManager.getInstance().getPreStatus());
        dismissDialogs();
        /*弹出答案或直接弹结果*/
        questionDialog = buildQuestionDialog(data);
        questionDialog.show(getFragmentManager(), "HQ");

        // The balance is read before the delay; the decrement below is computed from this captured
        // value.
        final int rcount = HQLiveRoomManager.getInstance().getReviveBalance();/*剩余复活机会*/
        boolean isUsedRevive = HQLiveRoomManager.getInstance().isReviveEnabled();
        // The automatic revive runs only when the player is still at status 1 after a wrong,
        // non-welfare answer, revive is enabled, a card remains and the chat view exists to post
        // on.
        if (HQLiveRoomManager.getInstance().getStatus() == 1
                && !HQLiveRoomManager.getInstance().isAnswerCorrect(data)
                && isUsedRevive
                && rcount > 0 && chatView != null&&!HQLiveRoomManager.getInstance().isWelfareQuestion(data)) {
            // After 1000 ms the card is spent: balance 2 becomes 1 and the header shows the new
            // value. A revive notice shows for 4000 ms. Revive is then switched off, so a later
            // wrong eliminable answer drops the player to status 3 in handleNewQuestion.
            chatView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQLiveRoomManager.getInstance().setReviveBalance(rcount - 1);
                    HQLiveRoomManager.getInstance().setActivityId(data.getHqQuestion().getActivityId());
                    if (HQLiveRoomManager.getInstance().getReviveBalance() >= 0) {
                        reviveNumText.setText("" + HQLiveRoomManager.getInstance().getReviveBalance());
                    }
                    new ResurgenceDialog().showWithDuration
                            (getFragmentManager(), "useDialog", 4000L);
                    HQLiveRoomManager.getInstance().setReviveEnabled(false);
                    reportRevive(data);
                }
            }, 1000);
        }
    }

    /**
     * Reported after the decrement, so balance is the count left after this revive.
     */
    private void reportRevive(QorAData data) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("qserial",data.getHqQuestion().getNo());
        map.put("qtype",data.getHqQuestion().getType()==1?3:0);
        map.put("liveid",HQLiveRoomManager.getInstance().getActivityId());
        map.put("qliveid",HQLiveRoomManager.getInstance().getActivityId());
        map.put("roomid",roomId);
        map.put("balance",HQLiveRoomManager.getInstance().getReviveBalance());
        EventStatistics.onEvent("REVIVE",map);
    }

    /*其他页面发来的eventbus*/
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case LIVE_EXCHANGE_YX_LOGIN_INFO:
                if (sendButton != null) {
                    sendButton.setClickable(true);
                }
                break;
            case HQ_UPDATE_RESURGENSCE_NUM:
                setReviveNum((Integer) event.getData());
                break;
        }
    }

    /**
     * Negative counts are ignored and the previous text stays.
     */
    public void setReviveNum(int num) {
        if (reviveNumText != null && num >= 0) {
            reviveNumText.setText("" + num);
        }
    }

    /**
     * Back closes the room when the activity status is 4 or when the room has no activity. While
     * the player is still at status 1, it opens the leave-confirmation blessing dialog (0)
     * instead. In every other case it finishes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.mint_hqlive_room_sdk_back) {
            if(roomInfo!=null&&roomInfo.getHqActivity()!=null&&roomInfo.getHqActivity().getStatus()==4){
                getActivity().finish();
            } else if(roomInfo!=null&&roomInfo.getHqActivity()==null){
                getActivity().finish();
            } else if (HQLiveRoomManager.getInstance().getStatus()
                    == 1) {
                /*退出答题页*/
                ((HQLiveRoomActivity) getActivity()).showBlessingDialog
                        (0);
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.tv_followed_anchor) {
            reportFollow();
            refreshFollowState();
        } else if (id == R.id.iv_hq_send_msg) {
            showMessageInput();
        } else if (id == R.id.mint_hq_message_send) {
            sendMessage();
        } else if (id == R.id.view_hide_keyboard) {
            if (keyboardVisible) {
                hideKeyboard();
            }
        } else if (id == R.id.tv_hq_revive_num) {
            // The revive count is not clickable as an action; tapping it only shows a toast.
            ActivityToast.show(getActivity(), "大赢家直播间内");
        } else if (id == R.id.hq_chat_list) {
            // Tapping the chat list closes the keyboard.
            if (getRootView() != null) {
                KeyboardUtils.hideKeyboard(getRootView());
            }
        }
    }

    /**
     * liveid and qliveid are added only when the room has activity info; roomid is always sent,
     * possibly as 0.
     */
    private void reportFollow() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("roomid",roomId);
        if(roomInfo!=null&&roomInfo.getHqActivity()!=null){
            map.put("liveid",roomInfo.getHqActivity().getActivityId());
            map.put("qliveid",roomInfo.getHqActivity().getActivityId());
        }
        EventStatistics.onEvent("FOLLOW",map);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no socket or bus event reaches a fragment that is being torn down.
        EventBus.getDefault().unregister(this);
        HQVideoTransition.getInstance().release();
        // A question that is still pending keeps counting down to its end time after the room
        // closes, and afterViews can restore it if the room reopens.
        if (HQCountdownManager.getInstance().getQuestion() != null) {
            HQCountdownManager.getInstance().startCountdown(HQCountdownManager.getInstance().getQuestion().getEndTime());
        }

        if (delayedTask != null && !delayedTask.isUnsubscribed()) {
            delayedTask.unsubscribe();
        }

        // Reset so that the next fragment instance shows the status-2 blessing dialog again.
        statusTwoEntered = false;

        // Leaves the NIM chat room, passing the id as a string; no more room messages arrive for
        // this room.
        NIMChatRoomSDK.getChatRoomService().exitChatRoom("" + roomId);

        super.onDestroy();
    }

    /**
     * Closes both dialog slots and the activity's toast. Any exception, such as from a fragment
     * that is no longer attached, is printed and swallowed so the new dialog still opens.
     */
    private void dismissDialogs() {
        try {
            if (questionDialog != null) {
                questionDialog.dismiss();
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
            }
            ((HQLiveRoomActivity) getActivity()).dismissToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
