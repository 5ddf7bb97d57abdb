package com.netease.loginapi.privacy;

/**
 * How much device data the sign-in SDK may read; BASE reads none beyond what a request needs.
 */
public enum PrivacyLevel {
    BASE
}
