/*
 * Gives screens a fixed setup sequence and shared UI helpers. onCreate builds the loading dialog,
 * sets the view returned by createContentView, then calls the subclass hooks in a set order. The
 * loading dialog and the last alert dialog are dismissed on both onPause and onDestroy, so neither
 * outlives the visible screen. Helpers cover toasts, keyboard hiding and modal alerts wired to a
 * PairedActionListener.
 */
package com.peldeno.pini.activities

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.peldeno.pini.dialog.LoadingDialog
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created first in onCreate, before any hook runs, so subclasses may call showLoadingDialog
     * from initViews onward.
     */
    private lateinit var dialogLoading: LoadingDialog
    /**
     * Holds only the most recent dialog from showAlertDialog; that one is dismissed on pause and
     * destroy.
     */
    private var errorDialog: AlertDialog? = null

    /**
     * Hooks run as views, listeners, observers, data, UI, subscriptions, so each one can rely on
     * what the earlier ones set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLoadingDialog()
        setContentView(createContentView())
        initViews()
        initListeners()
        initObservers()
        initData()
        setupUi()
        initSubscriptions()
    }

    private fun createLoadingDialog() {
        dialogLoading = LoadingDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoadingDialog()
        errorDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        hideLoadingDialog()
        errorDialog?.dismiss()
    }

    protected open fun showLoadingDialog() {
        dialogLoading.show()
    }

    protected open fun hideLoadingDialog() {
        dialogLoading.dismiss()
    }

    protected fun hideKeyboard() {
        // Uses the window token of the root content view; if that view is missing, nothing
        // happens.
        findViewById<View>(android.R.id.content)?.let {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Null and empty both give false; a string of spaces gives true.
     */
    protected fun hasText(text: String?): Boolean {
        return !TextUtils.isEmpty(text)
    }

    protected fun showToast(text: String?) {
        if (hasText(text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
    }

    protected fun showAlertDialog(
        title: String?,
        description: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        actionListener: PairedActionListener?
    ) {
        // Each empty or null text is left out, so no title, message or button is added for it.
        val errorDialogBuilder = AlertDialog.Builder(this)
        if (!TextUtils.isEmpty(title)) {
            errorDialogBuilder.setTitle(title)
        }
        if (!TextUtils.isEmpty(description)) {
            errorDialogBuilder.setMessage(description)
        }

        // Positive calls onSuccess and negative calls onFailure, each then dismissing the dialog;
        // with a null listener the button only dismisses.
        val dialogClickListener = { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    actionListener?.onSuccess()
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    actionListener?.onFailure()
                    dialog.dismiss()
                }
            }
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            errorDialogBuilder.setPositiveButton(positiveButtonText, dialogClickListener)
        }

        if (!TextUtils.isEmpty(negativeButtonText)) {
            errorDialogBuilder
                .setNegativeButton(negativeButtonText, dialogClickListener)
        }
        errorDialog = errorDialogBuilder.create()
        errorDialog?.show()
        // Back presses and outside touches do not close it, so only a button does; with both
        // button texts empty it stays until onPause or onDestroy dismisses it.
        errorDialog?.setCancelable(false)
        errorDialog?.setCanceledOnTouchOutside(false)
    }

    protected fun showError(errorMessage: String?, actionListener: PairedActionListener?) {
        val title = getString(R.string.dialog_error_title)
        // An empty or null message falls back to the default error text; the single positive
        // button calls onSuccess.
        val description = if (TextUtils.isEmpty(errorMessage)) {
            getString(R.string.dialog_error_default_message)
        } else errorMessage
        val positiveButtonText = getString(R.string.dialog_error_action_button)
        showAlertDialog(title, description, positiveButtonText, null, actionListener)
    }

    protected fun toggleKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    // Pin the font scale so the system font size setting does not affect layouts
    override fun attachBaseContext(newBase: Context?) {
        val configuration = Configuration(newBase?.resources?.configuration)
        configuration.fontScale = 1f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    protected abstract fun initData()
    protected abstract fun initObservers()
    protected abstract fun initListeners()
    protected abstract fun initSubscriptions()
    protected abstract fun initViews()
    protected abstract fun setupUi()
    protected abstract fun createContentView(): View?
}
