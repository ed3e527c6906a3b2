/*
 * Runs on the UI thread once per OpenVpnUiThread tick to handle a pending abort and redraw the
 * home screen's connection state. Each run first checks App.abortConnection and stops the VPN when
 * connected. It then picks the server flag and label from activity.image. Finally it sets the
 * status text, the state image and the three circle images from App.connection_status. The
 * showData and showAnimation flags live on the thread object, which is passed to every new
 * runnable, so clearing them here lasts across ticks.
 */
package com.valtavo.robyvpn.ui

import android.graphics.Color
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import com.valtavo.robyvpn.Data
import com.valtavo.robyvpn.R

import de.blinkt.openvpn.core.App

/**
 * Holds no state of its own; every value it reads or writes belongs to the shared thread, its
 * activity or the App globals.
 */
internal class OpenVpnUiRunnable(private val thread: OpenVpnUiThread) : Runnable {
    /**
     * Called through runOnUiThread, so findViewById and all view updates here run on the thread
     * that owns the views.
     */
    override fun run() {
        // Abort requests are handled before the redraw below, so the same tick paints whatever
        // App.connection_status holds once stop_vpn returns.
        if (App.abortConnection) {
            // The flag is cleared first, so a request is handled on exactly one tick even if the
            // stop steps below throw.
            App.abortConnection = false
            // When not connected, nothing is stopped and only App.CountDown is set to 1; for
            // example, an abort during status 1 leaves isStart and the VPN untouched.
            if (App.connection_status != 2) App.CountDown = 1
            // Only status 2, drawn as Connected below, takes the stop path.
            if (App.connection_status == 2) {
                try {
                    // stop_vpn runs before the timer is cancelled; if it throws, both the timer
                    // cancel and ShowDailyUsage are skipped.
                    thread.activity.stop_vpn()
                    // The inner try keeps a failing timer cancel from skipping ShowDailyUsage.
                    try {
                        thread.activity.connectionTimer.cancel()
                    } catch (e2: Exception) {
                    }
                    Handler().postDelayed({ }, 500)
                    Handler().postDelayed({ }, 1000)
                    // Set only after stop_vpn returns without throwing, because an exception jumps
                    // past it to the outer catch.
                    App.ShowDailyUsage = true
                } catch (e: Exception) {
                }
                // Outside the try, so isStart is cleared whenever an abort arrives while
                // connected, whether or not stopping succeeded.
                App.isStart = false
            }
        }
        // Maps the lowercase key in activity.image to a flag drawable and a display name; for
        // example, unitedkingdom yields ic_flag_unitedkingdom and United Kingdom. An unmatched key
        // sets only the fallback flag and leaves txt_server showing its previous text.
        when (thread.activity.image) {
            "luxemburg" -> {
                // Every branch writes the same two views, so adding a server means adding one more
                // key with its drawable and label.
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_luxemburg)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Luxembourg"
            }
            "unitedarab" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_unitedarab)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "United Arab"
            }
            "singapore" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_singapore)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Singapore"
            }
            "estonia" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_estonia)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Estonia"
            }
            "brazil" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_brazil)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Brazil"
            }
            "canada" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_canada)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Canada"
            }
            "france" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_france)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "France"
            }
            "greece" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_greece)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Greece"
            }
            "poland" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_poland)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Poland"
            }
            "russia" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_russia)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Russia"
            }
            "sweden" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_sweden)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Sweden"
            }
            "finland" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_finland)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Finland"
            }
            "ukraine" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_ukraine)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Ukraine"
            }
            "germany" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_germany)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Germany"
            }
            "unitedkingdom" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_unitedkingdom)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "United Kingdom"
            }
            "india" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_india)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "India"
            }
            "italy" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_italy)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Italy"
            }
            "japan" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_japan)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Japan"
            }
            "spain" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_spain)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Spain"
            }
            "vietnam" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_vietnam)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Vietnam"
            }
            "southkorea" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_southkorea)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "South Korea"
            }
            "australia" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_australia)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Australia"
            }
            "thailand" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_thailand)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Thailand"
            }
            "switzerland" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_switzerland)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Switzerland"
            }
            "unitedstates" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_unitedstates)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "United States"
            }
            "denmark" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_denmark)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Denmark"
            }
            "netherlands" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_netherlands)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Netherlands"
            }
            "ireland" -> {
                thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_ireland)
                thread.activity.findViewById<TextView>(R.id.txt_server).text = "Ireland"
            }
            else -> thread.activity.findViewById<ImageView>(R.id.iv_server_flag).setImageResource(R.drawable.ic_flag_unknown_mali)
        }
        // Status 0 resets the screen to its idle look: the ready text, a zeroed timer, the ready
        // image and grey circles.
        if (App.connection_status == 0) {
            thread.activity.findViewById<TextView>(R.id.connection_txt).text = "The connection is ready"
            thread.activity.findViewById<TextView>(R.id.tv_message_bottom_text).text = "00:00:00"
            thread.activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_ready)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_gray_1)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_gray_2)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_gray_3)
        } else if (App.connection_status == 1) {
            // While enableConnectButton is false, the connecting state draws nothing, so the views
            // keep whatever an earlier tick or the observer set.
            if (thread.activity.enableConnectButton) {
                thread.activity.findViewById<TextView>(R.id.connection_txt).text = "Connecting to " + thread.activity.city
                // Only this branch recolors txt_server and no other status sets the color, so it
                // stays grey after leaving the connecting state.
                thread.activity.findViewById<TextView>(R.id.txt_server).setTextColor(Color.parseColor("#908ea8"))
                thread.activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_connecting)
                thread.activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_gray_1)
                thread.activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_gray_2)
                thread.activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_gray_3)
            }
        } else if (App.connection_status == 2) {
            // Status 2 copies Data.StringCountDown into the bottom text on every tick, so the
            // shown timer refreshes at OpenVpnUiThread's 500 ms pace.
            thread.activity.findViewById<TextView>(R.id.connection_txt).text = "Connected"
            thread.activity.findViewById<TextView>(R.id.tv_message_bottom_text).text = Data.StringCountDown
            thread.activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_connected)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_green_1)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_green_2)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_green_3)
        } else if (App.connection_status == 3) {
            // Status 3 reuses the connected image and green circles with warning text and, unlike
            // statuses 0 and 2, leaves the bottom timer text unchanged.
            thread.activity.findViewById<TextView>(R.id.connection_txt).text = "Dangerous VPN apps found"
            thread.activity.findViewById<ImageView>(R.id.vpn_state_img).setImageResource(R.drawable.sh_connected)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_one_img).setImageResource(R.drawable.circle_green_1)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_two_img).setImageResource(R.drawable.circle_green_2)
            thread.activity.findViewById<ImageView>(R.id.circle_gray_three_img).setImageResource(R.drawable.circle_green_3)
        }
        // showData is cleared on its first pass, and the flag lives on the thread that creates
        // every runnable, so this block runs once per thread.
        if (thread.showData) {
            thread.showData = false
            if (App.connection_status == 0) Handler().postDelayed({ }, 1000)
            else if (App.connection_status == 1) Handler().postDelayed({ }, 1000)
            else if (App.connection_status == 2) Handler().postDelayed({ }, 1000)
            else if (App.connection_status == 3) Handler().postDelayed({ }, 1000)
        }
        // Follows the same one-shot pattern as showData: the flag is dropped on the first tick and
        // never set again here.
        if (thread.showAnimation) {
            thread.showAnimation = false
        }
    }
}
