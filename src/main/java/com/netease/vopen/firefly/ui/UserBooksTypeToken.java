/*
 * Gives Gson the runtime type List<BookInfo> for parsing the donated-book list in
 * UserBooksActivity.
 */
package com.netease.vopen.firefly.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.BookInfo;

import java.util.List;

class UserBooksTypeToken extends TypeToken<List<BookInfo>> {
    private final UserBooksActivity activity;

    UserBooksTypeToken(UserBooksActivity startActivity) {
        activity = startActivity;
    }
}
