/*
 * Carries one read-only enabled flag set when it is constructed.
 */
package com.netease.vopen.event

class EnabledHolder(val enabled: Boolean) {

}
