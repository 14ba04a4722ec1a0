/*
 * Reads every phone-number row from the contacts provider, sorted by display name, into an
 * in-memory list of {name, normalized number} and shows it through an inline adapter. Each row's
 * toggle image is worked out on every bind from the preference stored under its number, so it
 * follows storage rather than a cached flag. A tap flips that preference and calls
 * notifyDataSetChanged so the visible rows rebind. A contact with several numbers appears once per
 * number, and contacts that share a number share one stored state.
 */
package com.welraria.colorcallkj;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

import java.util.ArrayList;

/**
 * The phone's contacts that have a number. A tap blocks the number, or unblocks it when it was
 * blocked; the call screen service reads BLOCK under the incoming number.
 */
public class Screencall_ContactListActivity extends AppCompatActivity {

    /**
     * Each entry is {name, number}. It is filled once in onCreate and is not reloaded while the
     * screen stays open.
     */
    final ArrayList<String[]> contacts = new ArrayList<>();
    Screen_LED_PREFRANCE pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_contact_list);
        new ScreenCall_LED_DesignHelper(this).JCRelative(findViewById(R.id.backIcon), 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        pref = new Screen_LED_PREFRANCE(this);

        // With a null selection the query returns all phone rows. The projection order fixes the
        // column indexes used below: 0 is the name and 1 is the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves the list empty, so the screen shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Kept without separators, the form in which the incoming number arrives.
                contacts.add(new String[]{cursor.getString(0), PhoneNumberUtils.normalizeNumber(cursor.getString(1))});
            }
            cursor.close();
        }

        ListView contactList = (ListView) findViewById(R.id.contactList);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return contacts.size();
            }

            @Override
            public Object getItem(int position) {
                return contacts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is. Inflating with the parent and false takes the
                // list's layout params without attaching the row twice.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.colorcall_led_contact_item, parent, false);
                String[] contact = contacts.get(position);
                ((TextView) row.findViewById(R.id.contactName)).setText(contact[0]);
                ((TextView) row.findViewById(R.id.contactNumber)).setText(contact[1]);
                ((ImageView) row.findViewById(R.id.blockToggle)).setImageResource(isBlocked(contact[1]) ? R.drawable.toggle_on : R.drawable.toggle_off);
                return row;
            }
        };
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = contacts.get(position)[1];
                // The tap flips the stored value: BLOCK becomes UNBLOCK, and anything else,
                // including a missing key, becomes BLOCK. For example, a first tap on a number
                // stores BLOCK, and a second tap stores UNBLOCK.
                pref.save_STRING(number, isBlocked(number) ? ScreenCallLED_Constant.UNBLOCK : ScreenCallLED_Constant.BLOCK);
                adapter.notifyDataSetChanged();
            }
        });
    }

    boolean isBlocked(String number) {
        // A missing key reads as UNBLOCK, so only an exact BLOCK value counts as blocked.
        return pref.get_STRING(number, ScreenCallLED_Constant.UNBLOCK).equals(ScreenCallLED_Constant.BLOCK);
    }

    public void onClickBack(View view) {
        finish();
    }
}
