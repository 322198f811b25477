// Stand-in for the ad mediation banner (AdWhirl), an ad service that isn't rebuilt here.
// A plain empty layout in the screen's header, where the banner would show.
package com.calvinor.android.kit.ad;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdWhirlLayout extends LinearLayout {

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
    }
}
