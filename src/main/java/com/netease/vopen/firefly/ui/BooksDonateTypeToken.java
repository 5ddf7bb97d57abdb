/*
 * Captures the generic type List<BookInfo> for Gson, so a JSON array can be parsed into book
 * objects at runtime.
 */
package com.netease.vopen.firefly.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.BookInfo;

import java.util.List;

class BooksDonateTypeToken extends TypeToken<List<BookInfo>> {
    private final BooksDonateActivity activity;

    BooksDonateTypeToken(BooksDonateActivity activity) {
        this.activity = activity;
    }
}
