package com.netease.vopen.config;

/**
 * The firefly plan's URLs under the names its screens use. Each points at the ApiUrls field of the
 * same endpoint; the plan page, named nowhere else, gets a path derived from its name on the api
 * host, as ApiUrls does.
 */
public class UrlConstants {
    public static final String FIREFLY_PLAN_URL = ApiEndpoints.apiHost() + "/mob/fireflyPlan.do";
    public static final String JOIN_FIREFLY_URL = ApiUrls.URL_JOIN_FIREFLY;
    public static final String FIRE_RECORD_LIST_URL = ApiUrls.FIREFLY_RECORD_LIST_URL;
    /** Books open for donation (BooksDonateActivity), a path derived from its name like the others. */
    public static final String FIREFLY_BOOK_LIST_URL = ApiEndpoints.apiHost() + "/mob/fireflyBookList.do";
    /** Donates fireflies to one book: POST id = the book's id. */
    public static final String FIREFLY_BOOK_DONATE_URL = ApiEndpoints.apiHost() + "/mob/fireflyBookDonate.do";
}
