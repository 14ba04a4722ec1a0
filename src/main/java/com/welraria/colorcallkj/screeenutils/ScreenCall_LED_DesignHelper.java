package com.welraria.colorcallkj.screeenutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views on a 1080x1920 reference: widths and left/right margins scale with the screen
 * width, heights and top/bottom margins with its height, multiplying before the integer divide.
 */
public class ScreenCall_LED_DesignHelper {

    private final int width;
    private final int height;

    public ScreenCall_LED_DesignHelper(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    private int w(int size) {
        return width * size / 1080;
    }

    private int h(int size) {
        return height * size / 1920;
    }

    private void margins(ViewGroup.MarginLayoutParams params, int top, int bottom, int right, int left) {
        params.setMargins(w(left), h(top), w(right), h(bottom));
    }

    private void linear(View view, LinearLayout.LayoutParams params, int top, int bottom, int right, int left, int gravity) {
        margins(params, top, bottom, right, left);
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    /** A view in a LinearLayout. */
    public void JC(View view, int viewHeight, int viewWidth, int top, int bottom, int right, int left, int gravity) {
        linear(view, new LinearLayout.LayoutParams(w(viewWidth), h(viewHeight)), top, bottom, right, left, gravity);
    }

    /** A view in a LinearLayout that shares the row's free space with its weighted siblings. */
    public void JCWieghted(View view, int viewHeight, int viewWidth, int top, int bottom, int right, int left, int gravity) {
        linear(view, new LinearLayout.LayoutParams(w(viewWidth), h(viewHeight), 1), top, bottom, right, left, gravity);
    }

    /** A view in a RelativeLayout; verb is a RelativeLayout rule such as CENTER_VERTICAL. */
    public void JCRelative(View view, int viewHeight, int viewWidth, int top, int bottom, int right, int left, int verb) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w(viewWidth), h(viewHeight));
        margins(params, top, bottom, right, left);
        params.addRule(verb);
        view.setLayoutParams(params);
    }

    /** A view in a LinearLayout whose height wraps its content. */
    public void HeighWrap(View view, int viewWidth, int top, int bottom, int right, int left, int gravity) {
        linear(view, new LinearLayout.LayoutParams(w(viewWidth), LinearLayout.LayoutParams.WRAP_CONTENT), top, bottom, right, left, gravity);
    }

    /** A view in a LinearLayout, without margins. */
    public void _ViewParamsLinearLayout(View view, int viewHeight, int viewWidth, int gravity) {
        JC(view, viewHeight, viewWidth, 0, 0, 0, 0, gravity);
    }
}
