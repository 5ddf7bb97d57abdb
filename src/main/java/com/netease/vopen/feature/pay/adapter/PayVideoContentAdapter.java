/*
 * Draws the child rows of a paid course's content list and shows which media is currently playing.
 * Each row is either a live session (content type 10) or a playable media item. setPlayingMusic
 * stores the current PayMusicInfo and play state, and VideoItemViewHolder.bindVideo reads them.
 * bindVideo runs from bind and again from onViewAttachedToWindow, so rows coming back on screen
 * pick up the latest state. createChildViewHolder stores each holder as its view's tag, which is
 * how onViewAttachedToWindow finds the child holders inside a group row's childLayout. Lock,
 * preview and purchase state come from courseInfo.enable() and each item's preview flag.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class PayVideoContentAdapter extends BaseCourseDetailAdapter {

    /**
     * Set only through setPlayingMusic. Null means nothing is playing; otherwise rows compare its
     * media id with their own.
     */
    public PayMusicInfo currentMusic;
    /**
     * Compared only with 1, the playing state; any other value is drawn as paused.
     */
    public int playState;

    //主要做动画的绑定
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Both branches call bindVideo with the info and progress saved by the last bind. This
        // refreshes the play icon, the animation and the texts bindVideo owns without a full
        // rebind. Holders whose last bind stored no item are skipped.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            if (groupHolder.childLayout != null) {
                for (int j = 0; j < groupHolder.childLayout.getChildCount(); j++) {
                    View childView = groupHolder.childLayout.getChildAt(j);
                    // Only children whose tag is a VideoItemViewHolder qualify.
                    // createChildViewHolder sets that tag, so any other views inside childLayout
                    // are ignored.
                    if (childView.getTag() != null && childView.getTag() instanceof VideoItemViewHolder) {
                        VideoItemViewHolder childHolder = (VideoItemViewHolder) childView.getTag();
                        if (childHolder.info != null) {
                            childHolder.bindVideo(childHolder.info, childHolder.progress);
                        }
                    }
                }
            }
        } else if (holder instanceof VideoItemViewHolder) {
            VideoItemViewHolder childHolder = (VideoItemViewHolder) holder;
            if (childHolder.info != null) {
                childHolder.bindVideo(childHolder.info, childHolder.progress);
            }
        }
    }

    public PayVideoContentAdapter(Context context, CourseInfoBean pcb, List<CourseContentBaseAdapter.SectionBean> sections) {
        super(context, pcb, sections);
    }

    @Override
    public CourseContentBaseAdapter.ItemViewHolder createChildViewHolder() {
        // Inflated without a parent. The holder is then stored as the view's tag so that
        // onViewAttachedToWindow can recover it from a group's child views.
        View convertView = inflater.inflate(R.layout.pay_course_dtl_item_video, null);
        VideoItemViewHolder viewHolder = new VideoItemViewHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Only stores the values. Visible rows change when they are next bound or reattached, so the
     * caller has to trigger a refresh itself.
     */
    public void setPlayingMusic(PayMusicInfo currentMusic, int playState) {
        this.currentMusic = currentMusic;
        this.playState = playState;
    }

    public final class VideoItemViewHolder extends CourseContentBaseAdapter.ItemViewHolder {

        /**
         * Item from the last bind, null until then; onViewAttachedToWindow rebinds only when it is
         * set.
         */
        public PayMusicInfo info;

        public View videoRootLayout;
        public TextView videoIndexView;
        public ImageView playImage;
        public ImageView tryImage;
        public TextView nameView;
        public TextView durationView;
        public TextView ratioView;
        public LottieAnimationView playAnim;
        /**
         * Progress from the last bind, passed again to bindVideo when the row is reattached.
         */
        public PlanItemProgressBean progress;

        public View liveRootLayout;
        private TextView liveIndexView;
        private TextView liveNameView;
        private TextView liveStateView;
        private TextView liveTimeView;
        private ImageView livePlayImage;

        public VideoItemViewHolder(View itemView) {
            super(itemView);

            videoRootLayout = itemView.findViewById(R.id.video_root_layout);
            videoIndexView = itemView.findViewById(R.id.video_index_tv);
            playImage = itemView.findViewById(R.id.pay_course_dtl_play_img);
            tryImage = itemView.findViewById(R.id.video_try_iv);
            nameView = itemView.findViewById(R.id.pay_course_dtl_name_tv);
            durationView = itemView.findViewById(R.id.pay_course_dtl_video_time_tv);
            ratioView = itemView.findViewById(R.id.pay_course_dtl_video_ratio_tv);
            playAnim = itemView.findViewById(R.id.pay_course_dtl_play_anim);

            liveRootLayout = itemView.findViewById(R.id.live_root_layout);
            liveIndexView = itemView.findViewById(R.id.live_index_tv);
            liveNameView = itemView.findViewById(R.id.live_name_tv);
            liveStateView = itemView.findViewById(R.id.live_state_tag_tv);
            liveTimeView = itemView.findViewById(R.id.live_time_tv);
            livePlayImage = itemView.findViewById(R.id.live_play_iv);
        }

        @Override
        public void bind(final PayMusicInfo info, PlanItemProgressBean progress) {
            // Info and progress are stored before the null check, so a null item clears them and
            // stops later reattach refreshes for this holder.
            this.info = info;
            this.progress = progress;

            if (null == info) {
                return;
            }

            // The live click handler is attached for every non-null item and always reports
            // content type 10. The live layout itself is visible only for items of type 10.
            liveRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChildClick(info, 10);
                    }
                }
            });

            // Content type 10 shows the live layout and hides the video one, and every other type
            // takes the video branch. After any non-null bind, exactly one of the two roots is
            // visible.
            if (info.getContentType() == 10) {
                videoRootLayout.setVisibility(View.GONE);
                liveRootLayout.setVisibility(View.VISIBLE);

                liveIndexView.setText(String.valueOf(info.localIndex));
                liveNameView.setText(info.getTitle());
                // Statuses 0, 2 and 4 grey the title and index and show the lock icon, while 1 and
                // 3 use black text and the pause icon. Only status 1 hides the start time. A
                // status outside 0 to 4 leaves these views as a recycled row last set them.
                if (info.liveStatus == 0) {
                    // 未开播
                    liveStateView.setText("未开播");
                    liveStateView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                    liveStateView.setBackground(context.getResources().getDrawable(R.drawable.bg_f7f7f7_3));
                    liveTimeView.setText(TimeFormatUtil.formatDayRelativeTime(info.liveStartTime));
                    liveTimeView.setVisibility(View.VISIBLE);
                    livePlayImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_lock));
                    liveNameView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                    liveIndexView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                } else if (info.liveStatus == 1) {
                    // 正在直播
                    liveStateView.setText("正在直播");
                    liveStateView.setTextColor(context.getResources().getColor(R.color.white));
                    liveStateView.setBackground(context.getResources().getDrawable(R.drawable.bg_f74343_3));
                    liveTimeView.setVisibility(View.GONE);
                    livePlayImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_course_audio_pause));
                    liveNameView.setTextColor(context.getResources().getColor(R.color.black));
                    liveIndexView.setTextColor(context.getResources().getColor(R.color.black));
                } else if (info.liveStatus == 2) {
                    // 回放生成中
                    liveStateView.setText("回放生成中");
                    liveStateView.setTextColor(context.getResources().getColor(R.color.color_43b478));
                    liveStateView.setBackground(context.getResources().getDrawable(R.drawable.bg_ebf7f0_3));
                    liveTimeView.setText(TimeFormatUtil.formatDayRelativeTime(info.liveStartTime));
                    liveTimeView.setVisibility(View.VISIBLE);
                    livePlayImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_lock));
                    liveNameView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                    liveIndexView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                } else if (info.liveStatus == 3) {
                    // 直播回放
                    liveStateView.setText("直播回放");
                    liveStateView.setTextColor(context.getResources().getColor(R.color.color_43b478));
                    liveStateView.setBackground(context.getResources().getDrawable(R.drawable.bg_ebf7f0_3));
                    liveTimeView.setText(TimeFormatUtil.formatDayRelativeTime(info.liveStartTime));
                    liveTimeView.setVisibility(View.VISIBLE);
                    livePlayImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_course_audio_pause));
                    liveNameView.setTextColor(context.getResources().getColor(R.color.black));
                    liveIndexView.setTextColor(context.getResources().getColor(R.color.black));
                } else if (info.liveStatus == 4) {
                    // 直播已结束
                    liveStateView.setText("直播已结束");
                    liveStateView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                    liveStateView.setBackground(context.getResources().getDrawable(R.drawable.bg_f7f7f7_3));
                    liveTimeView.setText(TimeFormatUtil.formatDayRelativeTime(info.liveStartTime));
                    liveTimeView.setVisibility(View.VISIBLE);
                    livePlayImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_lock));
                    liveNameView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                    liveIndexView.setTextColor(context.getResources().getColor(R.color.color_b4b4b4));
                }
            } else {
                videoRootLayout.setVisibility(View.VISIBLE);
                liveRootLayout.setVisibility(View.GONE);

                // Numbers media continuously across sections. For groupPosition 2 and
                // childPosition 1, with sections 0 and 1 holding 3 and 4 items, showIndex is 3 + 4
                // + 1 + 1 = 9. In group 0 it is just childPosition + 1.
                int showIndex = 0;
                if (groupPosition == 0) {
                    showIndex = childPosition + 1;
                } else {
                    for (int i = 0; i < groupPosition; i++) {
                        List<PayMusicInfo> sectionList = sections.get(i).getContentList();
                        showIndex += sectionList.size();
                    }
                    showIndex = showIndex + childPosition + 1;
                }
                videoIndexView.setText(String.valueOf(showIndex));

                // An item counts as locked when the course is not enabled and the item does not
                // allow preview. Locked items get the pay_b4b4b4 index colour.
                if (!courseInfo.enable() && info.getPreviewAllowed() != 1) {
                    videoIndexView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
                } else {
                    videoIndexView.setTextColor(context.getResources().getColor(R.color.pay_666666));
                }

                // 外显logo
                if (!courseInfo.enable() && info.getPreviewAllowed() == 1) {
                    tryImage.setVisibility(View.VISIBLE);
                } else {
                    tryImage.setVisibility(View.GONE);
                }

                nameView.setText(info.getTitle());
                durationView.setText(TimeUtil.formatSecondsOrMinutes(info.getDuration()));

                // 一个课程有很多音频，一部分是收费的一部分是免费的
                if (!courseInfo.enable() && info.getPreviewAllowed() != 1) {
                    durationView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
                } else {
                    durationView.setTextColor(context.getResources().getColor(R.color.pay_999999));
                }

                bindStudyText(ratioView, info, progress);
                // Tapping the video row reports content type 1 to the listener, which is checked
                // for null at click time rather than at bind time.
                videoRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChildClick(info, 1);
                        }
                    }
                });

                // Finishes the row with its play state. It also repeats the try badge, title,
                // duration and colours set above, which bindVideo needs when it is called alone on
                // reattach.
                bindVideo(info, progress);
            }
        }

        @Override
        public boolean isCurrent() {
            // True only when the item can be played (the course is enabled or preview is allowed)
            // and its media id equals that of currentMusic. A null currentMusic gives false.
            return (courseInfo.enable() || info.getPreviewAllowed() == 1)
                    && currentMusic != null
                    && currentMusic.getMediaId().equals(info.getMediaId());
        }

        public void bindVideo(final PayMusicInfo info, PlanItemProgressBean progress) {
            // Starts from the resting state: the lock icon for a locked item, the pause icon
            // otherwise, and the animation hidden and stopped. This way a recycled row never keeps
            // a running animation from another item.
            if (info.getPreviewAllowed() != 1 && !courseInfo.enable()) {
                playImage.setVisibility(View.VISIBLE);
                playImage.setImageResource(R.drawable.icon_course_audio_lock); // 没有购买锁定状态
            } else {
                playImage.setVisibility(View.VISIBLE);
                playImage.setImageResource(R.drawable.icon_course_audio_pause); // 暂停状态
            }
            playAnim.setVisibility(View.GONE);
            playAnim.cancelAnimation();

            // Only the item matching currentMusic changes further. playState 1 swaps the icon for
            // the Lottie animation and starts it only if it is not already running; any other
            // state restores the pause icon.
            if (null != currentMusic && currentMusic.getMediaId().equals(info.getMediaId())) {
                if (playState == 1) { // 播放中
                    playImage.setVisibility(View.GONE);
                    playAnim.setVisibility(View.VISIBLE);
                    if (!playAnim.isAnimating()) {
                        playAnim.playAnimation();
                    }
                } else { // 其余都是暂停状态
                    playImage.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.drawable.icon_course_audio_pause);
                    playAnim.setVisibility(View.GONE);
                    playAnim.cancelAnimation();
                }
            }

            // 外显logo
            if (!courseInfo.enable() && info.getPreviewAllowed() == 1) {
                tryImage.setVisibility(View.VISIBLE);
            } else {
                tryImage.setVisibility(View.GONE);
            }

            nameView.setText(info.getTitle());
            // isLockNew == 1 overrides everything above. The title and index turn grey, the
            // duration slot shows the unlock time followed by a suffix instead of the length, and
            // the lock icon replaces any icon or animation, even for the current item.
            if (info.isLockNew == 1) {
                nameView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
                videoIndexView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));

                durationView.setText(TimeFormatUtil.formatDayRelativeTime(info.unlockTimeNew) + " 解锁");
                playImage.setVisibility(View.VISIBLE);
                playImage.setImageResource(R.drawable.icon_pay_lock); // 没有购买锁定状态
                playAnim.setVisibility(View.GONE);
                playAnim.cancelAnimation();
            } else {
                // The title colour follows a priority: grey for a locked item, else pay_d5b45c for
                // the current item, else pay_333333. The current item keeps its colour while
                // paused, because only the media id is compared.
                if (info.getPreviewAllowed() != 1 && !courseInfo.enable()) {
                    nameView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
                } else if (null != currentMusic && currentMusic.getMediaId().equals(info.getMediaId())) {
                    nameView.setTextColor(context.getResources().getColor(R.color.pay_d5b45c));
                } else {
                    nameView.setTextColor(context.getResources().getColor(R.color.pay_333333));
                }
                durationView.setText(TimeUtil.formatSecondsOrMinutes(info.getDuration()));

                // 一个课程有很多音频，一部分是收费的一部分是免费的
                if (info.getPreviewAllowed() != 1 && !courseInfo.enable()) {
                    durationView.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
                } else {
                    durationView.setTextColor(context.getResources().getColor(R.color.pay_999999));
                }

                bindStudyText(ratioView, info, progress);

                isCurrent();
            }
        }
    }

}
