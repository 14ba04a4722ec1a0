/*
 * Adapts a list of video entries to grid cells. Each cell is an ImageView that Glide fills from an
 * android.resource URI built from the package name and the entry's id. Cells are created once and
 * then reused through convertView. The constructor keeps the caller's list reference, so the count
 * and the items follow that list.
 */
package com.welraria.colorcallkj.screeenadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_Video;

import java.util.ArrayList;

/**
 * One grid cell per bundled video, showing a frame of it.
 */
public class ScreenCall_SelectVideoAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ScreenCall_LED_Video> videos;

    public ScreenCall_SelectVideoAdapter(Context context, ArrayList<ScreenCall_LED_Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views being cells built below.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // Height is screen height * 480 / 1920, multiplied before dividing. A 1920-pixel
            // screen gives 480, and a 1280-pixel screen gives 320.
            cell = new ImageView(context);
            // Cells are 480 high on the 1080x1920 reference.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().heightPixels * 480 / 1920));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The dark grey background shows until Glide has drawn the frame.
            cell.setBackgroundColor(Color.DKGRAY);
        }
        // The load runs on every bind. Glide replaces any earlier request on the same view, so a
        // recycled cell shows the new position's frame.
        Glide.with(context).load("android.resource://" + context.getPackageName() + "/" + videos.get(position).getId()).into(cell);
        return cell;
    }
}
