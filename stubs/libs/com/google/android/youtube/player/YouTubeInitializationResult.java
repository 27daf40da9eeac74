/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player.
 * YouTubeInitializationResult): why a player could not start. The stand-in player always
 * starts, so this is only the failure path's type.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return true;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // requestCode is ignored and the dialog has no buttons.
        return new AlertDialog.Builder(activity).setMessage("YouTube").create();
    }
}
