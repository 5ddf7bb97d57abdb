/*
 * Drives the bottom action bar of a paid course page. The Builder binds the bar to views found in
 * an activity's window, and bind shows or hides the try and buy buttons from the course's purchase
 * state. Taps on the two buttons go to the ActionListener set with setListener, and are ignored
 * while none is set. For a bought course, the option code decides whether the bar shows at all and
 * whether a pin entry replaces the buy area. hasPreviewContent can also be called on its own to
 * ask whether any content of a type allows preview.
 */
package com.netease.vopen.feature.pay.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.util.PayWebLauncher;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

import java.util.List;

public class CourseBottomBar implements View.OnClickListener {

    private View root;

    private ActionListener listener;

    public View container;

    public View tryButton;
    public TextView tryText;
    public View buyButton;
    public TextView buyText;
    private TextView pinActive;
    private LinearLayout buyContainer;

    /**
     * setActivity must be called before build, since it is the only step that looks up the views;
     * without it, every view field stays null.
     */
    public static class Builder {
        CourseBottomBar target;

        public Builder() {
            target = new CourseBottomBar();
        }

        public Builder setActivity(Activity activity) {
            // Views are looked up from the window's decor view, so the ids must exist somewhere in
            // the activity's layout.
            target.bindViews(activity.getWindow().getDecorView());
            return this;
        }

        public CourseBottomBar build() {
            return target;
        }

    }

    private void bindViews(View contentView) {
        root = contentView;

        container = root.findViewById(R.id.course_bottom_container_layout);
        // The bar starts hidden, and only bind makes it visible.
        container.setVisibility(View.GONE);

        tryButton = root.findViewById(R.id.course_try_btn);
        tryButton.setOnClickListener(this);
        tryText = (TextView) root.findViewById(R.id.course_try_tv);

        buyButton = root.findViewById(R.id.course_buy_btn);
        buyButton.setOnClickListener(this);
        buyText = (TextView) root.findViewById(R.id.course_buy_tv);

        pinActive = (TextView) root.findViewById(R.id.pin_active);
        buyContainer = (LinearLayout) root.findViewById(R.id.buy_view);
    }

    public View getContainer() {
        return container;
    }

    public void setBuyText(String text) {
        buyText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_try_btn:
                if (listener != null) {
                    listener.onTryClick(v);
                }
                break;
            case R.id.course_buy_btn:
                if (listener != null) {
                    listener.onBuyClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * type picks the content kind: 1 video, 2 audio, 4 article. Other values leave the try label
     * as it was. A null course or null course info leaves the bar untouched.
     */
    public void bind(PayCourseBean course, int type) {
        if (course == null || course.getCourseInfo() == null) {
            return;
        }
        final CourseInfoBean courseInfo = course.getCourseInfo();

        // getBuyOrNot 0 means not bought. The bar shows the buy button, plus the try button only
        // when some content of this type allows preview.
        if (courseInfo.getBuyOrNot() == 0) {
            container.setVisibility(View.VISIBLE);

            if (hasPreviewContent(course, type)) {
                tryButton.setVisibility(View.VISIBLE);
            } else {
                tryButton.setVisibility(View.GONE);
            }

            switch (type) {
                case 1: // video
                    tryText.setText(root.getResources().getString(R.string.pay_course_try_video));
                    tryText.setCompoundDrawablesWithIntrinsicBounds(root.getResources().getDrawable
                            (R.drawable.icon_pay_video), null, null, null);
                    break;
                case 2: // audio
                    tryText.setText(root.getResources().getString(R.string.pay_course_try_audio));
                    tryText.setCompoundDrawablesWithIntrinsicBounds(root.getResources().getDrawable
                            (R.drawable.icon_pay_audio), null, null, null);
                    break;
                case 4: // article
                    tryText.setText(root.getResources().getString(R.string.pay_course_try_article));
                    tryText.setCompoundDrawablesWithIntrinsicBounds(root.getResources().getDrawable
                            (R.drawable.icon_pay_article), null, null, null);
                    break;
                default:
                    break;
            }
            buyButton.setVisibility(View.VISIBLE);
        } else {
            // For a bought course, the option code picks the layout. Options 1 and 5 hide the bar,
            // and 2 shows the pin entry instead of the buy area. Options 3, 4 and 6 show the bar
            // with the buy area hidden. Any other code hides the bar unless the course is locked.
            switch (courseInfo.getOption()) {
                case 1:
                case 5:
                    container.setVisibility(View.GONE);
                    break;
                case 2:
                    container.setVisibility(View.VISIBLE);
                    buyContainer.setVisibility(View.GONE);
                    pinActive.setVisibility(View.VISIBLE);
                    // When the course is locked, tapping the pin entry reports an entry event with
                    // the course id and type, then opens the pay web page for that id. When it is
                    // unlocked, the entry is hidden again.
                    if (courseInfo.getIsLock() == 1) {
                        if (root != null) {
                            pinActive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ENTRYXBean bean = new ENTRYXBean();
                                    bean.tag = "";
                                    bean._pm = "";
                                    bean._pt = "";
                                    bean.id = courseInfo.getId() + "";
                                    bean.type = courseInfo.getType() + "";
                                    GalaxyReporter.reportEntryx(bean);
                                    PayWebLauncher.openFormattedPage(VopenApplicationLike.context(), courseInfo.getId() + "");
                                }
                            });
                        }
                    } else {
                        pinActive.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                case 4:
                case 6:
                    container.setVisibility(View.VISIBLE);
                    buyContainer.setVisibility(View.GONE);
                    break;
                default:
                    if (courseInfo.getIsLock() == 0) {
                        container.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                        buyContainer.setVisibility(View.GONE);
                    }
                    break;
            }

            // Both buttons are hidden for every bought course, whatever the option.
            tryButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onTryClick(View view);

        void onBuyClick(View view);
    }

    /**
     * Returns false for a null course, a null or empty list, or when no item has previewAllowed 1,
     * and stops at the first allowed item. An unknown type falls back to the type-2 list set
     * before the switch, so type 3 checks the audio list.
     */
    public static boolean hasPreviewContent(PayCourseBean courseInfo, int type) {
        if (courseInfo == null) {
            return false;
        }

        List<PayMusicInfo> content = courseInfo.getContentList(2);

        switch (type) {
            case 1:
                content = courseInfo.getContentList(1);
                break;
            case 2:
                content = courseInfo.getContentList(2);
                break;
            case 4:
                content = courseInfo.getContentList(4);
                break;
            default:
                break;
        }

        if (content == null || content.size() == 0) {
            return false;
        }

        boolean result = false;
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getPreviewAllowed() == 1) {
                result = true;
                break;
            }
        }
        return result;
    }
}
