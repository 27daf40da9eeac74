/*
 * Stand-in for Simple Facebook (com.sromku.simple.fb.SimpleFacebook): no Facebook SDK and no
 * network. login() signs the user in locally; publish() keeps each feed in a list of this
 * process (getPublishedFeeds()), logs it with android.util.Log (tag "SimpleFacebook",
 * "publish <feed>") and reports the new post's id.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFacebook {

    private static final SimpleFacebook instance = new SimpleFacebook();
    private static final List<Feed> published = new ArrayList<Feed>();
    private static SimpleFacebookConfiguration configuration;

    private SimpleFacebook() {
    }

    /**
     * The activity is ignored.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    public static SimpleFacebook getInstance() {
        return instance;
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        SimpleFacebook.configuration = configuration;
    }

    /** The feeds published so far, oldest first. */
    public static List<Feed> getPublishedFeeds() {
        synchronized (published) {
            return Collections.unmodifiableList(new ArrayList<Feed>(published));
        }
    }

    public void login(OnLoginListener listener) {
        // Succeeds at once without checking configuration or permissions.
        listener.onLogin();
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        // withDialog is ignored.
        int count;
        synchronized (published) {
            published.add(feed);
            count = published.size();
        }
        Log.i("SimpleFacebook", "publish " + feed);
        listener.onComplete("post_" + count);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
