/*
 * Lists every event type a room custom message can carry, each with a wire string equal to its
 * constant name. MintBaseCustomDataParser turns the message's type field into a constant through
 * valueOf, which matches by constant name, not by msgType. A type string with no exact constant
 * therefore makes parsing throw IllegalArgumentException, and renaming a constant changes which
 * type strings parse. MintCustomDataParser switches on the constant to choose the payload class.
 */
package com.netease.mint.platform.nim.socketdata.base;

public enum CustomAttachmentType {

    /**
     * 亲密度更新
     */
    msg_level_up("msg_level_up"),
    /**
     * 任务更新
     */
    task_update("task_update"),
    /**
     * 在线礼物
     */
    msg_online_gift("msg_online_gift"),
    /**
     * 守护
     */
    item_guard("item_guard"),
    /**
     * 一对一消息
     */
    msg_p2p("msg_p2p"),
    /**
     * 聊天
     */
    msg_chat("msg_chat"),
    /**
     * 礼物
     */
    msg_gift("msg_gift"),
    /**
     * 点赞
     */
    msg_like("msg_like"),
    /**
     * 系统管理
     */
    msg_manage("msg_manage"),
    /**
     * 关注处理
     */
    msg_follow("msg_follow"),
    /**
     * 用户上线/加入群聊
     */
    user_enter("user_enter"),
    /**
     * 用户退出
     */
    user_exit("user_exit"),
    /**
     * 用户状态更新
     */
    user_update("user_update"),
    /**
     * 用户等级变化
     */
    user_rank_change("user_rank_change"),
    /**
     * 贡献值变化
     */
    contribution_change("contribution_change"),
    /**
     * 贡献值榜单
     */
    contribution_rank("contribution_rank"),
    /**
     * 直播等级
     */
    live_update("live_update"),
    /**
     * 房间用户列表
     */
    live_user_list("live_user_list"),

    /**
     * Like every constant absent from MintCustomDataParser's switch, this type is parsed into
     * DefaultCustomData.
     */
    live_refresh_pull("live_refresh_pull"),

    /**
     * 断开连接
     */
    anchor_exit("anchor_exit"),
    /**
     * 分享
     */
    msg_share("msg_share"),
    /**
     * 主播连麦
     */
    anchor_link_mic("anchor_link_mic"),
    /**
     * 连麦序号
     */
    anchor_lianmai_no("anchor_lianmai_no"),
    /**
     * PK
     */
    pk_update("pk_update"),
    /**
     * 全局广播
     */
    msg_global("msg_global"),
    /**
     * 警告
     */
    anchor_warning("anchor_warning"),
    /**
     * 通知
     */
    anchor_notify("anchor_notify"),
    /**
     * 发红包
     */
    packet_send("packet_send"),
    /**
     * 接收红包
     */
    packet_result("packet_result"),
    /**
     * 红包
     */
    packet_get("packet_get"),

    /**
     * 功能更新
     */
    function_update("function_update"),

    /**
     * hq直播问题回调
     */
    hq_question("hq_question"),
    /**
     * hq直播答案回调
     */
    hq_answer("hq_answer"),
    /**
     * hq直播开奖结果回调
     */
    hq_result("hq_result"),
    /**
     * hq直播在线人数
     */
    hq_user_count("hq_user_count"),
    /**
     * hq直播用户聊天
     */
    hq_msg_chat("hq_msg_chat"),
    /**
     * hq直播开始
     */
    hq_live_start("hq_live_start"),
    /**
     * hq直播结束
     */
    hq_live_end("hq_live_end"),
    /**
     * hq直播推备份流
     */
    hq_backup_stream("hq_backup_stream"),
    /**
     * hq福利结果返回
     */
    hq_welfare_result("hq_welfare_result");


    /**
     * Wire string for the type, exposed through getMsgType. Lookup during parsing still goes by
     * constant name.
     */
    private String msgType;

    public String getMsgType() {
        return msgType;
    }


    /**
     * Keeping each argument equal to its constant name keeps getMsgType consistent with the
     * strings valueOf accepts.
     */
    CustomAttachmentType(String msgType) {
        this.msgType = msgType;
    }
}
