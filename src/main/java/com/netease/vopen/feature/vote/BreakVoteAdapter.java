/*
 * Supplies the rows of a vote list, each showing an option's picture and title plus either a
 * tappable check icon or a result bar with a percentage. Rows are inflated once and reused through
 * a holder kept in the view's tag, and getView binds the current VoteInfo into that holder.
 * setProgressMode switches all rows between voting and result display and asks the list to redraw.
 * In voting mode a tap asks the VoteCheckListener whether to accept the vote, then either plays a
 * check animation or restores the unchecked icon. The selection list is kept apart from the
 * per-option isVote flags, and clearSelection resets both.
 */
package com.netease.vopen.feature.vote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.VoteInfo;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.DynamicProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BreakVoteAdapter extends BaseAdapter {
    private List<VoteInfo> voteInfos;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Kept by addSelected/removeSelected only; binding reads VoteInfo.isVote instead, so the two
     * can differ until clearSelection resets both.
     */
    private List<VoteInfo> selectedInfos;
    private boolean showProgress;
    /**
     * Passed to animateProgress on each bind; the background thread in setProgressMode clears it
     * after 100 ms, so rows bound after that get false.
     */
    private boolean animating;
    private VoteCheckListener checkListener;

    public void addSelected(VoteInfo selected) {
        // The contains check (VoteInfo.equals) keeps the list free of duplicates, so
        // getSelectedCount counts each option once.
        if (!selectedInfos.contains(selected)) {
            selectedInfos.add(selected);
        }
    }

    public void removeSelected(VoteInfo selected) {
        selectedInfos.remove(selected);
    }

    public void clearSelection() {
        for(VoteInfo voteInfo : voteInfos) {
            if(voteInfo.isVote) {
                voteInfo.isVote = false;
            }
        }
        selectedInfos.clear();
        // Redraw so every row goes back to the unchecked icon.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedInfos.size();
    }

    public void setCheckListener(VoteCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    public BreakVoteAdapter(Context context, List<VoteInfo> voteInfos) {
        showProgress = false;
        animating = false;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.voteInfos = voteInfos;
        selectedInfos = new ArrayList<>();
    }

    public void setProgressMode(boolean showProgress, boolean animating) {
        this.showProgress = showProgress;
        this.animating = animating;
        notifyDataSetChanged();
        // Only result mode starts the timer that clears animating; leaving result mode keeps
        // whatever value was passed.
        if (showProgress) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 短暂延迟后关闭进度动画
                        Thread.sleep(100);
                        BreakVoteAdapter.this.animating = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getVoteInfo is never reached with it.
        return voteInfos == null ? 0 : voteInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoteInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public VoteInfo getVoteInfo(int position) {
        return voteInfos.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so only new rows are inflated.
        if (view == null) {
            view = createViewHolder(parent);
        }
        bindViewHolder((ViewHolder2) view.getTag(), getVoteInfo(position));
        return view;
    }

    private View createViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_break_vote, parent, false);

        ViewHolder2 holder = new ViewHolder2();
        // The tag is set here because getView reads the holder back from it on every bind.
        view.setTag(holder);
        holder.icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
        holder.content = (TextView) view.findViewById(R.id.content_tv);
        holder.progressBar = (DynamicProgressBar) view.findViewById(R.id.progressbar);
        holder.percentText = (TextView) view.findViewById(R.id.percent_tv);
        holder.voteLayout = (FrameLayout) view.findViewById(R.id.vote_layout);
        holder.voteIcon = (ImageView) view.findViewById(R.id.vote_iv);
        return view;
    }

    private void bindViewHolder(final ViewHolder2 holder, final VoteInfo info) {
        if (!TextUtils.isEmpty(info.imageUrl)) {
            // The icon's tag holds the imageUrl last loaded into it, so rebinding the same option
            // skips reloading the image.
            if(holder.icon.getTag() == null || !holder.icon.getTag().equals(info.imageUrl)){
                // A GIF always shows imageUrl; other images keep an existing showPicUrl and fall
                // back to imageUrl only when it is empty. Example: imageUrl "a.jpg" with
                // showPicUrl "b.jpg" loads b.jpg but tags the view with a.jpg.
                if (info.imageUrl.endsWith(".gif")) {
                    if(holder.icon.getTag() == null || !holder.icon.getTag().equals(info.imageUrl)){
                        info.showPicUrl = info.imageUrl;
                    }
                } else if(TextUtils.isEmpty(info.showPicUrl)){
                    info.showPicUrl = info.imageUrl;
                }
                ImageLoader.loadImage(holder.icon, info.showPicUrl, 80, 80);
                holder.icon.setTag(info.imageUrl);
            }
        } else {
            // A recycled row must not keep another option's picture, and clearing the tag lets a
            // later URL load again.
            holder.icon.setImageURI(Uri.parse(""));
            holder.icon.setTag(null);
        }
        holder.content.setText(info.title);

        // The percentage is filled in both modes but is only visible in result mode.
        holder.percentText.setText(context.getString(R.string.vote_percent, info.getProgress()));

        // In result mode the option the user voted for gets the checked bar drawable and green
        // text; every other option gets the plain bar and gray text.
        if (showProgress) {
            if (info.isVote) {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.vote_checked_progress);
                holder.progressBar.setProgressDrawable(drawable);
                holder.percentText.setTextColor(context.getResources().getColor(R.color.text_green));
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.vote_progress);
                holder.progressBar.setProgressDrawable(drawable);
                holder.percentText.setTextColor(context.getResources().getColor(R.color.gray));
            }
            holder.percentText.setVisibility(View.VISIBLE);
            holder.voteIcon.setVisibility(View.GONE);

            holder.progressBar.animateProgress(info.getProgress(), animating);
        } else {
            holder.percentText.setVisibility(View.GONE);
            holder.voteIcon.setVisibility(View.VISIBLE);
            if (info.isVote) {
                holder.voteIcon.setImageResource(R.drawable.icon_vote_check);
            } else {
                holder.voteIcon.setImageResource(R.drawable.icon_vote_normal);
            }
            // The listener is attached only in voting mode. A listener from an earlier bind stays
            // on a recycled row after switching to result mode, which is why onClick checks
            // showProgress again.
            holder.voteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!showProgress) {
                        if (checkListener != null) {
                            // The listener's return value decides whether the tap counts: true
                            // animates the check, false puts back the unchecked icon.
                            if(checkListener.onVoteChecked(info)){
                                holder.playSelectAnimation();
                            } else {
                                holder.voteIcon.setImageResource(R.drawable.icon_vote_normal);
                            }
                        }
                    }
                }
            });
        }
    }


    public interface VoteCheckListener {
        boolean onVoteChecked(VoteInfo voteInfo);
    }

    /**
     * Non-static so the animation can load resources through the adapter's context.
     */
    private class ViewHolder2 {
        private SimpleDraweeView icon;
        private TextView content;

        private DynamicProgressBar progressBar;
        private TextView percentText;

        private FrameLayout voteLayout;
        private ImageView voteIcon;


        private void playSelectAnimation(){
            voteIcon.setImageResource(R.drawable.icon_vote_check);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.vote_select_scale_anim);
            voteIcon.startAnimation(animation);
            // The layout stays disabled until the animation ends, so repeated taps during it are
            // ignored.
            voteLayout.setEnabled(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    voteLayout.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
