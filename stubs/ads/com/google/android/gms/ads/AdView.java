// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner; nothing shows one.
package com.google.android.gms.ads;

public class AdView {
}
