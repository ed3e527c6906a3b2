/*
 * Observes a Boolean connection flag for HomeActivity through an androidx lifecycle Observer. It
 * repaints the connection views and, on the connected path, saves the chosen server in shared
 * preferences. A true value draws the connected state. The first true value after
 * HomeActivity.GO_TO_PING is set to 1 also vibrates, may start an interstitial load through
 * ObserverAdLoadCallback, and resets the flag. A false value draws the idle ready state.
 */
package com.valtavo.robyvpn.ui

import android.content.Context
import android.os.Vibrator
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.valtavo.robyvpn.Data
import com.valtavo.robyvpn.R

class ViewModelObserver internal constructor(val activity: HomeActivity) : Observer<Boolean> {
    override fun onChanged(isConnected: Boolean?) {
        // A null emission is ignored and leaves the screen as it was.
        if (isConnected != null) {
            if (isConnected) {
                // GO_TO_PING works as a one-shot marker: it is reset to 0 at the end of this
                // branch, so later true values take the quieter else path.
                if (HomeActivity.GO_TO_PING == 1) {
                    val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(100)
                    // Only servers of type free start the ad load. The result arrives later in
                    // ObserverAdLoadCallback, which reaches the activity back through this
                    // observer.
                    if (activity.serverType == "free") {
                        try {
                            InterstitialAd.load(activity, activity.appConfig.interstitialConnect,
                                    AdRequest.Builder().build(), ObserverAdLoadCallback(this))
                        } catch (e: Exception) {
                            Log.i("webTag22", " mInterstitial1 has a error $e")
                        }
                    }
                    activity.findViewById<TextView>(R.id.connection_txt).text = "Connected"
                    activity.findViewById<TextView>(R.id.tv_message_bottom_text).text = Data.StringCountDown
                    val editor = activity.sharedPreferences.edit()
                    // Copies the server name stored under SELECTED_SERVER in mainStorage into
                    // sharedPreferences under CONNECTED_SERVER_KEY; if mainStorage is null, the
                    // value written is null.
                    editor.putString(activity.CONNECTED_SERVER_KEY, activity.mainStorage?.decodeString("SELECTED_SERVER"))
                    editor.apply()
                    activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_connected)
                    activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_green_1)
                    activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_green_2)
                    activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_green_3)
                    HomeActivity.GO_TO_PING = 0
                } else {
                    // Writes the same views and preference as above, in a different order, with no
                    // vibration, no ad and no flag reset.
                    activity.findViewById<TextView>(R.id.connection_txt).text = "Connected"
                    activity.findViewById<TextView>(R.id.tv_message_bottom_text).text = Data.StringCountDown
                    activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_connected)
                    activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_green_1)
                    activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_green_2)
                    activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_green_3)
                    val editor = activity.sharedPreferences.edit()
                    editor.putString(activity.CONNECTED_SERVER_KEY, activity.mainStorage?.decodeString("SELECTED_SERVER"))
                    editor.apply()
                }
            } else {
                // A false value mirrors the status 0 redraw in OpenVpnUiRunnable, so both paths
                // show the same idle screen.
                activity.findViewById<TextView>(R.id.connection_txt).text = "The connection is ready"
                activity.findViewById<TextView>(R.id.tv_message_bottom_text).text = "00:00:00"
                activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_ready)
                activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_gray_1)
                activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_gray_2)
                activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_gray_3)
            }
        }
    }
}
