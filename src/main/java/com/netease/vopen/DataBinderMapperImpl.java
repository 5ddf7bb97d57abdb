/*
 * Turns an Android layout resource id plus an inflated root view into the matching data-binding
 * object, and translates between layout tag strings, layout ids and binding-variable names. A
 * static SparseIntArray maps each of 150 R.layout ids to a dense internal id from 1 to 150.
 * getDataBinder reads that id, requires a non-null tag on the view, and picks one of three switch
 * methods by the id's block of 50. Each switch case accepts only one exact tag string and
 * otherwise throws. getLayoutId and convertBrIdToString answer from two lazily loaded holder maps,
 * and collectDependencies names one further mapper.
 */
package com.netease.vopen;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.databinding.ActionBarListBinding;
import com.netease.vopen.databinding.ActionBarListLoadingBinding;
import com.netease.vopen.databinding.ActionBarFragmentBindingImpl;
import com.netease.vopen.databinding.ActivityChooseTopicBinding;
import com.netease.vopen.databinding.ActivityCommunityTopicMapBinding;
import com.netease.vopen.databinding.ActivityCommunityTopicRankBinding;
import com.netease.vopen.databinding.ActivityScCalendarBinding;
import com.netease.vopen.databinding.AdFeedbackBindingImpl;
import com.netease.vopen.databinding.AdFeedBinding;
import com.netease.vopen.databinding.BaseFeedBinding;
import com.netease.vopen.databinding.BaseFeedItemBindingImpl;
import com.netease.vopen.databinding.CalendarChapterItemBinding;
import com.netease.vopen.databinding.CalendarItemBinding3;
import com.netease.vopen.databinding.CalendarItemBindingImpl;
import com.netease.vopen.databinding.CalendarItemMonthBinding2;
import com.netease.vopen.databinding.CalendarPlanItemBinding2;
import com.netease.vopen.databinding.CalendarPlanItemBindingImpl;
import com.netease.vopen.databinding.CalendarDialogBindingImpl;
import com.netease.vopen.databinding.CategoryContentBinding;
import com.netease.vopen.databinding.CategoryItemBinding;
import com.netease.vopen.databinding.CertBindingImpl;
import com.netease.vopen.databinding.ClassifyItemBindingImpl;
import com.netease.vopen.databinding.ClassifyPlanBinding;
import com.netease.vopen.databinding.CollageItemBinding;
import com.netease.vopen.databinding.CommunityFeedBinding;
import com.netease.vopen.databinding.CommunityRefreshBinding;
import com.netease.vopen.databinding.CommunityTopicBinding;
import com.netease.vopen.databinding.CommunityTopicRankItemBinding;
import com.netease.vopen.databinding.CountdownBindingImpl;
import com.netease.vopen.databinding.CourseRateBindingImpl;
import com.netease.vopen.databinding.CourseRateEditBindingImpl;
import com.netease.vopen.databinding.CourseRateItemBindingImpl;
import com.netease.vopen.databinding.ContentNameBinding;
import com.netease.vopen.databinding.DialogAdBindingImpl;
import com.netease.vopen.databinding.DirectionBindingImpl;
import com.netease.vopen.databinding.DirectionTipsBinding;
import com.netease.vopen.databinding.DiscussGroupItemBinding;
import com.netease.vopen.databinding.DiscussItemBindingImpl;
import com.netease.vopen.databinding.EditNoteBindingImpl;
import com.netease.vopen.databinding.EpisodeItemBinding;
import com.netease.vopen.databinding.FeedNoteItemBinding;
import com.netease.vopen.databinding.FeedbackDialogBindingImpl;
import com.netease.vopen.databinding.FilterBindingImpl;
import com.netease.vopen.databinding.FourthTextBindingImpl;
import com.netease.vopen.databinding.FragmentSigninBinding;
import com.netease.vopen.databinding.GridSectionBinding;
import com.netease.vopen.databinding.GroupHeaderPlanItemBindingImpl;
import com.netease.vopen.databinding.GroupIntroduceHeaderBindingImpl;
import com.netease.vopen.databinding.GroupIntroduceTopicBinding;
import com.netease.vopen.databinding.GroupItemBindingImpl;
import com.netease.vopen.databinding.HmCardRankActivityBinding;
import com.netease.vopen.databinding.HmFeedBinding;
import com.netease.vopen.databinding.HmNoteListItemBinding;
import com.netease.vopen.databinding.HomeHeaderBindingImpl;
import com.netease.vopen.databinding.HomeSignPopBinding;
import com.netease.vopen.databinding.HotWordBinding;
import com.netease.vopen.databinding.IndexTabBinding;
import com.netease.vopen.databinding.ItemCommunityTopicMapCardBinding;
import com.netease.vopen.databinding.KnowledgeHeaderBindingImpl;
import com.netease.vopen.databinding.LinearLayoutBindingImpl;
import com.netease.vopen.databinding.LoadingListBinding;
import com.netease.vopen.databinding.LoadingRecyclerBinding;
import com.netease.vopen.databinding.LoadingRefreshBinding;
import com.netease.vopen.databinding.LoadingRefreshBinding2;
import com.netease.vopen.databinding.LoadingRefreshBindingImpl;
import com.netease.vopen.databinding.LottieTextBindingImpl;
import com.netease.vopen.databinding.MaskScreenBinding;
import com.netease.vopen.databinding.MobileFlowTipsBinding;
import com.netease.vopen.databinding.MobileNetBindingImpl;
import com.netease.vopen.databinding.NoteDetailBinding;
import com.netease.vopen.databinding.NoteDraftBindingImpl;
import com.netease.vopen.databinding.NoteFeedItemBinding2;
import com.netease.vopen.databinding.NoteFeedItemBinding3;
import com.netease.vopen.databinding.NoteFeedItemBindingImpl;
import com.netease.vopen.databinding.NoteItemBindingImpl;
import com.netease.vopen.databinding.NoteOwnerBinding;
import com.netease.vopen.databinding.NotePointContentBindingImpl;
import com.netease.vopen.databinding.NotePointTitleBindingImpl;
import com.netease.vopen.databinding.NotePopBindingImpl;
import com.netease.vopen.databinding.NoteSaveBarBindingImpl;
import com.netease.vopen.databinding.OutlineBinding;
import com.netease.vopen.databinding.PermissionBindingImpl;
import com.netease.vopen.databinding.PhaseGridBinding;
import com.netease.vopen.databinding.PhaseGuideBindingImpl;
import com.netease.vopen.databinding.PhaseItemBindingImpl;
import com.netease.vopen.databinding.PhaseNameBinding;
import com.netease.vopen.databinding.PlanCardBinding;
import com.netease.vopen.databinding.PlanCertBindingImpl;
import com.netease.vopen.databinding.PlanCertPreviewBindingImpl;
import com.netease.vopen.databinding.PlanHeaderBinding;
import com.netease.vopen.databinding.PlanItemBinding;
import com.netease.vopen.databinding.ProfileHeaderBindingImpl;
import com.netease.vopen.databinding.PullRefreshBindingImpl;
import com.netease.vopen.databinding.RankHeaderBinding;
import com.netease.vopen.databinding.RankSectionBinding;
import com.netease.vopen.databinding.RateDialogBindingImpl;
import com.netease.vopen.databinding.RateStarsBindingImpl;
import com.netease.vopen.databinding.RechargeItemBindingImpl;
import com.netease.vopen.databinding.RecyclerBindingImpl;
import com.netease.vopen.databinding.RecyclerItemBinding;
import com.netease.vopen.databinding.RedPacketPayBindingImpl;
import com.netease.vopen.databinding.RefreshLayoutBindingImpl;
import com.netease.vopen.databinding.RefreshListBinding;
import com.netease.vopen.databinding.RefreshLoadingBinding2;
import com.netease.vopen.databinding.RefreshLoadingBindingImpl;
import com.netease.vopen.databinding.RefreshRecyclerBinding;
import com.netease.vopen.databinding.ScBuyItemBindingImpl;
import com.netease.vopen.databinding.ScBuyLiveItemBindingImpl;
import com.netease.vopen.databinding.ScoreHeaderBindingImpl;
import com.netease.vopen.databinding.ScoreStarsBindingImpl;
import com.netease.vopen.databinding.SchoolActivityBinding;
import com.netease.vopen.databinding.SearchResultHeaderBinding;
import com.netease.vopen.databinding.SearchThirdBinding;
import com.netease.vopen.databinding.SecondTextBindingImpl;
import com.netease.vopen.databinding.ShareDialogBindingImpl;
import com.netease.vopen.databinding.SigninHeaderBindingImpl;
import com.netease.vopen.databinding.SigninHeaderXuebiBinding;
import com.netease.vopen.databinding.SigninPopBinding;
import com.netease.vopen.databinding.SigninPopupBinding;
import com.netease.vopen.databinding.SigninPrizeItemBinding;
import com.netease.vopen.databinding.SigninSharePicBinding;
import com.netease.vopen.databinding.SigninTaskItemBindingImpl;
import com.netease.vopen.databinding.SingleTextBindingImpl;
import com.netease.vopen.databinding.SplashAdBinding;
import com.netease.vopen.databinding.StarProcessBindingImpl;
import com.netease.vopen.databinding.StudyCenterDirectionBindingImpl;
import com.netease.vopen.databinding.StudyCenterHeaderBinding;
import com.netease.vopen.databinding.StudyCenterHeaderCalendarBinding;
import com.netease.vopen.databinding.StudyCenterHeaderItemBinding;
import com.netease.vopen.databinding.StudyCenterHeaderRecommendItemBinding;
import com.netease.vopen.databinding.StudyLiveRecBinding;
import com.netease.vopen.databinding.StudyListBinding;
import com.netease.vopen.databinding.StudyListItemBinding;
import com.netease.vopen.databinding.StudyItemBinding;
import com.netease.vopen.databinding.StudyingRecBinding;
import com.netease.vopen.databinding.TargetItemBindingImpl;
import com.netease.vopen.databinding.TargetItemBindingImpl2;
import com.netease.vopen.databinding.TargetItemBinding3;
import com.netease.vopen.databinding.TargetHeaderBindingImpl;
import com.netease.vopen.databinding.TargetRecBinding;
import com.netease.vopen.databinding.ThirdTextBindingImpl;
import com.netease.vopen.databinding.TopicItemBinding;
import com.netease.vopen.databinding.TopicPrizeBinding;
import com.netease.vopen.databinding.TopicRankListBinding;
import com.netease.vopen.databinding.VideoNoteItemBinding;
import com.netease.vopen.databinding.VideoViewBinding;
import com.netease.vopen.databinding.WminuteTipsBinding;
import com.netease.vopen.databinding.WriteNoteBinding;
import com.netease.vopen.databinding.XuebiExchangeBinding;
import com.netease.vopen.databinding.XuebiExchangeBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the data-binding library's DataBinderMapper. All of its state is in static final
 * tables that are filled during class initialization and only read afterwards, so an instance
 * holds nothing of its own. Callers pass an R.layout id and get back a ViewDataBinding, or null
 * when this mapper does not register the id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids are dense, start at 1 and follow the alphabetical order of the layout names. The
   * value 0 is kept free because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here. The dispatch in getDataBinder depends on this numbering: ids 1 to
   * 50 go to createBindingGroup1, 51 to 100 go to the second group and 101 to 150 go to the third.
   */
  private static final int LAYOUT_ACTIVITYALLPARTITION = 1;

  /**
   * Each constant is used both in a static put and as a case label, so it has to remain a
   * compile-time constant; a static final int initialized with a literal satisfies the switch
   * statement's requirement for constant labels.
   */
  private static final int LAYOUT_ACTIVITYCHOOSETOPIC = 2;

  private static final int LAYOUT_ACTIVITYCOMMUNITYTOPICMAP = 3;

  private static final int LAYOUT_ACTIVITYCOMMUNITYTOPICRANK = 4;

  private static final int LAYOUT_ACTIVITYHMCARDRANK = 5;

  private static final int LAYOUT_ACTIVITYMYNOTE = 6;

  private static final int LAYOUT_ACTIVITYPARTITIONDETAIL = 7;

  private static final int LAYOUT_ACTIVITYSCCALENDAR = 8;

  private static final int LAYOUT_ACTIVITYSCDIRECTIONGUIDE = 9;

  private static final int LAYOUT_ACTIVITYSCHOOL = 10;

  /**
   * The layout name is kept exactly as spelled in the resource, and that spelling has to match the
   * R.layout field, the tag string in the case and the key in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYSIGININSHAREPIC = 11;

  private static final int LAYOUT_ACTIVITYSIGNIN = 12;

  private static final int LAYOUT_ACTIVITYSTUDYLIST = 13;

  private static final int LAYOUT_ACTIVITYUSERHOMEPAGE = 14;

  private static final int LAYOUT_ACTIVITYXUEBIEXCHANGE = 15;

  private static final int LAYOUT_ADFEEDBACK = 16;

  private static final int LAYOUT_ADDNOTEACTIVITY = 17;

  private static final int LAYOUT_ADDNOTEITEM = 18;

  private static final int LAYOUT_CALENDARCHAPTERITEM = 19;

  private static final int LAYOUT_CALENDARITEM = 20;

  private static final int LAYOUT_CALENDARITEMMONTH = 21;

  private static final int LAYOUT_CALENDARPLANITEM = 22;

  private static final int LAYOUT_CELLHORIZONTALRANK = 23;

  private static final int LAYOUT_COURSERATEHEADER = 24;

  private static final int LAYOUT_COURSERATESTARLAYOUT = 25;

  private static final int LAYOUT_COURSERATESTARSMALLLAYOUT = 26;

  private static final int LAYOUT_COURSERATETOTALITEMSTATE = 27;

  private static final int LAYOUT_COURSERATETOTALVIEW = 28;

  private static final int LAYOUT_DIALOGADFEEDBACK = 29;

  private static final int LAYOUT_DIALOGCOURSERATETIP = 30;

  private static final int LAYOUT_DIALOGFEEDBACK = 31;

  private static final int LAYOUT_DIALOGNOTEPOINT = 32;

  private static final int LAYOUT_DIALOGPLAYEXITNOTE = 33;

  private static final int LAYOUT_DIALOGSCCALENDAR = 34;

  private static final int LAYOUT_DIALOGSCCALENDARITEM = 35;

  private static final int LAYOUT_DIALOGSURPRISECOUPON = 36;

  private static final int LAYOUT_FGGROUPINTRODUCE = 37;

  private static final int LAYOUT_FRAGCOURSERATE = 38;

  private static final int LAYOUT_FRAGHMCOLUMN = 39;

  private static final int LAYOUT_FRAGMYNOTE = 40;

  private static final int LAYOUT_FRAGMYSTORENOTE = 41;

  private static final int LAYOUT_FRAGPARTITIONDETAIL = 42;

  private static final int LAYOUT_FRAGSCCERTIFICATE = 43;

  private static final int LAYOUT_FRAGSEARCHITEMLAYOUT = 44;

  private static final int LAYOUT_FRAGSEARCHSCPLANITEM = 45;

  private static final int LAYOUT_FRAGUSERNOTE = 46;

  private static final int LAYOUT_FRAGVIDEONOTEDETAIL = 47;

  private static final int LAYOUT_FRAGMENTCOMMUNITYTOPICRANK = 48;

  private static final int LAYOUT_FRAGMENTEDITNOTE = 49;

  /**
   * This is the last id of the first block. Because (50 - 1) / 50 = 0, it is served by
   * createBindingGroup1, whose switch holds cases 1 to 50.
   */
  private static final int LAYOUT_FRAGMENTHMCARDRANK = 50;

  /**
   * This is the first id of the second block, because (51 - 1) / 50 = 1 routes it to
   * createBindingGroup2. If a constant is renumbered, its case has to move with it. Otherwise the
   * id reaches a switch that lacks its label, and getDataBinder returns null.
   */
  private static final int LAYOUT_FRAGMENTSIGNIN = 51;

  private static final int LAYOUT_FRAGMENTSTUDYLIST = 52;

  private static final int LAYOUT_FRAGMENTXUEBIEXCHANGE = 53;

  private static final int LAYOUT_FREEDETAILINFOTITLELAYOUT = 54;

  private static final int LAYOUT_FREEVIDEOMOBILEFLOW = 55;

  private static final int LAYOUT_FREEVIDEONOTE = 56;

  private static final int LAYOUT_FVDESNOTE = 57;

  private static final int LAYOUT_FVDESNOTEITEM = 58;

  private static final int LAYOUT_FVDESNOTEPOP = 59;

  private static final int LAYOUT_FVNOTEHEADER = 60;

  private static final int LAYOUT_GROUPHEADERPLANITEM = 61;

  private static final int LAYOUT_GROUPINTRODUCEHEADER = 62;

  private static final int LAYOUT_HBPAYPLATFROM = 63;

  private static final int LAYOUT_HMCARDRANKHEADER = 64;

  private static final int LAYOUT_HMCARDRANKITEM = 65;

  private static final int LAYOUT_HMCOLUMNDIRECTIONLAYOUT = 66;

  private static final int LAYOUT_HMCOLUMNFRAGHEADER = 67;

  private static final int LAYOUT_HMCOLUMNPHASEITEM = 68;

  private static final int LAYOUT_HMCOLUMNPHASEVIEW = 69;

  private static final int LAYOUT_HMFEED = 70;

  private static final int LAYOUT_HMPLANHEADER = 71;

  private static final int LAYOUT_HMVIDEOVIEW = 72;

  private static final int LAYOUT_HMWMINUTETIPS = 73;

  private static final int LAYOUT_HOMESIGNPOPV2 = 74;

  private static final int LAYOUT_HORIZONTALRANKVIEW = 75;

  private static final int LAYOUT_HOTSCHOOLITEM = 76;

  private static final int LAYOUT_HOTSCHOOLVIEW = 77;

  private static final int LAYOUT_ITEMADFEED = 78;

  private static final int LAYOUT_ITEMBASEHMFEED = 79;

  private static final int LAYOUT_ITEMCOMMONNOTE = 80;

  private static final int LAYOUT_ITEMCOMMUNITYFEEDTOPIC = 81;

  private static final int LAYOUT_ITEMCOMMUNITYTOPIC = 82;

  private static final int LAYOUT_ITEMCOMMUNITYTOPICMAPCARD = 83;

  private static final int LAYOUT_ITEMCOMMUNITYTOPICRANK = 84;

  private static final int LAYOUT_ITEMFVNOTE = 85;

  private static final int LAYOUT_ITEMGROUPINTRODUCETOPIC = 86;

  private static final int LAYOUT_ITEMHMCOLUMNNOTE = 87;

  private static final int LAYOUT_ITEMHMNOTEFEED = 88;

  private static final int LAYOUT_ITEMHMRECSTUDING = 89;

  private static final int LAYOUT_ITEMHMRECSTUDYLIVE = 90;

  private static final int LAYOUT_ITEMHMRECSTUDYTARGET = 91;

  private static final int LAYOUT_ITEMRATE = 92;

  private static final int LAYOUT_ITEMRECPLANHMFEED = 93;

  private static final int LAYOUT_ITEMRECHARGECOIN = 94;

  private static final int LAYOUT_ITEMSCCERT = 95;

  private static final int LAYOUT_ITEMSCDISCUSS = 96;

  private static final int LAYOUT_ITEMSCHOOL = 97;

  private static final int LAYOUT_ITEMSCHOOLLETTER = 98;

  private static final int LAYOUT_ITEMSEARCHRESULTLABEL = 99;

  /**
   * Last id in the second block, because (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_ITEMSEARCHRESULTSORT = 100;

  /**
   * This id opens the third block, because (101 - 1) / 50 = 2 selects createBindingGroup3.
   */
  private static final int LAYOUT_ITEMSIGNINHEADERXUEBI = 101;

  private static final int LAYOUT_ITEMSIGNINPRIZE = 102;

  private static final int LAYOUT_ITEMSIGNINTASK = 103;

  private static final int LAYOUT_ITEMSTUDYLIST = 104;

  private static final int LAYOUT_ITEMTOPICPRIZE = 105;

  private static final int LAYOUT_ITEMXUEBIEXCHANGE = 106;

  private static final int LAYOUT_LAYOUTHOMEMASKSC = 107;

  private static final int LAYOUT_LAYOUTSHAREDIALOG = 108;

  private static final int LAYOUT_NEWSEARCHHOTITEM = 109;

  private static final int LAYOUT_NEWSEARCHRECENTLEARNITEM = 110;

  private static final int LAYOUT_NOTEFEEDITEM = 111;

  private static final int LAYOUT_NOTEKNOWLEDGEVIEW = 112;

  private static final int LAYOUT_NOTEPOINTITEMCONTENT = 113;

  private static final int LAYOUT_NOTEPOINTITEMTITLE = 114;

  private static final int LAYOUT_PARTITIONFILTERITEM = 115;

  private static final int LAYOUT_PARTITIONINFOHEADER = 116;

  private static final int LAYOUT_PARTITIONITEM = 117;

  private static final int LAYOUT_PAYCOUNTDOWNVIEW = 118;

  private static final int LAYOUT_PERMISSIONDESLAYOUT = 119;

  private static final int LAYOUT_PLAYERMOBILENET = 120;

  private static final int LAYOUT_RATEPUBLISHACTIVITY = 121;

  private static final int LAYOUT_SCBUYITEM = 122;

  private static final int LAYOUT_SCBUYLIVEITEM = 123;

  private static final int LAYOUT_SCBUYNULLITEM = 124;

  private static final int LAYOUT_SCCALENDARPLANITEM = 125;

  private static final int LAYOUT_SCCERTDIALOG = 126;

  private static final int LAYOUT_SCCERTHEADER = 127;

  private static final int LAYOUT_SCDIRECTIONGUIDEHEADER = 128;

  private static final int LAYOUT_SCDIRECTIONITEM = 129;

  private static final int LAYOUT_SCGROUPITEM = 130;

  private static final int LAYOUT_SCHEADERTARGETRECYCLERITEM = 131;

  private static final int LAYOUT_SCHMDIRECTION = 132;

  private static final int LAYOUT_SCPHASEITEM = 133;

  private static final int LAYOUT_SCPLANDISCUSSHEADER = 134;

  private static final int LAYOUT_SCPLANGUIDEDIRECTIONITEM = 135;

  private static final int LAYOUT_SCPLANITEM = 136;

  private static final int LAYOUT_SEARCHOUTLINEITEM = 137;

  private static final int LAYOUT_SEARCHOUTLINELIST = 138;

  private static final int LAYOUT_SEARCHRESULTHEADER = 139;

  private static final int LAYOUT_SEARCHSONLIST = 140;

  private static final int LAYOUT_SEARCHTHIRDCONTENTLAYOUT = 141;

  private static final int LAYOUT_SIGNINHEADERXUEBI = 142;

  private static final int LAYOUT_SIGNINPOP = 143;

  private static final int LAYOUT_STUDYCENTERHEADER = 144;

  private static final int LAYOUT_STUDYCENTERHEADERCALENDAR = 145;

  private static final int LAYOUT_STUDYCENTERHEADERCALENDARITEM = 146;

  private static final int LAYOUT_STUDYCENTERHEADERRECOMMENDITEM = 147;

  private static final int LAYOUT_TOPICDETAILHEADERLAYOUT = 148;

  private static final int LAYOUT_USERIDEAFRAGMENT = 149;

  /**
   * This is the highest internal id, and (150 - 1) / 50 = 2 keeps it in the third block. A 151st
   * layout would give (151 - 1) / 50 = 3, a value that the switch in getDataBinder has no case
   * for. Adding one therefore needs a fourth group method and a matching case as well.
   */
  private static final int LAYOUT_VOPENSPLASHADVIEW = 150;

  /**
   * The keys are the app's R.layout resource ids and the values are the internal ids above. The
   * initial capacity of 150 equals the number of puts in the static block, so the array does not
   * have to grow. Lookups use binary search over the keys, which SparseIntArray keeps sorted, and
   * get returns 0 for any id that was never put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(150);

  static {
    // The static block runs once when the class is initialized and is the only code that writes
    // this table. Each layout needs four matching pieces: a constant, a put here, a case in the
    // right group method and an entry in InnerLayoutIdLookup. A layout that is missing its put
    // here counts as unknown, and getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_all_partition, LAYOUT_ACTIVITYALLPARTITION);
    // The keys are R.layout fields, which are read when this class initializes. The order of the
    // puts does not matter, because SparseIntArray sorts its keys itself.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_topic, LAYOUT_ACTIVITYCHOOSETOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_community_topic_map, LAYOUT_ACTIVITYCOMMUNITYTOPICMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_community_topic_rank, LAYOUT_ACTIVITYCOMMUNITYTOPICRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hm_card_rank, LAYOUT_ACTIVITYHMCARDRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_note, LAYOUT_ACTIVITYMYNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_partition_detail, LAYOUT_ACTIVITYPARTITIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sc_calendar, LAYOUT_ACTIVITYSCCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sc_direction_guide, LAYOUT_ACTIVITYSCDIRECTIONGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_school, LAYOUT_ACTIVITYSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_siginin_share_pic, LAYOUT_ACTIVITYSIGININSHAREPIC);
    // activity_signin maps to 12, which places its case in the first group method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signin, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_study_list, LAYOUT_ACTIVITYSTUDYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_home_page, LAYOUT_ACTIVITYUSERHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_xuebi_exchange, LAYOUT_ACTIVITYXUEBIEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_feedback, LAYOUT_ADFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_note_activity, LAYOUT_ADDNOTEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_note_item, LAYOUT_ADDNOTEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_chapter_item, LAYOUT_CALENDARCHAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_item, LAYOUT_CALENDARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_item_month, LAYOUT_CALENDARITEMMONTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_plan_item, LAYOUT_CALENDARPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_horizontal_rank, LAYOUT_CELLHORIZONTALRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_rate_header, LAYOUT_COURSERATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_rate_star_layout, LAYOUT_COURSERATESTARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_rate_star_small_layout, LAYOUT_COURSERATESTARSMALLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_rate_total_item_state, LAYOUT_COURSERATETOTALITEMSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_rate_total_view, LAYOUT_COURSERATETOTALVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ad_feedback, LAYOUT_DIALOGADFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_course_rate_tip, LAYOUT_DIALOGCOURSERATETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_feedback, LAYOUT_DIALOGFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_point, LAYOUT_DIALOGNOTEPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_play_exit_note, LAYOUT_DIALOGPLAYEXITNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sc_calendar, LAYOUT_DIALOGSCCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sc_calendar_item, LAYOUT_DIALOGSCCALENDARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_surprise_coupon, LAYOUT_DIALOGSURPRISECOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fg_group_introduce, LAYOUT_FGGROUPINTRODUCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_course_rate, LAYOUT_FRAGCOURSERATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_hm_column, LAYOUT_FRAGHMCOLUMN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_my_note, LAYOUT_FRAGMYNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_my_store_note, LAYOUT_FRAGMYSTORENOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_partition_detail, LAYOUT_FRAGPARTITIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_sc_certificate, LAYOUT_FRAGSCCERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_search_item_layout, LAYOUT_FRAGSEARCHITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_search_sc_plan_item, LAYOUT_FRAGSEARCHSCPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_user_note, LAYOUT_FRAGUSERNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_video_note_detail, LAYOUT_FRAGVIDEONOTEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_topic_rank, LAYOUT_FRAGMENTCOMMUNITYTOPICRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_note, LAYOUT_FRAGMENTEDITNOTE);
    // fragment_hm_card_rank maps to 50, the last id that the first group method serves.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hm_card_rank, LAYOUT_FRAGMENTHMCARDRANK);
    // fragment_signin maps to 51, the first id that the second group method serves.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_study_list, LAYOUT_FRAGMENTSTUDYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_xuebi_exchange, LAYOUT_FRAGMENTXUEBIEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.free_detail_info_title_layout, LAYOUT_FREEDETAILINFOTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.free_video_mobile_flow, LAYOUT_FREEVIDEOMOBILEFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.free_video_note, LAYOUT_FREEVIDEONOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fv_des_note, LAYOUT_FVDESNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fv_des_note_item, LAYOUT_FVDESNOTEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fv_des_note_pop, LAYOUT_FVDESNOTEPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fv_note_header, LAYOUT_FVNOTEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_header_plan_item, LAYOUT_GROUPHEADERPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_introduce_header, LAYOUT_GROUPINTRODUCEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hb_pay_platfrom, LAYOUT_HBPAYPLATFROM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_card_rank_header, LAYOUT_HMCARDRANKHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_card_rank_item, LAYOUT_HMCARDRANKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_column_direction_layout, LAYOUT_HMCOLUMNDIRECTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_column_frag_header, LAYOUT_HMCOLUMNFRAGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_column_phase_item, LAYOUT_HMCOLUMNPHASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_column_phase_view, LAYOUT_HMCOLUMNPHASEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_feed, LAYOUT_HMFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_plan_header, LAYOUT_HMPLANHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_videoview, LAYOUT_HMVIDEOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm_wminute_tips, LAYOUT_HMWMINUTETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_sign_pop_v2, LAYOUT_HOMESIGNPOPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.horizontal_rank_view, LAYOUT_HORIZONTALRANKVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hot_school_item, LAYOUT_HOTSCHOOLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hot_school_view, LAYOUT_HOTSCHOOLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ad_feed, LAYOUT_ITEMADFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_hm_feed, LAYOUT_ITEMBASEHMFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_common_note, LAYOUT_ITEMCOMMONNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_feed_topic, LAYOUT_ITEMCOMMUNITYFEEDTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_topic, LAYOUT_ITEMCOMMUNITYTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_topic_map_card, LAYOUT_ITEMCOMMUNITYTOPICMAPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_topic_rank, LAYOUT_ITEMCOMMUNITYTOPICRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_fv_note, LAYOUT_ITEMFVNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_introduce_topic, LAYOUT_ITEMGROUPINTRODUCETOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hm_column_note, LAYOUT_ITEMHMCOLUMNNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hm_note_feed, LAYOUT_ITEMHMNOTEFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hm_rec_studing, LAYOUT_ITEMHMRECSTUDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hm_rec_study_live, LAYOUT_ITEMHMRECSTUDYLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hm_rec_study_target, LAYOUT_ITEMHMRECSTUDYTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rate, LAYOUT_ITEMRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rec_plan_hm_feed, LAYOUT_ITEMRECPLANHMFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recharge_coin, LAYOUT_ITEMRECHARGECOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sc_cert, LAYOUT_ITEMSCCERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sc_discuss, LAYOUT_ITEMSCDISCUSS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school, LAYOUT_ITEMSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_letter, LAYOUT_ITEMSCHOOLLETTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_result_label, LAYOUT_ITEMSEARCHRESULTLABEL);
    // item_search_result_sort maps to 100 and closes the second block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_result_sort, LAYOUT_ITEMSEARCHRESULTSORT);
    // item_signin_header_xuebi maps to 101 and opens the third block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_signin_header_xuebi, LAYOUT_ITEMSIGNINHEADERXUEBI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_signin_prize, LAYOUT_ITEMSIGNINPRIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_signin_task, LAYOUT_ITEMSIGNINTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_study_list, LAYOUT_ITEMSTUDYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_topic_prize, LAYOUT_ITEMTOPICPRIZE);
    // item_xuebi_exchange maps to 106, which puts it in the third group, far from
    // activity_xuebi_exchange at 15.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_xuebi_exchange, LAYOUT_ITEMXUEBIEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_mask_sc, LAYOUT_LAYOUTHOMEMASKSC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_dialog, LAYOUT_LAYOUTSHAREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_search_hot_item, LAYOUT_NEWSEARCHHOTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_search_recent_learn_item, LAYOUT_NEWSEARCHRECENTLEARNITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_feed_item, LAYOUT_NOTEFEEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_knowledge_view, LAYOUT_NOTEKNOWLEDGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_point_item_content, LAYOUT_NOTEPOINTITEMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_point_item_title, LAYOUT_NOTEPOINTITEMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partition_filter_item, LAYOUT_PARTITIONFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partition_info_header, LAYOUT_PARTITIONINFOHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partition_item, LAYOUT_PARTITIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pay_countdown_view, LAYOUT_PAYCOUNTDOWNVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_des_layout, LAYOUT_PERMISSIONDESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_mobile_net, LAYOUT_PLAYERMOBILENET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_publish_activity, LAYOUT_RATEPUBLISHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_buy_item, LAYOUT_SCBUYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_buy_live_item, LAYOUT_SCBUYLIVEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_buy_null_item, LAYOUT_SCBUYNULLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_calendar_plan_item, LAYOUT_SCCALENDARPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_cert_dialog, LAYOUT_SCCERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_cert_header, LAYOUT_SCCERTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_direction_guide_header, LAYOUT_SCDIRECTIONGUIDEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_direction_item, LAYOUT_SCDIRECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_group_item, LAYOUT_SCGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_header_target_recycler_item, LAYOUT_SCHEADERTARGETRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_hm_direction, LAYOUT_SCHMDIRECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_phase_item, LAYOUT_SCPHASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_plan_discuss_header, LAYOUT_SCPLANDISCUSSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_plan_guide_direction_item, LAYOUT_SCPLANGUIDEDIRECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sc_plan_item, LAYOUT_SCPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_outline_item, LAYOUT_SEARCHOUTLINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_outline_list, LAYOUT_SEARCHOUTLINELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_result_header, LAYOUT_SEARCHRESULTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_sonlist, LAYOUT_SEARCHSONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_third_content_layout, LAYOUT_SEARCHTHIRDCONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signin_header_xuebi, LAYOUT_SIGNINHEADERXUEBI);
    // signin_pop maps to 143, which is a different id from activity_signin at 12 even though their
    // binding class names are close.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signin_pop, LAYOUT_SIGNINPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.study_center_header, LAYOUT_STUDYCENTERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.study_center_header_calendar, LAYOUT_STUDYCENTERHEADERCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.study_center_header_calendar_item, LAYOUT_STUDYCENTERHEADERCALENDARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.study_center_header_recommend_item, LAYOUT_STUDYCENTERHEADERRECOMMENDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.topic_detail_header_layout, LAYOUT_TOPICDETAILHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_idea_fragment, LAYOUT_USERIDEAFRAGMENT);
    // This is the last of the 150 puts, which matches the capacity given to the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vopen_splash_ad_view, LAYOUT_VOPENSPLASHADVIEW);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Every case follows the same pattern: the view's
   * tag must equal the one string written for that layout, and then the matching binding class is
   * constructed from the component and the root view. Any other tag raises
   * IllegalArgumentException, naming the layout and the tag received. getDataBinder has already
   * rejected a null tag, so tag is non-null whenever this method runs.
   */
  private final ViewDataBinding createBindingGroup1(DataBindingComponent component, View view, int internalId, Object tag) {
    // Each case block ends in a return or a throw, so no case falls through into the next.
    switch(internalId) {
      case  LAYOUT_ACTIVITYALLPARTITION: {
        // equals is called on the literal, not on the tag, so a tag that is not a String compares
        // false and reaches the throw instead of failing with a ClassCastException. Only this
        // exact text passes, and a tag with any other prefix or index suffix is rejected.
        if ("layout/activity_all_partition_0".equals(tag)) {
          // activity_all_partition is bound by ActionBarListLoadingBinding. Code that casts the
          // result must use that class, not one named after the layout.
          return new ActionBarListLoadingBinding(component, view);
        }
        // The message carries both the layout name and the tag that was actually found. This shows
        // at once when a view inflated from one layout is passed with another layout's id.
        throw new IllegalArgumentException("The tag for activity_all_partition is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSETOPIC: {
        if ("layout/activity_choose_topic_0".equals(tag)) {
          return new ActivityChooseTopicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_topic is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMUNITYTOPICMAP: {
        if ("layout/activity_community_topic_map_0".equals(tag)) {
          return new ActivityCommunityTopicMapBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_community_topic_map is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMUNITYTOPICRANK: {
        if ("layout/activity_community_topic_rank_0".equals(tag)) {
          return new ActivityCommunityTopicRankBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_community_topic_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHMCARDRANK: {
        if ("layout/activity_hm_card_rank_0".equals(tag)) {
          // activity_hm_card_rank is bound by HmCardRankActivityBinding, whose name puts the words
          // in a different order from the layout's name.
          return new HmCardRankActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_hm_card_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYNOTE: {
        if ("layout/activity_my_note_0".equals(tag)) {
          // The binding class for activity_my_note is IndexTabBinding. The class name does not
          // follow the layout name, so look up the type in this switch rather than guessing it
          // when casting.
          return new IndexTabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_note is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTITIONDETAIL: {
        if ("layout/activity_partition_detail_0".equals(tag)) {
          // This case constructs a class with the Impl suffix. Callers only see it through the
          // ViewDataBinding return type and any casts they make.
          return new ActionBarFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partition_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCCALENDAR: {
        if ("layout/activity_sc_calendar_0".equals(tag)) {
          return new ActivityScCalendarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sc_calendar is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCDIRECTIONGUIDE: {
        if ("layout/activity_sc_direction_guide_0".equals(tag)) {
          // activity_sc_direction_guide is bound by StudyCenterDirectionBindingImpl, whereas
          // sc_direction_guide_header (id 128) is bound by PhaseGuideBindingImpl.
          return new StudyCenterDirectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sc_direction_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCHOOL: {
        if ("layout/activity_school_0".equals(tag)) {
          return new SchoolActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_school is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGININSHAREPIC: {
        if ("layout/activity_siginin_share_pic_0".equals(tag)) {
          return new SigninSharePicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_siginin_share_pic is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNIN: {
        if ("layout/activity_signin_0".equals(tag)) {
          // activity_signin is bound by SigninPopBinding, whereas the signin_pop layout (internal
          // id 143) is bound by the similarly named SigninPopupBinding. Mixing up the two in a
          // cast throws ClassCastException.
          return new SigninPopBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_signin is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTUDYLIST: {
        if ("layout/activity_study_list_0".equals(tag)) {
          // activity_study_list gets StudyListBinding, while fragment_study_list (id 52) gets
          // RefreshRecyclerBinding and item_study_list (id 104) gets StudyListItemBinding.
          return new StudyListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_study_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERHOMEPAGE: {
        if ("layout/activity_user_home_page_0".equals(tag)) {
          // activity_user_home_page is bound by ProfileHeaderBindingImpl.
          return new ProfileHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_home_page is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXUEBIEXCHANGE: {
        if ("layout/activity_xuebi_exchange_0".equals(tag)) {
          // The activity layout gets XuebiExchangeBinding2, while item_xuebi_exchange (id 106)
          // gets XuebiExchangeBinding. Only the numeric suffix tells the two classes apart.
          return new XuebiExchangeBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xuebi_exchange is invalid. Received: " + tag);
      }
      case  LAYOUT_ADFEEDBACK: {
        if ("layout/ad_feedback_0".equals(tag)) {
          // ad_feedback gets AdFeedbackBindingImpl, while dialog_ad_feedback (id 29) gets
          // DialogAdBindingImpl and item_ad_feed (id 78) gets AdFeedBinding.
          return new AdFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ad_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_ADDNOTEACTIVITY: {
        if ("layout/add_note_activity_0".equals(tag)) {
          // add_note_activity is bound by ActionBarListBinding, which is a different class from
          // the ActionBarListLoadingBinding used for activity_all_partition.
          return new ActionBarListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_note_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ADDNOTEITEM: {
        if ("layout/add_note_item_0".equals(tag)) {
          // add_note_item gets VideoNoteItemBinding.
          return new VideoNoteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_note_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARCHAPTERITEM: {
        if ("layout/calendar_chapter_item_0".equals(tag)) {
          return new CalendarChapterItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_chapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARITEM: {
        if ("layout/calendar_item_0".equals(tag)) {
          // calendar_item uses CalendarItemBinding3, and dialog_sc_calendar_item (id 35) uses
          // CalendarItemBindingImpl. These are separate classes for separate layouts.
          return new CalendarItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARITEMMONTH: {
        if ("layout/calendar_item_month_0".equals(tag)) {
          return new CalendarItemMonthBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_item_month is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARPLANITEM: {
        if ("layout/calendar_plan_item_0".equals(tag)) {
          // calendar_plan_item gets CalendarPlanItemBinding2, whereas sc_calendar_plan_item (id
          // 125) gets CalendarPlanItemBindingImpl.
          return new CalendarPlanItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CELLHORIZONTALRANK: {
        if ("layout/cell_horizontal_rank_0".equals(tag)) {
          return new CategoryContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cell_horizontal_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSERATEHEADER: {
        if ("layout/course_rate_header_0".equals(tag)) {
          // The five course_rate layouts, ids 24 to 28, map in order to CourseRateBindingImpl,
          // ScoreStarsBindingImpl, RateStarsBindingImpl, StarProcessBindingImpl and
          // ScoreHeaderBindingImpl. item_rate (92) and rate_publish_activity (121) use
          // CourseRateItemBindingImpl and CourseRateEditBindingImpl.
          return new CourseRateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_rate_header is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSERATESTARLAYOUT: {
        if ("layout/course_rate_star_layout_0".equals(tag)) {
          return new ScoreStarsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_rate_star_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSERATESTARSMALLLAYOUT: {
        if ("layout/course_rate_star_small_layout_0".equals(tag)) {
          return new RateStarsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_rate_star_small_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSERATETOTALITEMSTATE: {
        if ("layout/course_rate_total_item_state_0".equals(tag)) {
          return new StarProcessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_rate_total_item_state is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSERATETOTALVIEW: {
        if ("layout/course_rate_total_view_0".equals(tag)) {
          return new ScoreHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_rate_total_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGADFEEDBACK: {
        if ("layout/dialog_ad_feedback_0".equals(tag)) {
          return new DialogAdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_ad_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOURSERATETIP: {
        if ("layout/dialog_course_rate_tip_0".equals(tag)) {
          return new RateDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_course_rate_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFEEDBACK: {
        if ("layout/dialog_feedback_0".equals(tag)) {
          return new FeedbackDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNOTEPOINT: {
        if ("layout/dialog_note_point_0".equals(tag)) {
          // dialog_note_point is bound by NoteOwnerBinding.
          return new NoteOwnerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_note_point is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLAYEXITNOTE: {
        if ("layout/dialog_play_exit_note_0".equals(tag)) {
          return new NoteSaveBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_play_exit_note is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSCCALENDAR: {
        if ("layout/dialog_sc_calendar_0".equals(tag)) {
          return new CalendarDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sc_calendar is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSCCALENDARITEM: {
        if ("layout/dialog_sc_calendar_item_0".equals(tag)) {
          return new CalendarItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sc_calendar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSURPRISECOUPON: {
        if ("layout/dialog_surprise_coupon_0".equals(tag)) {
          return new LottieTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_surprise_coupon is invalid. Received: " + tag);
      }
      case  LAYOUT_FGGROUPINTRODUCE: {
        if ("layout/fg_group_introduce_0".equals(tag)) {
          // fg_group_introduce, frag_course_rate and frag_my_store_note (ids 37, 38 and 41) are
          // bound by three distinct classes: LoadingRefreshBinding, LoadingRefreshBindingImpl and
          // LoadingRefreshBinding2.
          return new LoadingRefreshBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fg_group_introduce is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGCOURSERATE: {
        if ("layout/frag_course_rate_0".equals(tag)) {
          // frag_course_rate gets LoadingRefreshBindingImpl, not the LoadingRefreshBinding of the
          // case above.
          return new LoadingRefreshBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_course_rate is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHMCOLUMN: {
        if ("layout/frag_hm_column_0".equals(tag)) {
          return new RefreshLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_hm_column is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMYNOTE: {
        if ("layout/frag_my_note_0".equals(tag)) {
          return new RefreshListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_my_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMYSTORENOTE: {
        if ("layout/frag_my_store_note_0".equals(tag)) {
          // frag_my_store_note gets LoadingRefreshBinding2.
          return new LoadingRefreshBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_my_store_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGPARTITIONDETAIL: {
        if ("layout/frag_partition_detail_0".equals(tag)) {
          // frag_partition_detail uses RefreshLoadingBindingImpl, while frag_user_note (id 46)
          // uses RefreshLoadingBinding2.
          return new RefreshLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_partition_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSCCERTIFICATE: {
        if ("layout/frag_sc_certificate_0".equals(tag)) {
          return new CommunityRefreshBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_sc_certificate is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSEARCHITEMLAYOUT: {
        if ("layout/frag_search_item_layout_0".equals(tag)) {
          return new EpisodeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_search_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSEARCHSCPLANITEM: {
        if ("layout/frag_search_sc_plan_item_0".equals(tag)) {
          return new PlanCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_search_sc_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGUSERNOTE: {
        if ("layout/frag_user_note_0".equals(tag)) {
          // frag_user_note gets RefreshLoadingBinding2, which is distinct from the
          // RefreshLoadingBindingImpl of frag_partition_detail.
          return new RefreshLoadingBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_user_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGVIDEONOTEDETAIL: {
        if ("layout/frag_video_note_detail_0".equals(tag)) {
          return new NoteDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_video_note_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMMUNITYTOPICRANK: {
        if ("layout/fragment_community_topic_rank_0".equals(tag)) {
          return new TopicRankListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_community_topic_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEDITNOTE: {
        if ("layout/fragment_edit_note_0".equals(tag)) {
          return new EditNoteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHMCARDRANK: {
        if ("layout/fragment_hm_card_rank_0".equals(tag)) {
          // This is the last case of the group, internal id 50.
          return new LoadingRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hm_card_rank is invalid. Received: " + tag);
      }
    }
    // This line is reached only for an id that has no case above. getDataBinder sends only ids 1
    // to 50 here, and each of them has a case, so a null from this line means the method was
    // called with an id outside that range.
    return null;
  }

  /**
   * Follows the same check-the-tag-then-construct pattern as createBindingGroup1, covering
   * internal ids 51 to 100. getDataBinder sends an id here when (id - 1) / 50 equals 1, as it does
   * for 51, 75 or 100.
   */
  private final ViewDataBinding createBindingGroup2(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_FRAGMENTSIGNIN: {
        if ("layout/fragment_signin_0".equals(tag)) {
          // fragment_signin and activity_signin (id 12) are bound by different classes,
          // FragmentSigninBinding and SigninPopBinding.
          return new FragmentSigninBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTUDYLIST: {
        if ("layout/fragment_study_list_0".equals(tag)) {
          // fragment_study_list uses RefreshRecyclerBinding.
          return new RefreshRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_study_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTXUEBIEXCHANGE: {
        if ("layout/fragment_xuebi_exchange_0".equals(tag)) {
          return new LoadingListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xuebi_exchange is invalid. Received: " + tag);
      }
      case  LAYOUT_FREEDETAILINFOTITLELAYOUT: {
        if ("layout/free_detail_info_title_layout_0".equals(tag)) {
          return new ClassifyPlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for free_detail_info_title_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FREEVIDEOMOBILEFLOW: {
        if ("layout/free_video_mobile_flow_0".equals(tag)) {
          return new MobileFlowTipsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for free_video_mobile_flow is invalid. Received: " + tag);
      }
      case  LAYOUT_FREEVIDEONOTE: {
        if ("layout/free_video_note_0".equals(tag)) {
          return new WriteNoteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for free_video_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FVDESNOTE: {
        if ("layout/fv_des_note_0".equals(tag)) {
          // fv_des_note uses RecyclerBindingImpl, while search_sonlist (id 140) uses
          // RecyclerItemBinding.
          return new RecyclerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fv_des_note is invalid. Received: " + tag);
      }
      case  LAYOUT_FVDESNOTEITEM: {
        if ("layout/fv_des_note_item_0".equals(tag)) {
          // fv_des_note_item gets NoteFeedItemBindingImpl. item_hm_column_note (id 87) and
          // note_feed_item (id 111) get NoteFeedItemBinding2 and NoteFeedItemBinding3, so three
          // classes serve three layouts.
          return new NoteFeedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fv_des_note_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FVDESNOTEPOP: {
        if ("layout/fv_des_note_pop_0".equals(tag)) {
          return new NotePopBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fv_des_note_pop is invalid. Received: " + tag);
      }
      case  LAYOUT_FVNOTEHEADER: {
        if ("layout/fv_note_header_0".equals(tag)) {
          return new NoteDraftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fv_note_header is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPHEADERPLANITEM: {
        if ("layout/group_header_plan_item_0".equals(tag)) {
          return new GroupHeaderPlanItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_header_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPINTRODUCEHEADER: {
        if ("layout/group_introduce_header_0".equals(tag)) {
          return new GroupIntroduceHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_introduce_header is invalid. Received: " + tag);
      }
      case  LAYOUT_HBPAYPLATFROM: {
        if ("layout/hb_pay_platfrom_0".equals(tag)) {
          return new RedPacketPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hb_pay_platfrom is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCARDRANKHEADER: {
        if ("layout/hm_card_rank_header_0".equals(tag)) {
          // hm_card_rank_header and hm_card_rank_item use RankHeaderBinding and
          // CategoryItemBinding. The other hm_card_rank layouts, activity_hm_card_rank (id 5) and
          // fragment_hm_card_rank (id 50), sit in the first group.
          return new RankHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_card_rank_header is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCARDRANKITEM: {
        if ("layout/hm_card_rank_item_0".equals(tag)) {
          return new CategoryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_card_rank_item is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCOLUMNDIRECTIONLAYOUT: {
        if ("layout/hm_column_direction_layout_0".equals(tag)) {
          return new DirectionTipsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_column_direction_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCOLUMNFRAGHEADER: {
        if ("layout/hm_column_frag_header_0".equals(tag)) {
          // hm_column_frag_header uses HomeHeaderBindingImpl.
          return new HomeHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_column_frag_header is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCOLUMNPHASEITEM: {
        if ("layout/hm_column_phase_item_0".equals(tag)) {
          return new PhaseNameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_column_phase_item is invalid. Received: " + tag);
      }
      case  LAYOUT_HMCOLUMNPHASEVIEW: {
        if ("layout/hm_column_phase_view_0".equals(tag)) {
          return new PhaseGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_column_phase_view is invalid. Received: " + tag);
      }
      case  LAYOUT_HMFEED: {
        if ("layout/hm_feed_0".equals(tag)) {
          // hm_feed has internal id 70, and (70 - 1) / 50 = 1 is why this case lives in the second
          // group.
          return new HmFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_HMPLANHEADER: {
        if ("layout/hm_plan_header_0".equals(tag)) {
          return new PlanHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_plan_header is invalid. Received: " + tag);
      }
      case  LAYOUT_HMVIDEOVIEW: {
        if ("layout/hm_videoview_0".equals(tag)) {
          return new VideoViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_videoview is invalid. Received: " + tag);
      }
      case  LAYOUT_HMWMINUTETIPS: {
        if ("layout/hm_wminute_tips_0".equals(tag)) {
          return new WminuteTipsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hm_wminute_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMESIGNPOPV2: {
        if ("layout/home_sign_pop_v2_0".equals(tag)) {
          // home_sign_pop_v2 uses HomeSignPopBinding, a third class alongside SigninPopBinding and
          // SigninPopupBinding.
          return new HomeSignPopBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_sign_pop_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_HORIZONTALRANKVIEW: {
        if ("layout/horizontal_rank_view_0".equals(tag)) {
          return new RankSectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for horizontal_rank_view is invalid. Received: " + tag);
      }
      case  LAYOUT_HOTSCHOOLITEM: {
        if ("layout/hot_school_item_0".equals(tag)) {
          // hot_school_item and hot_school_view use CollageItemBinding and GridSectionBinding.
          return new CollageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hot_school_item is invalid. Received: " + tag);
      }
      case  LAYOUT_HOTSCHOOLVIEW: {
        if ("layout/hot_school_view_0".equals(tag)) {
          return new GridSectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for hot_school_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMADFEED: {
        if ("layout/item_ad_feed_0".equals(tag)) {
          return new AdFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ad_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBASEHMFEED: {
        if ("layout/item_base_hm_feed_0".equals(tag)) {
          // item_base_hm_feed uses BaseFeedBinding, whereas item_rec_plan_hm_feed (id 93) uses
          // BaseFeedItemBindingImpl.
          return new BaseFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_base_hm_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMONNOTE: {
        if ("layout/item_common_note_0".equals(tag)) {
          return new NoteItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_common_note is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMUNITYFEEDTOPIC: {
        if ("layout/item_community_feed_topic_0".equals(tag)) {
          return new CommunityFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_community_feed_topic is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMUNITYTOPIC: {
        if ("layout/item_community_topic_0".equals(tag)) {
          return new CommunityTopicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_community_topic is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMUNITYTOPICMAPCARD: {
        if ("layout/item_community_topic_map_card_0".equals(tag)) {
          return new ItemCommunityTopicMapCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_community_topic_map_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMMUNITYTOPICRANK: {
        if ("layout/item_community_topic_rank_0".equals(tag)) {
          return new CommunityTopicRankItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_community_topic_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFVNOTE: {
        if ("layout/item_fv_note_0".equals(tag)) {
          return new FeedNoteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_fv_note is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGROUPINTRODUCETOPIC: {
        if ("layout/item_group_introduce_topic_0".equals(tag)) {
          return new GroupIntroduceTopicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_group_introduce_topic is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHMCOLUMNNOTE: {
        if ("layout/item_hm_column_note_0".equals(tag)) {
          // item_hm_column_note is bound by NoteFeedItemBinding2, one of the three NoteFeedItem
          // classes in this mapper.
          return new NoteFeedItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hm_column_note is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHMNOTEFEED: {
        if ("layout/item_hm_note_feed_0".equals(tag)) {
          return new HmNoteListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hm_note_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHMRECSTUDING: {
        if ("layout/item_hm_rec_studing_0".equals(tag)) {
          // item_hm_rec_studing, item_hm_rec_study_live and item_hm_rec_study_target (ids 89 to
          // 91) use StudyingRecBinding, StudyLiveRecBinding and TargetRecBinding.
          return new StudyingRecBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hm_rec_studing is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHMRECSTUDYLIVE: {
        if ("layout/item_hm_rec_study_live_0".equals(tag)) {
          return new StudyLiveRecBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hm_rec_study_live is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHMRECSTUDYTARGET: {
        if ("layout/item_hm_rec_study_target_0".equals(tag)) {
          return new TargetRecBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hm_rec_study_target is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRATE: {
        if ("layout/item_rate_0".equals(tag)) {
          return new CourseRateItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_rate is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECPLANHMFEED: {
        if ("layout/item_rec_plan_hm_feed_0".equals(tag)) {
          // item_rec_plan_hm_feed gets BaseFeedItemBindingImpl, not the BaseFeedBinding of
          // item_base_hm_feed.
          return new BaseFeedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_rec_plan_hm_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECHARGECOIN: {
        if ("layout/item_recharge_coin_0".equals(tag)) {
          return new RechargeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recharge_coin is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCCERT: {
        if ("layout/item_sc_cert_0".equals(tag)) {
          // item_sc_cert uses PlanCertPreviewBindingImpl, while sc_cert_dialog (126) uses
          // PlanCertBindingImpl and sc_cert_header (127) uses CertBindingImpl.
          return new PlanCertPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sc_cert is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCDISCUSS: {
        if ("layout/item_sc_discuss_0".equals(tag)) {
          return new DiscussItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sc_discuss is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOL: {
        if ("layout/item_school_0".equals(tag)) {
          // item_school, item_school_letter, item_search_result_label and item_search_result_sort
          // are bound, in that order, by SingleTextBindingImpl, SecondTextBindingImpl,
          // ThirdTextBindingImpl and FourthTextBindingImpl.
          return new SingleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLLETTER: {
        if ("layout/item_school_letter_0".equals(tag)) {
          return new SecondTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_letter is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHRESULTLABEL: {
        if ("layout/item_search_result_label_0".equals(tag)) {
          return new ThirdTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result_label is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHRESULTSORT: {
        if ("layout/item_search_result_sort_0".equals(tag)) {
          // This is the last case of the group, internal id 100.
          return new FourthTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result_sort is invalid. Received: " + tag);
      }
    }
    // As in the other group methods, this returns null only for an id that the switch does not
    // list. getDataBinder's arithmetic never sends such an id for 51 to 100.
    return null;
  }

  /**
   * Covers internal ids 101 to 150 with the same tag check. (id - 1) / 50 equals 2 for all of
   * them; for example, (136 - 1) / 50 = 2 for sc_plan_item.
   */
  private final ViewDataBinding createBindingGroup3(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ITEMSIGNINHEADERXUEBI: {
        if ("layout/item_signin_header_xuebi_0".equals(tag)) {
          // item_signin_header_xuebi is bound by SigninHeaderBindingImpl, while
          // signin_header_xuebi (id 142) is bound by SigninHeaderXuebiBinding. The two layout
          // names differ only by the item_ prefix.
          return new SigninHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_signin_header_xuebi is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSIGNINPRIZE: {
        if ("layout/item_signin_prize_0".equals(tag)) {
          return new SigninPrizeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_signin_prize is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSIGNINTASK: {
        if ("layout/item_signin_task_0".equals(tag)) {
          return new SigninTaskItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_signin_task is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTUDYLIST: {
        if ("layout/item_study_list_0".equals(tag)) {
          return new StudyListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_study_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTOPICPRIZE: {
        if ("layout/item_topic_prize_0".equals(tag)) {
          return new TopicPrizeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_topic_prize is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMXUEBIEXCHANGE: {
        if ("layout/item_xuebi_exchange_0".equals(tag)) {
          // item_xuebi_exchange gets XuebiExchangeBinding with no suffix, whereas the activity
          // layout with id 15 gets XuebiExchangeBinding2.
          return new XuebiExchangeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_xuebi_exchange is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHOMEMASKSC: {
        if ("layout/layout_home_mask_sc_0".equals(tag)) {
          return new MaskScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_home_mask_sc is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHAREDIALOG: {
        if ("layout/layout_share_dialog_0".equals(tag)) {
          return new ShareDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWSEARCHHOTITEM: {
        if ("layout/new_search_hot_item_0".equals(tag)) {
          return new HotWordBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for new_search_hot_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWSEARCHRECENTLEARNITEM: {
        if ("layout/new_search_recent_learn_item_0".equals(tag)) {
          return new StudyItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for new_search_recent_learn_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTEFEEDITEM: {
        if ("layout/note_feed_item_0".equals(tag)) {
          // note_feed_item gets NoteFeedItemBinding3, not the NoteFeedItemBindingImpl used for
          // fv_des_note_item.
          return new NoteFeedItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for note_feed_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTEKNOWLEDGEVIEW: {
        if ("layout/note_knowledge_view_0".equals(tag)) {
          return new KnowledgeHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_knowledge_view is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTEPOINTITEMCONTENT: {
        if ("layout/note_point_item_content_0".equals(tag)) {
          return new NotePointContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_point_item_content is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTEPOINTITEMTITLE: {
        if ("layout/note_point_item_title_0".equals(tag)) {
          return new NotePointTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_point_item_title is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTITIONFILTERITEM: {
        if ("layout/partition_filter_item_0".equals(tag)) {
          return new ClassifyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partition_filter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTITIONINFOHEADER: {
        if ("layout/partition_info_header_0".equals(tag)) {
          return new FilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partition_info_header is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTITIONITEM: {
        if ("layout/partition_item_0".equals(tag)) {
          // partition_item uses TargetItemBindingImpl. sc_direction_item (id 129) uses
          // TargetItemBindingImpl2, and sc_plan_guide_direction_item (id 135) uses
          // TargetItemBinding3.
          return new TargetItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for partition_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYCOUNTDOWNVIEW: {
        if ("layout/pay_countdown_view_0".equals(tag)) {
          return new CountdownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pay_countdown_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PERMISSIONDESLAYOUT: {
        if ("layout/permission_des_layout_0".equals(tag)) {
          return new PermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for permission_des_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERMOBILENET: {
        if ("layout/player_mobile_net_0".equals(tag)) {
          return new MobileNetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_mobile_net is invalid. Received: " + tag);
      }
      case  LAYOUT_RATEPUBLISHACTIVITY: {
        if ("layout/rate_publish_activity_0".equals(tag)) {
          return new CourseRateEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rate_publish_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SCBUYITEM: {
        if ("layout/sc_buy_item_0".equals(tag)) {
          return new ScBuyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_buy_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCBUYLIVEITEM: {
        if ("layout/sc_buy_live_item_0".equals(tag)) {
          return new ScBuyLiveItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_buy_live_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCBUYNULLITEM: {
        if ("layout/sc_buy_null_item_0".equals(tag)) {
          // sc_buy_null_item is bound by LinearLayoutBindingImpl, whose class name does not follow
          // the layout name.
          return new LinearLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_buy_null_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCCALENDARPLANITEM: {
        if ("layout/sc_calendar_plan_item_0".equals(tag)) {
          // sc_calendar_plan_item gets CalendarPlanItemBindingImpl, whereas calendar_plan_item (id
          // 22) gets CalendarPlanItemBinding2.
          return new CalendarPlanItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_calendar_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCCERTDIALOG: {
        if ("layout/sc_cert_dialog_0".equals(tag)) {
          // sc_cert_dialog gets PlanCertBindingImpl, which is separate from the
          // PlanCertPreviewBindingImpl of item_sc_cert.
          return new PlanCertBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_cert_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SCCERTHEADER: {
        if ("layout/sc_cert_header_0".equals(tag)) {
          return new CertBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_cert_header is invalid. Received: " + tag);
      }
      case  LAYOUT_SCDIRECTIONGUIDEHEADER: {
        if ("layout/sc_direction_guide_header_0".equals(tag)) {
          return new PhaseGuideBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_direction_guide_header is invalid. Received: " + tag);
      }
      case  LAYOUT_SCDIRECTIONITEM: {
        if ("layout/sc_direction_item_0".equals(tag)) {
          // sc_direction_item gets TargetItemBindingImpl2.
          return new TargetItemBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_direction_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCGROUPITEM: {
        if ("layout/sc_group_item_0".equals(tag)) {
          return new GroupItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_group_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCHEADERTARGETRECYCLERITEM: {
        if ("layout/sc_header_target_recycler_item_0".equals(tag)) {
          return new TargetHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_header_target_recycler_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCHMDIRECTION: {
        if ("layout/sc_hm_direction_0".equals(tag)) {
          return new DirectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_hm_direction is invalid. Received: " + tag);
      }
      case  LAYOUT_SCPHASEITEM: {
        if ("layout/sc_phase_item_0".equals(tag)) {
          return new PhaseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_phase_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCPLANDISCUSSHEADER: {
        if ("layout/sc_plan_discuss_header_0".equals(tag)) {
          return new DiscussGroupItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_plan_discuss_header is invalid. Received: " + tag);
      }
      case  LAYOUT_SCPLANGUIDEDIRECTIONITEM: {
        if ("layout/sc_plan_guide_direction_item_0".equals(tag)) {
          // sc_plan_guide_direction_item gets TargetItemBinding3.
          return new TargetItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_plan_guide_direction_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCPLANITEM: {
        if ("layout/sc_plan_item_0".equals(tag)) {
          // sc_plan_item has internal id 136, and (136 - 1) / 50 = 2 leads getDataBinder here.
          return new PlanItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for sc_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHOUTLINEITEM: {
        if ("layout/search_outline_item_0".equals(tag)) {
          // search_outline_item and search_outline_list use ContentNameBinding and OutlineBinding.
          return new ContentNameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_outline_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHOUTLINELIST: {
        if ("layout/search_outline_list_0".equals(tag)) {
          return new OutlineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_outline_list is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHRESULTHEADER: {
        if ("layout/search_result_header_0".equals(tag)) {
          return new SearchResultHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_result_header is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHSONLIST: {
        if ("layout/search_sonlist_0".equals(tag)) {
          // search_sonlist uses RecyclerItemBinding, not the RecyclerBindingImpl of fv_des_note.
          return new RecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_sonlist is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHTHIRDCONTENTLAYOUT: {
        if ("layout/search_third_content_layout_0".equals(tag)) {
          return new SearchThirdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_third_content_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SIGNINHEADERXUEBI: {
        if ("layout/signin_header_xuebi_0".equals(tag)) {
          return new SigninHeaderXuebiBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for signin_header_xuebi is invalid. Received: " + tag);
      }
      case  LAYOUT_SIGNINPOP: {
        if ("layout/signin_pop_0".equals(tag)) {
          // signin_pop uses SigninPopupBinding, whereas the class named SigninPopBinding belongs
          // to activity_signin.
          return new SigninPopupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for signin_pop is invalid. Received: " + tag);
      }
      case  LAYOUT_STUDYCENTERHEADER: {
        if ("layout/study_center_header_0".equals(tag)) {
          // Each of the four study_center_header layouts, ids 144 to 147, uses its own
          // StudyCenterHeader class. The one for study_center_header_calendar_item is
          // StudyCenterHeaderItemBinding, which has no Calendar in its name.
          return new StudyCenterHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for study_center_header is invalid. Received: " + tag);
      }
      case  LAYOUT_STUDYCENTERHEADERCALENDAR: {
        if ("layout/study_center_header_calendar_0".equals(tag)) {
          return new StudyCenterHeaderCalendarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for study_center_header_calendar is invalid. Received: " + tag);
      }
      case  LAYOUT_STUDYCENTERHEADERCALENDARITEM: {
        if ("layout/study_center_header_calendar_item_0".equals(tag)) {
          return new StudyCenterHeaderItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for study_center_header_calendar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_STUDYCENTERHEADERRECOMMENDITEM: {
        if ("layout/study_center_header_recommend_item_0".equals(tag)) {
          return new StudyCenterHeaderRecommendItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for study_center_header_recommend_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TOPICDETAILHEADERLAYOUT: {
        if ("layout/topic_detail_header_layout_0".equals(tag)) {
          // topic_detail_header_layout uses TopicItemBinding.
          return new TopicItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for topic_detail_header_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERIDEAFRAGMENT: {
        if ("layout/user_idea_fragment_0".equals(tag)) {
          // user_idea_fragment uses PullRefreshBindingImpl.
          return new PullRefreshBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_idea_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VOPENSPLASHADVIEW: {
        if ("layout/vopen_splash_ad_view_0".equals(tag)) {
          // This is the last case overall, internal id 150.
          return new SplashAdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vopen_splash_ad_view is invalid. Received: " + tag);
      }
    }
    // Returns null only for an id outside 101 to 150, and getDataBinder never calls this method
    // with one.
    return null;
  }

  /**
   * Entry point for a single root view. It converts the R.layout id to an internal id, checks the
   * view's tag and hands off to the group method that owns the id. It returns null when layoutId
   * is not one of the 150 layouts registered here, which tells the caller this mapper has no
   * binding for it. It throws when the layout is known but the view carries no tag or the wrong
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, 
      View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unregistered layoutId, which is why the internal ids
    // start at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts that are not in the table skip the tag check entirely and fall through to the final
    // return null. A missing tag on such a view therefore does not throw here.
    if(localizedLayoutId > 0) {
      // The tag on the root view names the layout file that produced it. It is read once and
      // passed to the group method for the exact string comparison.
      final Object tag = view.getTag();
      // A known layout id paired with an untagged view is treated as a programming error rather
      // than a miss, so the method throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are dispatched in groups of 50 per helper method.
      int numBindingGroups = (localizedLayoutId - 1) / 50;
      // Worked example: fragment_hm_card_rank has internal id 50, and (50 - 1) / 50 = 0 selects
      // group 1, where case 50 lives. Without subtracting one, 50 / 50 = 1 would send it to group
      // 2, which has no case 50 and would return null. For id 150, (150 - 1) / 50 = 2.
      switch(numBindingGroups) {
        // Handles internal ids 1 to 50.
        case 0: {
          return createBindingGroup1(component, view, localizedLayoutId, tag);
        }
        // Handles internal ids 51 to 100.
        case 1: {
          return createBindingGroup2(component, view, localizedLayoutId, tag);
        }
        // Handles internal ids 101 to 150, the highest in use. No case covers a quotient of 3 or
        // more.
        case 2: {
          return createBindingGroup3(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when layoutId is unregistered. The group methods' results are returned directly, so
    // a registered id gets here only if its quotient has no case.
    return null;
  }

  /**
   * Variant for layouts whose inflation yields several root views. It looks up the id and checks
   * the first view's tag the same way, but no branch constructs a binding, so every path that does
   * not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, 
      View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same lookup as in the single-view method, where 0 means the layout is not
    // registered here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and the other entries in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unregistered layouts and for registered ones whose first view has a tag.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id. It returns 0 when the tag is
   * null or not listed.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key, but this early return gives 0 for a null tag without
    // touching the holder class, so InnerLayoutIdLookup is not even initialized for it.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup triggers its static block. The 150-entry HashMap is
    // therefore built on the first non-null call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a null Integer for an unknown tag
    // would throw NullPointerException. Example: "layout/hm_feed_0" returns R.layout.hm_feed, and
    // passing that id to getDataBinder leads to internal id 70 and HmFeedBinding.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding-variable id from BR. It returns null when the id is not one of the
   * five listed in InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, and that null is passed straight through to
    // the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class whose static block runs on first use, so the BR name table is filled only when
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 5 equals the number of puts below. The keys are BR field values and the
     * values are the field names as text.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(5);

    static {
      // Each string matches its BR field name exactly, so convertBrIdToString(BR.visible) returns
      // "visible" and an id from any other BR field returns null.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.fragment, "fragment");
      sKeys.put(BR.certInfo, "certInfo");
      sKeys.put(BR.visible, "visible");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Lists the other DataBinderMapper instances this mapper depends on. The list holds one entry,
   * the mapper from the androidx.databinding base adapters library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for its single element.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on every call, so two calls never return the same mapper object.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The ArrayList is returned as it is. A caller may modify the list it receives without
    // affecting later calls, because each call builds a fresh one.
    return result;
  }

  /**
   * Holder for the tag-to-layout-id map used by getLayoutId. Keeping the map in a nested class
   * defers building the HashMap until getLayoutId first needs it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the capacity of 150 up to a table of 256 buckets, which gives a threshold of
     * 192 at the default 0.75 load factor. The 150 puts below therefore never trigger a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(150);

    static {
      // Each key is the tag text that the group methods compare against, and each value is the
      // R.layout id that the first table maps to an internal id. The two tables must stay in step,
      // or a tag could resolve to an id that getDataBinder does not register.
      sKeys.put("layout/activity_all_partition_0", com.netease.vopen.R.layout.activity_all_partition);
      sKeys.put("layout/activity_choose_topic_0", com.netease.vopen.R.layout.activity_choose_topic);
      sKeys.put("layout/activity_community_topic_map_0", com.netease.vopen.R.layout.activity_community_topic_map);
      sKeys.put("layout/activity_community_topic_rank_0", com.netease.vopen.R.layout.activity_community_topic_rank);
      sKeys.put("layout/activity_hm_card_rank_0", com.netease.vopen.R.layout.activity_hm_card_rank);
      sKeys.put("layout/activity_my_note_0", com.netease.vopen.R.layout.activity_my_note);
      sKeys.put("layout/activity_partition_detail_0", com.netease.vopen.R.layout.activity_partition_detail);
      sKeys.put("layout/activity_sc_calendar_0", com.netease.vopen.R.layout.activity_sc_calendar);
      sKeys.put("layout/activity_sc_direction_guide_0", com.netease.vopen.R.layout.activity_sc_direction_guide);
      sKeys.put("layout/activity_school_0", com.netease.vopen.R.layout.activity_school);
      sKeys.put("layout/activity_siginin_share_pic_0", com.netease.vopen.R.layout.activity_siginin_share_pic);
      sKeys.put("layout/activity_signin_0", com.netease.vopen.R.layout.activity_signin);
      sKeys.put("layout/activity_study_list_0", com.netease.vopen.R.layout.activity_study_list);
      sKeys.put("layout/activity_user_home_page_0", com.netease.vopen.R.layout.activity_user_home_page);
      sKeys.put("layout/activity_xuebi_exchange_0", com.netease.vopen.R.layout.activity_xuebi_exchange);
      sKeys.put("layout/ad_feedback_0", com.netease.vopen.R.layout.ad_feedback);
      sKeys.put("layout/add_note_activity_0", com.netease.vopen.R.layout.add_note_activity);
      sKeys.put("layout/add_note_item_0", com.netease.vopen.R.layout.add_note_item);
      sKeys.put("layout/calendar_chapter_item_0", com.netease.vopen.R.layout.calendar_chapter_item);
      sKeys.put("layout/calendar_item_0", com.netease.vopen.R.layout.calendar_item);
      sKeys.put("layout/calendar_item_month_0", com.netease.vopen.R.layout.calendar_item_month);
      sKeys.put("layout/calendar_plan_item_0", com.netease.vopen.R.layout.calendar_plan_item);
      sKeys.put("layout/cell_horizontal_rank_0", com.netease.vopen.R.layout.cell_horizontal_rank);
      sKeys.put("layout/course_rate_header_0", com.netease.vopen.R.layout.course_rate_header);
      sKeys.put("layout/course_rate_star_layout_0", com.netease.vopen.R.layout.course_rate_star_layout);
      sKeys.put("layout/course_rate_star_small_layout_0", com.netease.vopen.R.layout.course_rate_star_small_layout);
      sKeys.put("layout/course_rate_total_item_state_0", com.netease.vopen.R.layout.course_rate_total_item_state);
      sKeys.put("layout/course_rate_total_view_0", com.netease.vopen.R.layout.course_rate_total_view);
      sKeys.put("layout/dialog_ad_feedback_0", com.netease.vopen.R.layout.dialog_ad_feedback);
      sKeys.put("layout/dialog_course_rate_tip_0", com.netease.vopen.R.layout.dialog_course_rate_tip);
      sKeys.put("layout/dialog_feedback_0", com.netease.vopen.R.layout.dialog_feedback);
      sKeys.put("layout/dialog_note_point_0", com.netease.vopen.R.layout.dialog_note_point);
      sKeys.put("layout/dialog_play_exit_note_0", com.netease.vopen.R.layout.dialog_play_exit_note);
      sKeys.put("layout/dialog_sc_calendar_0", com.netease.vopen.R.layout.dialog_sc_calendar);
      sKeys.put("layout/dialog_sc_calendar_item_0", com.netease.vopen.R.layout.dialog_sc_calendar_item);
      sKeys.put("layout/dialog_surprise_coupon_0", com.netease.vopen.R.layout.dialog_surprise_coupon);
      sKeys.put("layout/fg_group_introduce_0", com.netease.vopen.R.layout.fg_group_introduce);
      sKeys.put("layout/frag_course_rate_0", com.netease.vopen.R.layout.frag_course_rate);
      sKeys.put("layout/frag_hm_column_0", com.netease.vopen.R.layout.frag_hm_column);
      sKeys.put("layout/frag_my_note_0", com.netease.vopen.R.layout.frag_my_note);
      sKeys.put("layout/frag_my_store_note_0", com.netease.vopen.R.layout.frag_my_store_note);
      sKeys.put("layout/frag_partition_detail_0", com.netease.vopen.R.layout.frag_partition_detail);
      sKeys.put("layout/frag_sc_certificate_0", com.netease.vopen.R.layout.frag_sc_certificate);
      sKeys.put("layout/frag_search_item_layout_0", com.netease.vopen.R.layout.frag_search_item_layout);
      sKeys.put("layout/frag_search_sc_plan_item_0", com.netease.vopen.R.layout.frag_search_sc_plan_item);
      sKeys.put("layout/frag_user_note_0", com.netease.vopen.R.layout.frag_user_note);
      sKeys.put("layout/frag_video_note_detail_0", com.netease.vopen.R.layout.frag_video_note_detail);
      sKeys.put("layout/fragment_community_topic_rank_0", com.netease.vopen.R.layout.fragment_community_topic_rank);
      sKeys.put("layout/fragment_edit_note_0", com.netease.vopen.R.layout.fragment_edit_note);
      sKeys.put("layout/fragment_hm_card_rank_0", com.netease.vopen.R.layout.fragment_hm_card_rank);
      sKeys.put("layout/fragment_signin_0", com.netease.vopen.R.layout.fragment_signin);
      sKeys.put("layout/fragment_study_list_0", com.netease.vopen.R.layout.fragment_study_list);
      sKeys.put("layout/fragment_xuebi_exchange_0", com.netease.vopen.R.layout.fragment_xuebi_exchange);
      sKeys.put("layout/free_detail_info_title_layout_0", com.netease.vopen.R.layout.free_detail_info_title_layout);
      sKeys.put("layout/free_video_mobile_flow_0", com.netease.vopen.R.layout.free_video_mobile_flow);
      sKeys.put("layout/free_video_note_0", com.netease.vopen.R.layout.free_video_note);
      sKeys.put("layout/fv_des_note_0", com.netease.vopen.R.layout.fv_des_note);
      sKeys.put("layout/fv_des_note_item_0", com.netease.vopen.R.layout.fv_des_note_item);
      sKeys.put("layout/fv_des_note_pop_0", com.netease.vopen.R.layout.fv_des_note_pop);
      sKeys.put("layout/fv_note_header_0", com.netease.vopen.R.layout.fv_note_header);
      sKeys.put("layout/group_header_plan_item_0", com.netease.vopen.R.layout.group_header_plan_item);
      sKeys.put("layout/group_introduce_header_0", com.netease.vopen.R.layout.group_introduce_header);
      // The key and the R field use the same spelling of the layout name, and that spelling must
      // also match the tag in the case for LAYOUT_HBPAYPLATFROM.
      sKeys.put("layout/hb_pay_platfrom_0", com.netease.vopen.R.layout.hb_pay_platfrom);
      sKeys.put("layout/hm_card_rank_header_0", com.netease.vopen.R.layout.hm_card_rank_header);
      sKeys.put("layout/hm_card_rank_item_0", com.netease.vopen.R.layout.hm_card_rank_item);
      sKeys.put("layout/hm_column_direction_layout_0", com.netease.vopen.R.layout.hm_column_direction_layout);
      sKeys.put("layout/hm_column_frag_header_0", com.netease.vopen.R.layout.hm_column_frag_header);
      sKeys.put("layout/hm_column_phase_item_0", com.netease.vopen.R.layout.hm_column_phase_item);
      sKeys.put("layout/hm_column_phase_view_0", com.netease.vopen.R.layout.hm_column_phase_view);
      sKeys.put("layout/hm_feed_0", com.netease.vopen.R.layout.hm_feed);
      sKeys.put("layout/hm_plan_header_0", com.netease.vopen.R.layout.hm_plan_header);
      sKeys.put("layout/hm_videoview_0", com.netease.vopen.R.layout.hm_videoview);
      sKeys.put("layout/hm_wminute_tips_0", com.netease.vopen.R.layout.hm_wminute_tips);
      sKeys.put("layout/home_sign_pop_v2_0", com.netease.vopen.R.layout.home_sign_pop_v2);
      sKeys.put("layout/horizontal_rank_view_0", com.netease.vopen.R.layout.horizontal_rank_view);
      sKeys.put("layout/hot_school_item_0", com.netease.vopen.R.layout.hot_school_item);
      sKeys.put("layout/hot_school_view_0", com.netease.vopen.R.layout.hot_school_view);
      sKeys.put("layout/item_ad_feed_0", com.netease.vopen.R.layout.item_ad_feed);
      sKeys.put("layout/item_base_hm_feed_0", com.netease.vopen.R.layout.item_base_hm_feed);
      sKeys.put("layout/item_common_note_0", com.netease.vopen.R.layout.item_common_note);
      sKeys.put("layout/item_community_feed_topic_0", com.netease.vopen.R.layout.item_community_feed_topic);
      sKeys.put("layout/item_community_topic_0", com.netease.vopen.R.layout.item_community_topic);
      sKeys.put("layout/item_community_topic_map_card_0", com.netease.vopen.R.layout.item_community_topic_map_card);
      sKeys.put("layout/item_community_topic_rank_0", com.netease.vopen.R.layout.item_community_topic_rank);
      sKeys.put("layout/item_fv_note_0", com.netease.vopen.R.layout.item_fv_note);
      sKeys.put("layout/item_group_introduce_topic_0", com.netease.vopen.R.layout.item_group_introduce_topic);
      sKeys.put("layout/item_hm_column_note_0", com.netease.vopen.R.layout.item_hm_column_note);
      sKeys.put("layout/item_hm_note_feed_0", com.netease.vopen.R.layout.item_hm_note_feed);
      sKeys.put("layout/item_hm_rec_studing_0", com.netease.vopen.R.layout.item_hm_rec_studing);
      sKeys.put("layout/item_hm_rec_study_live_0", com.netease.vopen.R.layout.item_hm_rec_study_live);
      sKeys.put("layout/item_hm_rec_study_target_0", com.netease.vopen.R.layout.item_hm_rec_study_target);
      sKeys.put("layout/item_rate_0", com.netease.vopen.R.layout.item_rate);
      sKeys.put("layout/item_rec_plan_hm_feed_0", com.netease.vopen.R.layout.item_rec_plan_hm_feed);
      sKeys.put("layout/item_recharge_coin_0", com.netease.vopen.R.layout.item_recharge_coin);
      sKeys.put("layout/item_sc_cert_0", com.netease.vopen.R.layout.item_sc_cert);
      sKeys.put("layout/item_sc_discuss_0", com.netease.vopen.R.layout.item_sc_discuss);
      sKeys.put("layout/item_school_0", com.netease.vopen.R.layout.item_school);
      sKeys.put("layout/item_school_letter_0", com.netease.vopen.R.layout.item_school_letter);
      sKeys.put("layout/item_search_result_label_0", com.netease.vopen.R.layout.item_search_result_label);
      sKeys.put("layout/item_search_result_sort_0", com.netease.vopen.R.layout.item_search_result_sort);
      sKeys.put("layout/item_signin_header_xuebi_0", com.netease.vopen.R.layout.item_signin_header_xuebi);
      sKeys.put("layout/item_signin_prize_0", com.netease.vopen.R.layout.item_signin_prize);
      sKeys.put("layout/item_signin_task_0", com.netease.vopen.R.layout.item_signin_task);
      sKeys.put("layout/item_study_list_0", com.netease.vopen.R.layout.item_study_list);
      sKeys.put("layout/item_topic_prize_0", com.netease.vopen.R.layout.item_topic_prize);
      sKeys.put("layout/item_xuebi_exchange_0", com.netease.vopen.R.layout.item_xuebi_exchange);
      sKeys.put("layout/layout_home_mask_sc_0", com.netease.vopen.R.layout.layout_home_mask_sc);
      sKeys.put("layout/layout_share_dialog_0", com.netease.vopen.R.layout.layout_share_dialog);
      sKeys.put("layout/new_search_hot_item_0", com.netease.vopen.R.layout.new_search_hot_item);
      sKeys.put("layout/new_search_recent_learn_item_0", com.netease.vopen.R.layout.new_search_recent_learn_item);
      sKeys.put("layout/note_feed_item_0", com.netease.vopen.R.layout.note_feed_item);
      sKeys.put("layout/note_knowledge_view_0", com.netease.vopen.R.layout.note_knowledge_view);
      sKeys.put("layout/note_point_item_content_0", com.netease.vopen.R.layout.note_point_item_content);
      sKeys.put("layout/note_point_item_title_0", com.netease.vopen.R.layout.note_point_item_title);
      sKeys.put("layout/partition_filter_item_0", com.netease.vopen.R.layout.partition_filter_item);
      sKeys.put("layout/partition_info_header_0", com.netease.vopen.R.layout.partition_info_header);
      sKeys.put("layout/partition_item_0", com.netease.vopen.R.layout.partition_item);
      sKeys.put("layout/pay_countdown_view_0", com.netease.vopen.R.layout.pay_countdown_view);
      sKeys.put("layout/permission_des_layout_0", com.netease.vopen.R.layout.permission_des_layout);
      sKeys.put("layout/player_mobile_net_0", com.netease.vopen.R.layout.player_mobile_net);
      sKeys.put("layout/rate_publish_activity_0", com.netease.vopen.R.layout.rate_publish_activity);
      sKeys.put("layout/sc_buy_item_0", com.netease.vopen.R.layout.sc_buy_item);
      sKeys.put("layout/sc_buy_live_item_0", com.netease.vopen.R.layout.sc_buy_live_item);
      sKeys.put("layout/sc_buy_null_item_0", com.netease.vopen.R.layout.sc_buy_null_item);
      sKeys.put("layout/sc_calendar_plan_item_0", com.netease.vopen.R.layout.sc_calendar_plan_item);
      sKeys.put("layout/sc_cert_dialog_0", com.netease.vopen.R.layout.sc_cert_dialog);
      sKeys.put("layout/sc_cert_header_0", com.netease.vopen.R.layout.sc_cert_header);
      sKeys.put("layout/sc_direction_guide_header_0", com.netease.vopen.R.layout.sc_direction_guide_header);
      sKeys.put("layout/sc_direction_item_0", com.netease.vopen.R.layout.sc_direction_item);
      sKeys.put("layout/sc_group_item_0", com.netease.vopen.R.layout.sc_group_item);
      sKeys.put("layout/sc_header_target_recycler_item_0", com.netease.vopen.R.layout.sc_header_target_recycler_item);
      sKeys.put("layout/sc_hm_direction_0", com.netease.vopen.R.layout.sc_hm_direction);
      sKeys.put("layout/sc_phase_item_0", com.netease.vopen.R.layout.sc_phase_item);
      sKeys.put("layout/sc_plan_discuss_header_0", com.netease.vopen.R.layout.sc_plan_discuss_header);
      sKeys.put("layout/sc_plan_guide_direction_item_0", com.netease.vopen.R.layout.sc_plan_guide_direction_item);
      sKeys.put("layout/sc_plan_item_0", com.netease.vopen.R.layout.sc_plan_item);
      sKeys.put("layout/search_outline_item_0", com.netease.vopen.R.layout.search_outline_item);
      sKeys.put("layout/search_outline_list_0", com.netease.vopen.R.layout.search_outline_list);
      sKeys.put("layout/search_result_header_0", com.netease.vopen.R.layout.search_result_header);
      sKeys.put("layout/search_sonlist_0", com.netease.vopen.R.layout.search_sonlist);
      sKeys.put("layout/search_third_content_layout_0", com.netease.vopen.R.layout.search_third_content_layout);
      sKeys.put("layout/signin_header_xuebi_0", com.netease.vopen.R.layout.signin_header_xuebi);
      sKeys.put("layout/signin_pop_0", com.netease.vopen.R.layout.signin_pop);
      sKeys.put("layout/study_center_header_0", com.netease.vopen.R.layout.study_center_header);
      sKeys.put("layout/study_center_header_calendar_0", com.netease.vopen.R.layout.study_center_header_calendar);
      sKeys.put("layout/study_center_header_calendar_item_0", com.netease.vopen.R.layout.study_center_header_calendar_item);
      sKeys.put("layout/study_center_header_recommend_item_0", com.netease.vopen.R.layout.study_center_header_recommend_item);
      sKeys.put("layout/topic_detail_header_layout_0", com.netease.vopen.R.layout.topic_detail_header_layout);
      sKeys.put("layout/user_idea_fragment_0", com.netease.vopen.R.layout.user_idea_fragment);
      // This is the last of the 150 entries, and its tag matches the final case in
      // createBindingGroup3.
      sKeys.put("layout/vopen_splash_ad_view_0", com.netease.vopen.R.layout.vopen_splash_ad_view);
    }
  }
}
