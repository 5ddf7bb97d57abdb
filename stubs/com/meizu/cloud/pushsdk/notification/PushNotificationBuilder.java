// Stand-in for the Meizu notification builder (vendor push service not available here).
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int icon) { this.mStatusbarIcon = icon; }
    public int getmStatusbarIcon() { return mStatusbarIcon; }
}
