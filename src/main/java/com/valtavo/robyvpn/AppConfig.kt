package com.valtavo.robyvpn

import android.content.Context

/**
 * The app's settings, read from its resources. interstitialConnect is the ad unit id of the
 * interstitial loaded on a fresh connect.
 */
class AppConfig(context: Context) {
    var interstitialConnect: String = context.getString(R.string.interstitial_connect)
}
