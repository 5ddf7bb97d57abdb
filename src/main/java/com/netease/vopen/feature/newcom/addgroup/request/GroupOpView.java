/*
 * Marker interface for a view that a GroupOpPresenter reports to. It declares no methods.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

public interface GroupOpView {
}
