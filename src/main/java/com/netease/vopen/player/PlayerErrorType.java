/*
 * Maps numeric player error codes to named constants with a readable description, grouped into
 * generic, EXO and NELP codes. Each constant stores its code and text through the constructor.
 * getErrorType turns a raw code back into a constant and falls back to DEFAULE for any code not
 * listed.
 */
package com.netease.vopen.player;

public enum PlayerErrorType {
    DEFAULE(-601, "default error: -601"),
    MEDIA_PLAYER(-602, "MEDIA_PLAYER Error: -601"),

    // EXO
    EXO_LOCAL_VIDEO_ERROR(-3, "EXO_LOCAL_VIDEO_ERROR"),
    /**
     * EXO codes run from -3 to 2, apart from the NELP codes in the negative thousands and the
     * generic -601 and -602.
     */
    EXO_PLAYER_ERROR(-2, "EXO_PLAYER_ERROR"),
    EXO_NET_ERROR(-1, "EXO_NET_ERROR"),
    EXO_SOURCE(0, "EXO_SOURCE: 0"),
    EXO_RENDERER(1, "EXO_RENDERER: 1"),
    EXO_UNEXPECTED(2, "EXO_UNEXPECTED: 2"),

    // NELP
    /** http连接失败 */
    NELP_EN_HTTP_CONNECT_ERROR(-1001, "NELP_EN_HTTP_CONNECT_ERROR: -1001"),
    /** rtmp握手失败 */
    NELP_EN_RTMP_CONNECT_ERROR(-1002, "NELP_EN_RTMP_CONNECT_ERROR: -1002"),
    /** 流解析失败 */
    NELP_EN_STREAM_PARSE_ERROR(-1003, "NELP_EN_STREAM_PARSE_ERROR: -1003"),
    /** 数据缓冲失败 */
    NELP_EN_BUFFERING_ERROR(-1004, "NELP_EN_BUFFERING_ERROR: -1004"),

    /** 音频代码器打开失败 */
    NELP_EN_AUDIO_OPEN_ERROR(-2001, "NELP_EN_AUDIO_OPEN_ERROR: -2001"),
    /** 视频代码器打开失败 */
    NELP_EN_VIDEO_OPEN_ERROR(-2002, "NELP_EN_VIDEO_OPEN_ERROR: -2002"),

    /** 数据对象为空 */
    NELP_EN_STREAM_IS_NULL(-3001, "NELP_EN_STREAM_IS_NULL: -3001"),

    /** 音频解码失败 */
    NELP_EN_AUDIO_DECODE_ERROR(-4001, "NELP_EN_AUDIO_DECODE_ERROR: -4001"),
    /** 视频解码失败 */
    NELP_EN_VIDEO_DECODE_ERROR(-4002, "NELP_EN_VIDEO_DECODE_ERROR: -4002"),

    /** 音频渲染失败 */
    NELP_EN_AUDIO_RENDER_ERROR(-5001, "NELP_EN_AUDIO_RENDER_ERROR: -5001"),
    /** 视频渲染失败 */
    NELP_EN_VIDEO_RENDER_ERROR(-5002, "NELP_EN_VIDEO_RENDER_ERROR: -5002"),

    /** 连接流服务器失败 */
    NELP_EN_DATASOURCE_CONNECT_ERROR(-6001, "NELP_EN_DATASOURCE_CONNECT_ERROR: -6001"),
    /** 解密失败 */
    NELP_EN_DECRYPTION_ERROR(-7001, "NELP_EN_DECRYPTION_ERROR: -7001"),
    /** 准备超时 */
    NELP_EN_PREPARE_TIMEOUT_ERROR(-1005, "NELP_EN_PREPARE_TIMEOUT_ERROR: -1005"),
    /** 未知错误 */
    NELP_EN_UNKNOWN_ERROR(-10000, "NELP_EN_UNKNOWN_ERROR: -10000"),;

    PlayerErrorType(int type, String typeDesc) {
        this.type = type;
        this.typeDesc = typeDesc;
    }

    /**
     * Numeric code that getErrorType compares against; it is assigned only by the constructor.
     */
    private int type;
    /**
     * Description stored exactly as given, not built from the code.
     */
    private String typeDesc;

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public static PlayerErrorType getErrorType(int type) {

        // Scans in declaration order. Every listed code is distinct, so at most one constant
        // matches. Example: 0 returns EXO_SOURCE and -1005 returns NELP_EN_PREPARE_TIMEOUT_ERROR.
        for (PlayerErrorType playerErrorType : values()) {
            if (playerErrorType.type == type) {
                return playerErrorType;
            }
        }
        // Unlisted codes such as 5 or -999 return DEFAULE, so this method never returns null.
        return DEFAULE;
    }
}
