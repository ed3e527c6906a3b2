/*
 * A singleton Runnable whose run returns at once, doing nothing.
 */
package com.valtavo.robyvpn.ui

object CloseDialogRunnable3 : Runnable {
    override fun run() {}
}
