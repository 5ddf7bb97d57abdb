/*
 * Builds list rows for an audio-type paid course and keeps their playing indicators in step with
 * the shared audio player. Each row's holder is stored as its view's tag, both here and in the
 * group holder. When a group or single row is attached to the window, the adapter finds the audio
 * holders through those tags and refreshes them against the player's current media id. Binding a
 * row works out its running number across sections and colors it by access. It wires three click
 * targets: the whole row goes to the shared item listener, the play area to onPlayClick, and the
 * document icon to onDocClick on a separate audio listener.
 */
package com.netease.vopen.feature.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.util.TimeUtil;

import java.util.List;

public class AudioCourseAdapter extends BaseCourseDetailAdapter {

    /* 播放监听器 */
    private AudioActionListener listener2;

    public AudioCourseAdapter(Context context, CourseInfoBean courseInfo, List<SectionBean> sections) {
        super(context, courseInfo, sections);
    }

    @Override
    public ItemViewHolder createChildViewHolder() {
        View view = inflater.inflate(R.layout.pay_course_dtl_item_audio, null);
        AudioViewHolder holder = new AudioViewHolder(view);
        // The tag lets the attach hook and the group holder's updateExpanded reach this holder
        // from its view alone.
        view.setTag(holder);
        return holder;
    }

    /**
     * Refreshes playing state whenever a row comes back on screen, because the player may have
     * changed track while it was off screen. Group rows are scanned child by child. Holders with
     * no bound music are skipped, because updatePlayingState reads music.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            if (groupHolder == null || groupHolder.childLayout == null) {
                return;
            }
            for (int i = 0; i < groupHolder.childLayout.getChildCount(); i++) {
                View child = groupHolder.childLayout.getChildAt(i);
                if (child.getTag() != null && child.getTag() instanceof AudioViewHolder) {
                    AudioViewHolder viewHolder = (AudioViewHolder) child.getTag();
                    if (viewHolder.music == null) {
                        continue;
                    } else {
                        viewHolder.updatePlayingState(AudioManager.getInstance().getCurrentPlayMediaId());
                    }
                }
            }
        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder viewHolder = (AudioViewHolder) holder;
            if (viewHolder.music == null) {
                return;
            } else {
                viewHolder.updatePlayingState(AudioManager.getInstance().getCurrentPlayMediaId());
            }
        }
    }

    /**
     * Holds one audio entry. music keeps the last bound entry, which the click handlers and later
     * playing-state refreshes read.
     */
    public final class AudioViewHolder extends ItemViewHolder {

        public TextView indexTv;
        public ImageView tryImg;
        public TextView titleTv;
        public TextView timeTv;
        public TextView ratioTv;
        public ImageView docImg;
        public View layout;
        public LottieAnimationView animView;
        public ImageView audioImg;
        public TextView playingTv;
        private int position;
        public PayMusicInfo music;

        public AudioViewHolder(View itemView) {
            super(itemView);

            indexTv = (TextView) itemView.findViewById(R.id.audio_index_tv);
            tryImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_audio_try_img);
            titleTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_audio_tv);
            timeTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_audio_time_tv);
            ratioTv = (TextView) itemView.findViewById(R.id.pay_course_dtl_audio_ratio_tv);
            docImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_doc_img);
            layout = itemView.findViewById(R.id.pay_course_dtl_audio_layout);
            animView = (LottieAnimationView) itemView.findViewById(R.id.pay_course_dtl_audio_anim);
            audioImg = (ImageView) itemView.findViewById(R.id.pay_course_dtl_audio_img);
            playingTv = (TextView) itemView.findViewById(R.id.pay_c_dtl_audio_tv);
        }

        @Override
        public void bind(final PayMusicInfo bean, PlanItemProgressBean progressBean) {
            if (bean == null) {
                return;
            }

            // Stored first because isCurrent and updatePlayingState both read music.
            this.music = bean;

            // Read once so that the play icon state and the title color below compare against the
            // same media id.
            String currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 2 is the play source that audio rows report to the item listener.
                        listener.onChildClick(music, 2);
                    }
                }
            });

            isCurrent();

            // Gives a running number across all sections: the sizes of every earlier section are
            // summed, then the 1-based child index is added. For example, with sections of 3 and 4
            // entries, groupPosition 1 and childPosition 2 give 3 + 2 + 1 = 6.
            if (groupPosition == 0) {
                position = childPosition + 1;
            } else {
                position = 0;
                for (int index = 0; index < groupPosition; index++) {
                    List<PayMusicInfo> child = sectionList.get(index).getContentList();
                    position += child.size();
                }
                position += childPosition + 1;
            }

            indexTv.setText(String.valueOf(position));

            // An entry is locked when the course is not enabled and its preview flag is not 1.
            // Locked entries get the grey pay_b4b4b4; the same test is repeated for the title and
            // duration colors.
            if (!courseInfo.enable() && music.getPreviewAllowed() != 1) {
                indexTv.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
            } else {
                indexTv.setTextColor(context.getResources().getColor(R.color.pay_666666));
            }

            updatePlayingState(currentMediaId);

            // 设置是否为试看
            if (!courseInfo.enable() && music.getPreviewAllowed() == 1) {
                tryImg.setVisibility(View.VISIBLE);
            } else {
                tryImg.setVisibility(View.GONE);
            }

            // flag为1时才显示文稿
            if (music.getAudioFlag() == 1) {
                // The document icon is active when the course is enabled, or when the entry allows
                // preview with preview type 1; otherwise the disabled icon is shown. The click
                // listener below is attached whatever the icon state.
                if (courseInfo.enable() || (music.getPreviewAllowed() == 1 && music.getPreviewType() == 1)) {
                    docImg.setImageResource(R.drawable.icon_course_doc);
                } else {
                    docImg.setImageResource(R.drawable.icon_course_doc_unable);
                }
                docImg.setVisibility(View.VISIBLE);
            } else {
                docImg.setVisibility(View.GONE);
            }

            // 点击文稿
            docImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.onDocClick(music);
                    }
                }
            });

            titleTv.setText(music.getTitle());
            // An accessible entry whose media id matches the player's current one gets pay_d5b45c.
            // That is the same color a collapsed group header uses when it holds the current
            // track.
            if (!courseInfo.enable() && music.getPreviewAllowed() != 1) {
                titleTv.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
            } else {
                if (music.getMediaId().equals(currentMediaId)) {
                    titleTv.setTextColor(context.getResources().getColor(R.color.pay_d5b45c));
                } else {
                    titleTv.setTextColor(context.getResources().getColor(R.color.pay_333333));
                }
            }

            timeTv.setText(TimeUtil.formatSecondsOrMinutes(music.getDuration()));
            if (!courseInfo.enable() && music.getPreviewAllowed() != 1) {
                timeTv.setTextColor(context.getResources().getColor(R.color.pay_b4b4b4));
            } else {
                timeTv.setTextColor(context.getResources().getColor(R.color.pay_999999));
            }

            // The progress text comes from the base adapter, which prefers the plan progress
            // record when one was found for this entry.
            bindStudyText(ratioTv, music, progressBean);
        }

        @Override
        public boolean isCurrent() {
            String currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
            return (courseInfo.enable() || music.getPreviewAllowed() == 1) && music.getMediaId().equals(currentMediaId);
        }

        /**
         * Sets the play area for three cases. A locked entry shows the lock icon. The current
         * accessible entry shows the animation while the player is playing, or the pause icon when
         * it is not. Any other accessible entry shows the pause icon. Clickability is reset to
         * false first, so a locked row that reuses a view is not tappable.
         */
        public void updatePlayingState(String currentMediaId) {

            layout.setClickable(false);
            if (courseInfo.enable() || music.getPreviewAllowed() == 1) {
                layout.setClickable(true);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener2 != null) {
                            listener2.onPlayClick(music);
                        }
                    }
                });
                if (music.getMediaId().equals(currentMediaId)) {
                    playingTv.setVisibility(View.VISIBLE);
                    if (AudioManager.getInstance().isPlaying()) {
                        audioImg.setVisibility(View.INVISIBLE);
                        animView.setVisibility(View.VISIBLE);
                        // Starting the animation only when it is not already running keeps
                        // repeated refreshes from restarting it.
                        if (!animView.isAnimating()) {
                            animView.playAnimation();
                        }
                        playingTv.setTextColor(playingTv.getResources().getColor(R.color.pay_d5b45c));
                    } else {
                        audioImg.setVisibility(View.VISIBLE);
                        audioImg.setImageResource(R.drawable.icon_course_audio_pause);
                        animView.setVisibility(View.GONE);
                        animView.cancelAnimation();
                        playingTv.setTextColor(playingTv.getResources().getColor(R.color.pay_b4b4b4));
                    }
                } else {
                    playingTv.setVisibility(View.GONE);
                    audioImg.setVisibility(View.VISIBLE);
                    audioImg.setImageResource(R.drawable.icon_course_audio_pause);
                    animView.setVisibility(View.GONE);
                    animView.cancelAnimation();
                }
            } else {
                audioImg.setVisibility(View.VISIBLE);
                audioImg.setImageResource(R.drawable.icon_course_audio_lock);
                audioImg.setOnClickListener(null);
                animView.setVisibility(View.GONE);
                animView.cancelAnimation();
                playingTv.setVisibility(View.GONE);
            }

            // 判断是否展示播放中标示
            if (listener != null && listener.getItemState() == 1) {
                // Item state 1 from the item listener hides the playing label whatever the
                // branches above set.
                playingTv.setVisibility(View.GONE);
            }
        }
    }

    /* 设置 播放监听器*/
    public void setListener(AudioActionListener listener) {
        // Kept apart from the inherited item listener, so the two listeners are set independently.
        this.listener2 = listener;
    }

    /* 播放监听器 , 音频课相关 */
    public interface AudioActionListener {
        /**
         * Called from the play area of an accessible row.
         */
        void onPlayClick(PayMusicInfo musicInfo);

        /**
         * Called from the document icon whether it is shown active or disabled.
         */
        void onDocClick(PayMusicInfo musicInfo);
    }


}
