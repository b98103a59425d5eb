/*
 * Callbacks a subclass uses to tell the game about ad events. Each one carries the placement
 * string, and most also carry the ad type.
 */
package com.brirator.core.entrance.listener;

import com.brirator.core.common.constant.AdType;

public interface AdListener {


    void onAdClicked(AdType adType, String placement);

    void onAdOpenFailed(AdType adType, String placement, int errorCode, String msg);

    void onAdOpened(AdType adType, String placement);

    void onAdClosed(AdType adType, String placement, boolean adComplete);

    void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placement);

}
