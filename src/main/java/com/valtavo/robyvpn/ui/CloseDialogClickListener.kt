/*
 * Dismisses the dialog passed at construction whenever the attached view is clicked.
 */
package com.valtavo.robyvpn.ui

import android.app.Dialog
import android.view.View

class CloseDialogClickListener internal constructor(private val mNativeAppLogDialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        mNativeAppLogDialog.dismiss()
    }
}
