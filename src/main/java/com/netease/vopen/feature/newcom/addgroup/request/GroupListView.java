/*
 * Receives the outcome of a group-list load. onSuccess gets the parsed lists and the response's
 * extra string. onError gets the status code and message.
 */
package com.netease.vopen.feature.newcom.addgroup.request;

import com.netease.vopen.feature.newcom.addgroup.beans.ListOfGroups;

public interface GroupListView {
    void onSuccess(ListOfGroups listOfGroups, String extra);

    void onError(int code, String message);
}
