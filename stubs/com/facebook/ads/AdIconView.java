/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls. It never delivers an ad. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain, empty view in the native ad layout. */
public class AdIconView extends View {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
