// Stand-in for Crashlytics, which is not served here: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
