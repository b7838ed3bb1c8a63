// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the reward of a video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
