/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. It never delivers an ad. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
