/*
 * Empty base class with no members, which ErrorMessages extends.
 */
package com.netease.vopen.config;

public class ErrorMessageBase {
}
