/*
 * Builds one tappable row for each answer/reject image pair, sizes the rows and images through the
 * design helper, and loads each image with Glide from its resource URI. A tap writes both URIs of
 * its pair to preferences in one step, so the answer and reject choices always change together.
 * Later reads of those two keys then see the new pair.
 */
package com.welraria.colorcallkj;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

/**
 * Answer/reject button pairs, one row each. A tap on a row stores that pair, which the preview and
 * the call screen then show.
 */
public class ScreenCall_LED_SelectCallButtonActivity extends AppCompatActivity {

    /**
     * Each inner array is {answer, reject}, and the click listener reads indexes 0 and 1, so every
     * pair needs exactly those two entries in that order. One row is built per pair, which makes
     * three rows here.
     */
    static final String[][] buttonPairs = {
            {ScreenCallLED_Constant.defaultAnswerButton, ScreenCallLED_Constant.defaultRejectButton},
            {ScreenCallLED_Constant.buttonImagePath + "answer2", ScreenCallLED_Constant.buttonImagePath + "reject2"},
            {ScreenCallLED_Constant.buttonImagePath + "answer3", ScreenCallLED_Constant.buttonImagePath + "reject3"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_select_call_button);
        ScreenCall_LED_DesignHelper design = new ScreenCall_LED_DesignHelper(this);
        design.JCRelative(findViewById(R.id.backIcon), 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);

        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        for (final String[] pair : buttonPairs) {
            LinearLayout row = new LinearLayout(this);
            // The row is the full 1080 reference width and 300 of 1920 high, with a top margin of
            // 30. On a 720x1280 screen that gives a row 720 wide and 200 high, with a 20 pixel
            // margin.
            design.JC(row, 300, 1080, 30, 0, 0, 0, Gravity.CENTER);
            for (String button : pair) {
                ImageView image = new ImageView(this);
                row.addView(image);
                // Both images have weight 1, so they split the row's leftover width evenly. On the
                // reference width, 1080 - 2*225 = 630 is left, and each image gets 315 more.
                design.JCWieghted(image, 225, 225, 0, 0, 0, 0, Gravity.CENTER);
                Glide.with(this).load(button).into(image);
            }
            // pair is final, so each row's listener keeps its own pair from this loop pass.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Screen_LED_PREFRANCE pref = new Screen_LED_PREFRANCE(getApplicationContext());
                    pref.save_STRING(ScreenCallLED_Constant.SelectedAnswerButtonKey, pair[0]);
                    pref.save_STRING(ScreenCallLED_Constant.SelectedRejectButtonKey, pair[1]);
                    Toast.makeText(ScreenCall_LED_SelectCallButtonActivity.this, "Applied...", Toast.LENGTH_SHORT).show();
                }
            });
            buttonsLayout.addView(row);
        }
    }

    public void onClickBack(View view) {
        finish();
    }
}
