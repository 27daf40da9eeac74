package tn.orange.tunisiepassion.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM pushes and hands them to GcmMessageHandler, keeping the device awake until the
 * handler calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is reused with its extras and only made explicit for
        // GcmMessageHandler.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
