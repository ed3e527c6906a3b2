/*
 * Drives HomeActivity under Robolectric through launch, connect, disconnect, timeout and the
 * connect-ad paths, then reads the views, the shared App flags and the logs. Each test stores a
 * server JSON in MMKV before the activity is built, because onCreate reads SELECTED_SERVER only
 * once. OpenVpnEngine reports status 1 during the tap and status 2 one second later through the
 * main looper, so tests advance the looper clock to reach the connected state.
 */
package com.valtavo.robyvpn.ui

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.widget.ImageView
import android.widget.TextView

import com.tencent.mmkv.MMKV
import com.valtavo.robyvpn.R

import de.blinkt.openvpn.core.App

import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val frankfurt = """{"image":"germany","city":"Frankfurt","type":"free"}"""
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity

    /**
     * App and HomeActivity.GO_TO_PING are statics that persist between tests in the same JVM, so
     * each is reset here; if isStart were left true, the next tap would abort instead of connect.
     */
    @Before
    fun resetSharedState() {
        App.connection_status = 0
        App.abortConnection = false
        App.isStart = false
        App.CountDown = 0
        HomeActivity.GO_TO_PING = 0
    }

    @After
    fun stopScreen() {
        // Destroying the activity runs onDestroy, which interrupts the refresh thread and removes
        // the forever observer, so neither outlives the test.
        controller.destroy()
    }

    private fun launch(server: String) {
        // MMKV has to be initialized before encode; onCreate initializes it again on the same
        // named store, so it reads this value back.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        MMKV.defaultMMKV()!!.encode("SELECTED_SERVER", server)
        // setup runs create, start and resume, so onCreate has already read SELECTED_SERVER when
        // this returns.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
    }

    // Lets the refresh thread post its next 500 ms tick, then runs what the main thread has due.
    private fun tick() {
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap() = activity.findViewById<ImageView>(R.id.vpn_state_img).performClick()

    private fun connect() {
        tap()
        // One second of looper time runs the delayed status 2 from OpenVpnEngine.start, so the
        // connection is live and connectionTimer has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun image(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun startShowsTheSelectedServerReady() {
        launch(frankfurt)
        tick()
        assertEquals(R.drawable.ic_flag_germany, image(R.id.iv_server_flag))
        assertEquals("Germany", text(R.id.txt_server))
        assertEquals("The connection is ready", text(R.id.connection_txt))
        assertEquals("00:00:00", text(R.id.tv_message_bottom_text))
        assertEquals(R.drawable.sh_ready, image(R.id.vpn_state_img))
    }

    @Test
    fun unknownServerKeyShowsTheUnknownFlag() {
        launch("""{"image":"atlantis","city":"Atlantis","type":"free"}""")
        tick()
        assertEquals(R.drawable.ic_flag_unknown_mali, image(R.id.iv_server_flag))
        // A key with no matching flag is expected to fall back to the unknown flag and leave the
        // server label empty.
        assertEquals("", text(R.id.txt_server))
    }

    @Test
    fun tapConnectsAndCountsDown() {
        launch(frankfurt)
        tap()
        // Status 1 is reported synchronously inside the tap, so one refresh tick shows the
        // connecting state while status 2 is still pending.
        tick()
        assertEquals("Connecting to Frankfurt", text(R.id.connection_txt))
        assertEquals(R.drawable.sh_connecting, image(R.id.vpn_state_img))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, App.connection_status)
        assertEquals("Connected", text(R.id.connection_txt))
        assertEquals(R.drawable.circle_green_1, image(R.id.circle_gray_one_img))
        // Reaching status 2 is expected to vibrate for 100 ms, store the server JSON under
        // CONNECTED_SERVER_KEY and clear GO_TO_PING.
        assertEquals(100L, shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        assertEquals(frankfurt, activity.sharedPreferences.getString(activity.CONNECTED_SERVER_KEY, null))
        assertEquals(0, HomeActivity.GO_TO_PING)
        tick()
        val first = text(R.id.tv_message_bottom_text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        tick()
        // connectionTimer starts at 60 minutes, so the first reading is 00:59:xx. Because the
        // HH:MM:SS format has a fixed width, comparing the strings orders the times; for example,
        // 00:59:53 sorts below 00:59:58.
        assertTrue(first.startsWith("00:59:") && text(R.id.tv_message_bottom_text) < first)
    }

    @Test
    fun secondTapDisconnects() {
        launch(frankfurt)
        connect()
        // With isStart true, this tap only sets abortConnection; the following tick is expected to
        // reset the status, isStart and the countdown text.
        tap()
        tick()
        assertEquals(0, App.connection_status)
        assertFalse(App.isStart)
        assertEquals("The connection is ready", text(R.id.connection_txt))
        assertEquals("00:00:00", text(R.id.tv_message_bottom_text))
        assertEquals(R.drawable.circle_gray_1, image(R.id.circle_gray_one_img))
    }

    @Test
    fun timeRunningOutEndsTheConnection() {
        launch(frankfurt)
        connect()
        // Advancing the looper by CONNECTION_TIME lets connectionTimer finish, and its onFinish
        // sets abortConnection just as a tap does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeActivity.CONNECTION_TIME))
        tick()
        assertEquals(0, App.connection_status)
        assertEquals("The connection is ready", text(R.id.connection_txt))
    }

    @Test
    fun abortWhileConnectingOnlySetsCountDown() {
        launch(frankfurt)
        tap()
        // Both taps land before the one-second delay, so the status is still 1; the abort is
        // expected only to raise App.CountDown and leave the connection starting.
        tap()
        tick()
        assertEquals(1, App.CountDown)
        assertEquals(1, App.connection_status)
        assertTrue(App.isStart)
    }

    @Test
    fun freeServerLoadsAndShowsTheConnectAd() {
        launch(frankfurt)
        connect()
        // A free server is expected to load the interstitial with the configured unit id and show
        // it, which logs under the Ads tag.
        assertNotNull(activity.connectInterstitial)
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg.contains("shown") })
    }

    @Test
    fun otherServerTypesRequestNoAd() {
        launch("""{"image":"germany","city":"Frankfurt","type":"premium"}""")
        connect()
        // For a type other than free, no load is expected, so no ad is kept and nothing is logged
        // under webTag22.
        assertNull(activity.connectInterstitial)
        assertTrue(ShadowLog.getLogsForTag("webTag22").isEmpty())
    }

    @Test
    fun emptyAdUnitIdFailsTheLoad() {
        launch(frankfurt)
        // Blanking the unit id after launch but before the tap makes InterstitialAd.load call
        // onAdFailedToLoad with this message.
        activity.appConfig.interstitialConnect = ""
        connect()
        assertNull(activity.connectInterstitial)
        assertTrue(ShadowLog.getLogsForTag("webTag22").any { it.msg == "The ad unit id is empty" })
    }
}
