package com.valtavo.robyvpn.ui

/**
 * Polls on its own thread and posts each UI refresh through runOnUiThread, so views are only
 * touched on the main thread.
 */
class OpenVpnUiThread internal constructor(val activity: HomeActivity) : Thread() {
    var showData = true
    var showAnimation = true

    // Refreshes the connection UI every 500 ms until threadOpen is interrupted.
    override fun run() {
        try {
            // The loop checks the activity's threadOpen flag, but sleep also ends the loop by
            // throwing if this thread itself is interrupted.
            while (!activity.threadOpen.isInterrupted) {
                sleep(500)
                activity.runOnUiThread(OpenVpnUiRunnable(this))
            }
        } catch (e: InterruptedException) {
        }
    }
}
