// Stand-in for the StartApp SDK (an ad service, not rebuilt): a native ad; nothing loads one.
package com.startapp.android.publish.ads.nativead;

public interface NativeAdDetails {
}
