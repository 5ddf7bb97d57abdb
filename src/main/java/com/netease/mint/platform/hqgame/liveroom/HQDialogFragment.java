/*
 * Shows one live-quiz question, or its result, as a frameless dialog pinned to the top of the
 * screen. The integer style from the arguments picks the mode: 0 is the answerable question, 1 the
 * right-answer result, 2 the wrong-answer result and 18 the no-access notice. onCreate reads the
 * arguments and derives the welfare flag, stepType and roomId, which getLayoutId then uses to pick
 * the layout and sound. initView starts HQCountdownManager, which calls back showCountdown,
 * onTimeUp and onAnswerWindowClosed, and bindQuestion fills in the texts, counts and progress
 * bars. A tap on an answer runs onClick, handleAnswerClick and submitAnswer, and the server reply
 * is written into the HQLiveRoomManager singleton, whose identity status and answered flag most
 * methods here read.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.SoundManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.hqgame.HQCountdownManager;
import com.netease.mint.platform.hqgame.bean.AnswerBean;
import com.netease.mint.platform.hqgame.bean.HQAnswerBean;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.hqgame.bean.QorAData;
import com.netease.mint.platform.hqgame.bean.QuestionBean;
import com.netease.mint.platform.hqgame.widget.HQProgressView;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.view.BaseDialogFragment;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as click listener for the four answer views and as the countdown manager's callback, so the
 * countdown and answer clicks drive the dialog's life from question to fade-out.
 */
public class HQDialogFragment extends BaseDialogFragment implements View.OnClickListener, HQCountdownManager.HQDialogCallback {

    /**
     * Shows the seconds left; on time-up it shows either a zero or a not-answered label.
     */
    private TextView countdownView;

    private TextView questionView, orderQuestionView;

    /**
     * The sorry and encourage views are looked up only in style 2. The warning view shows the
     * login, eliminated and missed-question messages.
     */
    private TextView answer1View, answer2View, answer3View, answer4View,sorryStepView, encourageStepView, warningView;

    /**
     * Set from the arguments: 0 is the question, 1 a right result, 2 a wrong result and 18 the
     * not-in-progress notice. getInt yields 0 when the key is absent, so a missing style means the
     * question mode.
     */
    private int style = 0;

    /**
     * Question payload holding the question bean and the end time that the countdown runs to.
     */
    private QorAData qorAData;

    /**
     * Set only when the room info argument is present; it feeds the stepType choice in onCreate.
     */
    private int questionNo;

    private long questionId;

    /**
     * fadeOutAnim dismisses the dialog when it ends, and digitFadeInAnim is replayed on every
     * countdown tick.
     */
    private Animation fadeOutAnim, digitFadeInAnim;

    /**
     * answerLayout is looked up only by initAnswerViews, so it is set only in result styles 1, 2
     * and 18.
     */
    private LinearLayout answerLayout, rootAnswerLayout;

    /**
     * Each progress view's tag holds a Boolean set by markRightAnswer and read by updateResultBar
     * to choose right or wrong colours.
     */
    private HQProgressView answer1Progress, answer2Progress, answer3Progress, answer4Progress;

    /**
     * Containers for answers 2 to 4 in result layouts; they are hidden to match the answer count,
     * and answer 1 has none.
     */
    private FrameLayout answer2Container, answer3Container, answer4Container;

    /**
     * Frames whose background updateResultBar switches to the right or wrong shape.
     */
    private LinearLayout answer1Frame, answer2Frame, answer3Frame, answer4Frame;

    /**
     * Show each answer's number of choosers in result styles.
     */
    private TextView rightNum1View, rightNum2View, rightNum3View, rightNum4View;

    /**
     * At most one of these is made visible, holding the user's avatar on the answer recorded
     * earlier for this question.
     */
    private CustomDraweeView avatar1View, avatar2View, avatar3View, avatar4View;

    private Typeface typeface;

    /**
     * Sum of getNum over all answers, added up in bindQuestion and used as the divisor for the
     * progress percentages.
     */
    private int totalNum = 0;

    /**
     * True while a fade animation runs; initAnimations builds no new animations while it is set.
     */
    boolean isAnimating = false;

    /**
     * Compared with the tapped index in answerClickListener; -1 equals none of 0 to 3, so the
     * sound plays for any answer tap there.
     */
    private int selectedIndex = -1;

    private QuestionBean questionBean = null;

    private List<AnswerBean> answerList= null;

    /**
     * Created with the looper of the thread that constructs the fragment; countdown callbacks post
     * through it before touching views.
     */
    private Handler handler = new Handler();

    // 是否是福利题（特殊题）
    private boolean isWelfare;

    /**
     * Taken from the room info in onCreate and stays 0 without it; used for the empty-answer
     * submit and the statistics events.
     */
    private int roomId;//直播间Id

    /**
     * Set when a submit starts and cleared only on a 404 or 408 failure; onAnswerWindowClosed
     * sends the empty answer only while it is false.
     */
    boolean isAnswering = false;//是否已提交答案

    /**
     * Player returned for the opening sound in onStart. It is released on stop, on dismiss, when
     * the fade-out starts and on an answer click.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Chosen in getLayoutId with the layout; 0 until then, and onStart plays nothing while it is
     * 0.
     */
    private int soundResId;

    /**
     * Keeps onStart from replaying the opening sound each time the fragment restarts.
     */
    private boolean soundLoaded;

    //3-已出局或错过题 16-直播中止于前8题 17-直播中止于前12题
    private int stepType;

    //直播间信息
    private HQLiveRoomInfoBean liveRoomInfo;

    /**
     * Seven-second auto-dismiss timer started by bindQuestion for result styles; unsubscribed in
     * onDestroy if still active.
     */
    private Subscription timeoutSub;

    private Subscription timeCalibrationSub;

    /**
     * Pins the dialog to the top of the window.
     */
    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    /**
     * Installs a key listener so the back key cannot close the quiz dialog.
     */
    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back-key down and up events, so the dialog is not
                // cancelled; other keys return false and keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Releases the opening sound's player when the dialog goes away so playback stops with it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.i("onDismiss: ");
        super.onDismiss(dialog);
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and no title, so only the layout chosen by getLayoutId is drawn.
        setStyle(STYLE_NO_FRAME, 0);
        if(getArguments() != null) {
            style = getArguments().getInt("STYLE");
            qorAData = (QorAData) getArguments().getSerializable("SOCKET_DATA");
            // Without the question payload the question bean stays null and questionId, the
            // welfare flag and stepType keep their defaults.
            if(qorAData != null) {
                questionBean = qorAData.getHqQuestion();
                if(qorAData != null && qorAData.getHqQuestion() != null) {
                    questionId = qorAData.getHqQuestion().getqId();
                    // Question type 1 marks the welfare question, which switches layouts, colours
                    // and the reported qtype to 3.
                    if (qorAData.getHqQuestion().getType() == 1) {
                        isWelfare = true;
                    } else {
                        isWelfare = false;
                    }
                }

                liveRoomInfo = (HQLiveRoomInfoBean) getArguments().getSerializable("LIVE_ROOM_INFO_BEAN");

                if(liveRoomInfo != null) {
                    questionNo = qorAData.getHqQuestion().getNo();
                    Logger.d("jc","isStop *********    "+qorAData.isStop());
                    // When the live show stopped, the question number picks the message. Numbers 1
                    // to 8 give 16, and any other number up to 12 gives 17, so 5 gives 16 and 10
                    // gives 17. A number above 12 leaves stepType at 0.
                    if(qorAData.isStop()) {
                        if (questionNo <= 8 && questionNo > 0) {
                            stepType = 16;
                        } else if (questionNo <= 12) {
                            stepType = 17;
                        }
                    } else if(HQLiveRoomManager.getInstance().getIdentityStatus() == 3 || HQLiveRoomManager.getInstance().getIdentityStatus() == 2 || style == 18) {
                        stepType = 3;
                    }
                    if(liveRoomInfo.getRoom() != null) {
                        roomId = liveRoomInfo.getRoom().getRoomId();
                    }
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        rootAnswerLayout = (LinearLayout) view.findViewById(R.Id.ll_rootview_answer_ll);

        countdownView = (TextView) view.findViewById(R.Id.tv_countdown_time);
        // The countdown only starts when the layout has a countdown view and the payload exists;
        // the fragment registers itself for the ticks, and the first value is shown at once
        // instead of waiting for a tick.
        if (countdownView != null && qorAData != null) {
            //开始答题倒计时
            HQCountdownManager.getInstance().start(this, qorAData.getEndTime());
            countdownView.setText(HQCountdownManager.getInstance().getCountdown() + "");
        }

        questionView = (TextView) view.findViewById(R.Id.tv_question_qa);
        orderQuestionView = (TextView) view.findViewById(R.Id.tv_order_question_qa);
        answer1View = (TextView) view.findViewById(R.Id.tv_answer_1_qa);
        answer2View = (TextView) view.findViewById(R.Id.tv_answer_2_qa);
        answer3View = (TextView) view.findViewById(R.Id.tv_answer_3_qa);
        answer4View = (TextView) view.findViewById(R.Id.tv_answer_4_qa);
        warningView = (TextView) view.findViewById(R.Id.tv_ansewer_warning_hq);

        // In style 0 these listeners stay in place until the first answer or the time-up swaps
        // them for answerClickListener, which is what limits the user to one submission.
        answer1View.setOnClickListener(this);
        answer2View.setOnClickListener(this);
        answer3View.setOnClickListener(this);
        answer4View.setOnClickListener(this);

        //答案正确
        if(style == 1) {

            // Result layouts need the answer containers, progress bars and avatars looked up
            // before bindQuestion fills them.
            initAnswerViews(view);

            refreshAnswerListeners();

        }

        //答案错误
        if(style == 2) {

            initAnswerViews(view);

            // Result styles disable the answer area, and refreshAnswerListeners makes each answer
            // view unclickable.
            answerLayout.setClickable(false);

            refreshAnswerListeners();

            sorryStepView = (TextView) view.findViewById(R.Id.tv_sorry_step_hq);
            encourageStepView = (TextView) view.findViewById(R.Id.tv_encourage_step_hq);
            // Tells the user which question number they stopped at, from the question bean's
            // number.
            if(questionBean != null && sorryStepView != null) {
                sorryStepView.setText("很遗憾！您止步到第" + questionBean.getNo() + "关");
            }


            // stepType 16 and 17 come from onCreate when the show stopped early, and each gets its
            // own encouragement line; other values leave the layout's text.
            if(stepType == 16) {
                if (encourageStepView != null) {
                    encourageStepView.setText("再接再厉，邀请好友可获得复活卡更容易分大奖");
                }
            } else if(stepType == 17) {

                if (encourageStepView != null) {
                    encourageStepView.setText("距离瓜分现金大奖一步之遥下次直播再接再厉");
                }
            }

        }

        //非进行状态提示
        if(style == 18) {

            initAnswerViews(view);

            answerLayout.setClickable(false);

            refreshAnswerListeners();

        }

        // The share view exists only in some layouts; its toast text depends on whether this is
        // the welfare question.
        View shardView = view.findViewById(R.Id.tv_shard);
        if(shardView != null) {
            shardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isWelfare) {
                        ActivityToast.show(getActivity(), "特殊题领取复活卡");
                    } else {
                        ActivityToast.show(getActivity(), "大赢家直播间内");
                    }
                }
            });
        }

        // bindQuestion runs before initAnimations, so the texts are in place when the fade-in
        // starts on the root layout.
        bindQuestion();

        initAnimations();

    }

    /**
     * Builds the fade-in for the root, the fade-out that ends the dialog and the digit flash used
     * by the countdown, all from the app context.
     */
    private void initAnimations() {
        //渐现
        if(!isAnimating) {
            Animation animation = AnimationUtils.loadAnimation(AppChannel.getContext(), R.AnimResId.dialog_fade_in_anim);
            animation.setInterpolator(new FadeInterpolator());
            // The listener keeps isAnimating true for the duration of the fade-in.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The fade-in is skipped when the layout has no root view.
            if (rootAnswerLayout != null) {
                rootAnswerLayout.startAnimation(animation);
            }


            //渐隐出, 动画结束后dismiss掉对话框
            fadeOutAnim = AnimationUtils.loadAnimation(AppChannel.getContext(), R.AnimResId.dialog_fade_out_anim);
            fadeOutAnim.setInterpolator(new FadeInterpolator());
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                    // Stops the opening sound as soon as the fade-out begins, rather than when the
                    // dialog is dismissed.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;

                    dismissDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            //数字闪变效果
            digitFadeInAnim = AnimationUtils.loadAnimation(AppChannel.getContext(), R.AnimResId.digit_fade_in_anim);
            // Replayed by showCountdown and onTimeUp on each new digit.
            digitFadeInAnim.setInterpolator(new FadeInterpolator());
        }
    }

    //初始化答案布局
    private void initAnswerViews(View view) {

        //答案2的container
        answer2Container = (FrameLayout) view.findViewById(R.Id.fl_answer2_hq);
        //答案3的container
        answer3Container = (FrameLayout) view.findViewById(R.Id.fl_answer3_hq);
        //答案4的container
        answer4Container = (FrameLayout) view.findViewById(R.Id.fl_answer4_hq);
        //答案区域的布局
        answerLayout = (LinearLayout) view.findViewById(R.Id.ll_answer_hq);

        //答案进度条
        answer1Progress = (HQProgressView) view.findViewById(R.Id.iv_answer_1_bg_hq);
        // Result layouts hold one progress bar per answer slot; markRightAnswer and
        // updateResultBar use all four.
        answer2Progress = (HQProgressView) view.findViewById(R.Id.iv_answer_2_bg_hq);
        answer3Progress = (HQProgressView) view.findViewById(R.Id.iv_answer_3_bg_hq);
        answer4Progress = (HQProgressView) view.findViewById(R.Id.iv_answer_4_bg_hq);

        //答案背景区域
        answer1Frame = (LinearLayout) view.findViewById(R.Id.ll_answer_1_frame_hq);
        answer2Frame = (LinearLayout) view.findViewById(R.Id.ll_answer_2_frame_hq);
        answer3Frame = (LinearLayout) view.findViewById(R.Id.ll_answer_3_frame_hq);
        answer4Frame = (LinearLayout) view.findViewById(R.Id.ll_answer_4_frame_hq);

        //头像
        avatar1View = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_hq_1);
        avatar2View = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_hq_2);
        avatar3View = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_hq_3);
        avatar4View = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_hq_4);

        //答案右边的数字
        rightNum1View = (TextView) view.findViewById(R.Id.tv_ansrwer_right_num_1_hq);
        rightNum2View = (TextView) view.findViewById(R.Id.tv_ansrwer_right_num_2_hq);
        rightNum3View = (TextView) view.findViewById(R.Id.tv_ansrwer_right_num_3_hq);
        rightNum4View = (TextView) view.findViewById(R.Id.tv_ansrwer_right_num_4_hq);

        // With an empty typeface array the field stays null and applyTypeface passes null, which
        // TextView takes as the default font. Any exception from the lookup or the views is
        // printed, and the dialog goes on without the custom font.
        try {
            Typeface[] typefaces = ActivityResultHandler.getTypefaces();
            if (typefaces.length > 0) {
                typeface = typefaces[0];
            }
            applyTypeface();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The answer position stored for this question id, from 1 to 4, picks which avatar shows
        // the user's 18 by 18 thumbnail with a rounded default placeholder. Any other value shows
        // no avatar.
        if(HQLiveRoomManager.getInstance().getAnswerPosition(qorAData.getHqQuestion().getqId()) == 1) {
            avatar1View.setVisibility(View.VISIBLE);
            avatar1View.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(UserSession.getInstance().getAvatarUrl(), 18, 18), R.Drawable2.mint_hq_round_default_avatar);
        } else if(HQLiveRoomManager.getInstance().getAnswerPosition(qorAData.getHqQuestion().getqId()) == 2) {
            avatar2View.setVisibility(View.VISIBLE);
            avatar2View.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(UserSession.getInstance().getAvatarUrl(), 18, 18), R.Drawable2.mint_hq_round_default_avatar);
        } else if(HQLiveRoomManager.getInstance().getAnswerPosition(qorAData.getHqQuestion().getqId()) == 3) {
            avatar3View.setVisibility(View.VISIBLE);
            avatar3View.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(UserSession.getInstance().getAvatarUrl(), 18, 18), R.Drawable2.mint_hq_round_default_avatar);
        } else if(HQLiveRoomManager.getInstance().getAnswerPosition(qorAData.getHqQuestion().getqId()) == 4) {
            avatar4View.setVisibility(View.VISIBLE);
            avatar4View.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(UserSession.getInstance().getAvatarUrl(), 18, 18), R.Drawable2.mint_hq_round_default_avatar);
        }

    }

    /**
     * Applies the loaded typeface to the four count views.
     */
    private void applyTypeface() {
        rightNum1View.setTypeface(typeface);
        rightNum2View.setTypeface(typeface);
        rightNum3View.setTypeface(typeface);
        rightNum4View.setTypeface(typeface);
    }

    /**
     * Stops the auto-dismiss timer and the calibration subscription so neither runs once the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeoutSub != null && !timeoutSub.isUnsubscribed()) {
            timeoutSub.unsubscribe();
        }
        if(timeCalibrationSub != null && !timeCalibrationSub.isUnsubscribed()) {

            Log.i("时间校准","保护机制destory");
            timeCalibrationSub.unsubscribe();
        }
    }

    /**
     * Called by the countdown manager; the view work is posted through the handler, and the text
     * is only set while the countdown view exists.
     */
    @Override
    public void showCountdown(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (countdownView != null) {
                    countdownView.setText(seconds + "");
                    countdownView.startAnimation(digitFadeInAnim);
                }
            }
        });
    }

    /**
     * Nothing happens once the activity is destroyed, and the zero-second sound plays only while
     * the fragment is resumed.
     */
    @Override
    public void onTimeUp() {
        if (!ActivityUtils.isDestroyed(getActivity())) {
            if (isResumed()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().play(R.SoundResId.mint_count_down_0);
                    }
                });
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (countdownView != null) {
                        //没有作答
                        if (HQLiveRoomManager.getInstance().getIdentityStatus() == 1 && !HQLiveRoomManager.getInstance().hasAnswered()) {
                            countdownView.setText("未作答");
                            countdownView.setTextSize(13);
                            countdownView.setBackgroundResource(R.Drawable2.mint_hq_count_down_bg_without_answer);
                            // In style 0 this swaps in answerClickListener, so taps after the
                            // time-up only play a sound.
                            refreshAnswerListeners();
                        } else {
                            countdownView.setText("0");
                            countdownView.startAnimation(digitFadeInAnim);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posted through the handler because it touches views and starts the fade-out.
     */
    @Override
    public void onAnswerWindowClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A logged-in participant with status 1 in the question style who has not yet
                // submitted gets an empty answer sent with id -1 and no view, so showAnswerState
                // does nothing for its reply.
                if (LoginManager.isLogin()) {
                    //已经登录, 已经参与答题, 但没作答
                    if (HQLiveRoomManager.getInstance().getIdentityStatus() == 1 && style == 0 && !isAnswering) {
                        //提交空答案, answerId=-1
                        submitAnswer(roomId, questionId, -1, null);
                    }
                }

                //渐隐关闭对话框
                if (style == 0 && rootAnswerLayout != null && fadeOutAnim != null) {
                    rootAnswerLayout.startAnimation(fadeOutAnim);
                }
            }
        });
    }

    /**
     * Any exception thrown by dismiss, for instance when the fragment state is already saved, is
     * printed instead of crashing.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //绑定题目
    private void bindQuestion() {
        // Clears the shared answered flag for the new question in every style, before any tap can
        // set it.
        HQLiveRoomManager.getInstance().setAnswered(false);
        if(style != 0) {
            //结果弹窗7秒后自动关闭
            timeoutSub = Observable.timer(7L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    dismissDialog();
                }
            });
        }
        answerList = questionBean.getAnswerList();

        if(questionBean != null) {
            questionView.setText(questionBean.getQuestion());
        }

        if(orderQuestionView != null && questionBean != null) {
            orderQuestionView.setText(questionBean.getNo() + "");
        }

        //答案的个数
        if(null != answerList && answerList.size() > 0){

            // Reports the question as shown only in the question style, with qtype 3 for the
            // welfare question and 0 otherwise.
            if (style == 0) {
                if (isWelfare) {
                    //特殊题上报
                    reportQuestionShown(3);
                } else {
                    //普通题上报
                    reportQuestionShown(0);
                }

                // The layout's slots are matched to the answer count. One answer hides slots 2 and
                // 3, two answers hide slot 3, and four answers show slot 4 and add a 10 dp margin
                // below slot 3. Three answers keep the layout as is.
                if (answerList.size() == 1) {
                    answer2View.setVisibility(View.INVISIBLE);
                    answer3View.setVisibility(View.INVISIBLE);
                } else if (answerList.size() == 2) {
                    answer3View.setVisibility(View.INVISIBLE);
                } else if (answerList.size() == 4) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answer3View.getLayoutParams();
                    params.bottomMargin = UIUtil.dip2px(AppChannel.getContext(), 10);
                    answer4View.setVisibility(View.VISIBLE);

                }
            } else {
                // Result layouts hide whole containers, so the bar and count of an unused slot
                // disappear with its text.
                if (answerList.size() == 1) {
                    answer2Container.setVisibility(View.INVISIBLE);
                    answer3Container.setVisibility(View.INVISIBLE);
                } else if (answerList.size() == 2) {
                    answer3Container.setVisibility(View.INVISIBLE);
                } else if (answerList.size() == 4) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answer3Container.getLayoutParams();
                    params.bottomMargin = UIUtil.dip2px(AppChannel.getContext(), 10);
                    answer4Container.setVisibility(View.VISIBLE);

                }
            }

            //给答案布局赋值处理
            if(answerList.size() > 0 && answerList.get(0) != null) {
                // Each present answer fills its text. A welfare question colours the right answer
                // differently from the rest, and result styles also show the answer's count.
                AnswerBean answerBean1 = answerList.get(0);
                answer1View.setText(answerBean1.getDesc());
                if(isWelfare) {
                    if(answerBean1.isIfRight()) {
                        answer1View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_F35333));
                    } else {
                        answer1View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffdd5b));
                    }
                }
                if (style != 0 && rightNum1View != null) {
                    rightNum1View.setText(answerBean1.getNum() + "");
                }
            }

            if(answerList.size() > 1 && answerList.get(1) != null) {
                AnswerBean answerBean2 = answerList.get(1);
                if(isWelfare) {
                    if(answerBean2.isIfRight()) {
                        answer2View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_F35333));
                    } else {
                        answer2View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffdd5b));
                    }
                }
                answer2View.setText(answerBean2.getDesc());
                if (style != 0 && rightNum2View != null) {
                    rightNum2View.setText(answerBean2.getNum() + "");
                }
            }

            if(answerList.size() > 2 && answerList.get(2) != null) {
                AnswerBean answerBean3 = answerList.get(2);
                if(isWelfare) {
                    if(answerBean3.isIfRight()) {
                        answer3View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_F35333));
                    } else {
                        answer3View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffdd5b));
                    }
                }
                answer3View.setText(answerBean3.getDesc());
                if (style != 0 && rightNum3View != null) {
                    rightNum3View.setText(answerBean3.getNum() + "");
                }
            }

            if(answerList.size() > 3 && answerList.get(3) != null) {
                AnswerBean answerBean4 = answerList.get(3);
                if(isWelfare) {
                    if(answerBean4.isIfRight()) {
                        answer4View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_F35333));
                    } else {
                        answer4View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffdd5b));
                    }
                }
                //答案4
                answer4View.setText(answerBean4.getDesc());
                if (style != 0 && rightNum4View != null) {
                    rightNum4View.setText(answerBean4.getNum() + "");
                }
            }

            //循环答案列表计算人数总数，判断是否是正确答案
            for(int i = 0; i < answerList.size(); i++ ) {
                if(answerList.get(i) != null) {
                    if(answerList.get(i).isIfRight()) {
                        markRightAnswer(i);
                    }
                    totalNum += answerList.get(i).getNum();
                }
            }
            //进度条设置
            if(totalNum != 0) {
                if (answerList.size() > 0 && answer1Progress != null) {
                    updateResultBar(0, answer1Progress, answer1Frame);
                }

                if(answerList.size() > 1 && answer2Progress != null) {
                    updateResultBar(1, answer2Progress, answer2Frame);
                }

                if(answerList.size() > 2 && answer3Progress != null) {
                    updateResultBar(2, answer3Progress, answer3Frame);
                }

                if(answerList.size() > 3 && answer4Progress != null) {
                    updateResultBar(3, answer4Progress, answer4Frame);
                }
            }

        }

    }


    /**
     * Sends the SHOWQUESTION event with the room, the manager's question serial, the type and the
     * live id under both live-id keys.
     */
    private void reportQuestionShown(int qtype) {
        HashMap<String, Object> params = new HashMap<>();
        //直播间
        params.put("roomid", roomId);
        //第几题
        params.put("qserial", HQLiveRoomManager.getInstance().getQuestionSerial());
        //题目类型(0-普通 3-特殊题)
        params.put("qtype", qtype);
        params.put("liveid", HQLiveRoomManager.getInstance().getLiveId());
        params.put("qliveid", HQLiveRoomManager.getInstance().getLiveId());
        EventStatistics.onEvent("SHOWQUESTION",params);
    }

    //动态获取参与答题人群的进度条
    private void updateResultBar(int index,HQProgressView progressView,LinearLayout answerFrame) {
        int progress =(int) (answerList.get(index).getNum() * 1.0f/totalNum * 100);
        progressView.setProgress(progress);
        // The tag set by markRightAnswer picks the right colours; welfare frames keep the same
        // shape either way and only the bar colours differ.
        if((boolean) progressView.getTag()) {
            if(isWelfare) {
                answerFrame.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);
                progressView.setStartColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
                progressView.setEndColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
            } else {
                answerFrame.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_right_ll);
                progressView.setStartColor(getResources().getColor(R.ColorResId.mint_hq_F3C856));
                progressView.setEndColor(getResources().getColor(R.ColorResId.mint_hq_ED5F00));
            }
        } else {
            if(isWelfare) {
                answerFrame.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);
                progressView.setStartColor(getResources().getColor(R.ColorResId.mint_hq_fa9e61));
                progressView.setEndColor(getResources().getColor(R.ColorResId.mint_hq_fa9e61));
            } else {
                answerFrame.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);
                progressView.setStartColor(getResources().getColor(R.ColorResId.mint_hq_ebf3fe));
                progressView.setEndColor(getResources().getColor(R.ColorResId.mint_hq_ebf3fe));
            }

        }
    }

    //设置正确答案
    private void markRightAnswer(int index) {
        if(answer1Progress != null ) {
            if(index == 0) {
                answer1Progress.setTag(true);
                answer2Progress.setTag(false);
                answer3Progress.setTag(false);
                answer4Progress.setTag(false);
            } else if(index == 1) {
                answer1Progress.setTag(false);
                answer2Progress.setTag(true);
                answer3Progress.setTag(false);
                answer4Progress.setTag(false);
            } else if(index == 2) {
                answer1Progress.setTag(false);
                answer2Progress.setTag(false);
                answer3Progress.setTag(true);
                answer4Progress.setTag(false);
            } else if(index == 3) {
                answer1Progress.setTag(false);
                answer2Progress.setTag(false);
                answer3Progress.setTag(false);
                answer4Progress.setTag(true);
            }
        }
    }

    //构造dialog实例
    public static HQDialogFragment newInstance(int style,QorAData qorAData,HQLiveRoomInfoBean liveRoomInfoBean) {
        HQDialogFragment dialogFragment = new HQDialogFragment();
        Bundle args = new Bundle();
        args.putInt("STYLE",style);
        args.putSerializable("SOCKET_DATA",qorAData);
        args.putSerializable("LIVE_ROOM_INFO_BEAN",liveRoomInfoBean);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * The opening sound plays once, and only after getLayoutId has chosen a non-zero sound.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!soundLoaded && soundResId != 0) {
            mediaPlayer = SoundManager.getInstance().play(soundResId);
            soundLoaded = true;
        }
    }

    /**
     * Stops the opening sound whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The style picks the layout and its sound. Style 2 with stepType 3 becomes the no-access
     * notice instead of a wrong result, and each case has a welfare layout variant chosen from the
     * flag onCreate set.
     */
    @Override
    public int getLayoutId() {
        int layoutId;
        if(style == 1) {
            soundResId = R.SoundResId.mint_answer_right;
            //答对 弹出层
            layoutId = isWelfare? R.Layout.mint_hq_qa_welfare_result_right_dialog : R.Layout.mint_hq_qa_result_right_dialog;
        } else if (style == 2) {
            if(stepType == 3) {
                //已出局或错过题 不是进行状态
                soundResId = R.SoundResId.mint_answer_unable;
                layoutId = isWelfare? R.Layout.mint_hq_qa_welfare_no_access_dialog : R.Layout.mint_hq_qa_no_access_dialog;
            } else {
                //答错了 弹出层
                soundResId = R.SoundResId.mint_answer_error;
                layoutId = isWelfare? R.Layout.mint_hq_qa_welfare_result_wrong_dialog : R.Layout.mint_hq_qa_result_wrong_dialog;
            }
        } else if(style == 18) {
            //不是进行状态
            soundResId = R.SoundResId.mint_answer_unable;
            layoutId = isWelfare? R.Layout.mint_hq_qa_welfare_no_access_dialog : R.Layout.mint_hq_qa_no_access_dialog;
        } else {
            //默认的答题
            soundResId = R.SoundResId.mint_answer_up;
            layoutId = isWelfare? R.Layout.mint_hq_dialog_welfare_question : R.Layout.mint_hq_q_and_a_dialog;
        }
        return layoutId;
    }

    /**
     * Handles the first tap on an answer in the question style; after that the answer views use
     * answerClickListener until restoreAnswerButtons puts this listener back.
     */
    @Override
    public void onClick(View view) {

        if(view == answer1View) {
            // The answered flag is set before handling, so a later time-up no longer shows the
            // not-answered label.
            HQLiveRoomManager.getInstance().setAnswered(true);
            handleAnswerClick(answer1View, 0);
        } else if(view == answer2View) {
            HQLiveRoomManager.getInstance().setAnswered(true);
            handleAnswerClick(answer2View, 1);
        } else if(view == answer3View) {
            HQLiveRoomManager.getInstance().setAnswered(true);
            handleAnswerClick(answer3View, 2);
        } else if(view == answer4View) {
            HQLiveRoomManager.getInstance().setAnswered(true);
            handleAnswerClick(answer4View, 3);
        }
    }

    //处理答题
    private void handleAnswerClick(TextView answerView, int answerId) {

        // Stops the opening sound so it does not play over the tap sound.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Result styles and locked answers are unclickable and get the unable sound; answerable
        // ones get the point sound.
        if (answerView.isClickable()) {
            SoundManager.getInstance().play(R.SoundResId.mint_answer_point);
        } else {
            SoundManager.getInstance().play(R.SoundResId.mint_answer_unable);
        }

        int hqStatus = HQLiveRoomManager.getInstance().getIdentityStatus();
        Logger.d("HQDialogFragment", "handleAnswerQuestion********    "+ hqStatus);
        //处理按钮的点击态和禁用态
        if(isWelfare) {
            answerView.setTextColor(getResources().getColor(R.ColorResId.mint_hq_d11615));
        } else {
            answerView.setTextColor(getResources().getColor(R.ColorResId.mint_white));
        }

        // Error code 0 here gives the generic warnings; submitAnswer calls it again with the
        // server code.
        showAnswerState(answerView, hqStatus, 0);

        if(LoginManager.isLogin()) {
            //状态1 进行中
            //状态2 错过题
            //状态3 已出局
            if(hqStatus != 3 && hqStatus != 2 && answerList != null && answerList.size() > answerId && liveRoomInfo != null && liveRoomInfo.getRoom() != null) {
                submitAnswer(liveRoomInfo.getRoom().getRoomId(), questionId, answerList.get(answerId).getAnswerId(), answerView);
            }
        }

        //答完题替换点击事件，禁止重复答题
        refreshAnswerListeners();
    }

    //根据状态显示不同的答案状态
    private void showAnswerState(TextView answerView, int hqStatus, int errorCode) {
        //合法性检验
        if(answerView != null) {
            String warning = "";
            if (!LoginManager.isLogin()) {
                grayOutAnswer(answerView);
                warning = "您还未登录，登录后再来答题";
            } else {
                if (hqStatus == 3) {
                    grayOutAnswer(answerView);
                    // Server code 9904 marks a timed-out answer and gets its own message instead
                    // of the out message.
                    if(errorCode == 9904) {
                        //答题超时但是状态为出局
                        warning = "答题超时，下次直播再来试试";
                    } else {
                        warning = "您已出局，下次直播再来试试";
                    }
                } else if (hqStatus == 2) {
                    grayOutAnswer(answerView);
                    warning = "您已错过前面的题目，下次再来试试";
                } else {
                    if (isWelfare) {
                        answerView.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_ansewer_orange_bg_round_4_corner);
                    } else {
                        answerView.setBackgroundResource(R.Drawable2.mint_hq_shape_gredient_answer_blue_bg);
                    }
                }
            }
            // An empty warning leaves the view as it was, so an earlier message stays visible.
            if(warningView != null && !TextUtils.isEmpty(warning)) {
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(warning);
            }
        }
    }

    /**
     * Shows the gray state for 500 ms, then puts back the plain answer style.
     */
    private void grayOutAnswer(final TextView answerView) {
        if (isWelfare) {
            answerView.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
            answerView.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_gray_bg);
        } else {
            answerView.setBackgroundResource(R.Drawable2.mint_hq_shape_gredient_answer_gray_bg);
        }
        answerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks that the fragment is still added first, because getResources needs an
                // attached fragment.
                if (isAdded() && !isDetached()) {
                    if (isWelfare) {
                        answerView.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);
                    } else {
                        answerView.setTextColor(getResources().getColor(R.ColorResId.mint_hq_black));
                        answerView.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);
                    }
                }
            }
        }, 500);
    }

    /**
     * Marks the answer as sent before the request, so onAnswerWindowClosed does not also send an
     * empty answer.
     */
    private void submitAnswer(int roomId, long questionId,int answerId, final TextView answerView) {
        isAnswering = true;
        ApiClient.submitAnswer(roomId, questionId, answerId, new ApiCallback<HQAnswerBean>() {
            @Override
            public void onSuccess(HQAnswerBean hqAnswerBean) {
                if (hqAnswerBean != null) {
                    int code = hqAnswerBean.getCode();
                    switch (code) {
                        // Code 200 stores the server's result in the room manager and posts the
                        // revive-card count on the event bus for other screens.
                        case 200:
                            saveAnswerResult(hqAnswerBean);

                            //更新复活卡数量
                            EventMessage eventMessage = new EventMessage<>("更新复活卡数量", AppEventType.HQ_UPDATE_RESURGENSCE_NUM);
                            eventMessage.setData(hqAnswerBean.getCn());

                            EventBus.getDefault().post(eventMessage);
                            break;
                        // Codes 9901 and 9904 mark the user as out and show the out or timeout
                        // warning on the tapped view, when one exists.
                        case 9901:
                        case 9904:
                            //已出局
                            HQLiveRoomManager.getInstance().setIdentityStatus(3);
                            showAnswerState(answerView, 3, code);
                            break;
                        default:
                            break;
                    }

                    //数据上报
                    reportAnswer(hqAnswerBean);
                } else {
                    ToastUtils.show("网络出现异常, 答题未成功");
                }
            }

            @Override
            public void onFailure(String s, int code) {

                // Only 404 and 408 unlock the answers and clear isAnswering, which lets the user
                // answer again or lets the window-close send an empty answer.
                if (code == 404 || code == 408) {

                    restoreAnswerButtons();
                    isAnswering = false;
                }

                // The toast shows only when a failure message is present.
                if(s != null) {
                    ToastUtils.show("网络出现异常, 答题未成功");
                }
            }
        });
    }

    /**
     * Sends the ANSWER event with the server's question number, the chosen answer, its live id
     * under both keys and the qualify code.
     */
    private void reportAnswer(HQAnswerBean hqAnswerBean) {
        HashMap<String, Object>map = new HashMap<>();
        map.put("qserial", hqAnswerBean.getNo());
        map.put("qtype",isWelfare?3:0);
        map.put("liveid", hqAnswerBean.getAci());
        map.put("qliveid", hqAnswerBean.getAci());
        map.put("roomid", roomId);
        map.put("qualify", toQualifyType(hqAnswerBean.getAi()));
        map.put("choose", hqAnswerBean.getAi());
        EventStatistics.onEvent("ANSWER",map);
    }

    //状态类型的转换
    private int toQualifyType(int answerId) {
        int status = HQLiveRoomManager.getInstance().getIdentityStatus();
        if (answerId != -1) {
            if (status == 1) {
                return 3;
            } else if (status == 2) {
                return 0;
            } else if (status == 3) {
                return 1;
            } else {
                return 4;
            }
        } else {
            return 2;
        }
    }

    /**
     * Writes the server's view of the answer into the shared room manager. The answer is not
     * recorded when the returned status is 3, but the card state, status, question number and live
     * ids are stored in all cases.
     */
    private void saveAnswerResult(HQAnswerBean hqAnswerBean) {

        if (hqAnswerBean.getHs() != 3) {
            HQLiveRoomManager.getInstance().saveAnswer(hqAnswerBean.getQi(), hqAnswerBean.getAi());
        }
        HQLiveRoomManager.getInstance().setUsed(hqAnswerBean.isU());
        HQLiveRoomManager.getInstance().setCardCount(hqAnswerBean.getCn());
        HQLiveRoomManager.getInstance().setIdentityStatus(hqAnswerBean.getHs());
        HQLiveRoomManager.getInstance().setQuestionNo(hqAnswerBean.getNo());

        HQLiveRoomManager.getInstance().setLiveId(hqAnswerBean.getAci());
        HQLiveRoomManager.getInstance().setQLiveId(hqAnswerBean.getAci());
    }

    //刷新答题的点击事件
    private void refreshAnswerListeners() {
        if(style == 0) {
            answer1View.setClickable(true);
            answer2View.setClickable(true);
            answer3View.setClickable(true);
            answer4View.setClickable(true);

            this.answer1View.setOnClickListener(answerClickListener);
            this.answer2View.setOnClickListener(answerClickListener);
            this.answer3View.setOnClickListener(answerClickListener);
            this.answer4View.setOnClickListener(answerClickListener);
        } else {
            answer1View.setClickable(false);
            answer2View.setClickable(false);
            answer3View.setClickable(false);
            answer4View.setClickable(false);
        }


    }

    /**
     * Plays the unable-tap sound for an answer other than selectedIndex and submits nothing. The
     * same answer tap is silent, and a view with an unknown id keeps -2 and so also plays the
     * sound.
     */
    public View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentIndex = -2;
            if (view.getId() == R.Id.tv_answer_1_qa) {
                currentIndex = 0;
            } else if (view.getId() == R.Id.tv_answer_2_qa) {
                currentIndex = 1;

            } else if (view.getId() == R.Id.tv_answer_3_qa) {
                currentIndex = 2;

            } else if (view.getId() == R.Id.tv_answer_4_qa) {
                currentIndex = 3;

            }

                if (selectedIndex != currentIndex) {
                    SoundManager.getInstance().play(R.SoundResId.mint_answer_unable_point);
                }
        }
    };

    //重置答案状态
    private void restoreAnswerButtons() {
        answer1View.setClickable(true);
        answer2View.setClickable(true);
        answer3View.setClickable(true);
        answer4View.setClickable(true);

        //500ms后恢复答案默认样式
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The style is restored only while the fragment is still added, since
                    // getResources needs it attached.
                    if (isAdded() && !isDetached()) {
                        if(isWelfare) {
                            answer1View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
                            answer1View.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);

                            answer2View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
                            answer2View.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);

                            answer3View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
                            answer3View.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);

                            answer4View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_ffe685));
                            answer4View.setBackgroundResource(R.Drawable2.mint_hq_welfare_shape_answer_right_ll);
                        } else {
                            answer1View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_black));
                            answer1View.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);

                            answer2View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_black));
                            answer2View.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);

                            answer3View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_black));
                            answer3View.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);

                            answer4View.setTextColor(getResources().getColor(R.ColorResId.mint_hq_black));
                            answer4View.setBackgroundResource(R.Drawable2.mint_hq_shape_answer_wrong_ll);

                        }
                    }
                }
            }, 500);
        }
        this.answer1View.setOnClickListener(this);
        this.answer2View.setOnClickListener(this);
        this.answer3View.setOnClickListener(this);
        this.answer4View.setOnClickListener(this);
    }




}
