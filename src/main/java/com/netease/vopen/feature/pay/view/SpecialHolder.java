/*
 * Fills one row of a list from a PaySpecialBean and supplies the values an event-tracking base
 * class reads. bind loads the cover, sets the title, joins the category labels into one line or
 * hides that line when there are none, and writes the participant count into a string resource.
 * getId and getOffset read the bean and position saved by the last bind, while getType returns a
 * fixed value.
 */
package com.netease.vopen.feature.pay.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class SpecialHolder extends BaseEvViewHolder {

    public SimpleDraweeView coverImage;

    public TextView titleText;

    public LinearLayout classifyLayout;

    public TextView classifyTagText;

    public TextView countText;

    private PaySpecialBean special;

    private int position;

    public SpecialHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.pay_special_image);
        titleText = itemView.findViewById(R.id.pay_special_title);
        classifyLayout = itemView.findViewById(R.id.pay_special_classify_list);
        classifyTagText = itemView.findViewById(R.id.pay_special_classify_tag_tv);
        countText = itemView.findViewById(R.id.pay_special_count);
    }

    /**
     * special must not be null; it is read on the next lines without a check.
     */
    public void bind(PaySpecialBean special, int position) {
        this.special = special;
        this.position = position;

        ImageLoader.loadImage(coverImage, special.getMobImage());

        titleText.setText(special.getTitle());

        List<String> classifyLabels = special.getClassifyList();
        // The label row is hidden when the list is empty, so a recycled row does not keep the
        // previous entry's labels.
        if (CollectionUtils2.isEmpty(classifyLabels)) {
            classifyLayout.setVisibility(View.GONE);
        } else {
            classifyLayout.setVisibility(View.VISIBLE);
            StringBuffer labels = new StringBuffer();
            // Each label is followed by four spaces as a gap, including the last one: ["A", "B"]
            // becomes "A    B    ".
            for (int i = 0; i < classifyLabels.size(); i++) {
                labels.append(classifyLabels.get(i));
                labels.append(" ");
                labels.append(" ");
                labels.append(" ");
                labels.append(" ");
            }
            classifyTagText.setText(labels.toString());
        }

        int participantNum = special.getParticipantNum();
        // The count is formatted by TextUtil.formatCount and passed as the single argument of
        // break_join_count.
        countText.setText(countText.getContext().getString(R.string.break_join_count, TextUtil.formatCount(participantNum)));
    }

    @Override
    public String getId() {
        // Before the first bind there is no bean, so an empty id is reported.
        if (special == null) {
            return "";
        }
        return String.valueOf(special.getId());
    }

    @Override
    public String getOffset() {
        return String.valueOf(this.position);
    }

    /**
     * Every row reports type 140, whatever the bean holds.
     */
    @Override
    public String getType() {
        return String.valueOf(140);
    }

    @Override
    public String getPayType() {
        return BaseEvViewHolder.TYPE_PAYED;
    }

    @Override
    public String getLayoutType() {
        return BaseEvViewHolder.LAYOUT_S;
    }

    @Override
    public String getEvKey() {
        return "PaySpecialListActivity";
    }
}
