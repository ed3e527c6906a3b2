package com.valtavo.robyvpn

/**
 * Values the screens show. StringCountDown is the connection's remaining time as HH:MM:SS.
 */
object Data {
    var StringCountDown = "00:00:00"
}
