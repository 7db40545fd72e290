/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls. It never delivers an ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view where a banner would show. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
