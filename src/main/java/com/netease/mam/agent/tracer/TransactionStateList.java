/*
 * Holds the TransactionStates of one redirect chain in order, from first request to last.
 * toJSONObject nests each state's JSON under the previous state's redirection key.
 * buildRedirectGroupState links the state objects themselves through setRedirectionState and
 * returns the first one.
 */
package com.netease.mam.agent.tracer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStateList implements JSONSerializable {

    private List<TransactionState> lists;

    public TransactionStateList(List<TransactionState> transactionStateList) {
        // The list is copied, so later changes to the caller's list are not seen here.
        lists = new ArrayList<>(transactionStateList);
    }

    public TransactionStateList() {
        lists = new ArrayList<>();
    }

    void addState(TransactionState state) {
        lists.add(state);
    }

    /**
     * This returns the internal list itself, so changes to it affect this object.
     */
    public List<TransactionState> getLists() {
        return lists;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // An empty chain serializes to null.
        if (lists.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = lists.get(0).toJSONObject();

        if (jsonObject != null && lists.size() > 1) {
            JSONObject tempObj = jsonObject;
            for (int i = 1; i < lists.size(); i++) {
                JSONObject obj = lists.get(i).toJSONObject();
                // The chain stops at the first state whose JSON is null, and every later state is
                // dropped.
                if (obj == null) {
                    break;
                }
                tempObj.put(TransactionState.getJsonKey("redirection"), obj);
                tempObj = obj;
            }
        }

        return jsonObject;
    }

    /**
     * Requires at least one state, because get(0) throws on an empty list.
     */
    TransactionState buildRedirectGroupState() {

        TransactionState transactionState = lists.get(0);
        TransactionState endState = lists.get(lists.size() - 1);
        if (lists.size() > 1) {
            TransactionState temp = transactionState;

            for (int i = 1; i < lists.size(); i++) {
                TransactionState state = lists.get(i);

                if (state == null) {
                    break;
                }
                if (i == lists.size() - 1) {
                    // The last state is left unlinked when its status is 301 or 302. For example,
                    // A, B, C all with 302 give A linked to B only.
                    if (endState.getStatusCode() == 301 || endState.getStatusCode() == 302) {
                        break;
                    }
                }
                temp.setRedirectionState(state);
                temp = state;
            }
        }
        return transactionState;
    }
}
