// Stand-in for the NIM IM SDK's attachment parser (com.netease.nimlib, not served by any registry): turns a custom message's text into its payload.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
