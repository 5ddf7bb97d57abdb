/*
 * Backs an AdapterView of at most eight avatars, copying the first eight URLs it is given and
 * remembering one selected position. getView draws each avatar as a circle, giving the selected
 * one a coloured 2dp border and a visible choose icon, while the others get a border in the trans
 * colour and a hidden icon. Callers set the selection and read back the URL it points to.
 */
package com.netease.vopen.feature.newcom.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

class GuideAvatarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected; getSelectedAvatar returns "" for it or for any index outside
     * the list.
     */
    private int selectedIndex = -1;
    private int maxCount = 8;
    private List<String> avatarUrls = new ArrayList<>();
    private Context context;

    @Override
    public Object getItem(int position) {
        return getItemValue(position);
    }

    /**
     * The list passed in must not be null. Only indices below maxCount are copied, so a list of 10
     * URLs keeps the first 8 and the loop skips the rest.
     */
    public GuideAvatarAdapter(Context context, List<String> queryAvatarUrls) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if (queryAvatarUrls.size() > 0) {
            for (int i = 0; i < queryAvatarUrls.size(); i++) {
                if (i < maxCount) {
                    avatarUrls.add(queryAvatarUrls.get(i));
                }
            }
        }
    }

    /**
     * Does not redraw anything; rows show the new selection only the next time getView runs.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public String getSelectedAvatar() {
        return selectedIndex >= 0 && selectedIndex < avatarUrls.size() ?
                avatarUrls.get(selectedIndex) : "";
    }

    @Override
    public int getCount() {
        return avatarUrls.size();
    }

    /**
     * Returns the position itself, not the URL, and getItem passes it on unchanged.
     */
    public Integer getItemValue(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so both branches below reset the rounding and the icon
        // visibility; otherwise a recycled row could keep the previous selection's border.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_choose_avatar_item, parent, false);
        }
        SimpleDraweeView avatar = convertView.findViewById(R.id.avatar_sdv);
        ImageView chooseIcon = convertView.findViewById(R.id.choose_avatar_icon);
        if (selectedIndex == position) {
            float borderWidth = DeviceUtil.dpToPxFloat(2.0f);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorder(context.getResources().getColor(R.color.color_ff20d674)
                    , DeviceUtil.dpToPxFloat(2.0f));
            avatar.getHierarchy().setRoundingParams(roundingParams);
            chooseIcon.setVisibility(View.VISIBLE);
        } else {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorder(context.getResources().getColor(R.color.trans)
                    , DeviceUtil.dpToPxFloat(2.0f));
            avatar.getHierarchy().setRoundingParams(roundingParams);
            chooseIcon.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(avatar, avatarUrls.get(position));
        return convertView;
    }
}
