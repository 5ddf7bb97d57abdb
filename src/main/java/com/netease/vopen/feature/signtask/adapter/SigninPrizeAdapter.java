/*
 * Shows the sign-in reward list in a RecyclerView and lets the user claim rewards. setSigninInfo
 * supplies the data, the two URLs for the shared ApplyRewardDialog and a load timestamp. Each
 * PrizeViewHolder renders one reward and sends a tap to a claim request, an expiry toast, the
 * prize page or the dialog. claimReward sends the request with the item position in a Bundle, and
 * networkCallBack reads that position back to mark the item claimed, redraw its row and open the
 * dialog. Tap analytics go through GalaxyReporter, tagged with the load timestamp.
 */
package com.netease.vopen.feature.signtask.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.databinding.SigninPrizeBinding;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.feature.signtask.ui.ApplyRewardDialog;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigninPrizeAdapter extends RecyclerView.Adapter implements NetworkCallback {

    /**
     * Passed to sendRequest as the request code; networkCallBack compares against the same value,
     * 2000, written as a literal, so the two must change together.
     */
    private final int requestCode = 2000;
    private Context context;
    private ApplyRewardDialog dialog;
    private SigninInfoBean signinInfo;
    private String prizeUrl;
    /**
     * Set on each setSigninInfo call and sent as the rid of every exposure event, so all taps
     * after one data load share the same id.
     */
    private long loadTime;

    public SigninPrizeAdapter(Context context) {
        this.context = context;
        dialog = new ApplyRewardDialog(context);
    }

    /**
     * signinInfo must be non-null, since it is read at once. No change notification is sent here.
     */
    public void setSigninInfo(SigninInfoBean signinInfo) {
        this.signinInfo = signinInfo;
        this.prizeUrl = signinInfo.getMyPrizeUrl();
        dialog.setUrls(this.signinInfo.getMyBonusUrl(), this.signinInfo.getMyPrizeUrl());
        loadTime = System.currentTimeMillis();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPrizeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PrizeViewHolder.
        bindPrizeViewHolder((PrizeViewHolder) holder, position);
    }

    public PrizeViewHolder createPrizeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin_prize, parent, false);
        PrizeViewHolder viewHolder = new PrizeViewHolder(view);
        return viewHolder;
    }

    public void bindPrizeViewHolder(PrizeViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        // With no data set yet, the list shows no rows.
        if (signinInfo != null) {
            return signinInfo.getRewardItems().size();
        } else {
            return 0;
        }
    }

    /**
     * Login is checked first: a logged-out user is sent to the login screen and no request is
     * sent.
     */
    public void claimReward(int position) {
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(context);
            return;
        }

        // An out-of-range position, or missing data, ends the call without a request.
        if (signinInfo == null || signinInfo.getRewardItems() == null || signinInfo.getRewardItems().size() <= position) {
            return;
        }

        String url = ApiEndpoints.dailySignRewardApplyUrl;
        Map<String, String> params = new HashMap<>();
        params.put("actId", signinInfo.getActId());
        // The reward id is turned into a string by concatenation, because the params map holds
        // only strings.
        params.put("userRewardId", signinInfo.getRewardItems().get(position).getUserRewardId() + "");

        Bundle bundle = new Bundle();
        // The position travels with the request, so the callback knows which item to update when
        // the response arrives.
        bundle.putInt("position", position);

        NetworkManager.getInstance().sendRequest(this, requestCode, bundle, url, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bd, NetResponse baseResp) {
        // Only responses for the claim request are handled. Any non-200 code shows a retry toast.
        if (requestCode == 2000) {
            if (baseResp.code == 200) {
                if (bd != null && signinInfo != null) {
                    int position = bd.getInt("position");
                    // The position is checked again because the list may have been replaced while
                    // the request was in flight.
                    if (position < signinInfo.getRewardItems().size()) {
                        // Status 2 is the claimed state. notifyItemChanged rebinds the row, so it
                        // shows the claimed mark and text without a reload.
                        signinInfo.getRewardItems().get(position).setStatus(2);
                        notifyItemChanged(position);
                        if (dialog != null) {
                            dialog.show(signinInfo.getRewardItems().get(position), 0, position, null);
                            ToastUtil.showCenterToast(context, "领取成功");
                        }
                    }
                }
            } else {
                ToastUtil.showCenterToast(context, "领取奖励失败请重试");
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Reads the outer adapter's signinInfo, context, dialog, prizeUrl and loadTime, so it must
     * stay a non-static inner class.
     */
    public class PrizeViewHolder extends RecyclerView.ViewHolder {

        private final SigninPrizeBinding binding;

        public PrizeViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
        }

        public View getRoot() {
            return binding.getRoot();
        }

        /**
         * Reads the shared list on every bind, so a rebind after a status change shows the new
         * state.
         */
        public void bindItem(int position) {
            if (signinInfo == null || context == null) {
                return;
            }

            List<SigninInfoBean.RewardItemsBean> rewardItemsBeans = signinInfo.getRewardItems();
            // A position past the end of the list hides the whole prize layout instead of failing.
            if (rewardItemsBeans.size() > position) {
                binding.prizeLayout.setVisibility(View.VISIBLE);
                SigninInfoBean.RewardItemsBean item = rewardItemsBeans.get(position);


                ImageLoader.loadImage(binding.prizeImage, item.getImage());

                // The weight mark wins over the point-type mark. The point-type mark appears only
                // for unweighted items whose pointType is 2.
                if (item.isWeight()) {
                    binding.weightMark.setVisibility(View.VISIBLE);
                    binding.pointTypeMark.setVisibility(View.GONE);
                } else {
                    binding.weightMark.setVisibility(View.GONE);
                    if (item.getPointType() == 2) {
                        binding.pointTypeMark.setVisibility(View.VISIBLE);
                    } else {
                        binding.pointTypeMark.setVisibility(View.GONE);
                    }
                }

                if (TextUtil.isEmpty(item.getTagTip())) {
                    binding.tagTipText.setVisibility(View.GONE);
                } else {
                    binding.tagTipText.setVisibility(View.VISIBLE);
                    binding.tagTipText.setText(item.getTagTip());
                }

                // The next goal item shows progress text whatever its status, and hides the status
                // icon and the claimed mark.
                if (item.isNextGoal()) {
                    binding.statusText.setVisibility(View.VISIBLE);
                    binding.defaultStatusView.setVisibility(View.GONE);
                    binding.claimedMark.setVisibility(View.GONE);
                    binding.statusIcon.setVisibility(View.GONE);
                    // The part inside em tags is passed for highlighting in the given colour. With
                    // 30 points earned and a goal of 50, the input is "30<em>/50</em>".
                    binding.statusText.setText(TextUtil.highlightKeywordsStripped(context, signinInfo.getPoint() + "<em>/" + item.getPoint() + "</em>", context.getResources().getColor(R.color.color_db000000)));
                } else {
                    // For status 1 only the "get" icon is shown, for status 2 the claimed mark and
                    // text, and for status 3 the invalid icon. Any other status shows only the
                    // default view.
                    if (item.getStatus() == 1) {//待领取
                        binding.statusText.setVisibility(View.GONE);
                        binding.defaultStatusView.setVisibility(View.GONE);
                        binding.claimedMark.setVisibility(View.GONE);
                        binding.statusIcon.setVisibility(View.VISIBLE);
                        binding.statusIcon.setImageResource(R.drawable.icon_sign_home_get);
                    } else if (item.getStatus() == 2) {//已领取
                        binding.statusText.setVisibility(View.VISIBLE);
                        binding.defaultStatusView.setVisibility(View.GONE);
                        binding.claimedMark.setVisibility(View.VISIBLE);
                        binding.statusIcon.setVisibility(View.GONE);
                        binding.statusText.setText("已领取");
                    } else if (item.getStatus() == 3) {//已失效
                        binding.statusText.setVisibility(View.GONE);
                        binding.defaultStatusView.setVisibility(View.GONE);
                        binding.claimedMark.setVisibility(View.GONE);
                        binding.statusIcon.setVisibility(View.VISIBLE);
                        binding.statusIcon.setImageResource(R.drawable.icon_sign_home_invalid);
                    } else {
                        binding.statusText.setVisibility(View.GONE);
                        binding.defaultStatusView.setVisibility(View.VISIBLE);
                        binding.claimedMark.setVisibility(View.GONE);
                        binding.statusIcon.setVisibility(View.GONE);
                    }
                }

                // The listener captures the item and position of this bind. A later bind of the
                // same holder sets a new listener.
                binding.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportClaimClick(item);

                        // Only status-1 items of type 1, 2, 4 or 5 are claimed here. Status-1
                        // items of other types fall through to handleItemClick, which opens the
                        // prize page.
                        if (item.getStatus() == 1 && (item.getType() == 1 || item.getType() == 2 || item.getType() == 4 || item.getType() == 5)) {
                            claimReward(position);
                        } else if (item.getStatus() == 3) {
                            ToastUtil.showCenterToast(context, "奖励解锁后，超过30天未领取，将自动失效~");
                        } else {
                            handleItemClick(item);
                        }
                        // Runs after every branch, so each tap logs one exposure event whatever
                        // the outcome.
                        reportExposure(item, position);
                    }
                });
            } else {
                binding.prizeLayout.setVisibility(View.GONE);
            }

            // The connector lines join neighbouring items: the first item has no start line and
            // the last has no end line. In a one-item list, position 0 takes the first branch, so
            // its end line stays visible.
            if (position == 0) {
                binding.startLine.setVisibility(View.GONE);
                binding.endLine.setVisibility(View.VISIBLE);
            } else if (position == rewardItemsBeans.size() - 1) {
                binding.startLine.setVisibility(View.VISIBLE);
                binding.endLine.setVisibility(View.GONE);
            } else {
                binding.startLine.setVisibility(View.VISIBLE);
                binding.endLine.setVisibility(View.VISIBLE);
            }
        }

        private void reportExposure(SigninInfoBean.RewardItemsBean item, int position) {
            RCCBean rccBean = new RCCBean();
            rccBean.id = item.getItemId();
            rccBean.column = "签到";
            rccBean.offset = position + "";
            rccBean.rid = loadTime + "";
            rccBean.tag = "曝光点击事件";
            rccBean._pt = "签到页";
            rccBean._pm = "积分奖励";
            GalaxyReporter.reportRcc(rccBean);
        }

        /**
         * Only taps on status-1 items are reported as claim clicks. The id joins the reward id and
         * item id with an underscore, for example 7 and 12 give "7_12".
         */
        private void reportClaimClick(SigninInfoBean.RewardItemsBean item) {
            if (item.getStatus() != 1) {
                return;
            }

            ENTRYXBean entryxBean = new ENTRYXBean();
            entryxBean.column = "签到";
            entryxBean.id = item.getRewardId() + "_" + item.getItemId();
            entryxBean.tag = "领取";
            entryxBean._pt = "签到页";
            entryxBean._pm = "积分奖励";
            GalaxyReporter.reportEntryx(entryxBean);
        }

        /**
         * For status 1, logged-in users go to the prize page and others to login. Every other
         * status opens the dialog at the holder's current layout position.
         */
        private void handleItemClick(SigninInfoBean.RewardItemsBean item) {
            if (dialog != null) {
                if (item.getStatus() == 1) {
                    if (LoginHelper.isLogin()) {
                        BrowserActivity.start(context, prizeUrl);
                    } else {
                        LoginActivity.startActivity(context);
                    }
                } else {
                    dialog.show(item, 0, getLayoutPosition(), null);
                }
            }
        }
    }
}
