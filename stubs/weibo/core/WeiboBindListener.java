// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.core;

/** Hears the end of an account binding; with no sign-in service here, none ever ends. */
public interface WeiboBindListener {
}
