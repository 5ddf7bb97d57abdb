/*
 * Presents poll options in two phases. In the voting phase each row shows a check icon that can be
 * tapped; in the result phase it shows a percentage and an animated progress bar. showResult
 * selects the phase for every bound row. clickLocked is passed to the progress bar's
 * animateProgress, and when results are switched on a ClickLockReleaser on a separate thread
 * clears it after about 100 ms. Taps go through VoteClickListener, which asks the VoteListener
 * before playing the row's check animation. The selectedVotes list is kept apart from each
 * VoteInfo's isVote flag, and only clearSelection resets both.
 */
package com.netease.vopen.adapter;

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
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.view.DynamicProgressBar;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends BaseAdapter {
    private Context context;
    private List<VoteInfo> votes;
    /**
     * Kept separate from VoteInfo.isVote; selectVote and deselectVote change only this list.
     */
    private List<VoteInfo> selectedVotes;
    VoteListener listener;
    boolean showResult = false;
    boolean clickLocked = false;
    private LayoutInflater inflater;

    public VoteAdapter(Context context, List<VoteInfo> votes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.votes = votes;
        selectedVotes = new ArrayList<VoteInfo>();
    }

    public void selectVote(VoteInfo info) {
        // Skips duplicates so getSelectedCount counts each option once; contains relies on
        // VoteInfo equality.
        if (!selectedVotes.contains(info)) {
            selectedVotes.add(info);
        }
    }

    public void deselectVote(VoteInfo info) {
        selectedVotes.remove(info);
    }

    public void clearSelection() {
        // Resets every option's isVote as well as the list, then rebinds so rows show unchecked
        // icons.
        for (VoteInfo info : votes) {
            if (info.isVote) {
                info.isVote = false;
            }
        }
        selectedVotes.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedVotes.size();
    }

    public void setVoteListener(VoteListener listener) {
        this.listener = listener;
    }

    /**
     * show moves every row to the result phase on the next bind; click is handed to
     * animateProgress until the background reset clears it.
     */
    public void setResultMode(boolean show, boolean click) {
        this.showResult = show;
        this.clickLocked = click;
        notifyDataSetChanged();
        if (show) {
            // Started on each switch to results. The runnable sleeps about 100 ms and then clears
            // clickLocked, so rows bound within that window still get the flag as set here.
            new Thread(new ClickLockReleaser(this)).start();
        }
    }

    @Override
    public int getCount() {
        return votes == null ? 0 : votes.size();
    }

    public VoteInfo getVote(int position) {
        return votes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getVote(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = createViewHolder(parent);
        }
        // createViewHolder sets the tag, so every row, fresh or recycled, carries a
        // VoteViewHolder.
        VoteViewHolder holder = (VoteViewHolder) view.getTag();
        bindViewHolder(holder, getVote(position));
        return view;
    }

    private View createViewHolder(ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.list_item_break_vote, parent, false);
        VoteViewHolder holder = new VoteViewHolder();
        view.setTag(holder);
        holder.icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
        holder.content = (TextView) view.findViewById(R.id.content_tv);
        holder.progressBar = (DynamicProgressBar) view.findViewById(R.id.progressbar);
        holder.percent = (TextView) view.findViewById(R.id.percent_tv);
        holder.voteLayout = (FrameLayout) view.findViewById(R.id.vote_layout);
        holder.voteIcon = (ImageView) view.findViewById(R.id.vote_iv);
        return view;
    }

    private void bindViewHolder(VoteViewHolder holder, VoteInfo info) {
        if (!TextUtils.isEmpty(info.imageUrl)) {
            // The icon's tag remembers the imageUrl last loaded into it, so rebinding the same
            // option skips reloading; a different or missing tag triggers a load.
            if (holder.icon.getTag() == null || !holder.icon.getTag().equals(info.imageUrl)) {
                // For a gif, showPicUrl is always reset to imageUrl. For other images an existing
                // showPicUrl is kept and loaded instead, with imageUrl used only when showPicUrl
                // is empty.
                if (info.imageUrl.endsWith(".gif")) {
                    if (holder.icon.getTag() == null || !holder.icon.getTag().equals(info.imageUrl)) {
                        info.showPicUrl = info.imageUrl;
                    }
                } else {
                    if (TextUtils.isEmpty(info.showPicUrl)) {
                        info.showPicUrl = info.imageUrl;
                    }
                }
                // Loads showPicUrl as an 80 by 80 thumbnail but tags the view with imageUrl, since
                // imageUrl is what the check above compares.
                FrescoUtil.loadThumbnail(holder.icon, info.showPicUrl, 80, 80);
                holder.icon.setTag(info.imageUrl);
            }
        } else {
            // An empty URL resets the image and clears the tag, so the next option with a picture
            // loads again.
            holder.icon.setImageURI(Uri.parse(""));
            holder.icon.setTag(null);
        }
        holder.content.setText(info.title);
        holder.percent.setText(context.getString(R.string.vote_percent, info.getProgress()));
        // In the result phase, an option marked isVote gets the checked progress drawable and
        // green percent text; every other option gets the plain drawable and gray text.
        if (showResult) {
            if (info.isVote) {
                Drawable checked = context.getResources().getDrawable(R.drawable.vote_checked_progress);
                holder.progressBar.setProgressDrawable(checked);
                holder.percent.setTextColor(context.getResources().getColor(R.color.text_green));
            } else {
                Drawable normal = context.getResources().getDrawable(R.drawable.vote_progress);
                holder.progressBar.setProgressDrawable(normal);
                holder.percent.setTextColor(context.getResources().getColor(R.color.gray));
            }
            holder.percent.setVisibility(View.VISIBLE);
            holder.voteIcon.setVisibility(View.GONE);
            holder.progressBar.animateProgress(info.getProgress(), clickLocked);
        } else {
            holder.percent.setVisibility(View.GONE);
            holder.voteIcon.setVisibility(View.VISIBLE);
            if (info.isVote) {
                holder.voteIcon.setImageResource(R.drawable.icon_vote_check);
            } else {
                holder.voteIcon.setImageResource(R.drawable.icon_vote_normal);
            }
            // The tap handler is attached only in the voting phase. A recycled row in the result
            // phase may keep an earlier handler, but VoteClickListener checks showResult and
            // ignores the tap.
            holder.voteLayout.setOnClickListener(new VoteClickListener(this,info,holder));
        }
    }

    class VoteViewHolder {
        private SimpleDraweeView icon;
        private TextView content;
        private DynamicProgressBar progressBar;
        private TextView percent;
        FrameLayout voteLayout;
        ImageView voteIcon;

        private VoteViewHolder() {
        }

        /**
         * Shows the checked icon, plays the scale animation and disables the tap area until
         * VoteAnimationListener re-enables it at animation end, so repeat taps during the
         * animation are ignored.
         */
        final void playVoteAnimation() {
            voteIcon.setImageResource(R.drawable.icon_vote_check);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.vote_select_scale_anim);
            voteIcon.startAnimation(anim);
            voteLayout.setEnabled(false);
            anim.setAnimationListener(new VoteAnimationListener(this));
        }
    }

    public interface VoteListener {
        /**
         * selection event
         *
         * @param vote the clicked option
         * @return false will not perform vote
         */
        boolean onVote(VoteInfo vote);
    }
}
