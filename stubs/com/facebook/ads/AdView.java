/* Stand-in (stubs/) for the Facebook Audience Network SDK: only the members this app calls; no network, no ads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view in place of the banner, as high as the banner would be. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }
}
