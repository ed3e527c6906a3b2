/*
 * Dismisses the progress dialog passed at construction each time it runs.
 */
package com.valtavo.robyvpn.ui

import android.app.ProgressDialog

class ShowRewardRunnable internal constructor(private val progressDialog: ProgressDialog) : Runnable {
    override fun run() {
        progressDialog.dismiss()
    }
}
