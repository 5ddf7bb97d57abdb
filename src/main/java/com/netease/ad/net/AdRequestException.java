/*
 * Checked exception with no-argument and message-only constructors; it adds no state.
 */
package com.netease.ad.net;

public class AdRequestException extends Exception
{

    public AdRequestException()
    {
    }

    public AdRequestException(String message)
    {
        super(message);
    }

}
