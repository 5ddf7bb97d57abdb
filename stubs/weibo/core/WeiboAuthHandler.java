// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.core;

/** Finishes an authorisation with what the sign-in page redirected back with. */
public interface WeiboAuthHandler {
    void authorize(String token, String verifier, String userId);
}
