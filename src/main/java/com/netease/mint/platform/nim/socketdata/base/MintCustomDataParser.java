/*
 * Turns each room custom message into a typed payload. The base class first merges the envelope
 * fields into the data JSON. dispatcherAttachmentMsg then picks a BaseSocketData subclass for the
 * event type in getBaseSocketData and lets Gson fill it through parseMsg. Finally it stamps the
 * envelope's createTime and the event type on the result. Types with no dedicated case fall
 * through to DefaultCustomData.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.google.gson.Gson;
import com.netease.mint.platform.hqgame.bean.HQBackupStreamData;
import com.netease.mint.platform.hqgame.bean.HQChatMsgData;
import com.netease.mint.platform.hqgame.bean.HQLiveEndData;
import com.netease.mint.platform.hqgame.bean.HQLiveStartData;
import com.netease.mint.platform.hqgame.bean.HQOnlineCountData;
import com.netease.mint.platform.hqgame.bean.HQResultData;
import com.netease.mint.platform.hqgame.bean.QorAData;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.nim.socketdata.business.ContributionChangeData;
import com.netease.mint.platform.nim.socketdata.business.DefaultCustomData;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.GlobalData;
import com.netease.mint.platform.nim.socketdata.business.ItemGuardData;
import com.netease.mint.platform.nim.socketdata.business.LiveUserListData;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.MsgShareData;
import com.netease.mint.platform.nim.socketdata.business.PacketGetData;
import com.netease.mint.platform.nim.socketdata.business.PacketResultData;
import com.netease.mint.platform.nim.socketdata.business.PacketSendData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.mint.platform.nim.socketdata.business.UserRankChangeData;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MintCustomDataParser extends MintBaseCustomDataParser {

    /**
     * One Gson instance, reused by every parseMsg call.
     */
    public static Gson gson = new Gson();

    /**
     * Example: content
     * {"type":"packet_send","roomId":"12","userId":"u1","createTime":1000,"data":{"title":"t"}}
     * reaches here as packet_send with data
     * {"title":"t","msgRoomId":"12","msgUserId":"u1","msgCreateTime":1000}. The result is a
     * PacketSendData with title t, msgRoomId 12, msgUserId u1, msgCreateTime 1000, createTime 1000
     * and msgEventType packet_send.
     */
    @Override
    protected MsgAttachment dispatcherAttachmentMsg(CustomAttachmentType msgEventType, String data, long createTime) {
        BaseSocketData baseSocketData = null;
        // Through the base parse, data is at least "{}" and the type comes from valueOf, so this
        // guard only returns null on direct calls with empty data or a null type.
        if (StringUtils.isEmpty(data) || msgEventType == null) {
            return baseSocketData;
        }
        baseSocketData = getBaseSocketData(msgEventType, data);
        // The envelope's createTime and type are set after Gson runs, so they replace whatever the
        // data JSON held for these fields.
        baseSocketData.setCreateTime(createTime);
        baseSocketData.setMsgEventType(msgEventType);
        return baseSocketData;
    }

    /**
     * When called on its own, the returned object's createTime and msgEventType hold only what
     * Gson found in data. Each class named below must extend BaseSocketData, since parseMsg's
     * result is assigned to that type.
     */
    public static BaseSocketData getBaseSocketData(CustomAttachmentType msgEventType, String data) {
        BaseSocketData baseSocketData;
        switch (msgEventType) {
            case anchor_exit:
                baseSocketData = parseMsg(data, AnchorExitData.class);
                break;
            case msg_gift:
                baseSocketData = parseMsg(data, GiftData.class);
                break;
            case msg_chat:
                baseSocketData = parseMsg(data, MessageChatData.class);
                break;
            case live_user_list:
                baseSocketData = parseMsg(data, LiveUserListData.class);
                break;
            case msg_manage:
                baseSocketData = parseMsg(data, MsgManageData.class);
                break;
            case contribution_change:
                baseSocketData = parseMsg(data, ContributionChangeData.class);
                break;
            case user_enter:
                baseSocketData = parseMsg(data, UserEnterData.class);
                break;
            case user_rank_change:
                baseSocketData = parseMsg(data, UserRankChangeData.class);
                break;
            case msg_follow:
                baseSocketData = parseMsg(data, FollowAnchorData.class);
                break;
            case msg_share:
                baseSocketData = parseMsg(data, MsgShareData.class);
                break;
            // anchor_warning shares MsgManageData with msg_manage, so both arrive as the same
            // class and only msgEventType tells them apart.
            case anchor_warning:
                baseSocketData = parseMsg(data, MsgManageData.class);
                break;
            case item_guard:
                baseSocketData = parseMsg(data, ItemGuardData.class);
                break;
            case msg_global:
                baseSocketData = parseMsg(data, GlobalData.class);
                break;
            case packet_send:
                baseSocketData = parseMsg(data, PacketSendData.class);
                break;
            case packet_result:
                baseSocketData = parseMsg(data, PacketResultData.class);
                break;
            case packet_get:
                baseSocketData = parseMsg(data, PacketGetData.class);
                break;
            // Questions and answers share QorAData, and hq_result and hq_welfare_result share
            // HQResultData. In each pair, msgEventType is what distinguishes the two.
            case hq_question:
            case hq_answer:
                baseSocketData = parseMsg(data, QorAData.class);
                break;
            case hq_result:
            case hq_welfare_result:
                baseSocketData = parseMsg(data, HQResultData.class);
                break;
            case hq_user_count:
                baseSocketData = parseMsg(data, HQOnlineCountData.class);
                break;
            case hq_msg_chat:
                baseSocketData = parseMsg(data, HQChatMsgData.class);
                break;
            case hq_live_start:
                baseSocketData = parseMsg(data, HQLiveStartData.class);
                break;
            case hq_live_end:
                baseSocketData = parseMsg(data, HQLiveEndData.class);
                break;
            case hq_backup_stream:
                baseSocketData = parseMsg(data, HQBackupStreamData.class);
                break;
            // Covers every other constant, for example msg_p2p, msg_like, task_update and
            // live_refresh_pull.
            default:
                baseSocketData = parseMsg(data, DefaultCustomData.class);
                break;
        }
        return baseSocketData;
    }

    /**
     * Returns null for empty data and whenever Gson throws, for example on malformed JSON or a
     * value that does not fit its field. The exception is only printed.
     */
    public static <T extends MsgAttachment> T parseMsg(String data, Class<T> clazz) {
        try {
            if (StringUtils.isNotEmpty(data)) {
                return gson.fromJson(data, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
