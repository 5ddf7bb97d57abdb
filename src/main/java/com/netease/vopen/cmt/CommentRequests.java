/*
 * Builds the comment-server requests for a thread: the hot and latest building lists, one whole
 * building, the thread's counts, and a vote. Each factory formats a URL on the fixed board, wraps
 * it in an anonymous UrlRequest, and pairs it with its listener in PendingCommentRequests through
 * send before returning it. When a response or error arrives, the request takes its listener back
 * out by the request object; when that gives null, the answer is ignored. Bodies are parsed here
 * with org.json: list builds a CommentBuildingListInfo and floors orders a building's numbered
 * floor objects.
 */
package com.netease.vopen.cmt;

import com.netease.vopen.beans.CommentBuildingInfo;
import com.netease.vopen.beans.CommentBuildingListInfo;
import com.netease.vopen.beans.CommentCount;
import com.netease.vopen.beans.OneWholeCommentBuildingInfo;
import com.netease.vopen.net.http.UrlRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The comment requests of the video-detail comment page, on the video board of the comment server
 * (the hot and latest lists, a whole building, the thread's count, a vote). Each answers its
 * listener through {@link PendingCommentRequests}.
 */
public class CommentRequests {

    /**
     * Filled in as the first placeholder of every URL.
     */
    private static final String BOARD = "video_bbs";
    private static final String HOT_URL = "http://comment.api.service.example/api/json/post/list/new/hot/%s/%s/%s/%s/%s/%s/%s";
    private static final String LATEST_URL = "http://comment.api.service.example/api/json/post/list/new/normal/%s/%s/desc/%s/%s/%s/%s/%s";
    private static final String BUILDING_URL = "http://comment.api.service.example/api/json/post/building/%s/%s/%s";
    private static final String COUNT_URL = "http://comment.api.service.example/api/json/thread/total/%s/%s";
    private static final String VOTE_URL = "http://comment.news.service.example/reply/upvote/%s/%s_%s";

    /** The hot list of the thread, size buildings from start. */
    public static UrlRequest hotCommentRequest(String commentId, int start, int size, CommentRequestListener listener) {
        // Placeholders in order: board, thread id, start and size, then three fixed values passed
        // through as they stand. For example, start 0 and size 10 ask for ten buildings from the
        // first.
        return send(new UrlRequest(String.format(HOT_URL, BOARD, commentId, start, size, 10, 2, 2)) {
            @Override
            public void onResponse(String body) {
                // A null here means no listener is held for this request, so the answer is
                // ignored.
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    CommentBuildingListInfo data = list(body);
                    if (data != null) {
                        l.onGetHotComment(tranId, data);
                    } else {
                        // A body that list cannot parse is reported with code -1 and the raw body
                        // as the message.
                        l.onGetHotCommentError(tranId, -1, body);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    // Transport errors pass the request's own code and message through.
                    l.onGetHotCommentError(tranId, code, message);
                }
            }
        }, listener);
    }

    /** The latest list of the thread, size buildings from start. */
    public static UrlRequest latestCommentRequest(String commentId, int start, int size, CommentRequestListener listener) {
        // The arguments follow the same order as in the hot request, and the answer goes through
        // the same list parser.
        return send(new UrlRequest(String.format(LATEST_URL, BOARD, commentId, start, size, 10, 2, 2)) {
            @Override
            public void onResponse(String body) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    CommentBuildingListInfo data = list(body);
                    if (data != null) {
                        l.onGetLatestComment(tranId, data);
                    } else {
                        l.onGetLatestCommentError(tranId, -1, body);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    l.onGetLatestCommentError(tranId, code, message);
                }
            }
        }, listener);
    }

    /** The whole building of the post floor (its post id), all its floors. */
    public static UrlRequest wholeCommentRequest(String commentId, final String floor, CommentRequestListener listener) {
        return send(new UrlRequest(String.format(BUILDING_URL, BOARD, commentId, floor)) {
            @Override
            public void onResponse(String body) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    try {
                        JSONObject json = new JSONObject(body);
                        OneWholeCommentBuildingInfo data = new OneWholeCommentBuildingInfo();
                        data.code = json.optInt("code");
                        // The floor string is trimmed before it is parsed, so " 42 " becomes 42. A
                        // non-numeric floor throws NumberFormatException, which is caught below.
                        data.p = Integer.parseInt(floor.trim());
                        data.wholeCommentArray = floors(json);
                        l.onGetWholeComment(tranId, data);
                    } catch (JSONException | NumberFormatException e) {
                        l.onGetWholeCommentError(tranId, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    l.onGetWholeCommentError(tranId, code, message);
                }
            }
        }, listener);
    }

    /** The hot and latest counts of the thread. */
    public static UrlRequest commentCountRequest(String commentId, CommentRequestListener listener) {
        return send(new UrlRequest(String.format(COUNT_URL, BOARD, commentId)) {
            @Override
            public void onResponse(String body) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    try {
                        // A JSONException from parsing the body or from building the CommentCount
                        // is reported below with code -1.
                        l.onGetCommentCount(tranId, new CommentCount(new JSONObject(body)));
                    } catch (JSONException e) {
                        l.onGetCommentCountError(tranId, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    l.onGetCommentCountError(tranId, code, message);
                }
            }
        }, listener);
    }

    /** A vote for the post postId of the thread. */
    public static UrlRequest voteCommentRequest(String commentId, String postId, CommentRequestListener listener) {
        return send(new UrlRequest(String.format(VOTE_URL, BOARD, commentId, postId)) {
            @Override
            public void onResponse(String body) {
                CommentRequestListener l = PendingCommentRequests.take(this);
                if (l != null) {
                    // A successful vote carries no data, and the body is not read.
                    l.onVoteComment(tranId);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed vote is only taken out of the pending set. The listener hears nothing,
                // because the interface has no vote-error callback.
                PendingCommentRequests.take(this);
            }
        }, listener);
    }

    /**
     * Pairs the request with its listener and returns the same object. Nothing is sent here; the
     * callbacks later find the listener by this request object.
     */
    private static UrlRequest send(UrlRequest request, CommentRequestListener listener) {
        PendingCommentRequests.add(request, listener);
        return request;
    }

    /** A list answer: its code and buildings (hotPosts or newPosts); null when it is no list. */
    static CommentBuildingListInfo list(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // hotPosts is read when that key exists and newPosts otherwise, so one parser serves
            // both lists. A body with neither key gives an empty postsList, not null. Only invalid
            // JSON or a list entry that is not an object makes this return null.
            JSONArray posts = json.has("hotPosts") ? json.optJSONArray("hotPosts") : json.optJSONArray("newPosts");
            CommentBuildingListInfo info = new CommentBuildingListInfo();
            info.code = json.optInt("code");
            info.postsList = new ArrayList<CommentBuildingInfo>();
            for (int k = 0; posts != null && k < posts.length(); k++) {
                JSONObject building = posts.getJSONObject(k);
                CommentBuildingInfo item = new CommentBuildingInfo();
                item.oneCommentJSONArray = floors(building);
                // When NON is missing, optInt gives 0.
                item.non = building.optInt("NON");
                info.postsList.add(item);
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The floors of a building ("1", "2", ... keys), first floor first. */
    static JSONArray floors(JSONObject building) throws JSONException {
        // The TreeMap sorts by the numeric floor, so keys 2, 1, 10 and NON give floors 1, 2, 10. A
        // string sort would put 10 before 2, and JSONObject key order is not relied on.
        // Non-numeric keys, and numeric keys whose value is not an object, are skipped. Keys such
        // as "01" and "1" share floor 1, and the one met later wins.
        TreeMap<Integer, JSONObject> byFloor = new TreeMap<>();
        Iterator<String> keys = building.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.matches("\\d+") && building.optJSONObject(key) != null) {
                byFloor.put(Integer.parseInt(key), building.getJSONObject(key));
            }
        }
        // The values come out in ascending floor order, and the new array keeps that order.
        return new JSONArray(byFloor.values());
    }
}
