/*
 * Shows a course's videos as a horizontal RecyclerView plus an "all N" text that opens the full
 * directory. bindData stores the course, the current item and the plan progress in fields that the
 * inner adapter reads at bind and click time, then refreshes the adapter. Each row shows the
 * title, a check mark when the plan marks that item finished, and the highlight colour when its
 * mid matches the current item. A tap plays the item only when the course is bought or the item
 * allows preview, otherwise a toast asks the user to pay.
 */
package com.netease.vopen.feature.pay.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费专辑 选集View: the course's videos in a horizontal row, the playing one marked, with the
 * "all N" entry that opens the full directory.
 */
public class PayDirView extends RelativeLayout {

    public interface DirVideoListener {
        void onChooseVideo(PayMusicInfo bean);
    }

    private RecyclerView recyclerView;
    private TextView allCourseText;
    private DirVideoListener chooseListener;
    private PayCourseBean courseBean;
    private PayMusicInfo currentMusic;
    /**
     * Starts empty and is never set to null, so getItemCount works before the first bindData.
     */
    private List<PayMusicInfo> items = new ArrayList<>();
    private List<PlanItemProgressBean> planProgress;
    /**
     * Field initializers run before the constructor body, so the adapter already exists when init
     * attaches it.
     */
    private final DirAdapter adapter = new DirAdapter();

    public PayDirView(Context context) {
        super(context);
        init(context);
    }

    public PayDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayDirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated and the horizontal list is wired up
     * however the view is created.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pay_dir_layout, this);
        allCourseText = (TextView) findViewById(R.id.all_course);
        recyclerView = (RecyclerView) findViewById(R.id.all_course_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the course's videos with the current one; isOpenAll scrolls the current one into
     * view.
     */
    public void bindData(PayCourseBean courseBean, PayMusicInfo current, List<PlanItemProgressBean> planProgress, boolean isOpenAll) {
        // courseBean must be non-null because its content list is read right below.
        this.courseBean = courseBean;
        this.currentMusic = current;
        this.planProgress = planProgress;
        List<PayMusicInfo> list = courseBean.getContentList(PayCourseBean.CONTENT_TYPE_VIDEO);
        // A missing video list becomes an empty one, so the count shows 0 and the adapter has no
        // rows.
        items = list == null ? new ArrayList<PayMusicInfo>() : list;
        // The all_course string is formatted with the item count, e.g. 12 videos fill 12 into its
        // placeholder.
        allCourseText.setText(String.format(getContext().getString(R.string.all_course), items.size()));
        adapter.notifyDataSetChanged();
        // Found through the list's indexOf; -1 when current is absent or null, which skips the
        // scroll.
        int position = items.indexOf(current);
        if (isOpenAll && position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * The click on the "all" text is handled entirely by the caller's listener.
     */
    public void setOnChooseMoreListenr(View.OnClickListener listener) {
        allCourseText.setOnClickListener(listener);
    }

    public void setOnChooseVideoListsner(DirVideoListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Reads items, planProgress, currentMusic and courseBean from the enclosing view, so
     * notifyDataSetChanged after bindData is enough to refresh it.
     */
    private class DirAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Padding values are in pixels, as setPadding takes them.
            view.setPadding(24, 12, 24, 12);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PayMusicInfo info = items.get(position);
            TextView view = (TextView) holder.itemView;
            String text = info.getTitle();
            // Without plan progress no row gets a check mark; with it, only an entry found by mid
            // with finished == 1 does.
            if (planProgress != null) {
                PlanItemProgressBean progress = PlanProgressPresenter.findProgress(planProgress, info.getMid());
                if (progress != null && progress.getFinished() == 1) {
                    text = text + " ✓";
                }
            }
            view.setText(text);
            // Same mid-based match as in DirGroupView; a null current or a null mid means not
            // playing.
            boolean playing = currentMusic != null && info.getMid() != null && info.getMid().equals(currentMusic.getMid());
            view.setTextColor(playing ? Color.rgb(0x43, 0xb4, 0x78) : Color.BLACK);
            // A tap is let through when the course's buyOrNot is 1 or the item's previewAllowed is
            // 1; a null courseBean falls to the toast.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅支持已购买和可试听资源
                    if (courseBean != null && (courseBean.getCourseInfo().getBuyOrNot() == 1
                            || info.getPreviewAllowed() == 1)) {
                        if (chooseListener != null) {
                            chooseListener.onChooseVideo(info);
                        }
                    } else {
                        // Shown for locked items instead of calling the listener.
                        ToastUtil.show(R.string.pay_to_pre);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always matches the list bindData last set.
            return items.size();
        }
    }
}
