/*
 * Wraps a URSException raised by a Pretask, keeping its type and code and recording the pretask's
 * API, so callers can see which call failed.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;

public class PretaskException extends URSException {

    private URSAPI api;

    public PretaskException(Pretask preT, URSException cause) {
        super(cause.getType(), cause.getCode(), cause);
        this.api = preT.getApi();
    }

    public URSAPI getAPI() {
        return this.api;
    }

}
