/*
 * Backs a list of topic tags of which at most three may be selected, with the count kept in
 * selectedCount. canSelect enforces the cap and shows a toast when it is hit, while toggleTag
 * flips a tag and updates the count without checking it, so callers use canSelect first. The tag
 * list is copied once in the constructor and not changed afterwards. getView shows a check icon,
 * white text and the selected background for selected tags.
 */
package com.netease.vopen.feature.newcom.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.guide.bean.CommunityGuideTag;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题标签列表适配器
 */

class TagChooseAdapter extends BaseAdapter{
    private List<CommunityGuideTag> tags = new ArrayList<>();
    /**
     * Counts only tags switched through toggleTag; it starts at zero, so tags already flagged as
     * selected when passed in are not counted.
     */
    private int selectedCount = 0;
    private Context context;
    private LayoutInflater inflater;

    public TagChooseAdapter(Context context, List<CommunityGuideTag> tag) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The passed list must be non-null, as isEmpty is called on it directly.
        if (!tag.isEmpty()) {
            this.tags.addAll(tag);
        }
    }

    /**
     * 判断指定位置的item是否可选中，最多选3个
     */
    public boolean canSelect(int position) {
        if(position < 0 || position >= tags.size()) {
            return false;
        }
        CommunityGuideTag tag = tags.get(position);
        if (tag == null) {
            return false;
        }
        // Deselecting is always allowed; selecting is refused with a toast only when the count is
        // exactly 3.
        if (!tag.isSelect() && selectedCount == 3) {
            ToastUtil.showShortToast("最多选三个，不要贪学哦~");
            return false;
        }
        return true;
    }

    /**
     * 切换指定位置的item的选中状态
     * @param position 指定位置item的下标
     * @return 切换之后的选中状态
     */
    public boolean toggleTag(int position) {
        // No bounds or null check, so a position that canSelect would reject throws here.
        CommunityGuideTag tag = tags.get(position);
        // The count follows the state before the flip: selecting at count 2 gives 3, deselecting
        // gives 1.
        if(!tag.isSelect()) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        tag.setSelect(!tag.isSelect());
        return tag.isSelect();
    }

    /**
     * 获取选中的标签列表
     */
    public List<CommunityGuideTag> getSelectedTags() {
        List<CommunityGuideTag> list = new ArrayList<>();
        if(tags.isEmpty()) {
            return list;
        }
        for(CommunityGuideTag tag: tags) {
            if(tag.isSelect()) {
                list.add(tag);
            }
        }
        return list;
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    /**
     * 获取指定位置的标签
     */
    public CommunityGuideTag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.guide_choose_tags_item, parent, false);
        }

        SimpleDraweeView background = (SimpleDraweeView) convertView.findViewById(R.id.tag_background_sdv);
        ImageView chooseIcon = (ImageView) convertView.findViewById(R.id.choose_tag_icon);
        TextView tagName = (TextView) convertView.findViewById(R.id.tag_name_tv);

        CommunityGuideTag tag = tags.get(position);
        // Both branches set the icon, text color and background, so a recycled row never keeps the
        // previous tag's look.
        if(tag.isSelect()) {
            chooseIcon.setVisibility(View.VISIBLE);
            tagName.setTextColor(context.getResources().getColor(R.color.white));
            ImageLoader.load(background, tag.getBackgroundSelected());
        } else {
            chooseIcon.setVisibility(View.GONE);
            tagName.setTextColor(context.getResources().getColor(R.color.black));
            ImageLoader.load(background, tag.getBackground());
        }
        tagName.setText(tag.getTagName());

        return convertView;
    }


}
