package de.blinkt.openvpn.core

/**
 * The connection state shared by the screens. connection_status is 0 ready, 1 connecting,
 * 2 connected and 3 dangerous VPN apps found.
 */
object App {
    var connection_status = 0
    var abortConnection = false
    var CountDown = 0
    var isStart = false
    var ShowDailyUsage = false
}
