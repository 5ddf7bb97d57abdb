/*
 * Hosts a live-room viewer that runs in one of two modes, chosen by the app channel. For the four
 * embedded SDK channels, it shows a single LiveRoomFragment, created only after a login step
 * succeeds. The login is by account token or anonymous, and it is picked by comparing cached and
 * current LoginManager state. For other channels it builds a vertical pager of rooms fetched from
 * the server, with the launched room spliced into the list. A CHANGE_LIVE_ROOM event fetches news,
 * picks a random other room and swaps the fragment through a Handler. Static fields and
 * LiveRoomActivities let other code see whether a live room is in front and keep at most one
 * instance alive.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.activity.BaseActivity;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomList;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.liveroombean.NewsListBean;
import com.netease.mint.platform.data.bean.liveroombean.NewsListItemBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.net.BaseUrlProvider;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.statistics.LiveRoomReporter;
import com.netease.mint.platform.nim.core.NIMUtil;
import com.netease.mint.platform.ui.VerticalViewPager;
import com.netease.mint.platform.ui.viewpager.YViewPager;
import com.netease.mint.platform.utils.ActivityCollector;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.CpuUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.PermissionHelper;
import com.netease.mint.platform.utils.PermissionUtils;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.ViewIdUtils;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Lifecycle entry points are initViews, which sets up the layout, EventBus and buttons, then
 * initData, which validates the launch and starts either the login flow or the pager.
 */
public class LiveRoomActivity extends BaseActivity{

    private VerticalViewPager viewPager;//滑动布局
    public LiveRoomPagerAdapter pagerAdapter;
    /**
     * Set true in onStart and false in onStop, so it reflects visibility of the latest started
     * instance; being static, it is shared by all instances.
     */
    public static boolean isForeground = false;
    private List<LiveRoomFragment> fragments;//房间fragment的集合
    private Context context;
    /**
     * Static and reset to 0 in onDestroy; nothing shown in this class assigns it otherwise.
     */
    public static int activeRoomId;//当前的房间id

    /**
     * Cleared only after the first LIVE_ROOM_YX_LOGIN_SUCCESS event, so later login events are
     * ignored by onEventMainThread.
     */
    private boolean awaitingLogin = true;//标识是否需要登录
    private int roomId;//房间id
    /**
     * Pager position; setupViewPager resets it to 1073741823 and onPageSelected updates it on
     * every swipe.
     */
    public int currentPosition;//当前位置
    /**
     * When true, the next onResume shows the settings dialog once and clears the flag.
     */
    public boolean needPermissionDialog;
    private CustomAlertDialog permissionDialog;
    public PermissionHelper.PermissionCallback permissionHelper;
    /**
     * Page whose fragment gets showPlaceholder() when the user swipes away from it.
     */
    private int previousPosition;

    private List<Room> roomList;//房间的集合
    private Map<Integer, LiveRoomFragment> fragmentMap;//房间fragment映射Map
    private Timer timer;
    private CustomDraweeView bgImage;//背景图片
    private TextView reminderText;//占位的提示
    private LinearLayout contentLayout;//内容布局
    private Room currentRoom;
    private ImageView backButton;//回退按钮
    private ImageView leaveButton;//离开房间的按钮
    private LiveRoomFragment currentFragment;//当前页面的fragment
    private String coverUrl;//直播封面

    /**
     * Written by changeRoom's network callback and read by roomSwitchHandler; if no candidate
     * differs from roomId it keeps its previous value.
     */
    private NewsListItemBean nextRoom;//下一个房间
    /**
     * Runs the room swap on the main thread after changeRoom posts message 0; any message clears
     * out nextRoom's room into roomId.
     */
    private Handler roomSwitchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Returns if no room was picked yet or the activity is already destroyed, so no
            // fragment transaction runs on a dead activity.
            if(nextRoom == null || ActivityUtils.isDestroyed(LiveRoomActivity.this))return;

            // Sets the shared reload flag, as onPause and onDestroy also do, before the fragment
            // for the new room is built.
            AppChannel.reloadRequired = true;
            roomId = nextRoom.getRoomId();
            Bundle b = new Bundle();
            b.putInt("roomId", roomId);
            // isChangeRoom tells the new LiveRoomFragment it replaces an earlier room rather than
            // being the first load.
            b.putBoolean("isChangeRoom", true);

            // Only the single-fragment mode (zero or one fragment) is swapped; in pager mode
            // fragments stays empty, so for fragments of size 0 the swap also runs.
            if(fragments != null && fragments.size() <= 1){
                if(currentFragment != null && currentFragment.chatFragment != null){
                    // Releases the old chat fragment before replace() drops it.
                    currentFragment.chatFragment.release();
                }
                currentFragment = LiveRoomFragment.newInstance(b);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mint_content_liveroomactivity,currentFragment)
                        .commit();

                // Keeps fragments at exactly one entry, which addLiveRoomFragment's size check
                // depends on.
                fragments.clear();//清理掉以前的fragment
                fragments.add(currentFragment);
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.mint_liveroom_activity);//设置房间的布局
        context = this;
        EventBus.getDefault().register(this);//注册EventBus

        // ActivityCollector.clear() in onDestroy undoes this registration.
        ActivityCollector.add(this);

        bgImage = (CustomDraweeView)findViewById(R.id.mint_iv_bg_liveroom_activity);
        reminderText = (TextView)findViewById(R.id.mint_tv_reminder_liveroom_activity);
        contentLayout = (LinearLayout)findViewById(R.id.mint_content_liveroomactivity);
        backButton = (ImageView)findViewById(R.id.mint_live_room_sdk_back_liveroomactivity);
        leaveButton = (ImageView)findViewById(R.id.leave_liveroom_liveroomactivity);

        // Closes the activity through the overridden finish(), so the leave report is sent for SDK
        // channels.
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();

        // isLaunchValid decides whether the intent can open a room; if not, the activity closes
        // before the cover or rooms are touched.
        if(!isLaunchValid()){
            finish();
        }else{
            loadCoverImage();
            // On x86 devices checkCpuSupported returns false, so the activity is neither
            // registered nor given rooms, and only the cover and the confirm dialog are shown.
            if(checkCpuSupported()) {
                registerActivity();
                initRooms();
            }
        }

    }

    /**
     * 获取到直播封面并且加载到布局中
     */
    private void loadCoverImage(){
        // A missing extra leaves the layout's default background; loadLiveRooms also copies
        // coverUrl into the launched room in pager mode.
        coverUrl = getIntent().getStringExtra("coverUrl");
        if (coverUrl != null) {
            bgImage.loadWithFade(coverUrl, R.drawable.mint_bg_liveroom);
        }
    }

    /**
     * EventBus delivers this on the main thread; login results only matter for the four SDK
     * channels while awaitingLogin is true.
     */
    public void onEventMainThread(EventMessage eventMessage){
        if((ChannelType.MINT_NEWS_SDK==AppChannel.getChannelType()||ChannelType.MINT_TOP_LINE==AppChannel.getChannelType()
                ||ChannelType.MINT_BOLO_SDK==AppChannel.getChannelType()||ChannelType.MINT_VOPEN_SDK==AppChannel.getChannelType())){
            if(eventMessage!=null&&awaitingLogin){
                switch (eventMessage.getType()) {
                    case LIVE_ROOM_YX_LOGIN_SUCCESS:
                        NIMUtil.loggerNIMStatus();
                        backButton.setVisibility(View.GONE);
                        // Adds the room fragment once login succeeds; it is a no-op if a login
                        // callback already added one.
                        addLiveRoomFragment();
                        awaitingLogin = false;
                        break;
                    // A failed login only shows a toast and leaves awaitingLogin true, so a later
                    // success event still loads the room.
                    case LIVE_ROOM_YX_LOGIN_FAIL:
                        ToastUtils.show(getString(R.string.mint_net_work_un_available_tips));
                        break;
                }
            }
        }
        // CHANGE_LIVE_ROOM is handled for every channel, outside the channel and awaitingLogin
        // checks.
        switch (eventMessage.getType()) {
            case CHANGE_LIVE_ROOM:
                changeRoom();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All activity results are handed to ActivityResultHandler with this activity as context.
        ActivityResultHandler.handle(this, requestCode, resultCode, data);
    }

    /**
     * 添加liveRoomFragment
     */
    private void addLiveRoomFragment(){

        if(com.netease.mint.platform.activity.ActivityUtils.isDestroyed(this))return;
        // Allows at most one fragment: both login callbacks and the success event may call this,
        // and only the first call adds a fragment.
        if(fragments == null || fragments.size() >= 1)return;

            Bundle b = new Bundle();
            b.putInt("roomId",roomId);

            currentFragment = LiveRoomFragment.newInstance(b);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mint_content_liveroomactivity,currentFragment)
                    .commit();
            fragments.add(currentFragment);
    }
    //把最新的activity节点存放在list集合的最后一个节点上
    private void registerActivity(){
        // Finishes every earlier instance still listed, then appends this one, so only the newest
        // live room stays open; onDestroy removes the entry.
        if(LiveRoomActivities.activities.size()!=0){
            for (int i = 0; i < LiveRoomActivities.activities.size();i++){
                LiveRoomActivities.activities.get(i).finish();
            }
        }
        LiveRoomActivities.activities.add(this);
    }

    /**
     * 初始化房间
     */
    public void initRooms(){
        roomList = new ArrayList<>();//房间列表
        timer = new Timer();//计时器
        fragmentMap = new HashMap<>();//fragment的映射Map
        // A missing roomId extra gives 0, and room 0 is not put in roomList, though it is still
        // used as the login-mode room id.
        roomId = getIntent().getIntExtra("roomId",0);

        if(roomId != 0){//房间id不为0
            roomList.add(new Room().setRoomId(roomId));//添加房间
        }
        if(ChannelType.MINT_NEWS_SDK==AppChannel.getChannelType()||ChannelType.MINT_TOP_LINE==AppChannel.getChannelType()
                ||ChannelType.MINT_BOLO_SDK==AppChannel.getChannelType()||ChannelType.MINT_VOPEN_SDK==AppChannel.getChannelType()){
            backButton.setVisibility(View.VISIBLE);
            leaveButton.setVisibility(View.GONE);
            // Sent before login starts; finish() sends the matching leave report for the same
            // channels.
            LiveRoomReporter.reportEnter(roomId);
            //是否是第一次进入liveroom页面
            //cachedAccount:上一次进入直播间时登录的yx账号,cachedToken:上一次进入直播间时登录的yx账号的token
            //当当前网易账号和密码为空时，进行匿名登陆

            if(LoginManager.cachedAccount==null&&StringUtils.isEmpty(LoginManager.getAccount())&&!LoginManager.isLoggedIn()){
                //第一次进入liveroom页面
                backButton.setVisibility(View.GONE);
                UserSession userSession = UserSession.getInstance();
                String yixinAccount = userSession.getAccount();
                String yixinAccountPassword = userSession.getPassword();
                // The account and password are read before refresh(), while the token check below
                // reads the refreshed session.
                userSession.refresh();
                // Anonymous login is used only when both the credential pair is incomplete and no
                // token exists; otherwise the existing session is treated as usable and the room
                // loads straight away.
                if((StringUtils.isEmpty(yixinAccount) || StringUtils.isEmpty(yixinAccountPassword))&&StringUtils.isEmpty(userSession.getToken())){
                    loginAnonymously();//匿名登陆
                }else {
                    addLiveRoomFragment();
                }

            }else if(LoginManager.cachedAccount==null&&StringUtils.isNotEmpty(LoginManager.getAccount())&&LoginManager.isLoggedIn()){
            //第一次匿名登陆之后进入liveroom页面，再进入liveroom页面,account不为空，token不为空
                logoutAccount();
                loginWithToken();
            }else if(LoginManager.cachedAccount!=null&&StringUtils.isEmpty(LoginManager.getAccount())&&!LoginManager.isLoggedIn()){
                //先进行网易登录(有account,有token)，再点击logout
                logoutAccount();
                loginAnonymously();//匿名登陆
            }else if(LoginManager.cachedAccount!=null&&StringUtils.isNotEmpty(LoginManager.getAccount())&&LoginManager.isLoggedIn()){
                // Same account and token as last time: the current session is reused with no
                // re-login.
                if(LoginManager.cachedAccount.equals(LoginManager.getAccount())&&LoginManager.cachedToken.equals(LoginManager.getToken())){
                    backButton.setVisibility(View.GONE);
                    addLiveRoomFragment();
                }else {
                    logoutAccount();
                    loginWithToken();
                }
            }else{
              //用户退出自己的网易账号，这个liveroom页面，或者有网易账号，用户退出自己的网易账号，进入有网易账号的liveroom页面，
              logoutAccount();
                loginWithToken();
            }
        }else{
            // Pager mode: the pager gets a generated id at runtime, because a
            // FragmentManager-backed adapter needs a container id.
            viewPager = new VerticalViewPager(this);//实例化滑动的布局
            viewPager.setId(ViewIdUtils.generateViewId());//生成并返回一个新的id
            contentLayout.addView(viewPager);//添加布局
            leaveButton.setVisibility(View.VISIBLE);//离开布局可见
            backButton.setVisibility(View.GONE);//回退布局不可见
            // Asks for page 1 with 20 items; the result fills roomList asynchronously, while
            // setupViewPager binds the adapter to the still-empty list right away.
            loadLiveRooms(1,20);//加载直播的房间
            setupViewPager();//设置滑动的布局
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * 使用网易账号的token登录
     */
    private void loginWithToken(){
      // Only a response code of 200 adds the room fragment; any other code leaves the screen
      // without a room and shows no message here.
      UserSession.getInstance().login(LoginManager.getToken(), LoginManager.getAccount(), LoginManager.loginType.token.getType(),
              LoginManager.getAppKey(), LoginManager.getDeviceId(),
              new ResultCallback() {
                  @Override
                  public void callBack(Object data) {
                      onLoginResult((AccessTokenBean)data);
                  }

                  public void onLoginResult(AccessTokenBean accessToken) {
                      if (accessToken.getCode() == 200) {
                          addLiveRoomFragment();
                      }

                  }
              }
      );

  }
    /**
     * 没有可用的网易账号时，进入liveroom页面采用匿名登录
     */
    private void loginAnonymously(){
        // Passes the current token with a null account, empty app key and device id, and the
        // anonymous login type.
        UserSession.getInstance().login(LoginManager.getToken(),null, LoginManager.loginType.anon.getType(),
                "", "",
                new ResultCallback() {
                  @Override
                  public void callBack(Object data) {
                      onLoginResult((AccessTokenBean)data);
                  }

                  public void onLoginResult(AccessTokenBean accessToken) {
                      if (accessToken.getCode() == 200) {
                          addLiveRoomFragment();
                      }
                  }
      }
        );
    }

    /**
     * 退出登陆
     */
    private void logoutAccount() {
        // Clears the stored access token first, then logs out of the NIM client only if it reports
        // being logged in.
        UserSession.getInstance().setAccessToken((AccessTokenBean)null);

        if(NIMUtil.isNIMClientLogin()){
            NIMUtil.NIMLogout();
        }
    }

    /**
     * 设置滑动布局
     */
    private void setupViewPager(){

        pagerAdapter = new LiveRoomPagerAdapter(getSupportFragmentManager(), currentPosition,roomList);//实例化直播页面的适配器
        viewPager.setAdapter(pagerAdapter);//将viewPager和适配器绑定到一起
        // Starts at 1073741823, the same value loadLiveRooms uses to place the launched room, so
        // both forward and backward swipes are available from the start.
        currentPosition = 1073741823;
        previousPosition = 1073741823;
        viewPager.setCurrentItem(1073741823);//记录当前位置
        // Direction 0 makes the pager scroll on the vertical axis.
        viewPager.setDirection(0);//设置y轴竖直方向的滑动
        viewPager.addOnPageChangeListener(new YViewPager.OnPageChangeListener() {//设置滑动的监听器
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;//当前位置
                // Stops the page being left by switching its fragment to the placeholder before
                // previousPosition moves on.
                pagerAdapter.getFragment(previousPosition).showPlaceholder();//播放器停播
                previousPosition = position;//记录上一个位置


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

    }

    /**
     * 加载直播列表
     * @param pageNum
     * @param pageSize
     */
    private void loadLiveRooms(int pageNum,int pageSize){
        ApiClient.fetchLiveRooms(pageNum,pageSize,
                new ApiCallback<LiveRoomList>(){
                    @Override
                    public void onSuccess(LiveRoomList liveRoomItems) {

                        if(liveRoomItems!=null){
                            // Clears earlier results so that repeated callbacks do not duplicate
                            // rooms.
                            roomList.clear();//防止多次进来，重复添加数据
                            for (int i = 0; i < liveRoomItems.getDataList().size(); i++) {

                                // Keeps only rooms that are live and are not the launched room,
                                // which is inserted separately below.
                                if(liveRoomItems.getDataList().get(i).isLiving() && roomId != liveRoomItems.getDataList().get(i).getRoomId()){

                                    roomList.add(liveRoomItems.getDataList().get(i));
                                    // The check runs after adding, so at most 11 fetched rooms are
                                    // kept, and 12 with the launched room.
                                    if(roomList.size() > 10){//防止加载的房间过多
                                        break;
                                    }
                                }
                            }
                            Room currentRoom = new Room();
                            currentRoom.setRoomId(roomId);
                            currentRoom.setLiveCoverUrl(coverUrl);
                            int middle = 1073741823;

                            // Inserts the launched room at 1073741823 mod (count+1). With 3
                            // fetched rooms, 1073741823 mod 4 = 3, so it goes last. With 10 rooms,
                            // 1073741823 mod 11 = 0, so it goes first. With none it is the only
                            // entry.
                            roomList.add(middle % (roomList.size() + 1),currentRoom);//把传过来的房间放在集合中

                            // Pushes the current pager position into the adapter before refreshing
                            // it, then hides the cover, placeholder text and leave button that
                            // covered the loading state.
                            pagerAdapter.setPosition(currentPosition);//触发位置改变回调和监听
                            pagerAdapter.notifyChanged();
                            reminderText.setVisibility(View.GONE);
                            bgImage.setVisibility(View.GONE);
                            leaveButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String errorMsg,int errorCode) {

                    }
                }
        );
    }

    private void changeRoom() {

        // ClickThrottle drops calls that come too soon after an earlier one, so bursts of change
        // events start at most one fetch.
        if(!ClickThrottle.isThrottled()) {


            ApiClient.fetchNews( new ApiCallback<NewsListBean>(){
                        @Override
                        public void onSuccess(NewsListBean newsListBean) {
                            if (!newsListBean.getMint_live().isEmpty()) {
                                Log.i("zx", newsListBean.getMint_live().get(0).getRoomName());
                            }
                            // Shuffles the news list in place, then takes the first room whose id
                            // differs from the current one, giving a random different room.
                            Collections.shuffle(newsListBean.getMint_live());
                            for (int i = 0; i < newsListBean.getMint_live().size(); i++) {
                                    if (newsListBean.getMint_live().get(i).getRoomId() != roomId){
                                        nextRoom = newsListBean.getMint_live().get(i);
                                        break;
                                    }

                            }
                            // The swap runs in the handler even if no different room was found, in
                            // which case nextRoom keeps its previous value or stays null.
                            roomSwitchHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(String errorMsg,int errorCode) {

                        }
                    }
            );
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by other code after a permission denial; the dialog leads to app settings or is
        // dismissed.
        if (needPermissionDialog) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.mint_please_setting_permission));

            builder.setPositiveButton(getString(R.string.mint_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtils.openSettings(LiveRoomActivity.this);
                }
            });

            /**
             * 取消
             */
            builder.setNegativeButton(getString(R.string.mint_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog is built only once and is shown again on later resumes when the flag is
            // set again.
            if(permissionDialog == null) {
                permissionDialog = builder.create();
            }
            permissionDialog.setCancelable(false);
            // Set non-cancelable, so only the two buttons can close it.
            permissionDialog.show(getSupportFragmentManager(), "dialog_permission");
            needPermissionDialog = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the callback that other code set before requesting permissions.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is really finishing, not on a normal pause.
        if (isFinishing()) {
            if (currentRoom != null) {
                // The NIM chatroom id is turned into a string by appending an empty string.
                NIMClient.getService(ChatRoomService.class).exitChatRoom(currentRoom.getYxRoomId() + "");
            }
            NIMUtil.releaseStatusCodeObserver();
            AppChannel.reloadRequired = true;
            // Marks the shared app state as exiting and needing reload for whatever opens next.
            AppChannel.exiting = true;
        }

    }

    @Override
    protected void onDestroy() {
        AppChannel.reloadRequired = true;
        EventBus.getDefault().unregister(this);
        //移除当前的LiveRoomActivity节点
        ActivityCollector.clear();
        LiveRoomActivities.activities.remove(this);
        activeRoomId = 0;
        // timer exists only if initRooms ran, so it is null after the x86 or invalid-launch paths.
        if (timer != null) {
            timer.cancel();
        }
        // Resets the shared base-URL provider, then logs the destroy before the superclass
        // teardown.
        BaseUrlProvider.reset();
        Logger.i(" onDestroy() called with: LiveRoomActivity");
        super.onDestroy();

    }


    /**
     * 判断设备的cpu类型
     * @return
     */
    private boolean checkCpuSupported() {
        NIMUtil.loggerNIMStatus();
        if (CpuUtils.isX86()) {
            // On confirming, the activity closes; the dialog is shown with the final false
            // argument, and initialisation stops because false is returned straight away.
            DialogUtil.showConfirmDialog(this, getString(R.string.mint_cpu_x86_tips),
                    new ResultCallback() {
                        @Override
                        public void callBack(Object data) {
                            onResult((Boolean) data);
                        }

                        public void onResult(Boolean confirm) {
                            if (confirm) {
                                finish();
                            }
                        }
                    }, false);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The leave report is sent only for the same four channels that reported entry in
        // initRooms.
        if(ChannelType.MINT_NEWS_SDK==AppChannel.getChannelType()||ChannelType.MINT_TOP_LINE==AppChannel.getChannelType()
                ||ChannelType.MINT_BOLO_SDK==AppChannel.getChannelType()||ChannelType.MINT_VOPEN_SDK==AppChannel.getChannelType()){
            LiveRoomReporter.reportLeave(roomId);
        }
        super.finish();

    }


    /**
     * 关闭该活动
     *
     * @param all true 调用本类的finish()，false 直接调用父类的finish()
     */
    public void finishActivity(boolean all) {
        // Passing false skips this class's finish(), so no leave report is sent.
        if (all) {
            finish();
        } else {
            super.finish();
        }
    }

}
