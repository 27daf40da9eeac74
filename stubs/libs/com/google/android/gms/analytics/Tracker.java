/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker): each hit sent is
 * logged with android.util.Log, tag "GAv4", as "Hit: <type> screen=<screen name>".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", "Hit: " + params.get("&t") + " screen=" + screenName);
    }
}
