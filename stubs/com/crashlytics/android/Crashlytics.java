// Stand-in for the Crashlytics kit (crash-report SDK, not available here): nothing is sent anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
