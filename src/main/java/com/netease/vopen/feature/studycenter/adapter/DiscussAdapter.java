/*
 * Shows study-center discussion entries in a RecyclerView, one data-bound row per SCDiscussBean,
 * using a single layout. The base adapter supplies `context` and `dataList`. Each bind sets the
 * row's click handler to pass the position and bean to an optional listener, then hides the
 * divider on the last row. When the discussion has topic content, the row also shows a block with
 * an optional description and up to three rounded thumbnail images, plus a badge with the total
 * image count when there are more than three.
 */
package com.netease.vopen.feature.studycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.databinding.DiscussItemBinding;
import com.netease.vopen.feature.studycenter.beans.SCDiscussBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public class DiscussAdapter extends BaseRecyclerAdapter<SCDiscussBean> {

    public interface OnDiscussClickListener {
        void onItemClick(int position, SCDiscussBean scDiscussBean);
    }

    /**
     * May be null, and then row clicks do nothing. It is read at click time, so setting it after
     * rows are bound still takes effect for those rows.
     */
    private OnDiscussClickListener clickListener;

    public DiscussAdapter(Context context, List<SCDiscussBean> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_sc_discuss;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new DiscussViewHolder(itemView);
    }

    public void setClickListener(OnDiscussClickListener listener) {
        this.clickListener = listener;
    }

    private class DiscussViewHolder extends BaseViewHolder<SCDiscussBean> {

        /**
         * Generated binding for the row, created once per holder and reused every time the holder
         * is rebound to another item.
         */
        DiscussItemBinding binding;

        public DiscussViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void bind(final int position, final SCDiscussBean discuss) {
            // A null item returns before anything is reset, so the row keeps the content and click
            // handler from its previous bind.
            if (discuss == null) {
                return;
            }
            // The handler is recreated on every bind so it captures this bind's position and bean
            // rather than those of an earlier item the holder showed.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, discuss);
                    }
                }
            });
            binding.setDiscuss(discuss);
            // The last row hides its divider with INVISIBLE, which keeps the row's height
            // unchanged. Other rows set VISIBLE explicitly because a recycled holder may still
            // carry the hidden state.
            if (position == dataList.size() - 1) {
                binding.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                binding.bottomLine.setVisibility(View.VISIBLE);
            }
            // The idea block depends only on `topicContent` being non-null. An empty `topicDesc`
            // hides just the description text, not the block.
            if (discuss.topicContent != null) {
                binding.ideaLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(discuss.topicDesc)) {
                    binding.topicDescText.setVisibility(View.VISIBLE);
                } else {
                    binding.topicDescText.setVisibility(View.GONE);
                }
                // The image setup runs later from the container's message queue, not inside this
                // call. It reads `discuss` when it runs, so it uses the bean captured at this
                // bind.
                binding.ideaImageContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils2.isEmpty(discuss.topicContent.imgList)) {
                            binding.ideaImageContainer.setVisibility(View.VISIBLE);
                            // All three slots are reset first so that, for example, a two-image
                            // list does not leave a third image from a recycled row visible.
                            binding.ideaImage1.setVisibility(View.INVISIBLE);
                            binding.ideaImage2.setVisibility(View.INVISIBLE);
                            binding.ideaImage3.setVisibility(View.INVISIBLE);
                            int count = discuss.topicContent.imgList.size();
                            float radius = DeviceUtil.dpToPxFloat(4);
                            // At most three images are shown; outer corners of the row are rounded
                            for (int i = 0; i < count; i++) {
                                // Corner choices by count. With one image, all four corners of
                                // image 1 are rounded. With two, image 1 gets its left corners and
                                // image 2 its right ones. With three or more, image 1 is
                                // left-rounded, image 2 square and image 3 right-rounded. For five
                                // images the loop stops at i == 3.
                                if (i == 0) {
                                    if (count == 1) {
                                        setRoundedCorners(binding.ideaImage1, radius, radius, radius, radius);
                                    } else {
                                        setRoundedCorners(binding.ideaImage1, radius, 0, 0, radius);
                                    }
                                    ImageLoader.loadImage(binding.ideaImage1,discuss.topicContent.imgList.get(i).getImgUrl());
                                    binding.ideaImage1.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    if (count == 2) {
                                        setRoundedCorners(binding.ideaImage2, 0, radius, radius, 0);
                                    } else {
                                        setRoundedCorners(binding.ideaImage2, 0, 0, 0, 0);
                                    }
                                    ImageLoader.loadImage(binding.ideaImage2, discuss.topicContent.imgList.get(i).getImgUrl());
                                    binding.ideaImage2.setVisibility(View.VISIBLE);
                                } else if (i == 2) {
                                    setRoundedCorners(binding.ideaImage3, 0, radius, radius, 0);
                                    ImageLoader.loadImage(binding.ideaImage3, discuss.topicContent.imgList.get(i).getImgUrl());
                                    binding.ideaImage3.setVisibility(View.VISIBLE);
                                } else {
                                    break;
                                }
                            }
                            // The badge shows the full list size, so five images show three
                            // thumbnails and the text "5". Counts of three or fewer hide the
                            // badge.
                            if (count > 3) {
                                binding.imageTagCount.setText(String.valueOf(count));
                                binding.imageTagLayout.setVisibility(View.VISIBLE);
                            } else {
                                binding.imageTagLayout.setVisibility(View.GONE);
                            }
                        } else {
                            binding.ideaImageContainer.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                binding.ideaLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Radii are in the order top-left, top-right, bottom-right, bottom-left, as
         * `RoundingParams.fromCornersRadii` takes them. A 0.5dp border in `color_e5e5ea` is added,
         * and the params are applied through the drawee's hierarchy, replacing any rounding set by
         * an earlier bind.
         */
        private void setRoundedCorners(SimpleDraweeView image, float topLeft, float topRight, float bottomRight, float bottomLeft) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
            roundingParams.setBorder(context.getResources().getColor(R.color.color_e5e5ea), DeviceUtil.dpToPxFloat(0.5f));
            image.getHierarchy().setRoundingParams(roundingParams);
        }
    }
}
