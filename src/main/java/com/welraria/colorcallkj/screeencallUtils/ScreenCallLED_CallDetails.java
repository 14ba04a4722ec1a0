/*
 * Looks up the contacts display name for a phone number through the PhoneLookup filter URI and
 * returns the first match's name.
 */
package com.welraria.colorcallkj.screeencallUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ScreenCallLED_CallDetails {
    Context mContext;

    public ScreenCallLED_CallDetails(Context mContext) {
        this.mContext = mContext;
    }

    public String getContactName(String number) {
        // Returned unchanged when the cursor is null or has no rows.
        String nn = "";
        // Uri.encode makes the whole number, including characters such as '+' or '#', one path
        // segment.
        Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nn = cursor.getString(0);
            }
            cursor.close();
        }

        return nn;
    }
}
