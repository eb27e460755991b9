package com.onesignal;

/**
 * Stand-in for OneSignal's tapped-notification result (see OneSignal.java); the app reads nothing
 * from it.
 */
public class OSNotificationOpenResult {
}
