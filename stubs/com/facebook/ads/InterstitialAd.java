// Stand-in for the Audience Network SDK (com.facebook.ads): the served 5.1.0 aar fails bytecode
// verification under Robolectric, so the app's calls land here instead. No ad server is reachable,
// so this stand-in never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
