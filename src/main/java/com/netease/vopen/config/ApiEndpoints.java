/*
 * Holds, as public static strings, the endpoint addresses that the app's request and web-view code
 * reads. A static block first picks four host bases (trade, api, upload, mobile), and every later
 * field built on one of them joins that base to a fixed path once, during class initialization,
 * and keeps the result. Many strings carry java.util.Formatter slots such as %1$s or %2$d to be
 * filled with String.format, and some end in "=" so a value can be appended by concatenation. Near
 * the end, flag copies and upper-case fields repeat earlier values under other names, and two
 * package-level methods expose the chosen api host.
 */
package com.netease.vopen.config;

/**
 * Declares only static members and no constructor, so Java supplies a public no-argument one.
 * Nothing here depends on an instance. The final values are fixed on the first use of the class,
 * when its static initialization runs from top to bottom.
 */
public class ApiEndpoints {
    /**
     * Starts false, the Java default, and nothing in this class's initialization sets it. The four
     * debug copies near the end read it once while the class initializes, so a later write here
     * does not reach them.
     */
    public static boolean debugLogEnabled;
    /**
     * Every testEnvironment ternary below reads this flag while the class initializes. At that
     * moment it still holds false: the initializer never sets it, and an outside write to it first
     * triggers that initialization. Each such field therefore keeps the string of its false
     * branch, and setting this to true afterwards changes none of them.
     */
    public static boolean testEnvironment;
    /**
     * Like the other flags, this one starts false and is a plain mutable static. No URL field in
     * this class depends on it or on the next flag.
     */
    public static boolean statisticsEnabled;
    public static boolean crashReportEnabled;

    /**
     * Unlike the URL fields, this string and the next are not final, so other code may replace
     * them at runtime. The host selection and URL building below never read them.
     */
    public static String simOperatorCode = "17001";
    public static String simOperatorCodeAlt = "46003";

    /**
     * The four bases are private, set only inside the static block and never reassigned after it.
     * Each URL field copies its base into a finished string during initialization and does not
     * look the base up again when read.
     */
    private static String tradeHost;
    private static String apiHost;
    /**
     * Only the two uploader endpoints read this base. Its production value uses http and a
     * different host from apiHost, so uploadTokenUrl, which is built on apiHost, does not share
     * it.
     */
    private static String uploadHost;
    /**
     * Only the medals, circle, community-calendar and note-detail pages read this base. Other
     * fields on the same m. host, such as recommendCardRankUrl and hotListUrl, spell the host out
     * as a literal and do not follow it.
     */
    private static String mobileHost;

    static {
        // These are kept as locals so only the chosen values outlive the block. Test and
        // production bases differ in scheme as well as host: the test entries use http, while
        // production uses https for trade, api and mobile and http for upload.
        String testTradeHost = "http://testvip.courses.example";
        String prodTradeHost = "https://vip.courses.example";
        String testApiHost = "http://testc.courses.example";
        String prodApiHost = "https://c.courses.example";
        String prodUploadHost = "http://upload.courses.example";
        String testMobileHost = "http://testm.courses.example";
        String prodMobileHost = "https://m.courses.example";

        // test hosts are switched off here
        if (false) {
            // This branch cannot run because its condition is the constant false, so the test
            // hosts above take no part in any URL.
            tradeHost = testTradeHost;
            apiHost = testApiHost;
            // There is no separate test upload host, so this branch would point uploads at the
            // test api base.
            uploadHost = testApiHost;
            mobileHost = testMobileHost;
        } else {
            tradeHost = prodTradeHost;
            apiHost = prodApiHost;
            uploadHost = prodUploadHost;
            mobileHost = prodMobileHost;
        }
        // One setting points every host at a stand-in server (the system property vopen.server,
        // e.g. http://127.0.0.1:8080); unset, the hosts above stay.
        String server = System.getProperty("vopen.server");
        // Both checks are needed. An unset property gives null, and an empty one would otherwise
        // turn every base into "", leaving bare paths such as "/mob/ua/mshare.do". The property
        // has to be in place before the class is first used, for example through
        // -Dvopen.server=... at launch, because this block runs once and the URL fields are built
        // right after it.
        if (server != null && !server.isEmpty()) {
            tradeHost = apiHost = uploadHost = mobileHost = server;
        }
    }

    public static final String recommendCardRankUrl = (testEnvironment ? "http://testm.courses.example" : "https://m.courses.example")
            + "/mobile/free/gb/recommendcardrank";
    /**
     * The two branches differ in the id query value as well as in host. Since testEnvironment
     * reads false while this initializes, the field holds the second string, ending in "id=429",
     * and vopen.server does not change it.
     */
    public static final String appServiceWxmpUrl = testEnvironment ? "https://testm.courses.example/mobile/free/gb/appservicewxmp?id=50" :
            "https://m.courses.example/mobile/free/gb/appservicewxmp?id=429";

    //分享
    public static final String shareUrl = apiHost + "/mob/ua/mshare.do";
    //收藏
    public static final String collectUrl = apiHost + "/mob/ua/mcollect.do";
    //评论
    public static final String postUrl = apiHost + "/mob/ua/mpost.do";
    //回复
    public static final String replyPostUrl = apiHost + "/mob/ua/mreplypost.do";
    //电影列表
    public static final String moviesForAndroidUrl = apiHost + "/mob/%1$s/getMoviesForAndroid.do";
    //评论列表
    public static final String postPatchUrl = apiHost + "/mob/%1$s/%2$s/getPostPatch.do?uuid=%3$s";
    //笔记推荐列表
    public static final String recNoteUrl = apiHost + "/open/mob/studynote/recNote.do";
    //设置
    public static final String homeConfigUrl = apiHost + "/mob/home/config.do";
    //查询赠送的礼券结束日期
    public static final String couponDateUrl = tradeHost + "/open/trade/pc/pay/coupon/getDate.do";
    //获取用户信息
    public static final String userInfoUrl = apiHost + "/mob/user/userinfo.do";
    /**
     * Built from a fixed host, not from any base chosen in the static block, so neither the base
     * selection nor vopen.server affects it. The jsbridge or testjsbridge path is settled once at
     * class load, and the false branch is the one taken.
     */
    public static final String jsBridgeUrl = testEnvironment ? "https://courses.example/special/00858HVP/testjsbridge" : "https://courses.example/special/00858HVP/jsbridge";
    //统一登录/注册
    public static final String ursExchangeUrl = apiHost + "/open/mob/auth/ursExchange.do";
    //用第三方exchange到客户端token
    public static final String thirdPartyExchangeTokenUrl = apiHost + "/open/mob/auth/thirdparty/exchangeToken.do";
    //绑定手机号
    public static final String bindPhoneUrl = apiHost + "/open/mob/auth/bindPhone.do";
    //绑定三方账号
    public static final String userMergeUrl = tradeHost + "/open/trade/mob/user/userMerge.do";
    //绑定邮箱
    public static final String bindPassportUrl = apiHost + "/open/mob/user/bindPassport.do";
    //检查token是否过期
    public static final String checkMobTokenUrl = apiHost + "/open/mob/auth/checkMobToken.do";
    //换绑
    public static final String changePhoneUrl = apiHost + "/open/mob/auth/changePhone.do";
    //绑定邮箱
    public static final String bindUrl = apiHost + "/open/mob/user/bind.do";
    //获取比较新的myStore
    @Deprecated
    public static final String storeListUrl = apiHost + "/mob/open/store/newstorelist.do";
    //同步本地myStore到服务器
    @Deprecated
    public static final String syncStoreUrl = apiHost + "/mob/open/store/syncstore.do";
    @Deprecated
    public static final String addStoreUrl = apiHost + "/mob/open/store/addstore.do";
    @Deprecated
    public static final String deleteStoreUrl = apiHost + "/mob/open/store/delstore.do";
    //报错反馈
    @Deprecated
    public static final String feedbackUrl = apiHost + "/mob/feedback/feedback.do";
    //反馈问题列表
    @Deprecated
    public static final String feedbackListUrl = apiHost + "/mob/feedback/list.do";
    //新版本报错反馈
    @Deprecated
    public static final String newFeedbackUrl = apiHost + "/mob/feedback/new.do";
    //上传图片
    public static final String batchUploadUrl = apiHost + "/photo/batchUpload.do";
    //课堂休息区
    @Deprecated
    public static final String classBreakMoreUrl = apiHost + "/mob/classBreak/more.do";
    //课堂休息区详情web页
    public static final String classBreakH5DetailUrl = apiHost + "/mob/classBreak/h5Detail.do";
    //赞课堂休息区评论
    @Deprecated
    public static final String classBreakCommentLikeUrl = apiHost + "/open/mob/classbreak/comment/like.do";
    /**
     * This field and the next keep the older "/mob/classBreak/" prefix with a capital B, while the
     * class-break entries further down use "/open/mob/classbreak/". Paths are used exactly as
     * written, and case is not normalised here.
     */
    @Deprecated
    public static final String classBreakCommentDetailUrl = apiHost + "/mob/classBreak/commentDetail.do";
    @Deprecated
    public static final String classBreakReplyListUrl = apiHost + "/mob/classBreak/replyList.do";
    //中间H5
    public static final String classBreakVoteDetailUrl = apiHost + "/mob/classBreak/voteDetail.do";
    //点赞，取消点赞
    public static final String classBreakVoteUrl = apiHost + "/mob/classBreak/vote.do";
    //图文视频文章详情
    public static final String imageArticleDetailUrl = apiHost + "/mob/imageArticle/detail.do?id=%1$s";
    //图文视频推荐列表
    public static final String imageArticleRecommendUrl = apiHost + "/mob/imageArticle/recommendList.do?uuid=%1$s";
    //图文视频文章详情web页
    public static final String articleHtmlUrl = apiHost + "/mob/static/article/article.htm?id=";
    //分享短链
    public static final String videoFrameShareUrl = apiHost + "/mob/vframe/shareUrl.do";
    //消息中心-系统消息列表
    public static final String systemMessageListUrl = apiHost + "/mob/message/systemList.do";
    //消息未读数统计
    public static final String messageNumberUrl = apiHost + "/open/mob/profile/message/number.do";
    //删除通知内容
    public static final String messageDeleteUrl = apiHost + "/open/mob/profile/message/delete.do";
    //通知评论列表
    public static final String messageCommentListUrl = apiHost + "/open/mob/profile/message/commentList.do";
    //举报列表
    public static final String messageInformListUrl = apiHost + "/open/mob/profile/message/informList.do";
    //点赞列表
    public static final String messageLikeListUrl = apiHost + "/open/mob/profile/message/likeList.do";
    //直播房间页
    public static final String liveRoomUrl = apiHost + "/mob/static/live/live.htm?roomId=%1$d";
    //投票
    public static final String liveVoteUrl = apiHost + "/mob/live/vote.do?roomId=%1$s";
    //票数统计
    public static final String liveVoteCountUrl = apiHost + "/mob/live/getVoteCount.do?roomId=%1$s";

    //check files exist or not
    public static final String uploaderCheckStatusUrl = uploadHost + "/uploader/checkStatus.do";
    //上传或续传文件
    public static final String uploaderUploadUrl = uploadHost + "/uploader/upload.do";
    //校园视频
    public static final String campusSaveVideoInfoUrl = apiHost + "/mob/campus/saveVideoInfo.do";
    //订阅-详情-关联专辑/专栏
    public static final String subscribeRelateUrl = apiHost + "/open/mob/subscribe/detail/relate.do?rtypes=2,3,4,5,6,8,9,10,11,12,13&mid=%1$s";
    /**
     * This is the same endpoint as subscribeRelateUrl with a longer rtypes list, and
     * URL_RELATED_SUBSCRIBE near the end aliases this extended one. The commas stay in the query
     * as written, and the single slot takes mid: String.format(subscribeRelateExtendedUrl, "M9")
     * ends in "&mid=M9".
     */
    public static final String subscribeRelateExtendedUrl = apiHost + "/open/mob/subscribe/detail/relate.do?rtypes=2,3,4,5,6,8,9,10,11,12,13,20,88,120,100,200,201&mid=%1$s";
    //订阅-详情-banner
    public static final String subscribeBannerUrl = apiHost + "/open/mob/subscribe/banner.do";
    //订阅-我-我的订阅列表
    public static final String mySubscribeListUrl = apiHost + "/open/mob/subscribe/mySubscribe/list.do";
    //订阅-我-关注数量
    public static final String mySubscribeCountUrl = apiHost + "/open/mob/subscribe/mySubscribe/count.do";
    //签到
    public static final String signInUrl = tradeHost + "/mobile/signin";
    //个人中心-我的-关注数量
    public static String myFollowCountUrl = apiHost + "/open/mob/user/personalCenter/myFollowCount.do";
    //订阅-详情-专题详情
    public static String subscribeDetailInfoUrl = apiHost + "/open/mob/subscribe/detail/info.do?subscribeId=%1$s";
    //订阅-详情-专题下专辑/专栏列表
    public static String subscribeDetailListUrl = apiHost + "/open/mob/subscribe/detail/list.do";
    //订阅-订阅开关
    public static final String ontimePushSubmitUrl = apiHost + "/open/mob/common/ontimePush/submit.do?optType=%1$d&subscribeIds=%2$s";
    //订阅-提交用户订阅数据
    public static final String subscribeSubmitUrl = apiHost + "/open/mob/common/subscribe/submit.do?optType=%1$d&subscribeIds=%2$s";
    //订阅-广场分类列表
    public static final String squareClassifiesUrl = apiHost + "/open/mob/subscribe/square/classifies.do";
    //订阅-广场分类专题列表
    public static final String squareClassifyContentsUrl = apiHost + "/open/mob/subscribe/square/classify/contents.do?classifyId=";
    // the older list pages: contents filtered by category, subject, channel and keyword (api/UrlBuilder)
    public static final String contentListUrl = apiHost + "/open/mob/content/list.do";
    //激活不活跃用户
    public static final String activeUserSubmitUrl = apiHost + "/open/mob/common/activeUser/submit.do";
    //全量数据同步
    public static final String dataSyncUrl = apiHost + "/open/mob/data/rsync.do";
    //收藏视频
    public static final String videoCollectUrl = apiHost + "/open/mob/common/video/collect.do";
    //修改头像、昵称
    public static final String profileUserInfoUrl = apiHost + "/open/mob/profile/user/userInfo.do?userId=%1$s";
    //省市列表
    public static final String citiesInfoUrl = apiHost + "/open/mob/profile/user/getCitiesInfo.do";
    public static final String profileModifyUrl = apiHost + "/open/mob/profile/user/modify.do";
    //个人中心-我的时间线 删除
    public static final String timelineDeleteUrl = apiHost + "/open/mob/profile/timeline/delete.do";
    //个人中心-我的时间线 发文
    public static final String timelinePostUrl = apiHost + "/open/mob/profile/timeline/post.do";
    //个人中心-我的时间线 点赞、取消赞
    public static final String timelineVoteDeleteUrl = apiHost + "/open/mob/profile/timeline/vote/delete.do";
    //个人中心-我的时间线 详情
    public static final String timelineDynamicsDetailUrl = apiHost + "/open/mob/profile/timeline/v2/dynamicsDetail.do?id=%d";
    //个人中心-我的时间线 发布评论
    public static final String timelineCommentPostUrl = apiHost + "/open/mob/profile/timeline/comment/post.do";
    //个人中心-我的-我的关注列表
    public static final String myFollowUrl = apiHost + "/open/mob/profile/user/myFollow.do";
    //个人中心-我的-推荐关注列表
    public static final String recommendersUrl = apiHost + "/open/mob/profile/user/recommenders.do";
    //个人中心-我的-关注、取消关注
    public static final String followUrl = apiHost + "/open/mob/profile/user/follow.do";
    //个人中心-我的-私信列表
    public static final String notesConversationUrl = apiHost + "/open/mob/profile/notes/conversation.do";
    //个人中心-我的-消息详情未读数
    public static final String notesUnreadUrl = apiHost + "/open/mob/profile/notes/detail/unRead.do?userId=%1$s&sign=%2$s";
    //个人中心-我的-消息详情数据列表
    public static final String notesDetailListUrl = apiHost + "/open/mob/profile/notes/detail/list.do?userId=%1$s&parentId=%2$s&cursor=%3$s&pagesize=%4$d&direction=0&sign=%5$s";
    //个人中心-我的-消息发送接口
    public static final String notesSendUrl = apiHost + "/open/mob/profile/notes/detail/send.do";
    //个人中心-我的-消息详情-单个消息
    public static final String notesSingleUrl = apiHost + "/open/mob/profile/notes/detail/single.do?messageId=%1$s&sign=%2$s";
    //个人中心-我的时间线 举报帖子
    public static final String reportPostUrl = apiHost + "/open/mob/profile/report/post.do";
    //个人中心-首页-头图新消息提示
    public static final String profileHomeRemindUrl = apiHost + "/open/mob/profile/home/remind.do";
    //检查更新
    public static final String versionCheckUrl = apiHost + "/open/mob/common/version/check.do";
    //音频-课程列表音频信息
    @Deprecated
    public static final String audiosUrl = apiHost + "/open/mob/audio/%1$S/getAudios.do";
    //音频-课程列表音频信息--根据音频id查询
    public static final String audioInfoUrl = apiHost + "/open/mob/audio/getAudioInfo.do";
    /**
     * This is the list variant of audioInfoUrl. Neither carries a query or placeholder, so both
     * are used exactly as built.
     */
    public static final String audioInfoListUrl = apiHost + "/open/mob/audio/getAudioInfoList.do";
    //闹钟-闹钟背景
    public static final String alarmBackgroundUrl = apiHost + "/open/mob/alarm/getAlarmBackground.do";
    //闹钟-根据语言类型获取闹钟音频
    public static final String alarmAudiosUrl = apiHost + "/open/mob/alarm/listAlarmAudios.do?language=";
    //闹钟-统计闹钟成就
    public static final String alarmSaveListenerUrl = apiHost + "/open/mob/alarm/saveListener.do?deviceId=";
    //闹钟-成就
    public static final String alarmAchievementUrl = apiHost + "/open/mob/alarm/getAchievement.do?deviceId=";

    public static final String courseTypeUrl =  apiHost + "/open/mob/profile/coursetype/get.do" ;
    //推送到达上报
    public static final String pushArriveUrl = apiHost + "/open/mob/common/push/arrive.do";

    //specialColumn
    public static final String specialColumnCourseContentsUrl = apiHost + "/open/mob/specialColumn/listCourseContents.do";
    //getUserVip
    public static final String checkUserBuyOrNotUrl = apiHost + "/open/mob/pay/checkUserBuyOrNot.do?columnId=%1$d&packetId=";
    //评论列表
    public static final String specialColumnCommentListUrl = apiHost + "/open/mob/specialColumn/content/comment/list.do?contentId=%1$d&curcor=%2$s&pagesize=%3$d";
    //评论赞
    public static final String specialColumnCommentLikeUrl = apiHost + "/open/mob/specialColumn/content/comment/like.do";
    //添加评论
    public static final String specialColumnCommentAddUrl = apiHost + "/open/mob/specialColumn/content/comment/add.do";
    //上传应用包名
    public static final String appPackageAddUrl = apiHost + "/open/mob/apppackage/add.do";
    //订阅首页
    public static final String subscribeHomeUrl = apiHost + "/open/mob/subscribe/home.do";
    //random medal
    public static final String medalPopUrl = apiHost + "/open/mob/medal/pop.do";
    //award start medal
    public static final String awardStartMedalUrl = apiHost + "/open/mob/medal/awardStartMedal.do";
    //medals page
    public static final String medalsUrl = mobileHost + "/mobile/free/gb/medals?isFull=true&userId=%1$s";

    //judge whether the user can join a plan
    public static final String planEntryJudgeUrl = apiHost + "/open/mob/plan/entryJudge.do";
    //recommend plans list
    public static final String allPlansUrl = apiHost + "/open/mob/plan/allPlans.do";
    //plan details
    public static final String planDetailUrl = apiHost + "/open/mob/plan/planDetail.do";
    //ten-thousand-min plan details
    public static final String tenThousandMinsPlanDetailUrl = apiHost + "/mob/static/10000mins/planDetail.htm";
    //join plan warning
    public static final String joinPlanWarningUrl = apiHost + "/open/mob/plan/joinPlanWarning.do";
    //join plan
    public static final String joinPlanUrl = apiHost + "/open/mob/plan/joinPlan.do";
    //list of plan duration infos
    public static final String planDurationListUrl = apiHost + "/open/mob/plan/durationList.do";
    //re-sign for a plan
    @Deprecated
    public static final String planResignUrl = apiHost + "/open/mob/plan/resign.do";
    //my plan-learn last 7 days
    @Deprecated
    public static final String planLastSevenDaysUrl = apiHost + "/open/mob/plan/lastSevenDays.do";
    //plan update remind
    public static final String planUpdateRemindUrl = apiHost + "/open/mob/plan/planUpdateRemind.do";
    //exit plan warning
    public static final String exitPlanWarningUrl = apiHost + "/open/mob/plan/exitPlanWarning.do";
    //exit plan
    public static final String exitPlanUrl = apiHost + "/open/mob/plan/exitPlan.do";
    //plan content list, for my plan
    public static final String planContentListUrl = apiHost + "/open/mob/plan/planContentList.do";
    /**
     * An /applinks/ path on the api host, without the .do suffix of the API calls around it. This
     * field and the next have no placeholders, and under vopen.server they point at that server as
     * well.
     */
    public static final String myPlanAppLinkUrl = apiHost + "/applinks/myPlan";
    public static final String planRankingAppLinkUrl = apiHost + "/applinks/planRanking";
    //plan content detail
    public static final String planContentDetailUrl = apiHost + "/open/mob/plan/contentDetail.do?contentId=%1$d";
    //plan comment reply add
    public static final String commentV2AddReplyUrl = apiHost + "/open/mob/comment/v2/addReply.do";
    //plan add comment
    public static final String commentV2AddUrl = apiHost + "/open/mob/comment/v2/addComment.do";
    //plan home's head image tip
    @Deprecated
    public static final String planHomeRemindUrl = apiHost + "/open/mob/plan/home/remind.do";
    //plan delete comment
    public static final String planDeleteCommentUrl = apiHost + "/open/mob/plan/delComment.do";
    //check whether the user can learn the course of plan
    public static final String checkPlanStudyUrl = apiHost + "/open/mob/plan/checkPlanStudy.do";

    //class-break topic list
    public static final String classBreakListUrl = apiHost + "/open/mob/classbreak/list.do";
    //class-break types (the tabs of the older BreakMoreActivity)
    public static final String classBreakTypesUrl = apiHost + "/open/mob/classbreak/types.do";
    //class-break cards of the older home tab (list and next refresh time)
    public static final String classBreakCardsUrl = apiHost + "/open/mob/classbreak/cards.do";
    //ask question privilege
    public static final String classBreakAskPrivilegeUrl = apiHost + "/open/mob/classbreak/hasAskPrivilege.do";
    //quick question
    public static final String classBreakAskUrl = apiHost + "/open/mob/classbreak/ask.do";
    //class-break topic list here
    public static final String classBreakTopicListUrl = apiHost + "/open/mob/classbreak/topic/list.do";
    //class-break topic detail
    public static final String classBreakTopicDetailUrl = apiHost + "/open/mob/classbreak/topic/topicDetail.do";
    //class-break topic detail-to get contents
    public static final String classBreakTopicContentsUrl = apiHost + "/open/mob/classbreak/topic/listContents.do";
    //class-break home's banner list
    public static final String subscribeBannerListUrl = apiHost + "/open/mob/subscribe/banner.do";
    //class-break home's blackboard list
    public static final String classBreakBlackboardListUrl = apiHost + "/open/mob/classbreak/blackboard/list.do";
    //class-break ask detail
    public static final String classBreakAskDetailUrl = apiHost + "/open/mob/classbreak/askDetail.do";
    //delete ask
    public static final String classBreakDeleteAskUrl = apiHost + "/open/mob/classbreak/delAsk.do";
    //follow ask
    public static final String classBreakFollowAskUrl = apiHost + "/open/mob/classbreak/followAsk.do";
    //list of ask question the user has sent out
    public static final String classBreakMyAskListUrl = apiHost + "/open/mob/classbreak/myAskList.do";
    //list of all comments of all topics
    public static final String classBreakMyCommentListUrl = apiHost + "/open/mob/classbreak/myCommentList.do";
    //delete comment
    public static final String commentDeleteUrl = apiHost + "/open/mob/comment/delComment.do";
    //like a comment
    public static final String commentLikeUrl = apiHost + "/open/mob/comment/commentLike.do";
    //ask question share url
    public static final String classBreakAskShareUrl = apiHost + "/mob/static/classbreak/ask_share.htm";
    //course details-to get chapter and section names for select box
    public static final String classBreakContentListUrl = apiHost + "/open/mob/classbreak/contentList.do";
    //add idea
    public static final String classBreakIdeaUrl = apiHost + "/open/mob/classbreak/idea.do";
    //my friends list
    public static final String classBreakMyFriendsUrl = apiHost + "/open/mob/classbreak/community/myFriends.do";
    //class-break like a community question
    public static final String classBreakCommunityLikeUrl = apiHost + "/open/mob/classbreak/community/like.do";
    //community follow
    public static final String classBreakFollowUrl = apiHost + "/open/mob/classbreak/follow.do";
    //delete ask
    public static final String classBreakDeleteAskSecondUrl = apiHost + "/open/mob/classbreak/delAsk.do";
    //my friends' score
    public static final String classBreakMyFriendsScoreUrl = apiHost + "/open/mob/classBreak/community/myFriendsScore.do";
    //question answer detail
    public static final String classBreakIdeaDetailUrl = apiHost + "/open/mob/classbreak/ideaDetail.do";
    //community or ask question share
    public static final String classBreakShareUrl = apiHost + "/open/mob/classbreak/share.do";

    //get circle feed from server
    public static final String circleFeedUrl =  mobileHost + "/mobile/free/gb/circlefeed";
    //get circles from server
    public static final String circleUrl =  mobileHost + "/mobile/free/gb/circle";
    //get circle topic from server
    public static final String circleTopicUrl =  mobileHost + "/mobile/free/gb/topic";


    //tingke
    //audio category
    public static final String audioHomeUrl = apiHost + "/open/mob/audio/home.do";
    //audio sub list
    public static final String audioSubListUrl = apiHost + "/open/mob/audio/subList.do";
    //set push on/off
    public static final String pushUpdateSwitchUrl = apiHost + "/open/mob/common/push/updateSwitch.do";
    //push swich list
    public static final String pushSwitchListUrl = apiHost + "/open/mob/common/push/switchList.do";
    //record List
    public static final String recordListUrl = apiHost + "/open/mob/record/list.do?pagesize=999&cursor=";
    //record Sync
    public static final String recordSyncUrl = apiHost + "/open/mob/record/sync.do";
    //record Get
    public static final String recordGetUrl = apiHost + "/open/mob/record/get.do?mid=%1$s&type=%2$d";
    //record Delete
    public static final String recordDeleteUrl = apiHost + "/open/mob/record/delete.do";
    //community comment list
    public static final String  commentListUrl = apiHost + "/open/mob/comment/commentList.do";
    //like a community question, comment reply
    public static final String commentLikeWithParentUrl = apiHost + "/open/mob/comment/commentLike.do?commentId=%1$d&parentId=%2$d";
    //the list of topic with the follow status
    public static final String topicListFollowStatusUrl = apiHost + "/open/mob/classbreak/topicListAndFollowStatus.do";

    //获取单点cdn respond list
    public static final String cdnMappingsUrl = apiHost + "/open/mob/freeflow/getCdnMappings.do";
    //上报lag信息
    @Deprecated
    public static final String stuckStatisticsUrl = apiHost + "/open/mob/freeflow/stuckStatistics.do";

    //binding page
    public static final String bindingPageUrl = apiHost + "/mob/static/binding/binding.htm";

    // Trade models

    //parse plan unlock share
    public static final String planShareUnlockUrl = apiHost + "/open/mob/plan/shareUnlock.do";
    public static final String topRecommendUrl = tradeHost + "/open/trade/mob/home/topRecommend.do";
    public static final String columnListUrl = tradeHost + "/open/trade/mob/column/list.do";
    public static final String specialListUrl = tradeHost + "/open/trade/mob/special/list.do";
    public static final String specialDetailUrl = tradeHost + "/open/trade/mob/special/detail.do";
    public static final String specialClassifyDetailUrl = tradeHost + "/open/trade/mob/special/classifyDetail.do";

    //hotPage
    public static final String hotListUrl = testEnvironment ? "http://test.c.courses.example" + "/mobile/free/hotlist" : "https://m.courses.example/mobile/free/hotlist";

    //famousColumn
    public static final String famousColumnUrl = testEnvironment ? "http://test.c.courses.example" + "/mobile/free/famouscolumn" : "https://m.courses.example/mobile/free/famouscolumn";
    /**
     * %1$d needs an integral argument. String.format(specialBannerUrl, 12) gives a path ending in
     * "/mobile/Special/12?channel=appbanner", while passing "12" as a String throws
     * IllegalFormatConversionException.
     */
    public static final String specialBannerUrl = tradeHost + "/mobile/Special/%1$d?channel=appbanner";

    public static final String courseItemsUrl = tradeHost + "/open/trade/mob/course/items.do";
    /**
     * Built on tradeHost with an /open/mob/record/ path, whereas every other record endpoint in
     * this class uses apiHost. The two bases only coincide when vopen.server is set.
     */
    public static final String recordLatestUrl = tradeHost + "/open/mob/record/latest.do";
    /**
     * %1$s takes any object and formats it with toString, and null becomes "null". So
     * String.format(courseDetailPageUrl, 77) ends in "/mobile/coursedetail/77".
     */
    public static final String courseDetailPageUrl = tradeHost + "/mobile/coursedetail/%1$s";
    /**
     * Unlike the %s page above, this slot is %1$d, so the id must be an integral number such as an
     * int or long. A String argument throws IllegalFormatConversionException.
     */
    public static final String detailRepageUrl = tradeHost + "/mobile/detail/%1$d?channel=repage";
    public static final String payBuyUrl = tradeHost + "/open/trade/mob/pay/buy.do";
    public static final String payRechargeUrl = tradeHost + "/open/trade/mob/pay/recharge.do";
    public static final String accountBalanceUrl = tradeHost + "/open/trade/mob/user/account/balance.do";
    public static final String accountDetailsUrl = tradeHost + "/open/trade/mob/user/account/V2/details.do";
    public static final String rechargeVerifyUrl = tradeHost + "/open/trade/mob/pay/recharge/verify.do";
    public static final String couponFinalPriceUrl = tradeHost + "/open/trade/mob/coupon/v2/getFinalPriceInfo.do";
    public static final String delegateCheckUrl = tradeHost + "/open/trade/mob/pay/delegate/check.do";
    public static final String delegateCloseUrl = tradeHost + "/open/trade/mob/pay/delegate/close.do";
    public static final String userCourseItemsUrl = tradeHost + "/open/trade/mob/user/course/items.do";
    /**
     * Ends in "contentId=" with no placeholder, so the id is appended by concatenation:
     * courseContentAllowUrl + 5 ends in "allow.do?contentId=5". String.format would return the
     * string unchanged, and nothing here URL-encodes what is appended.
     */
    public static final String courseContentAllowUrl = tradeHost + "/open/trade/mob/course/content/allow.do?contentId=";
    public static final String courseInfoUrl = tradeHost + "/open/trade/mob/course/getCourseInfo.do";
    /**
     * Two string slots, filled in order: courseId, then price. String.format(paySuccessUrl, "C1",
     * "9.9") ends in "?courseId=C1&price=9.9". String.format does no URL encoding, so a value
     * containing "&" or a space changes the query.
     */
    public static final String paySuccessUrl = tradeHost + "/mobile/paysuccess?courseId=%1$s&price=%2$s";
    public static final String fillAddressUrl = tradeHost + "/mobile/filladdress?courseId=%1$s";
    /**
     * The only field in this run of trade entries that is built on apiHost. With the default bases
     * its host is c., not vip.
     */
    public static final String moduleDetailItemsUrl = apiHost + "/open/mob/module/detail/items.do";
    public static final String couponCourseListUrl = tradeHost + "/open/trade/mob/coupon/courseList.do";
    public static final String discountPriceUrl = tradeHost + "/open/trade/mob/coupon/getDiscountPrice.do";
    public static final String myCouponListUrl = tradeHost + "/open/trade/mob/coupon/V2/myCouponList.do";
    public static final String couponExchangeUrl = tradeHost + "/open/trade/mob/coupon/exchange.do";
    public static final String courseClassifyListUrl = tradeHost + "/open/trade/mob/course/classifyList.do";

    public static final String homeModulesUrl = tradeHost + "/open/trade/mob/home/modules.do";
    public static final String homeModuleItemsUrl = tradeHost + "/open/trade/mob/home/module/items.do";
    public static final String courseRankUrl = tradeHost + "/open/trade/mob/course/rank.do";
    public static final String hotCourseListUrl = tradeHost + "/open/trade/mob/course/hotList.do";
    public static final String teacherColumnListUrl = tradeHost + "/open/trade/mob/column/teacherList.do";
    /**
     * Four slots: type and classifyId as %s, pagesize as %3$d and cursor as %4$s.
     * String.format(courseListByClassifyUrl, "1", "20", 10, "") ends in "&pagesize=10&cursor=",
     * and the empty cursor leaves that parameter blank.
     */
    public static final String courseListByClassifyUrl = tradeHost + "/open/trade/mob/course/listByClassify.do?type=%1$s&classifyId=%2$s&pagesize=%3$d&cursor=%4$s";
    public static final String playTokensUrl = tradeHost + "/open/trade/mob/play/enc/getTokens.do";


    public static final String courseDetailApiUrl = tradeHost + "/open/trade/mob/course/detail.do";
    public static final String surpriseCouponCheckUrl = tradeHost + "/open/trade/mob/suprisecoupon/check.do";
    public static final String surpriseCouponApplyUrl = tradeHost + "/open/trade/mob/suprisecoupon/apply.do";

    /**
     * Built only from a literal, so, unlike the other URL fields, it is a constant variable in
     * Java's sense. Reads from other classes are inlined and do not initialize this class, and
     * neither the host bases nor vopen.server affect it.
     */
    public static final String monitorHostUrl = "https://vmonitor.ws.example";
    public static final String comboInfoUrl = tradeHost + "/open/trade/mob/course/getComboInfo.do";

    //for single audio Doc
    public static final String audioDocUrl = apiHost + "/mobile/audioDoc/%1$s/%2$s";
    /**
     * Uses tradeHost, whereas audioDocUrl just above builds the same kind of /mobile/ path on
     * apiHost. Both take two %s values in argument order.
     */
    public static final String graphicUrl = tradeHost + "/mobile/graphic/%1$s/%2$s";
    /**
     * Mixed slots: plid as %1$s and planRateFlag as %2$d, so String.format(movieListUrl, "P1", 0)
     * ends in "?plid=P1&planRateFlag=0". courseDetailUrl near the end points at the same path with
     * only the plid slot.
     */
    public static final String movieListUrl = apiHost + "/open/mob/movie/list.do?plid=%1$s&planRateFlag=%2$d";
    /**
     * URL_VIDEO_RECOMMEND near the end holds this same string. Its %1$s slot takes targetId.
     */
    public static final String movieRecommendUrl = apiHost + "/open/mob/movie/recommend/listv2.do?targetId=%1$s";

    // Home models

    @Deprecated
    public static final String navigateClassifyUrl = apiHost + "/open/mob/home/navigate/classify.do";
    public static final String classifyTabListUrl = apiHost + "/open/mob/homePage/classifyTabList.do";
    public static final String subscribeBannerV2Url = apiHost + "/open/mob/subscribe/v2/banner.do";
    //逛一逛首页接口
    public static final String homePageListUrl = apiHost + "/open/mob/homePage/listv2.do";
    /**
     * The path literal is split over two lines only for layout. The + joins it into one string,
     * just as in the single-line fields.
     */
    public static final String homeModuleListUrl = apiHost +
            "/open/mob/homeModule/list.do";
    // 获取频道下课程列表
    @Deprecated
    public static final String contentClassifyUrl = apiHost + "/open/mob/home/getContentClassify.do";
    // 某个分类下面的课程列表
    @Deprecated
    public static final String classifyPlayListUrl = apiHost + "/open/mob/classifyV2/playList.do";

    // 新的课程列表，包括课程专栏
    public static final String openClassifyListUrl = apiHost + "/open/mob/classify/open/list.do";
    public static final String classifyTabPlayListUrl = apiHost + "/open/mob/classify/tab/playListv2.do";
    public static final String targetPlanFeedListUrl = apiHost + "/open/mob/target/plan/feed/list.do";
    public static final String friendTrendsUrl = apiHost + "/open/mob/profile/timeline/v2/friendTrends.do";
    public static final String myTrendsUrl = apiHost + "/open/mob/profile/timeline/v2/myTrends.do";
    /**
     * The userId slot is %1$s, so a number also works: String.format(userCenterUrl, 1001) ends in
     * "/mobile/center?userId=1001".
     */
    public static final String userCenterUrl = tradeHost + "/mobile/center?userId=%1$s";
    public static final String assembleOrderExchangeUrl = tradeHost + "/open/trade/mob/assemble/order/exchange.do";
    public static final String groupBuyHomeUrl = tradeHost + "/mobile/groupbuy/groupbuyhome";
    /**
     * The slot sits in the path before a fixed "?type=send" query. An argument containing "/" or
     * "?" would therefore change the path or start the query early.
     */
    public static final String groupBuyActivateUrl = tradeHost + "/mobile/groupbuy/groupBuyActivate/%1$s?type=send";
    public static final String courseExpireProlongUrl = tradeHost + "/open/trade/mob/prolong/courseExpire.do";
    //reporter
    public static final String targetReportUrl = apiHost + "/open/mob/target/report.do";
    public static final String timelinePosterUrl = apiHost + "/open/mob/profile/timeline/poster.do";

    //评论列表
    public static final String contentCommentListUrl = apiHost + "/open/mob/comment/list.do?contentId=%1$s&sort=%2$d&type=%3$d&cursor=%4$s&pagesize=%5$d";
    //评论数量
    public static final String commentNumUrl = apiHost + "/open/mob/comment/num.do?contentId=%1$s&type=%2$d";
    //评论详情
    public static final String commentV2DetailUrl = apiHost + "/open/mob/comment/v2/commentDetail.do";
    //评论回复
    public static final String commentReplyUrl = apiHost + "/open/mob/comment/cmtReply.do";
    //评论回复列表
    public static final String commentReplyListUrl = apiHost + "/open/mob/comment/replyList.do";
    //评论点赞/取消赞
    public static final String commentV2LikeUrl = apiHost + "/open/mob/comment/v2/commentLike.do";
    //回复删除
    public static final String commentV2DeleteUrl = apiHost + "/open/mob/comment/v2/delComment.do";

    //新年红包
    public static final String newYearMainPageInfoUrl = tradeHost + "/open/trade/mob/newYear/mainPage/info.do";

    // 首页可以切换地区和栏目地区
    public static final String locationInfoUrl = apiHost + "/open/mob/location/info.do?type=%1$s";

    // 问题反馈查询
    public static final String feedbackListQueryUrl = apiHost + "/open/mob/feedback/list.do";
    // 问题反馈
    public static final String feedbackSaveUrl = apiHost + "/open/mob/feedback/save.do";
    // 问题反馈删除
    public static final String feedbackCancelUrl = apiHost + "/open/mob/feedback/cancel.do";

    //拼团开关
    public static final String h5AssembleSwitchUrl =tradeHost + "/open/trade/mob/h5/assemble/v2/switch.do";

    //弹窗列表
    public static final String appPopUpsListUrl = apiHost + "/open/mob/appPopUps/list.do";

    //小视频列表
    public static final String svFeedListUrl = apiHost + "/open/mob/sv/feed/list.do";
    //课程详情-精选tab视频
    public static final String smallVideoListUrl =apiHost + "/open/mob/subscribe/detail/smallVideo/list.do";
    //小视频页详情
    public static final String svDetailUrl = apiHost + "/open/mob/sv/detail.do?mid=%1$s&urlFlag=%2$s";
    public static final String listSvStoreUrl = apiHost + "/open/mob/store/listSvStore.do";
    public static final String deleteUserStoreUrl = apiHost + "/open/mob/store/deleteUserStore.do";
    /**
     * This is not the same endpoint as the deprecated addStoreUrl. That one is
     * "/mob/open/store/addstore.do", and this one is "/open/mob/store/addStore.do".
     */
    public static final String addStoreV2Url = apiHost + "/open/mob/store/addStore.do";
    /**
     * Holds the same text as deleteUserStoreUrl above, but built as a separate string, so changing
     * one leaves the other on the old path.
     */
    public static final String deleteUserStoreAltUrl = apiHost + "/open/mob/store/deleteUserStore.do";
    // 小视频点赞/取消赞
    public static final String svLikeUrl = apiHost + "/open/mob/sv/like.do";

    public static final String studyCoinInfoUrl =tradeHost + "/open/trade/mob/user/study/currency/info.do";

    /**
     * This page and the next two are /mobile/ pages on tradeHost with no .do suffix. The
     * study-coin info and mall entries around them are .do API paths on the same base.
     */
    public static final String studyCoinDetailUrl =tradeHost + "/mobile/studycoindetail";

    public static final String studyCoinAppRuleUrl =tradeHost + "/mobile/studycoinapprule";

    public static final String studyCoinDetailRuleUrl =tradeHost + "/mobile/studycoindetailrule";

    public static final String studyCoinMallUrl =tradeHost + "/open/trade/mob/user/study/currency/getMallUrl.do";
    // 训练营
    public static final String trainingCampProgressUrl =tradeHost + "/open/trade/mob/trainingCamp/todayProgress.do";
    /**
     * %1$d puts an integral id into the path: String.format(trainingSignUrl, 3) ends in
     * "/mobile/training/sign/3".
     */
    public static final String trainingSignUrl =tradeHost + "/mobile/training/sign/%1$d";

    public static final String courseListUserCenterUrl = apiHost +
            "/open/mob/courseList/userCenterList.do";

    public static final String movieCourseListUrl = apiHost +
            "/open/mob/movie/course/list.do";

    public static final String courseListContentInfoUrl = apiHost +
            "/open/mob/courseList/content/info.do";

    public static final String courseListContentDeleteUrl = apiHost +
            "/open/mob/courseList/content/delete.do";

    /**
     * courseListCollectionAltUrl further down holds the same path, and courseListAddUrl and
     * courseListAddAltUrl match in the same way. Each pair is two separate strings, so editing one
     * does not change its twin.
     */
    public static final String courseListCollectionUrl = apiHost +
            "/open/mob/courseList/collection.do";

    public static final String courseListBackflowUrl = testEnvironment ?
            "http://testc.courses.example" + "/mobile/free/courselistbackflow"
            : "https://m.courses.example" + "/mobile/free/courselistbackflow";
    public static final String courseListCollectionListUrl = apiHost +
            "/open/mob/courseList/collection/list.do";

    public static final String courseListUrl = apiHost +
            "/open/mob/courseList/list.do";

    public static final String courseListDeleteUrl = apiHost +
            "/open/mob/courseList/delete.do";

    public static final String courseListCollectionAltUrl = apiHost +
            "/open/mob/courseList/collection.do";

    public static final String courseListAddUrl = apiHost +
            "/open/mob/courseList/add.do";

    public static final String courseListCountUrl = apiHost +
            "/open/mob/courseList/listCount.do";

    public static final String courseListContentAddUrl = apiHost +
            "/open/mob/courseList/content/add.do";

    /**
     * This is the plural "adds.do" endpoint, distinct from the "add.do" of courseListContentAddUrl
     * just above. URL_ADD_TO_COURSE_MENU near the end aliases this one.
     */
    public static final String courseListContentAddsUrl = apiHost +
            "/open/mob/courseList/content/adds.do";

    public static final String courseListStoreUrl = apiHost +
            "/open/mob/courseList/store.do";

    public static final String courseListCoversUrl = apiHost +
            "/open/mob/courseList/covers.do";

    /**
     * Same path as courseListAddUrl. URL_CREATE_COURSE_MENU and URL_NEW_COURSE_MENU alias the two,
     * so both aliases carry equal text.
     */
    public static final String courseListAddAltUrl = apiHost +
            "/open/mob/courseList/add.do";

    public static final String courseListUpdateUrl = apiHost +
            "/open/mob/courseList/update.do";

    public static final String courseListAllUrl = apiHost +
            "/open/mob/courseList/allList.do";

    public static final String courseListHandpickUrl = apiHost +
            "/open/mob/courseList/handpick.do";

    public static final String courseListByNavIdUrl = apiHost +
            "/open/mob/courseList/getByNavId.do";

    /**
     * The single %1$s takes the whole pids value: String.format(movieCacheListUrl, "1,2,3") ends
     * in "?pids=1,2,3", with the commas kept as written.
     */
    public static final String movieCacheListUrl = apiHost +
            "/open/mob/movie/cacheList.do?pids=%1$s";

    public static final String customerServiceUrl = tradeHost + "/mobile/customerservice";

    /**
     * Uses a plain %d and then a %s, filled in argument order. String.format(jumpPageUrl, 3, "X7")
     * ends in "?type=3&id=X7", while ("X7", 3) throws IllegalFormatConversionException at the %d.
     */
    public static final String jumpPageUrl = tradeHost + "/mobile/jumpPage?type=%d&id=%s";

    // 注销账号
    public static final String unRegisterCheckUrl = apiHost + "/open/mob/auth/unRegCheck.do";
    public static final String unRegisterUrl = apiHost + "/open/mob/auth/unRegister.do";

    //用户参与的学习地图
    public static final String userPlanListUrl = apiHost + "/open/mob/plan/v2/getUserPlanList.do";

    //学习地图记录页数据
    public static final String planStudyDetailUrl = apiHost + "/open/mob/plan/studyDetail.do";

    public static final String planLastSevenDaysAltUrl = apiHost + "/open/mob/plan/lastSevenDays.do";

    //学习周榜页面-要学习的一周课
    public static final String weekStudyRankUrl = apiHost +
            "/open/mob/plan/weekStudyRank.do";

    //1w目标详情页上的课程列表
    @Deprecated
    public static final String planAllCourseListUrl = apiHost + "/open/mob/plan/allCourseList.do";

    //一万小时之购买内容
    public static final String planAllPurchasedUrl = apiHost + "/open/mob/plan/allPurchased.do";

    //1w目标详情页上的课程列表
    public static final String planCourseListUrl = apiHost + "/open/mob/plan/courseList.do";

    //1w计划中的介绍模块
    public static final String planAllTenThousandUrl = apiHost + "/open/mob/plan/allTenThousand.do";

    //根据目标id查所有弹性学习列表
    public static final String planDurationListAltUrl = apiHost + "/open/mob/plan/durationList.do";

    //更换计划弹性时间
    public static final String planDurationUpdateUrl = apiHost + "/open/mob/plan/durationUpdate.do";

    //传计划id参学习日程表
    public static final String joinPlanV2Url = apiHost + "/open/mob/plan/v2/joinPlan.do";

    //加入默认学习计划
    public static final String addToDefaultPlanUrl = apiHost + "/open/mob/plan/v2/addToDefault.do";

    //加入默认学习计划提示信息
    public static final String addToDefaultMsgUrl = apiHost + "/open/mob/plan/v2/showAddToDefaultMsg.do";

    //我的默认学习计划
    public static final String myDefaultPlanContentUrl = apiHost + "/open/mob/plan/myDefaultPlanContent.do";

    //取消默认学习计划
    public static final String deleteFromDefaultPlanUrl = apiHost + "/open/mob/plan/v2/delFromDefault.do";

    //查看课程是否已加入到默认学习计划
    public static final String checkExistInDefaultUrl = apiHost + "/open/mob/plan/v2/checkExistInDefault.do";

    //计划基本信息
    public static final String planBasicInfoUrl = apiHost + "/open/mob/plan/v2/getPlanBasicInfo.do";

    //传计划id参获取计划包含的一级课程
    public static final String planContentListV2Url = apiHost + "/open/mob/plan/v2/getPlanContentList.do";

    //获取计划包含的子课程
    public static final String planSubContentListUrl = apiHost + "/open/mob/plan/v2/getPlanSubContentList.do";

    //lowest learn restriction for a plan of 10K
    public static final String planLeastLearnUrl = apiHost + "/open/mob/plan/leastLearn.do";

    //下面是v2修改后的计划详情页几个接口
    public static final String joinPlanWarningV2Url = apiHost + "/open/mob/plan/v2/joinPlanWarning.do";



    public static final String planHelpUrl = testEnvironment ?  "http://test.courses.example" + "/special/client/open_1w_help_new"
            : "https://courses.example/special/client/open_1w_help_new";

    public static final String planResignAltUrl = apiHost + "/open/mob/plan/resign.do";

    //对某计划设置定时提醒
    public static final String planPushSetRemindUrl = apiHost + "/open/mob/plan/push/setRemind.do";

    //对某个计划的定时提醒开关状态
    public static final String planPushSwitchStatusUrl = apiHost + "/open/mob/plan/push/switchStatus.do";

    public static final String exitPlanAltUrl = apiHost + "/open/mob/plan/exitPlan.do";

    //设置付费促进提醒
    public static final String planPayRemindUrl = apiHost + "/open/mob/plan/pay/remind.do";

    public static final String durationInfoListForPayUrl = apiHost + "/open/mob/plan/v2/getDurationInfoListForPay.do";

    public static final String durationInfoListUrl = apiHost + "/open/mob/plan/v2/getDurationInfoList.do";

    public static final String checkExistPlanUrl = apiHost + "/open/mob/plan/checkExistPlan.do";

    public static final String planPushStatusUrl = apiHost + "/open/mob/plan/push/getStatus.do";

    //平账规则
    public static final String writeOffAgreementUrl = !testEnvironment ? "https://courses.example" +
            "/special/writeoffagreement_open" : "http://test.courses.example" +
            "/special/writeoffagreement_open";

    //计划有更新模块的指定课节内容
    public static final String planUpdateDetailUrl = apiHost +
            "/open/mob/plan/v2/getPlanUpdateDetail.do";

    //更新用户的计划在某模块的指定第几课
    public static final String updateUserPlanContentUrl = apiHost +
            "/open/mob/plan/v2/updateUserPlanContent.do";

    //目标排行榜
    public static final String targetRankListUrl = apiHost + "/open/mob/target/rankList.do";
    //目标排行榜-我的排名
    public static final String targetMyRankUrl = apiHost + "/open/mob/target/myRank.do?rankType=%d";
    //计划详情页试听
    public static final String planPreviewContentListUrl = apiHost + "/open/mob/plan/preview/contentList.do";
    //获取首页图标
    public static final String homePageIconsUrl = apiHost + "/open/mob/homePage/icons.do";
    //计划分类列表
    public static final String planCourseListByClassifyUrl = apiHost + "/open/mob/plan/courseListByClassifyId.do";
    //新人推荐弹窗
    public static final String fresherRecommendUrl = apiHost + "/open/mob/plan/fresherRecommend.do";
    //新人导航弹窗
    public static final String noviceGuidePopUrl = apiHost + "/open/mob/appPopUps/checkNoviceGuidePop.do";
    //新人导航分类标签
    public static final String noviceGuideClassifyUrl = apiHost + "/open/mob/appPopUps/noviceGuideClassify.do";

    //课程频道
    //获取频道类别
    public static final String courseListContentClassifyUrl = apiHost + "/open/mob/home/getCourseListContentClassify.do";
    //保存用户选择的频道地区
    public static final String saveUserClassifyUrl = apiHost + "/open/mob/home/saveUserClassify.do";
    //课程内容分类
    public static final String courseListClassifyListUrl = apiHost + "/open/mob/courseList/classifyList.do";
    //精选推荐
    public static final String courseListRecommendUrl = apiHost + "/open/mob/courseList/recommend.do";
    //课程内容列表
    public static final String courseListContentListUrl = apiHost + "/open/mob/courseList/contentList.do";

    // 搜索功能
    //首页搜索
    public static final String searchQueryAllUrl = apiHost +
            "/open/mob/searchv2/v2/queryAll.do";
    // 热词搜索
    public static final String searchHotWordUrl = apiHost + "/open/mob/searchv2/appsearchhotword.do";
    // 最近学习
    public static final String recentLearnUrl = apiHost + "/open/mob/record/recentlearn.do";
    // 搜索结果页
    public static final String searchQueryUrl = apiHost +
            "/open/mob/searchv2/query.do";
    // 免费，付费，免费+付费接口
    public static final String searchTabIndexUrl = apiHost +
            "/open/mob/searchv2/tabIndex.do";
    // 搜索点击接口
    public static final String searchHitUrl = apiHost +
            "/open/mob/searchv2/searchhit.do";
    // 搜索联想词
    public static final String searchSuggestUrl = apiHost +
            "/open/mob/searchv2/searchsugnew.do";

    // 首页相关接口
    // 获取轮播图列表接口
    public static final String homeListBannerUrl = tradeHost + "/open/trade/mob/home/listBanner.do";
    // 获取首页各个模块顺序接口
    public static final String homeListModuleTypeUrl = tradeHost + "/open/trade/mob/home/listModuleType.do";
    // 获取精品课程分享专栏分类课程方式数据
    public static final String homeInfoUrl = tradeHost + "/open/trade/mob/home/getHomeInfo.do";

    public static final String homeRecListUrl = tradeHost + "/open/trade/mob/home/reclist.do";
    // 意见反馈及问题建议功能
    public static final String addComplainUrl = apiHost + "/open/mob/complain/addComplain.do";
    // newPlan remind tips
    public static final String planNewRemindUrl = apiHost + "/open/mob/plan/new/remind.do";
    // get topcourse list
    public static final String planTopCourseListUrl = apiHost + "/open/mob/plan/topCourseList.do";

    // 学习逛一逛, 分类
    // 获取热门分类列表data数据
    @Deprecated
    public static final String hotClassifyUrl = apiHost + "/open/mob/classifyV3/getHotClassify.do";
    // 获取homeModuleType=hotClassify模块下课程内容
    @Deprecated
    public static final String homeModuleContentUrl = apiHost + "/open/mob/classifyV3/getHomeMoudleContent.do";

    // 分类页面头图与tab数据
    @Deprecated
    public static final String classifyV3PlayListUrl = apiHost + "/open/mob/classifyV3/playList.do";
    // 获取对应栏目内容列表信息
    @Deprecated
    public static final String moduleContentListUrl = apiHost + "/open/mob/classifyV3/getModuleContentList.do";

    //new classify
    public static final String moduleClassifyUrl = apiHost + "/open/mob/classify/open/getModuleClassify.do";
    /**
     * CLASSIFY_HOME_URL near the end aliases this field, and MODULE_CONTENT_URL aliases
     * moduleContentUrl on the next line.
     */
    public static final String classifyHomeUrl = apiHost + "/open/mob/classify/open/getClassifyHome.do";
    public static final String moduleContentUrl = apiHost + "/open/mob/classify/open/getModuleContent.do";

    //fm
    public static final String fmListTabInfoUrl = testEnvironment ?  "http://testc.courses.example"
            + "/open/mob/audio/fm/listTabInfo.do" : apiHost + "/open/mob/audio/fm/listTabInfo.do";
    /**
     * The test branch carries a literal host, but the other branch uses apiHost. With
     * testEnvironment false at initialization, this field follows apiHost, vopen.server included,
     * and fmListTabInfoUrl above behaves the same way.
     */
    public static final String fmListContentInfoUrl = testEnvironment ?  "http://testc.courses.example"
            + "/open/mob/audio/fm/listContentInfo.do" : apiHost + "/open/mob/audio/fm/listContentInfo.do";

    //计划付费试听
    public static final String planPreviewDetailListUrl = !testEnvironment ?  apiHost + "/open/mob/plan/preview/detailList.do" : "http://testc.courses.example" + "/open/mob/plan/preview/detailList.do";


    //白名单请求
    //免流2.0confirm白名单
    @Deprecated
    public static final String schemeWhiteListV2Url = apiHost + "/open/mob/common/v2/schemeWhiteList.do";
    //免流3.0白名单
    public static final String schemeWhiteListV3Url = apiHost + "/open/mob/common/v3/schemeWhiteList.do";
    //免流黑名单
    public static final String schemeBlackListUrl = apiHost + "/open/mob/common/schemeBlackList.do";

    /**
     * Built on apiHost rather than uploadHost. With the default bases those differ, so this token
     * request and the uploader calls go to different hosts.
     */
    public static final String uploadTokenUrl = apiHost + "/open/mob/utilapi/getuploadtoken.do";

    // 学习发现 闯关
    // 逛一逛闯关列表
    public static final String homePageGkListUrl = apiHost + "/open/mob/homePage/gk/list.do";

    // 首页
    // 逛一逛页面模块接口
    public static final String homePagePageModuleListUrl = apiHost + "/open/mob/homePage/pageModule/list.do";
    // 卡片列表模块
    public static final String cardModuleListUrl = apiHost + "/open/mob/cardModule/listv2.do";
    // 轮播图方法
    public static final String homePageBannerListUrl = apiHost + "/open/mob/homePage/banner/list.do";
    // 问答创建记录 查询接口
    public static final String qaQueryAnswerUrl = apiHost + "/open/mob/as/queryanswer.do";
    // 问题创建
    public static final String qaPostFeedUrl = apiHost + "/open/mob/as/postfeed.do";
    // 问答分类热门列表
    public static final String qaHotClassifyListUrl = apiHost + "/open/mob/as/hotclassifylist.do";
    // 问答网课分类列表
    public static final String qaNetClassListUrl = apiHost + "/open/mob/as/netclassqalist.do";
    // 创建成功后回调查询接口
    public static final String qaQueryAnswerAltUrl = apiHost + "/open/mob/as/queryanswer.do";
    // 学习广场 suggest接口
    public static final String squareSuggestUrl = apiHost + "/mobile/free/sq/suggest";
    // 搜索结果list接口
    public static final String squareListUrl = apiHost + "/mobile/free/sq/list?cotegory=";
    // 课程详情h5页
    public static final String squareCourseDetailUrl = apiHost + "/mobile/free/sq/coursedetail";
    // 书籍详情h5页
    public static final String squareBookDetailUrl = apiHost + "/mobile/free/sq/bookdetail";

    /**
     * PERSONALISE_PUSH_SWITCH_URL near the end holds this string. It is a /mobile/ page on
     * tradeHost, not a .do call.
     */
    public static final String personalisePushSwitchUrl = tradeHost + "/mobile/personalise/push/switch";
    // 学习广场
    // 获取签到模板内容
    public static final String groupSignTempUrl = apiHost + "/open/mob/square/getgroupsigntemp.do";
    // 社区首页发布内容
    public static final String communityReleaseContentUrl = apiHost + "/open/mob/square/community/releaseContent.do";
    // 社区群头部信息
    public static final String groupBasicDetailUrl = apiHost + "/open/mob/square/getgroupbasicdetail.do";
    // 新版小组
    public static final String onBoardListUrl = apiHost + "/open/mob/square/getonboardlist.do";
    /**
     * The community entries that follow use apiHost with no placeholders. The exception is
     * communityCalendarUrl, which builds on mobileHost with two slots.
     */
    public static final String communityListOnBoardInfoUrl = apiHost + "/open/mob/square/community/listOnBoardInfo.do";
    public static final String communityGroupFeedUrl = apiHost + "/open/mob/square/community/getGroupFeed.do";
    public static final String communityGroupBasicInfoUrl = apiHost + "/open/mob/square/community/getGroupBasicInfo.do";
    public static final String communityHomeFeedUrl = apiHost + "/open/mob/square/community/getHomeFeed.do";
    public static final String communityListSquareGroupUrl = apiHost + "/open/mob/square/community/listSquareGroup.do";
    public static final String communityContentInfoUrl = apiHost + "/open/mob/square/community/getContentInfo.do";
    public static final String communityListSquareBannerUrl = apiHost + "/open/mob/square/community/listSquareBanner.do";
    //新版小组-添加弹幕功能
    public static final String danmuListUrl = apiHost + "/open/mob/community/danmuList.do";
    public static final String catchDanmuUrl = apiHost + "/open/mob/community/catchDanmu.do";
    //群组列表
    public static final String communityGroupListUrl = apiHost + "/open/mob/square/community/getGroupList.do";
    //加入或退出群
    public static final String communityJoinOrExitGroupUrl = apiHost + "/open/mob/square/community/joinOrExitGroup.do";
    //删除动态
    public static final String communityDeleteContentUrl = apiHost + "/open/mob/square/community/delContent.do";
    //处理精选动态
    public static final String communityProcessGoodContentUrl = apiHost + "/open/mob/square/community/processGoodContent.do";
    //关注的群动态
    public static final String communityFocusFeedUrl = apiHost + "/open/mob/square/community/getFocusFeed.do";
    //分享图接口
    public static final String communityShareImageUrl = apiHost + "/open/mob/square/community/getShareImage.do";
    // 个人动态列表
    public static final String communityUserFeedUrl = apiHost + "/open/mob/square/community/getUserFeed.do";
    //小组日历
    public static final String communityActInfoListUrl = apiHost + "/open/mob/community/act/listActInfo.do";
    /**
     * Two %s slots, filled in order: userId, then groupId. String.format(communityCalendarUrl,
     * "U1", "G2") ends in "?userId=U1&groupId=G2".
     */
    public static final String communityCalendarUrl = mobileHost + "/mobile/free/communitycalendar?userId=%1$s&groupId=%2$s";
    public static final String communityActPopupInfoUrl = apiHost + "/open/mob/community/act/queryPopupInfo.do";
    //新版小组-添加引导请求
    public static final String communityGuidanceStatusUrl = apiHost + "/open/mob/community/getGuidanceStatus.do";
    public static final String communityGuidanceInfoUrl = apiHost + "/open/mob/community/getGuidanceInfo.do";
    public static final String communityStartupTagsUrl = apiHost + "/open/mob/community/startupTags.do";
    public static final String communitySaveStartupMetaUrl = apiHost + "/open/mob/community/saveStartupMeta.do";
    public static final String acceptViewUrl = apiHost + "/open/mob/acceptView.do";

    // 话题
    // 话题模块
    public static final String topicFeedModuleUrl = apiHost + "/open/mob/community/topic/getFeedModule.do";
    // 话题广场头部
    public static final String topicSquareInfoUrl = apiHost + "/open/mob/community/topic/getSquareInfo.do";
    // 获取地图内容
    public static final String topicMapInfoUrl = apiHost + "/open/mob/community/topic/getMapInfo.do";
    // 获取话题头部webview链接（分享url、分享标题）
    public static final String topicInfoUrl = apiHost + "/open/mob/community/topic/getTopicInfo.do";
    // 话题列表
    public static final String topicListUrl = apiHost + "/open/mob/community/topic/getTopicList.do";
    // 话题统计排行信息
    public static final String topicUserRankUrl = apiHost + "/open/mob/community/topic/getUserRank.do";
    // 制作话题
    public static final String topicMakeUrl = apiHost + "/open/mob/community/topic/make.do";
    // 话题下的内容列表
    public static final String topicListContentUrl = apiHost + "/open/mob/community/topic/listContent.do";
    // 话题广场标签列表
    public static final String topicSquareTipsUrl = apiHost + "/open/mob/community/topic/getSquareTips.do";


    // 用户日常
    // 日常任务
    public static final String dailySignTaskListUrl = apiHost + "/open/mob/dailysign/task/list.do";
    // 日常任务-完成任务
    public static final String dailySignTaskFinishUrl = apiHost + "/open/mob/dailysign/task/finish.do";
    // 日常签到-列表
    public static final String dailySignInfoUrl = apiHost + "/open/mob/dailysign/info.do";
    // 日常心情-保存心情
    public static final String dailySignEmojiSaveUrl = apiHost + "/open/mob/dailysign/emoji/save.do";
    // 我的-日常签到
    public static final String dailySignUserSignInfoUrl = apiHost + "/open/mob/dailysign/usercenter/signinfo.do";
    // 分享
    public static final String dailySignTaskShareUrl = apiHost + "/open/mob/dailysign/task/share.do";
    // 报名-提交
    public static final String dailySignRewardApplyUrl = apiHost + "/open/mob/dailysign/reward/apply.do";
    /**
     * The one daily-sign entry on tradeHost; the others in this group use apiHost.
     */
    public static final String courseDailySignListUrl = tradeHost + "/open/trade/mob/course/dailysign/list.do";
    // 弹窗-状态
    public static final String dailySignPopupStatusUrl = apiHost + "/open/mob/dailysign/popup/status.do";
    // 弹窗-状态-v2
    public static final String dailySignPopupStatusV2Url = apiHost + "/open/mob/dailysign/popup/statusv2.do";
    // 报名-状态
    public static final String dailySignRewardStatusUrl = apiHost + "/open/mob/dailysign/reward/apply/status.do";


    // 学习发现
    // 课程分类
    public static final String findCourseClassifyUrl = apiHost + "/open/mob/findcourse/getClassify.do";
    // 课程内容
    public static final String findCourseContentUrl = apiHost + "/open/mob/findcourse/getContentv2.do";
    // 顶部tab
    public static final String findCourseTabListUrl = apiHost + "/open/mob/findcourse/gettablist.do";
    // 学习推荐栏目
    public static final String learnModuleListUrl = apiHost + "/open/mob/cardModule/learnModule/list.do";
    // 直播课
    public static final String myLiveUrl = apiHost + "/open/mob/livestream/getMyLive.do";
    // 当前商品优惠券
    public static final String productCouponListUrl = tradeHost + "/open/trade/mob/coupon/getProductCoutponList.do";
    // 当前商品信息
    public static final String productPriceInfoUrl = tradeHost + "/open/trade/mob/coupon/getProductPriceInfo.do";
    public static final String abTestListUrl = apiHost + "/open/mob/abtest/list.do";
    public static final String adConfigUrl = apiHost + "/open/mob/common/getAdConfig.do";
    // 头像
    public static final String profileIconListUrl = apiHost + "/open/mob/profile/cell/icon/list.do";

    // 目标
    // 场景领域标签
    public static final String targetClassifyListUrl = apiHost + "/open/mob/target/classify/list.do";
    // 目标 - plan guide
    public static final String targetPlanGuideUrl = apiHost + "/open/mob/target/plan/guide.do";
    // 目标 - detail
    @Deprecated
    public static final String targetDetailUrl = apiHost + "/open/mob/target/detail.do";
    // 体系化改版 - calendar
    public static final String targetCalendarInfoUrl = apiHost + "/open/mob/target/calendar/v2/info.do";
    // 目标 - center
    public static final String targetCenterInfoUrl = apiHost + "/open/mob/target/center/info.do";
    // 目标 - plan detail
    public static final String targetPlanDetailUrl = apiHost + "/open/mob/target/plan/detail.do";
    // 体系化改版 - recomlearn list
    public static final String recomLearnListUrl = apiHost + "/open/mob/recomModule/learn/list.do";
    /**
     * None of the target entries from here to the guide ones has a placeholder, so each is used as
     * built, and all follow apiHost.
     */
    public static final String targetPlanJoinUrl = apiHost + "/open/mob/target/plan/join.do";
    public static final String targetPlanDiscussUrl = apiHost + "/open/mob/target/plan/discuss.do";
    public static final String targetPlanBarUrl = apiHost + "/open/mob/target/plan/getPlanBar.do";
    public static final String cardRankModuleListUrl = apiHost + "/open/mob/cardModule/rankModule/list.do";
    public static final String targetCalendarProcessInfoUrl = apiHost + "/open/mob/target/calendar/processInfo.do";
    public static final String targetPlanOuterJoinUrl = apiHost + "/open/mob/target/plan/outerJoin.do";
    public static final String targetPlanRemoveUrl = apiHost + "/open/mob/target/plan/removePlan.do";
    public static final String targetCalendarSetProcessUrl = apiHost + "/open/mob/target/calendar/setProcess.do";
    public static final String targetPayPlanListUrl = apiHost + "/open/mob/target/payPlanList.do";
    public static final String targetMyCertUrl = apiHost + "/open/mob/target/myCert.do";
    public static final String targetVoteRankUserUrl = apiHost + "/open/mob/target/voteRankUser.do";
    public static final String targetVotePlanStudyUrl = apiHost + "/open/mob/target//votePlanStudy.do";
    public static final String targetCalendarResignUrl = apiHost + "/open/mob/target/calendar/resign.do";
    public static final String targetDirectionSaveGuideUrl = apiHost + "/open/mob/target/direction/saveGuide.do";
    public static final String targetPlanSaveGuideUrl = apiHost + "/open/mob/target/plan/saveGuide.do";


    // 学习发现
    public static final String schoolListUrl = apiHost + "/open/mob/findcourse/school/list.do";

    // 学习发现-top推荐
    public static final String schoolRecommendUrl = apiHost + "/open/mob/findcourse/school/recommend.do";

    // 学习等级查询接口
    public static final String studyLevelUrl = apiHost + "/open/mob/target/getStudyLevel.do";
    // 笔记列表结构
    public static final String studyNoteListUrl = apiHost + "/open/mob/studynote/list.do";
    // 点评/笔记统计
    public static final String studyNoteNumUrl = apiHost + "/open/mob/studynote/num.do";
    // 点评笔记信息保存
    public static final String studyNoteItemSaveUrl = apiHost + "/open/mob/studynote/item/save.do";
    // 点赞/取消赞
    public static final String studyNoteLikeUrl = apiHost + "/open/mob/studynote/like.do";
    // 笔记收藏
    public static final String studyNoteAddStoreUrl = apiHost + "/open/mob/studynote/addStore.do";
    // 笔记点评详情-获取数据接口
    public static final String studyNoteItemInfoUrl = apiHost + "/open/mob/studynote/item/info.do";

    /**
     * Mixed argument types: mid as %1$s, noteId as %2$d (must be an integer), point as %3$s.
     * String.format(noteDetailBottomUrl, "M1", 5, "30") ends in "?mid=M1&noteId=5&point=30".
     */
    public static final String noteDetailBottomUrl = mobileHost + "/mobile/free/gb/bottom/noteDetail?mid=%1$s&noteId=%2$d&point=%3$s";

    /**
     * Takes the note id as %1$d, matching noteDetailBottomUrl above.
     * String.format(noteDetailShareUrl, 5) ends in "?noteId=5", and a String id throws
     * IllegalFormatConversionException.
     */
    public static final String noteDetailShareUrl = mobileHost + "/mobile/free/gb/share/noteDetail?noteId=%1$d";
    public static final String noteDetailUrl = mobileHost + "/mobile/free/gb/noteDetail?noteId=%1$d";

    public static final String studyNoteMenuUrl = apiHost + "/open/mob/studynote/menu.do";

    public static final String targetPhaseGuideUrl = apiHost + "/open/mob/target/phase/guide.do";

    // 搜索预置
    public static final String searchPresetUrl = apiHost + "/open/mob/searchv2/searchpreset.do";
    // 笔记点评
    public static final String myNoteListUrl = apiHost + "/open/mob/studynote/mynote/list.do";
    // 笔记收藏
    public static final String myStoreListUrl = apiHost + "/open/mob/studynote/mystore/list.do";
    // 按类型获取学习记录
    public static final String recordListByTypeUrl = apiHost + "/open/mob/record/listByType.do";
    // 点评/笔记统计
    public static final String noteUserNumUrl = apiHost + "/open/mob/studynote/noteUserNum.do";

    // 目标列表
    public static final String targetListUrl = apiHost + "/open/mob/target/list.do";

    // 目标落地页推荐列表
    public static final String targetContentRecListUrl = apiHost + "/open/mob/target/content/recList.do";

    //目标页课表 模块
    public static final String targetContentModuleInfoUrl = apiHost + "/open/mob/target/content/moduleInfo.do";

    //对应目标 课表下拉 模块
    public static final String classifyTabModuleInfoUrl = apiHost + "/open/mob/classifytab/moduleInfo.do";

    //对应目标 课表下拉 模块 下面内容
    public static final String classifyTabRecListUrl = apiHost + "/open/mob/classifytab/recList.do";

    //目标playProgress
    public static final String planPlayProgressUrl = apiHost + "/open/mob/target/plan/getPlayProgress.do";

    //课程评价
    public static final String courseReviewListUrl = tradeHost + "/open/trade/mob/course/review/list.do";
    /**
     * Like courseReviewListUrl above, the stat, save and like review entries build on tradeHost,
     * not apiHost.
     */
    public static final String courseReviewStatUrl = tradeHost + "/open/trade/mob/course/review/stat.do";
    public static final String courseReviewSaveUrl = tradeHost + "/open/trade/mob/course/review/save.do";
    public static final String courseReviewLikeUrl = tradeHost + "/open/trade/mob/course/review/like.do";

    //广告位数据获取
    public static final String adInfoGetUrl = apiHost + "/open/mob/adinfo/get.do";

    //广告统计数据上报
    public static final String adInfoSendEventUrl = apiHost + "/open/mob/adinfo/sendevent.do";

    // Paths the screens call that had no field above, in the style of their neighbours.
    public static final String courseDetailUrl = apiHost + "/open/mob/movie/list.do?plid=%1$s";
    /**
     * The columnId slot is %1$d, so String.format(columnInfoUrl, 8L) ends in "?columnId=8". A
     * String argument throws IllegalFormatConversionException.
     */
    public static final String columnInfoUrl = apiHost + "/open/mob/specialColumn/info.do?columnId=%1$d";
    /**
     * The only entry in this last group built on tradeHost; the others use apiHost.
     */
    public static final String dailyCouponsBalanceUrl = tradeHost + "/open/trade/mob/coupon/dailyBalance.do";
    public static final String reportInfoUrl = apiHost + "/open/mob/common/reportInfo.do";
    public static final String searchSubscribeUrl = apiHost + "/open/mob/searchv2/subscribe.do";

    // The same flag and endpoints under the names the newer screens read.
    public static boolean debugLog = debugLogEnabled;
    /**
     * This flag, together with debugLog, DEBUG_LOG and API_DEBUG_MODE, copies debugLogEnabled once
     * while the class initializes, so all four start false. They are separate mutable booleans:
     * setting debugLogEnabled or any copy later changes none of the others.
     */
    public static boolean isDebugLogEnabled = debugLogEnabled;
    public static boolean DEBUG_LOG = debugLogEnabled;
    public static boolean API_DEBUG_MODE = debugLogEnabled;
    /**
     * Each upper-case field from here is final and holds a reference to the same String as the
     * field it names. They must stay below their sources, because Java rejects reading a static
     * field by simple name in an initializer placed before that field's declaration.
     */
    public static final String AD_INFO_GET_URL = adInfoGetUrl;
    public static final String AD_INFO_SEND_EVENT_URL = adInfoSendEventUrl;
    public static final String CLASSIFY_HOME_URL = classifyHomeUrl;
    public static final String HOME_MODULE_CONTENT_URL = homeModuleContentUrl;
    public static final String HOT_CLASSIFY_URL = hotClassifyUrl;
    public static final String MODULE_CLASSIFY_URL = moduleClassifyUrl;
    public static final String MODULE_CONTENT_LIST_URL = moduleContentListUrl;
    public static final String MODULE_CONTENT_URL = moduleContentUrl;
    public static final String PERSONALISE_PUSH_SWITCH_URL = personalisePushSwitchUrl;
    public static final String RECENT_LEARN_URL = recentLearnUrl;
    /**
     * Copies a literal-host value, so, unlike the aliases of host-based fields, it does not change
     * with vopen.server.
     */
    public static final String RECOMMEND_CARD_RANK_URL = recommendCardRankUrl;
    public static final String SCHOOL_LIST_URL = schoolListUrl;
    public static final String SEARCH_HOT_WORD_URL = searchHotWordUrl;
    public static final String SEARCH_PRESET_URL = searchPresetUrl;
    /**
     * Aliases searchSuggestUrl, the searchsugnew.do path.
     */
    public static final String SEARCH_SUG_URL = searchSuggestUrl;
    public static final String SIGNIN_EMOJI_URL = dailySignEmojiSaveUrl;
    public static final String STUDY_HELP_URL = planHelpUrl;
    public static final String TARGET_CONTENT_MODULE_INFO_URL = targetContentModuleInfoUrl;
    public static final String TARGET_CONTENT_REC_LIST_URL = targetContentRecListUrl;
    public static final String TARGET_LIST_URL = targetListUrl;
    public static final String TARGET_PLAN_FEED_LIST_URL = targetPlanFeedListUrl;
    public static final String URL_ADD_TO_COURSE_MENU = courseListContentAddsUrl;
    /**
     * This report name points at addComplainUrl, the complaint endpoint, not at reportPostUrl or
     * targetReportUrl.
     */
    public static final String URL_CMT_REPORT = addComplainUrl;
    public static final String URL_COURSE_MENU_DETAIL = courseListContentListUrl;
    public static final String URL_COURSE_MENU_PICS = courseListCoversUrl;
    public static final String URL_COURSE_MENU_STORE_STATE = courseListStoreUrl;
    /**
     * This alias and URL_NEW_COURSE_MENU two lines down point at courseListAddUrl and
     * courseListAddAltUrl. Those texts are equal, so both names reach the same "add.do" path.
     */
    public static final String URL_CREATE_COURSE_MENU = courseListAddUrl;
    public static final String URL_DELETE_COURSE_MENUS = courseListDeleteUrl;
    public static final String URL_NEW_COURSE_MENU = courseListAddAltUrl;
    /**
     * Aliases the extended rtypes variant, not subscribeRelateUrl.
     */
    public static final String URL_RELATED_SUBSCRIBE = subscribeRelateExtendedUrl;
    public static final String URL_UPDATE_COURSE_MENU = courseListUpdateUrl;
    public static final String URL_USER_COURSE_MENUS = courseListUrl;
    public static final String URL_VIDEO_RECOMMEND = movieRecommendUrl;
    /**
     * Same reference as imageArticleRecommendUrl; its %1$s takes the uuid.
     */
    public static final String recommendUrl = imageArticleRecommendUrl;

    /** The api host as set at class load (for paths built outside this class). */
    static String apiHost() {
        // Returns whatever the static block left in the field: the production api base, or the
        // vopen.server value when that was set. Calling it initializes the class if that has not
        // happened yet. Being package-private, it is reachable only from com.netease.vopen.config.
        return apiHost;
    }

    static String apiHostName() {
        // getHost returns null when the base has no "//" authority part. A vopen.server value of
        // "localhost:8080" parses as scheme "localhost", so this method returns null to its
        // caller.
        return java.net.URI.create(apiHost).getHost();
    }
}
