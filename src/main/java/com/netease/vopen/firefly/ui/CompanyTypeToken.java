/*
 * Supplies Gson with the runtime type List<CompanyInfo> so a JSON array parses into company
 * objects.
 */
package com.netease.vopen.firefly.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.CompanyInfo;

import java.util.List;

class CompanyTypeToken extends TypeToken<List<CompanyInfo>> {
    private final FireHomeActivity activity;

    CompanyTypeToken(FireHomeActivity activity) {
        this.activity = activity;
    }
}
