// A stand-in for Google Mobile Ads' interstitials; the ad service is not rebuilt here. Like the
// service it answers later on the main thread: an empty unit id fails, any other loads an ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(private val adUnitId: String) {
    fun show(activity: Activity) {
        Log.i("Ads", "interstitial $adUnitId shown on ${activity.localClassName}")
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isEmpty()) callback.onAdFailedToLoad(LoadAdError("The ad unit id is empty"))
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
