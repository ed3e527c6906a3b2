/*
 * Receives the result of an interstitial ad load started by ViewModelObserver and stores it on the
 * observer's HomeActivity.
 */
package com.valtavo.robyvpn.ui

import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class ObserverAdLoadCallback internal constructor(private val observer: ViewModelObserver) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        observer.activity.connectInterstitial = interstitialAd
        Log.i("webTag22", "onAdLoaded")
        // The ad is stored first, so it is already in connectInterstitial when
        // loadConnectInterstitialAd runs.
        observer.activity.loadConnectInterstitialAd()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.i("webTag22", loadAdError.message)
        // A failed load clears the field, so no earlier ad is left in place.
        observer.activity.connectInterstitial = null
    }
}
