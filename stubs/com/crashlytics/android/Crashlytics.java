package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter (not served): a kit that reports nothing.
 */
public class Crashlytics {
}
