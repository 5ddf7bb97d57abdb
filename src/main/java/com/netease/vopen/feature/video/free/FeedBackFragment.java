/*
 * A one-tap error-report panel for a video, shown over FreeVideoActivity or
 * ShortVideoReportActivity. The rows are the preset entries of a string array. The last entry
 * opens VideoFeedbackActivity for a detailed report. Any other entry sends a short report through
 * NosModel, built from the host's data, records a collect-info upload, and then dismisses the
 * panel. In ShortVideoReportActivity the title and url come from setSource, which has to be called
 * before the user taps.
 */
package com.netease.vopen.feature.video.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.feedback.nos.NosModel;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.shortvideo.ui.ShortVideoReportActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;

public class FeedBackFragment extends BaseFragment {

    /**
     * Static, so it is shared by all instances; each setupListeners reloads it, and the click
     * handler indexes it by row position.
     */
    private static String[] errorEntries;

    private View rootView;
    private ListView feedbackList;
    private ImageView closeButton;

    private String videoUrl, videoTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        rootView = inflater.inflate(R.layout.frag_detail_feedback, null);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        feedbackList = (ListView) rootView.findViewById(R.id.error_feedback_lv);
        setupListeners();
        return rootView;
    }

    private void setupListeners() {
        // Loaded first, because both the adapter and the click handler depend on it.
        errorEntries = getResources().getStringArray(R.array.error_feedback_error_entries);

        //页面点击事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Consuming every touch on the root keeps taps from reaching the player views behind
            // the panel.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 作用就是屏蔽列表外围的点击事件
                return true;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FreeVideoActivity pops the panel and logs the close, and
                // ShortVideoReportActivity is finished. Any other host does nothing.
                if (getActivity() instanceof FreeVideoActivity) {
                    FreeVideoActivity activity = (FreeVideoActivity) getActivity();
                    activity.popFragment();
                    OpenEventRecorder.trackEvent(FeedBackFragment.this.getActivity(), "cdp_errorCorrectionClose_click", null);
                } else if (getActivity() instanceof ShortVideoReportActivity) {
                    FeedBackFragment.this.getActivity().finish();
                }
            }
        });
        //注册adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_error_feedback,
                errorEntries);
        // The rows are exactly errorEntries, so a row position indexes that array directly.
        feedbackList.setAdapter(adapter);
        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = FeedBackFragment.this.getActivity();
                // The activity may be gone once the fragment is detached.
                if (activity == null) {//防空
                    return;
                }
                //最后一条
                if (position == errorEntries.length - 1) {
                    // The last entry opens the detailed form. FreeVideoActivity pops the panel
                    // first and passes its detail and video beans, while ShortVideoReportActivity
                    // passes the title and url from setSource.
                    if (activity instanceof FreeVideoActivity) {
                        FreeVideoActivity freeVideoActivity = (FreeVideoActivity) activity;
                        freeVideoActivity.popFragment();
                        VideoFeedbackActivity.start(activity, freeVideoActivity.getDetailBean(),
                                freeVideoActivity.getVideoBean());
                    } else if (activity instanceof ShortVideoReportActivity) {
                        VideoFeedbackActivity.start(activity, videoTitle, videoUrl);
                    }

                } else {
                    //其他的，点击后直接发送反馈给服务器
                    try {
                        // Returning here also skips the dismissal below, so the panel stays open
                        // while offline.
                        if (!NetworkUtil2.isNetworkAvailable()) {
                            ToastUtil.showShortToast(R.string.error_feedback_failed_1);
                            return;
                        }

                        String content = errorEntries[position];
                        String title = null;
                        String info = null;
                        if (activity instanceof FreeVideoActivity) {
                            DetailBean detailBean = ((FreeVideoActivity) activity).getDetailBean();
                            VideoBean videoBean = ((FreeVideoActivity) activity).getVideoBean();
                            if (detailBean != null && videoBean != null && detailBean.getVideoList() != null) {
                                //去掉所有列表信息
                                String detailJson = detailBean.toJson();
                                // The collection is copied by a JSON round trip and the copy's
                                // video list is cleared, so the report leaves out the whole
                                // episode list without changing the host's bean. If parsing fails,
                                // a marker text replaces the JSON.
                                if (!TextUtils.isEmpty(detailJson)) {
                                    try {
                                        DetailBean detailBean2 = GsonHolder.getGson().fromJson(detailJson, DetailBean.class);
                                        detailBean2.getVideoList().clear();
                                        detailJson = detailBean2.toJson();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        detailJson = "client json parse Exception";
                                    }
                                }
                                // The report body holds the trimmed collection JSON followed by
                                // the current video's JSON, each under its own heading.
                                StringBuilder sb = new StringBuilder();
                                sb.append("视频合集：").append("\n");
                                sb.append(detailJson);
                                sb.append("\n");
                                sb.append("视频单集：").append("\n");
                                sb.append(videoBean.toJson()).append("\n");

                                // The episode number is 1-based: a video at list index 2 is
                                // reported as episode 3, and a video missing from the list gives
                                // 0.
                                int index = detailBean.getVideoList().indexOf(videoBean);
                                index = index + 1;
                                title = "《" + detailBean.getTitle() + "》第" + index + "集:《" + videoBean.getTitle() + "》:" + content;
                                info = sb.toString();
                                NosModel.sendFeedBackAlone(title, info, "video_suggestion");
                            } else {
                                // Without complete data nothing is sent, and the return keeps the
                                // panel open.
                                ToastUtil.showShortToast(R.string.error_feedback_failed);
                                return;
                            }
                        } else if (activity instanceof ShortVideoReportActivity) {
                            // In the short-video host the report uses only the values passed to
                            // setSource.
                            info = "视频标题：" + videoTitle + "\n 视频地址：" + videoUrl;
                            title = "《" + videoTitle + "》: " + content;
                            NosModel.sendFeedBackAlone(title, info, "video_suggestion");
                        }

                        // This success toast is shown once the send call has been made.
                        ToastUtil.showShortToast(R.string.error_feedback_success);

                        // For FreeVideoActivity, entry 4 uploads with first argument "1" and every
                        // other entry with "2"; ShortVideoReportActivity passes "1" in both
                        // branches.
                        if (position == 4) {
                            if (activity instanceof FreeVideoActivity) {
                                ((FreeVideoActivity) activity).uploadCollectInfo("1", "1", errorEntries[position]);
                            } else if (activity instanceof ShortVideoReportActivity) {
                                ((ShortVideoReportActivity) activity).uploadCollectInfo("1", "1", errorEntries[position]);
                            }
                        } else {
                            if (activity instanceof FreeVideoActivity) {
                                ((FreeVideoActivity) activity).uploadCollectInfo("2", "1", errorEntries[position]);
                            } else if (activity instanceof ShortVideoReportActivity) {
                                ((ShortVideoReportActivity) activity).uploadCollectInfo("1", "1", errorEntries[position]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The panel is dismissed after a send, even if sending threw.
                    // FreeVideoActivity pops it, and any other host is finished.
                    if (activity instanceof FreeVideoActivity) {
                        ((FreeVideoActivity) activity).popFragment();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Stores the source that the ShortVideoReportActivity paths read; it must be called before a
     * row is tapped.
     */
    public void setSource(String title, String url) {
        this.videoUrl = url;
        this.videoTitle = title;
    }
}
