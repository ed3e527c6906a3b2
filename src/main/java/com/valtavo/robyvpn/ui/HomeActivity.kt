package com.valtavo.robyvpn.ui

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.tencent.mmkv.MMKV
import com.valtavo.robyvpn.AppConfig
import com.valtavo.robyvpn.Data
import com.valtavo.robyvpn.R

import de.blinkt.openvpn.core.App
import de.blinkt.openvpn.core.OpenVpnEngine

import org.json.JSONObject

/**
 * The home screen: the selected server, the connect button, and the connection's state and time
 * left. A tap on vpn_state_img connects, or, while a connection is started, asks it to stop.
 */
class HomeActivity : Activity() {
    companion object {
        // 1 marks a fresh connect until ViewModelObserver has handled it.
        var GO_TO_PING = 0
        // How long a connection lasts before it is ended, in milliseconds.
        const val CONNECTION_TIME = 60 * 60 * 1000L
    }

    val CONNECTED_SERVER_KEY = "CONNECTED_SERVER"
    var connectInterstitial: InterstitialAd? = null
    var image: String? = null
    var city = ""
    var serverType = ""
    var enableConnectButton = true
    var mainStorage: MMKV? = null
    lateinit var appConfig: AppConfig
    lateinit var sharedPreferences: SharedPreferences
    lateinit var threadOpen: Thread
    val connected = MutableLiveData<Boolean>()
    private val observer = ViewModelObserver(this)

    // Writes the time left into Data.StringCountDown each second, and ends the connection through
    // the same abort that a tap uses when the time runs out.
    val connectionTimer = object : CountDownTimer(CONNECTION_TIME, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            Data.StringCountDown = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }

        override fun onFinish() {
            App.abortConnection = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        appConfig = AppConfig(this)
        MMKV.initialize(this)
        mainStorage = MMKV.defaultMMKV()
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE)
        mainStorage?.decodeString("SELECTED_SERVER")?.let {
            val server = JSONObject(it)
            image = server.optString("image")
            city = server.optString("city")
            serverType = server.optString("type")
        }
        connected.observeForever(observer)
        findViewById<View>(R.id.vpn_state_img).setOnClickListener {
            if (App.isStart) {
                App.abortConnection = true
            } else {
                GO_TO_PING = 1
                App.isStart = true
                OpenVpnEngine.start(mainStorage?.decodeString("SELECTED_SERVER")) { status ->
                    App.connection_status = status
                    if (status == 2) {
                        connectionTimer.start()
                        connected.value = true
                    }
                }
            }
        }
        threadOpen = OpenVpnUiThread(this)
        threadOpen.start()
    }

    override fun onDestroy() {
        threadOpen.interrupt()
        connected.removeObserver(observer)
        super.onDestroy()
    }

    fun stop_vpn() {
        OpenVpnEngine.stop()
        connected.value = false
    }

    fun loadConnectInterstitialAd() {
        connectInterstitial?.show(this)
    }
}
