/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls. It never delivers an ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view where the ad choices icon would show. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
