package com.netease.loginapi.httpexecutor.utils.parameter.library;

/**
 * An object whose public fields are sent as request parameters; addNullValue tells whether a
 * field holding null is still sent (with an empty value).
 */
public interface Parameterizable {
    boolean addNullValue();
}
