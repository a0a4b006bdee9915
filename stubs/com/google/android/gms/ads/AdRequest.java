/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: plain, and no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
