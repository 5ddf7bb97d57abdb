// Stand-in for the NIM IM SDK's message attachment (com.netease.nimlib, not served by any registry): a custom message's payload.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
