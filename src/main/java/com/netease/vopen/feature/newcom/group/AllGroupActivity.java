/*
 * Shows a vertical list of community groups, each with a join or leave button, loaded once through
 * AllGroupPresenter when the activity is created. Join and leave clicks go from each row's holder
 * to the activity as its GroupActionCallback. The activity forwards them to GroupActionRequest and
 * reports a follow event. IdeaDetailEvent posts on EventBus come back through onEventMainThread
 * and flip the matching row's membership. Each row's SquareGroupInfo also holds an exposure begin
 * time, set when it appears and cleared when an exposure event is queued on detach or stop, after
 * which the queue is sent.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.group.action.GroupActionCallback;
import com.netease.vopen.feature.newcom.group.action.GroupActionRequest;
import com.netease.vopen.feature.newcom.group.data.AllGroupPresenter;
import com.netease.vopen.feature.newcom.group.data.AllGroupView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AllGroupActivity extends BaseActivity implements GroupActionCallback, AllGroupView {

    private RecyclerView recyclerView;
    private AllGroupPresenter presenter;
    private GroupListAdapter adapter;

    /**
     * Set on every successful load, even an empty one, and sent as the id in exposure beans and
     * the rid in click beans so reports can be tied to one load; stays 0 until the first success.
     */
    private long lastLoadTime = 0;

    private ImageView backButton;
    /**
     * Sends join and leave requests; created in onCreate and cancelled in onDestroy.
     */
    private GroupActionRequest actionPresenter;


    public static void start(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, AllGroupActivity.class);
        // The caller's tracking bean travels in the intent extras under this key.
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group);
        recyclerView = (RecyclerView) findViewById(R.id.all_group_recycler_view);
        backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        presenter = new AllGroupPresenter(this);
        actionPresenter = new GroupActionRequest(this);
        // Results arrive through groupAllGroupSuc or groupAllErr; the EventBus registration below
        // is paired with unregister in onDestroy.
        loadGroups();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for IdeaDetailEvent posts, so adapter changes here
     * run on the UI thread. For both handled types event.data must be an Integer group id; other
     * types pass through the switch untouched.
     */
    public void onEventMainThread(IdeaDetailEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case EVENT_ADD_GROUP:
                int groupId = (Integer) event.data;
                if (adapter != null && adapter.groups != null) {
                    // Linear search by id. Only the first row with a matching id is updated and
                    // redrawn, and if no list was ever loaded (adapter null) the event is dropped.
                    for (int index = 0; index < adapter.groups.size(); index ++) {
                        SquareGroupInfo groupInfo = adapter.groups.get(index);
                        if (groupInfo.getGroupId() == groupId) {
                            // notifyItemChanged re-runs bind, which reads getIsPartIn and redraws
                            // the button as joined.
                            groupInfo.setIsPartIn(1);
                            adapter.notifyItemChanged(index);
                            break;
                        }
                    }
                }
                break;
            case EVENT_EXIT_GROUP:
                groupId = (Integer) event.data;
                if (adapter != null && adapter.groups != null) {
                    for (int index = 0; index < adapter.groups.size(); index ++) {
                        SquareGroupInfo groupInfo = adapter.groups.get(index);
                        if (groupInfo.getGroupId() == groupId) {
                            // Same search as above, but marks the row as not joined.
                            groupInfo.setIsPartIn(0);
                            adapter.notifyItemChanged(index);
                            break;
                        }
                    }
                }
                break;
        }
    }

    private void loadGroups() {
        presenter.loadAllGroups();
    }


    @Override
    public void groupAllGroupSuc(List<SquareGroupInfo> data) {
        // Recorded before the empty check, so an empty result still updates the id sent in reports
        // while the list gets no adapter.
        lastLoadTime = System.currentTimeMillis();
        if (data == null || data.isEmpty()) {
            return;
        }

        // A new adapter is made for each success, replacing any earlier one. Rows show the data
        // objects directly, so event handlers and exposure tracking mutate the same objects the
        // rows display.
        adapter = new GroupListAdapter(this, data);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Without an item animator, notifyItemChanged redraws a row in place with no change
        // animation.
        recyclerView.setItemAnimator(null);

        // Tracks how long each item stays on screen and reports it when it leaves
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                    return;
                }
                // Layout position of the attached row; positions at or past the list size are
                // ignored.
                int pos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                if (adapter.groups == null)
                    return;
                if (pos < adapter.groups.size()) {
                    SquareGroupInfo squareInfo = adapter.groups.get(pos);
                    squareInfo.setEVBeginTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                    return;
                }
                if (adapter.groups == null) {
                    return;
                }

                int pos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                if (pos < adapter.groups.size()) {
                    SquareGroupInfo squareInfo = adapter.groups.get(pos);
                    long beginTime = squareInfo.getEVBeginTime();
                    // A begin time of 0 means the row was already reported, for example by
                    // reportEVData on stop, or was never started, so no duplicate event is queued;
                    // it is reset to 0 either way.
                    if (beginTime > 0) {
                        EVBean evBean = buildEVBean(squareInfo, pos);
                        EVManager.getInstance().addEvent(evBean);
                    }
                    squareInfo.setEVBeginTime(0L);
                }

            }
        });
    }


    @Override
    public void groupAllErr(int code, String msg) {
        // -1 is treated as a network failure and shows a fixed string resource; any other code
        // shows the message that came with it.
        if (code == -1) {
            ToastUtil.showShortToast(R.string.network_error);
        } else {
            ToastUtil.showShortToast(msg);
        }
    }

    @Override
    public void addGroup(int groupId) {
        // Row buttons reach addGroup and exitGroup through the adapter listener. The follow report
        // below is sent immediately, whatever the request's later outcome.
        if (actionPresenter != null) {
            actionPresenter.addGroup(groupId);
        }
        // false maps to the follow action in reportFollow.
        reportFollow(false, groupId);
    }

    @Override
    public void exitGroup(int groupId) {
        if (actionPresenter != null) {
            actionPresenter.exitGroup(groupId);
        }
        // true maps to the unfollow action in reportFollow.
        reportFollow(true, groupId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (actionPresenter != null) {
            actionPresenter.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts exposure timing for rows on screen when the page comes back, since onStop
        // cleared every begin time.
        resetEVData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Queues an event for each row still timed before sendToGalaxy, so rows visible at stop
        // are included in the send.
        reportEVData();
        EVManager.getInstance().sendToGalaxy();
    }

    private EVBean buildEVBean(SquareGroupInfo groupTag, int position) {
        EVBean evBean = new EVBean();
        evBean.ids = String.valueOf(groupTag.getGroupId());
        // Offset is the list position, so the third row gives "2".
        evBean.offsets = String.valueOf(position);
        // Column is copied only when outer tracking info exists; otherwise it keeps the bean's
        // default.
        if (getActOuterGalaxy() != null) {
            evBean.column = getActOuterGalaxy().column;
        }
        // id carries the last load time, not the group id, which goes in ids.
        evBean.id = String.valueOf(lastLoadTime);
        evBean._pt = "全部小组页";
        return evBean;
    }

    /**
     * Only rows with an index from firstVisible up to and including lastVisible get a begin
     * time.
     */
    public void resetEVData() {
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                // Both are RecyclerView.NO_POSITION (-1) when no row is visible; then every index
                // exceeds lastVisible and none gets a begin time.
                int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                if (adapter != null && adapter.groups != null) {
                    for (int index = 0; index < adapter.groups.size(); index++) {
                        SquareGroupInfo groupTag = adapter.groups.get(index);
                        if (index < firstVisible || index > lastVisible) {
                            continue;
                        }
                        groupTag.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }


    private void reportEVData() {
        if (adapter != null && adapter.groups != null) {
            // Queues one exposure event per row with a begin time and clears it, so a later detach
            // does not report the same row again.
            for (int index = 0; index < adapter.groups.size(); index++) {
                SquareGroupInfo tag = adapter.groups.get(index);
                if (tag.getEVBeginTime() > 0) {
                    EVBean evBean = buildEVBean(tag, index);
                    EVManager.getInstance().addEvent(evBean);
                    tag.setEVBeginTime(0);
                }
            }
        }
    }


    /**
     * Binds the loaded SquareGroupInfo list to rows. The activity reads the same groups list for
     * event updates and exposure tracking, so positions here match the indices used there.
     */
    public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SquareGroupInfo> groups;
        private GroupActionCallback listener;
        private Context context;

        public GroupListAdapter(Context context, List<SquareGroupInfo> groups) {
            // listener starts null; until setActionListener is called, join clicks do nothing
            // after the login check.
            this.groups = groups;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.all_group_item, parent, false);
            return new GroupViewHolder(view);
        }

        public void setActionListener(GroupActionCallback listener) {
            this.listener = listener;
        }


        @Override
        public int getItemCount() {
            // groups must not be null; the activity builds an adapter only for a non-empty list.
            return groups.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupViewHolder) {
                SquareGroupInfo groupInfo = groups.get(position);
                ((GroupViewHolder)holder).bind(groupInfo, position);
            }
        }


        /**
         * Keeps the bound item and position so the row click listener, created once in the
         * constructor, uses whatever row the holder currently shows after recycling.
         */
        class GroupViewHolder extends RecyclerView.ViewHolder {
            private SquareGroupInfo groupInfo;
            private TextView nameView;
            private TextView contentView;
            private TextView joinButton;
            private SimpleDraweeView coverView;
            private View itemView;
            private boolean joined;
            private int position;

            public GroupViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                coverView = (SimpleDraweeView)itemView.findViewById(R.id.group_image_cover);
                nameView = (TextView)itemView.findViewById(R.id.tv_group_name);
                contentView = (TextView)itemView.findViewById(R.id.tv_group_content_num);
                joinButton = (TextView)itemView.findViewById(R.id.add_group_btn);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh GalaxyBean labelled with the page name goes to the detail page.
                        // Any exception while building or sending the click report is swallowed so
                        // navigation still happens.
                        GalaxyBean galaxyBean = GalaxyBean.obtain();
                        galaxyBean.setPt("全部小组页");
                        try {
                            RCCBean rccBean = buildRCCBean(groupInfo, position);
                            GalaxyReporter.reportRcc(rccBean);
                        } catch (Exception e) {
                        }

                        GroupDetailActivity.start(AllGroupActivity.this, groupInfo.getGroupId(), galaxyBean);
                    }
                });
            }

            public void bind(SquareGroupInfo groupInfo, int position) {
                this.position = position;
                this.groupInfo = groupInfo;
                ImageLoader.load(coverView, groupInfo.getCover());
                nameView.setText(groupInfo.getTitle());
                // Counts over 10000 are shown in units of ten thousand with one decimal: 12345
                // gives 1.2w. Exactly 10000 takes the plain branch and shows as 10000.
                int count = groupInfo.getContents();
                if (count > 10000) {
                    contentView.setText(String.format("%.1fw条内容", count / 10000.0));
                } else {
                    contentView.setText(String.format("%s条内容", count));
                }
                // joined mirrors the item here and is kept in step by showJoined and
                // showNotJoined.
                joined = groupInfo.getIsPartIn();
                if (joined) {
                    showJoined();
                } else {
                    showNotJoined();
                }
                // A new listener on every bind, reading this holder's current joined and
                // groupInfo.
                joinButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login and nothing else happens; the row
                        // state is unchanged.
                        if (!LoginHelper.isLoggedIn()) {
                            LoginActivity.startActivity(AllGroupActivity.this);
                            return;
                        }

                        if (listener != null) {
                            if (joined) {
                                // Only when getImOwner is 1 does leaving ask for confirmation in a
                                // dialog placed at the bottom of the window; other members leave
                                // right away.
                                if (groupInfo.getImOwner() == 1) {
                                    ExitGroupDialog dialog = new ExitGroupDialog(AllGroupActivity.this, new ExitGroupDialog.ExitGroupListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            // The dialog is dismissed first, then the leave goes
                                            // through the listener.
                                            listener.exitGroup(groupInfo.getGroupId());
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    (dialog.getWindow()).setGravity(Gravity.BOTTOM);
                                    dialog.show();
                                } else {
                                    listener.exitGroup(groupInfo.getGroupId());
                                }
                            } else {
                                // Joining only calls the listener; the button is not redrawn here,
                                // and this activity redraws it on a matching EventBus event.
                                listener.addGroup(groupInfo.getGroupId());
                            }
                        }

                    }
                });
            }

            public void showJoined() {
                // Sets label, background and text colour from resources, keeping joined in step
                // with what the button shows.
                joined = true;
                joinButton.setText("已加入");
                joinButton.setBackground(context.getResources().getDrawable(R.drawable.bg_sq_result_fd));
                joinButton.setTextColor(context.getResources().getColor(R.color.color_4d3c3c43));
            }

            public void showNotJoined() {
                // Counterpart of showJoined for the not-joined look.
                joined = false;
                joinButton.setText("加入小组");
                joinButton.setBackground(context.getResources().getDrawable(R.drawable.bg_add_group_choose));
                joinButton.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }


    private RCCBean buildRCCBean(SquareGroupInfo groupInfo, int position) {
        RCCBean bean = new RCCBean();

        if (getActOuterGalaxy() != null) {
            bean.column = getActOuterGalaxy().column;
        }
        bean.id = String.valueOf(groupInfo.getGroupId());
        bean.offset = String.valueOf(position);
        // rid is the last load time, the same value exposure beans send as id, so clicks and
        // exposures from one load match.
        bean.rid = String.valueOf(lastLoadTime);
        bean._pt = "全部小组页";
        return bean;
    }


    private void reportFollow(boolean follow, int groupId) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean._pt = "全部小组页";
        if (getActOuterGalaxy() != null) {
            bean.column = getActOuterGalaxy().column;
        }
        bean.sub_id = String.valueOf(groupId);
        // true maps to unfollow and false to follow; exitGroup passes true and addGroup passes
        // false.
        bean.action = follow ? "unfollow" : "follow";
        GalaxyReporter.reportFollow(bean);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
