/*
 * Adds app events to the device calendar through CalendarContract. The returned calendar event ID
 * is saved in the default SharedPreferences under "event_" plus the app event id. isInCalendar and
 * removeFromCalendar look up that same key, with -1 meaning absent. The calendar provider calls
 * need the read and write calendar permissions.
 */
package tn.orange.tunisiepassion.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import tn.orange.tunisiepassion.entities.Event;

public class EventsUtils {


    public static boolean isInCalendar(Context context,String idEvent){

        return PreferenceManager.getDefaultSharedPreferences(context).getLong("event_" + idEvent, -1) != -1;

    }

    public static void addToCalendar(Context context,Event event){


        // Events without a start date are skipped silently.
        if(event.getStarting()!=null) {

            ContentResolver cr = context.getContentResolver();

            Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);

            // Inserts into whichever calendar the query returns first; if there are none, nothing
            // is added or saved.
            if(c.moveToFirst()){
                int calId = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.DTSTART, event.getStarting().getTime());
                // A missing end falls back to the start time, giving a zero-length event.
                values.put(CalendarContract.Events.DTEND, (event.getEnding() != null) ? event.getEnding().getTime() : event.getStarting().getTime());
                values.put(CalendarContract.Events.TITLE, event.getNameEvent());
                values.put(CalendarContract.Events.DESCRIPTION, event.getDescfrEvent());
                values.put(CalendarContract.Events.CALENDAR_ID, calId);

                values.put(CalendarContract.Events.EVENT_TIMEZONE, "Africa/Tunis");

                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                // get the event ID that is the last element in the Uri
                long eventID = Long.parseLong(uri.getLastPathSegment());
                System.out.println("added with id : "+eventID);

                // The key uses getIdEvent(), so callers of isInCalendar and removeFromCalendar
                // must pass the same id string; id "42" maps to "event_42".
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putLong("event_" + event.getIdEvent(), eventID);
                edit.commit();

            }
            c.close();





        }

    }

    public static void removeFromCalendar(Context context,String idEvent){


        long savedId = PreferenceManager.getDefaultSharedPreferences(context).getLong("event_" + idEvent, -1);
        if (savedId != -1) {
            ContentResolver cr = context.getContentResolver();
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, savedId);
            cr.delete(deleteUri, null, null);

            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Removing the key afterwards makes isInCalendar return false for this event.
            edit.remove("event_" + idEvent);
            System.out.println("added for event : "+idEvent);

            edit.commit();
        }


    }


}
