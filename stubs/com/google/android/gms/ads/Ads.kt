// A stand-in for the Google Mobile Ads request and error types; the ad service is not rebuilt here.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)
