/*
 * Checks under Robolectric that each of two helpers closes the dialog it was built with. Each
 * dialog is shown first, so the final isShowing assertion proves that the helper's call hid it,
 * not that it was never open.
 */
package com.valtavo.robyvpn.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun clickListenerDismissesItsDialog() {
        val dialog = Dialog(context)
        dialog.show()
        CloseDialogClickListener(dialog).onClick(View(context))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun showRewardRunnableDismissesItsProgressDialog() {
        val dialog = ProgressDialog(context)
        dialog.show()
        ShowRewardRunnable(dialog).run()
        assertFalse(dialog.isShowing)
    }
}
