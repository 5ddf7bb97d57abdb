package com.netease.vopen.mymessage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.event.MessageChangedEvent;
import com.netease.vopen.feature.im.RecentContactsFragment;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.im.callback.IMMessageListener;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.feature.mymessage.beans.MessageCommentDataBean;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.mymessage.fragment.MessageCommentFragment;
import com.netease.vopen.feature.mymessage.fragment.MessageNotificationFragment;
import com.netease.vopen.feature.mymessage.fragment.MessageVoteFragment;
import com.netease.vopen.feature.mymessage.presenter.MessagePresenter;
import com.netease.vopen.feature.mymessage.view2.MessageTabsView;
import com.netease.vopen.mymessage.view.MessageNumViewUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息中心主页
 */
public class MyMessageActivity extends BaseActivity implements MessagePresenter.MessageView, MessageTabsView.MessageTabListener {
    private ViewPager viewPager;
    private MessageTabsView messageTabsView;
    private MessageCommentFragment commentFragment;
    private MessageVoteFragment voteFragment;
    private RecentContactsFragment contactsFragment;
    private MessageNotificationFragment notificationFragment;

    private MessagePresenter messagePresenter;

    private boolean commentLoaded = false;
    private boolean voteLoaded = false;
    private boolean notificationLoaded = false;

    /**
     * -1 means no tab was requested. Any value >= 0 overrides currentTab and stops updateBadges
     * from choosing a tab by unread counts.
     */
    private int tabIndexFromIntent = -1;

    /**
     * tabIndex is a page position: 0 comments, 1 likes, 2 private messages, 3 notifications. Pass
     * -1 to let the unread counts decide.
     */
    public static void start(Context context, int tabIndex) {
        Intent localIntent = new Intent(context, MyMessageActivity.class);
        localIntent.putExtra("tabIndexByNotification", tabIndex);
        context.startActivity(localIntent);
    }

    public static void start(Context context) {
        start(context, -1);
    }

    /** Opened from an entry that reports where it came from (the galaxy bean rides along). */
    public static void start(Context context, com.netease.vopen.util.galaxy.bean.GalaxyBean galaxyBean) {
        Intent localIntent = new Intent(context, MyMessageActivity.class);
        localIntent.putExtra("tabIndexByNotification", -1);
        localIntent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(localIntent);
    }

    /** Opens the given tab (see start(Context, int)), with the galaxy bean of the entry. */
    public static void start(Context context, int tabIndex, com.netease.vopen.util.galaxy.bean.GalaxyBean galaxyBean) {
        Intent localIntent = new Intent(context, MyMessageActivity.class);
        localIntent.putExtra("tabIndexByNotification", tabIndex);
        localIntent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(localIntent);
    }

    /**
     * This one index drives the pager, the tab bar, the clear dialog and the per-tab load flags.
     */
    private int currentTab = 2; //当前tab页 默认私信


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        // parseIntent runs first so currentTab is set before anything reads it. initPresenter
        // comes last because its callbacks use messageTabsView and viewPager.
        parseIntent();
        initViewPager();
        initPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes parseIntent read the new extras. The load flags are not reset, so a tab
        // that was already loaded is not fetched again.
        setIntent(intent);
        parseIntent();
        onTabSelected(false);
    }

    private void parseIntent() {//解析Intent中的Type值，知道是哪一个tab
        tabIndexFromIntent = getIntent().getIntExtra("tabIndexByNotification", -1);
        if (tabIndexFromIntent >= 0) {//通过通知或其余入口进入指定
            currentTab = tabIndexFromIntent;
        }
    }

    private void initPresenter() {
        EventBus.getDefault().register(this);
        messagePresenter = new MessagePresenter(this);
        messagePresenter.loadMessageNumber();
        registerImListener();
    }

    /**
     * Updates the private-message badge from the database count rather than from the incoming
     * message itself.
     */
    IMMessageListener imListener = new IMMessageListener() {
        /**
         * 收到消息时更新私信未读数
         * @param messages 消息
         */
        @Override
        public void onMessage(IMMessage messages) {
            MessageNumViewUtil.setRoundRectBg(MyMessageActivity.this, messageTabsView.letterPoint, MsgListDao.getInstance().countUnread() + "");
        }
    };

    private void registerImListener() {
        IMManager.getInstance().addListener(imListener);
    }

    /**
     * 更新私信未读数
     */
    public void onEventMainThread(MessageChangedEvent event) {
        MessageNumViewUtil.setRoundRectBg(this, messageTabsView.letterPoint, MsgListDao.getInstance().countUnread() + "");
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.trans);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.msg_usr_clean, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the clear dialog, whatever its id.
        showClearDialog();
        return true;
    }

    private void showClearDialog() {
        String content = null;
        // content stays null for a currentTab outside 0-3.
        switch (currentTab) {
            case 0:
                content = "是否清空当前评论列表？";
                break;
            case 1:
                content = "是否清空当前点赞列表？";
                break;
            case 2:
                content = "是否清空当前私信列表？";
                break;
            case 3:
                content = "是否清空当前通知列表？";
                break;
        }
        DialogTool.showSelectDialog(this, content, "清空", "再想想", new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                //执行清空
                switch (currentTab) {
                    case 0:
                        messagePresenter.submitAim(0, "0", 1);
                        break;
                    case 1:
                        //点赞清空
                        messagePresenter.submitAim(3, "0", 1);
                        break;
                    case 2:
                        //私信清空
                        if (contactsFragment != null)
                            contactsFragment.clearAllContacts();
                        logEntry("", "清空列表", 4);
                        break;
                    case 3:
                        //通知清空
                        messagePresenter.submitAim(6, "0", 1);
                        break;
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void initViewPager() {
        messageTabsView = new MessageTabsView();//初始化tabs

        messageTabsView.bindViews(getWindow().getDecorView());
        messageTabsView.setListener(this);
        viewPager = (ViewPager) findViewById(R.id.message_center_view_pager);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        // A limit of 3 keeps all four pages attached once created, so swiping does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and setCurrentItem arrive here, and switchTab always animates the
                // tab bar.
                MyMessageActivity.this.switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * refresh is passed to the tab bar's select call. The final setCurrentItem re-enters switchTab
     * through onPageSelected only when the page actually changes.
     */
    private void onTabSelected(boolean refresh) {
        loadCurrentTab();
        switch (currentTab) {
            case 0:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "评论",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setCommentSelected(refresh);
                    messageTabsView.commentPoint.setVisibility(View.GONE);
                }
                break;
            case 1:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "赞",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setVoteSelected(refresh);
                    messageTabsView.votePoint.setVisibility(View.GONE);
                }
                break;

            case 2:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "私信",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setPersonalSelected(refresh);
                }
                break;

            case 3:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "通知",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setFansSelected(refresh);
                    messageTabsView.fansPoint.setVisibility(View.GONE);
                }
                break;
        }
        viewPager.setCurrentItem(currentTab);
    }

    public void switchTab(int position) {
        currentTab = position;
        loadCurrentTab();
        switch (position) {
            case 0:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "评论",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setCommentSelected(true);
                    messageTabsView.commentPoint.setVisibility(View.GONE);
                }
                break;
            case 1:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "获赞",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setVoteSelected(true);
                    messageTabsView.votePoint.setVisibility(View.GONE);
                }
                break;

            case 2:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "私信",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setPersonalSelected(true);
                }
                break;

            case 3:
                //GALAXY
                GalaxyReporter.reportSubpageFields("", "", "",
                        "我的消息页", "", "消息TAB栏", "通知",
                        0l);
                if (messageTabsView != null) {
                    messageTabsView.setFansSelected(true);
                    messageTabsView.fansPoint.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * A badge is set only for a positive count; a zero count leaves it as it was. The private
     * count comes from the local database, not the bean.
     */
    private void updateBadges(MessageNumberBean messageNumberBean) {
        //设置四个tab的未阅读消息数量
        if (messageNumberBean.commentNumber > 0)
            MessageNumViewUtil.setRoundRectBg(this, messageTabsView.commentPoint, messageNumberBean.commentNumber + "");
        if (messageNumberBean.likeNumber > 0)
            MessageNumViewUtil.setRoundRectBg(this, messageTabsView.votePoint, messageNumberBean.likeNumber + "");
        if (MsgListDao.getInstance().countUnread() > 0)
            MessageNumViewUtil.setRoundRectBg(this, messageTabsView.letterPoint, MsgListDao.getInstance().countUnread() + "");
        if (messageNumberBean.focusNumber > 0)
            MessageNumViewUtil.setRoundRectBg(this, messageTabsView.fansPoint, messageNumberBean.focusNumber + "");

        //如果从Intent中没有解析出类型，就默认解析最近更新的，其余的默认为评论类型
        if (tabIndexFromIntent < 0) {
            long lastUnreadMsg = latestUnreadTime();
            // A positive newTime means a newest message was reported. Private messages win only
            // when unread ones exist and their latest time is later than newTime. Otherwise type
            // 1, 2 and 5 map to tabs 0, 1 and 3, and any other type keeps the current tab.
            if (messageNumberBean.newTime > 0) {
                //有未读私信且私信较新
                if (MsgListDao.getInstance().countUnread() > 0 && messageNumberBean.newTime < lastUnreadMsg) {
                    currentTab = 2;
                } else {
                    switch (messageNumberBean.type) {
                        case 1:
                            currentTab = 0;
                            break;
                        case 2:
                            currentTab = 1;
                            break;
                        case 5:
                            currentTab = 3;
                            break;
                    }
                }
            } else {//没有新消息
                //有新私信时默认切到私信
                if (MsgListDao.getInstance().countUnread() > 0) {
                    currentTab = 2;
                } else {
                    currentTab = 0;
                }
            }
        }
        // Nothing in onCreate selects a tab, so the pager stays on page 0 until the counts arrive.
        // This runs even when the intent chose the tab.
        onTabSelected(false);//触发onTabSelected，切换到未阅读消息的tab页面上
    }

    /**
     * Creation time of the newest unread private message in the local list, 0 when none.
     */
    private long latestUnreadTime() {
        long latest = 0;
        for (IMMessage message : MsgListDao.getInstance().getAll()) {
            if (message.getReadStatus() == ReadStatus.UNREAD && message.getDbCreateTime() != null
                    && message.getDbCreateTime() > latest) {
                latest = message.getDbCreateTime();
            }
        }
        return latest;
    }

    /**
     * Unlike loadCurrentTab, this ignores the loaded flags. Tab 2 has no branch.
     */
    private void refreshCurrentTab() {
        //刷新最新的数据
        switch (currentTab) {
            case 0:
                if (commentFragment != null) {
                    commentFragment.reload();
                }
                break;
            case 1:
                if (voteFragment != null) {
                    voteFragment.reload();
                }
                break;
            case 3:
                if (notificationFragment != null) {
                    notificationFragment.reloadList();
                }
                break;
        }
    }

    /**
     * Tabs 0, 1 and 3 are each fetched at most once per activity instance. If the fragment does
     * not exist yet, the flag stays false so a later call retries. Tab 2 is never loaded here.
     */
    private void loadCurrentTab() {
        switch (currentTab) {
            case 0:
                if (commentFragment != null && !commentLoaded) {
                    commentFragment.reload();
                    commentLoaded = true;
                }
                break;
            case 1:
                if (voteFragment != null && !voteLoaded) {
                    voteFragment.reload();
                    voteLoaded = true;
                }
                break;
            case 3:
                if (notificationFragment != null && !notificationLoaded) {
                    notificationFragment.reloadList();
                    notificationLoaded = true;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the private badge every time the activity returns to the front.
        MessageNumViewUtil.setRoundRectBg(this, messageTabsView.letterPoint, MsgListDao.getInstance().countUnread() + "");
    }

    @Override
    public void onCommentsLoaded(MessageCommentDataBean bean, String build) {
    }

    @Override
    public void onCommentsFailed(int errorCode, String error) {
    }

    @Override
    public void onAimSubmitted(int type, String chatId, int tab) {
        logEntry(chatId, "清空列表", type);
        ToastUtil.showToast("清空成功");
        refreshCurrentTab();
    }


    @Override
    public void onAimFailed(int errorCode, String error) {
        ToastUtil.showToast("清空失败");
    }

    @Override
    public void onNumberLoaded(MessageNumberBean messageNumberBean) {
        //需要通过这里确定当前 显示哪个tab
        updateBadges(messageNumberBean);
    }

    @Override
    public void onNumberFailed(int errorCode, String error) {
        // When the count load fails, this falls back to the comment tab and loads it directly,
        // without setting commentLoaded. It does so only if that fragment exists.
        if (this.messageTabsView != null) {
            if (commentFragment != null) {
                messageTabsView.setCommentSelected(false);
                viewPager.setCurrentItem(0);
                commentFragment.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations made in initPresenter.
        IMManager.getInstance().removeListener(imListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * tabs 处理逻辑
     */
    @Override
    public void onMessageCmt(View view) {
        //评论
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onMessageVote(View view) {
        //获赞
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onMessagePersonal(View view) {
        //私信
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onMessageFans(View view) {
        //通知
        viewPager.setCurrentItem(3);
    }

    /**
     * Positions 0-3 must match currentTab and the tab bar. Each fragment created is also stored in
     * a field so the activity can call it.
     */
    public class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    commentFragment = MessageCommentFragment.newInstance();
                    fragment = commentFragment;
                    break;
                case 1:
                    voteFragment = MessageVoteFragment.newInstance();
                    fragment = voteFragment;
                    break;
                case 2:
                    contactsFragment = RecentContactsFragment.getInstance();
                    fragment = contactsFragment;
                    break;
                case 3:
                    notificationFragment = MessageNotificationFragment.newInstance();
                    notificationFragment.setPageTypeProvider(new MessageNotificationFragment.PageTypeProvider() {
                        @Override
                        public int getPageType() {
                            // The type given to the notification fragment is the pager's page
                            // index at the moment it asks.
                            return viewPager.getCurrentItem();
                        }
                    });
                    fragment = notificationFragment;
                    break;
                default:
                    fragment = MessageCommentFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay 4 to match the tab cases and the offscreen limit of 3.
            return 4;
        } //tab个数
    }

    /**
     * The third argument is the clear-type code, not a page index: 0 comments, 3 likes, 4 private
     * messages, and anything else notifications. onClearSuccess forwards the presenter type, and
     * the private clear passes 4.
     */
    private void logEntry(String id, String tag, int currentTab) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = id;
        entryxBean._pt = "我的消息页";
        if (currentTab == 0) {
            entryxBean._pm = "评论TAB";
        } else if (currentTab == 3) {
            entryxBean._pm = "获赞TAB";
        } else if (currentTab == 4) {
            entryxBean._pm = "私信TAB";
        } else {
            entryxBean._pm = "通知TAB";
        }
        entryxBean.tag = tag;
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
