// A stand-in for the OpenVPN engine (a native tunnel and its server), which is not rebuilt here.
// It builds no tunnel: it only reports the states a connection goes through, on the main thread.
package de.blinkt.openvpn.core

import android.os.Handler
import android.os.Looper

object OpenVpnEngine {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ((Int) -> Unit)? = null

    /** Reports 1 (connecting) at once and 2 (connected) a second later. */
    fun start(server: String?, listener: (Int) -> Unit) {
        this.listener = listener
        listener(1)
        handler.postDelayed({ listener(2) }, 1000)
    }

    /** Drops a pending connect and reports 0 (ready). */
    fun stop() {
        handler.removeCallbacksAndMessages(null)
        listener?.invoke(0)
    }
}
