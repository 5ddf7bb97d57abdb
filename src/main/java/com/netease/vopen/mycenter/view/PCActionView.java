package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;

/**
 * Grid of person-center entries. Each click is forwarded to actionListener as an IActionType.
 */
public class PCActionView extends LinearLayout implements View.OnClickListener {

    public View downloadLayout; // 下载课程
    public View historyLayout; // 学习历史
    public View storeLayout; // 课程收藏
    public View tipsLayout; // 课程提醒
    public View msgLayout; // 消息中心

    public View walletLayout; // 我的钱包
    public View msgRedPoint;
    public View downloadRedPoint; // 下载消息
    public View storeRedPoint; // 课程收藏
    public View tipRedPoint;

    public View signLayout;
    public View purchasedLayout; // 已购课程

    public OnActionListener actionListener;

    /**
     * Only DOWNLOAD, STORE, TIPS and MSG have a red point. The other types are click targets only.
     */
    public enum IActionType {
        DOWNLOAD,
        STORE,
        HISTORY,
        TIPS,

        WALLET,
        SIGN,
        PURCHASED,
        MSG
    }

    public interface OnActionListener {

        void onAction(PCActionView.IActionType type);
    }
    public PCActionView(Context context) {
        super(context);
        init(context);
    }

    public PCActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every layout id looked up here must exist in pc_action_entry_layout. Otherwise the
     * findViewById or setOnClickListener calls that follow fail.
     */
    private void init(Context context) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.pc_action_entry_layout, this);
        downloadLayout = baseView.findViewById(R.id.pc_download_layout);
        storeLayout = baseView.findViewById(R.id.pc_favorite_layout);
        historyLayout = baseView.findViewById(R.id.pc_history_layout);
        tipsLayout = baseView.findViewById(R.id.pc_tip_layout);

        walletLayout = baseView.findViewById(R.id.pc_wallet_layout);
        signLayout = baseView.findViewById(R.id.pc_sign_layout);
        msgLayout = baseView.findViewById(R.id.pc_msg_layout);

        // Each red point is looked up inside its own entry, because all entries reuse the id
        // unread_num.
        downloadRedPoint = downloadLayout.findViewById(R.id.unread_num);
        storeRedPoint = storeLayout.findViewById(R.id.unread_num);
        tipRedPoint = tipsLayout.findViewById(R.id.unread_num);
        msgRedPoint = msgLayout.findViewById(R.id.unread_num);

        purchasedLayout = baseView.findViewById(R.id.pc_buyed_layout);

        downloadLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        tipsLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        purchasedLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
    }

    /**
     * The switch matches on view id, so each entry's id must stay unique within this layout.
     * Clicks made with no listener set are dropped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc_download_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.DOWNLOAD);
                }
                break;
            case R.id.pc_favorite_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.STORE);
                }
                break;
            case R.id.pc_history_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.HISTORY);
                }
                break;
            case R.id.pc_sign_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.SIGN);
                }
                break;
            case R.id.pc_wallet_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.WALLET);
                }
                break;

            case R.id.pc_buyed_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.PURCHASED);
                }
                break;

            case R.id.pc_msg_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.MSG);
                }
                break;
            case R.id.pc_tip_layout:
                if (actionListener != null) {
                    actionListener.onAction(IActionType.TIPS);
                }
                break;
        }
    }

    /**
     * Types without a red point, such as WALLET, are ignored. A hidden point uses INVISIBLE, so
     * the entry keeps its size.
     */
    public void updateRedPoint(IActionType type, boolean visible) {
        switch (type) {

            case DOWNLOAD:
                downloadRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                break;
            case STORE: {
                storeRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            case TIPS: {
                Logger.log("updateRedPoint", "tip point :" + visible);
                tipRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            case MSG:
                msgRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
