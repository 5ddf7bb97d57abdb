/*
 * Declares an empty class with no fields or methods.
 */
package com.netease.vopen.feature.homepop.legal;

public class PrivacyStub {
}
