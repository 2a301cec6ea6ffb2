/*
 * Shows one temporary key passed in as a parcelable intent extra: its QR image, use count and
 * expiry time, with toolbar actions to delete it or go back and a button to share the QR image.
 * start() packs the key under "tempKeyItem", initViews unpacks it into tempKey, and populateViews
 * reads it, so the key must be unpacked before the views are filled. The share button starts
 * disabled and is enabled only once the QR image loads, which also stores the bitmap that
 * shareQrCode writes out. Deleting goes through TempKeyViewModel, whose removeTempKeyResponse
 * LiveData drives the loading dialog, the error dialog and the result returned to the caller.
 */
package com.peldeno.pini.intercom.activities.tempKey

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.databinding.ActivityTempKeyViewBinding
import com.peldeno.pini.connectivity.ImageLoader
import com.peldeno.pini.connectivity.ImageLoader.ImageLoadListener
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.SimpleResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyResponse
import com.peldeno.pini.viewmodels.TempKeyViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class TempKeyViewActivity : BaseActivity(), HasAndroidInjector {

    /**
     * Null until initViews finds the "tempKeyItem" extra; populateViews checks for that, while
     * onDeleteClick passes a null key id when it is missing.
     */
    private var tempKey: TempKeyResponse? = null

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access with the injected factory, so it must not be touched before
     * injection has filled viewModelFactory.
     */
    private val viewModel: TempKeyViewModel by viewModels { viewModelFactory }

    private lateinit var binding: ActivityTempKeyViewBinding

    private fun populateViews() {
        // A missing key shows a generic toast and leaves every view, including the still-disabled
        // share button, untouched.
        if (tempKey == null) {
            showToast("Oops...")
            return
        }
        // The share button is enabled and the bitmap kept only in the success callback; on failure
        // the button is disabled again, so sharing cannot start without an image.
        ImageLoader.INSTANCE.loadImage(this, binding.imgQr, tempKey!!.qrCodeUrl, object : ImageLoadListener {
            override fun onSuccess(qrBmp: Bitmap) {
                updateActionButton(true)
                qrBitmap = qrBmp
            }

            override fun onFailure() {
                showToast("Loading failed... Oops")
                updateActionButton(false)
            }
        })
        // A null count is shown as "0" and a null formatted expiry as an empty string.
        binding.tvCounts.text = (tempKey!!.counts ?: 0).toString()
        binding.tvExpiryTime.text = tempKey!!.getEndTimeFormatted() ?: ""
    }

    /**
     * A disabled button is drawn at 40% opacity so it reads as inactive; enabling restores full
     * opacity.
     */
    private fun updateActionButton(isEnabled: Boolean) {
        if (isEnabled) {
            binding.tvShare.isEnabled = true
            binding.tvShare.alpha = 1f
        } else {
            binding.tvShare.isEnabled = false
            binding.tvShare.alpha = 0.4f
        }
    }

    private fun onShareClick(v: View?) {
        shareQrCode()
    }

    /**
     * Set only by a successful QR load; while it is null the share button stays disabled.
     */
    private var qrBitmap: Bitmap? = null
    private fun shareQrCode() {
        // Writes the bitmap into the shared image store, titled with the current time in
        // milliseconds. The returned content URI string is what the chooser target receives
        // through EXTRA_STREAM. When the store refuses the image, there is nothing to share.
        val path = MediaStore.Images.Media.insertImage(
            contentResolver,
            qrBitmap,
            System.currentTimeMillis().toString(),
            null
        ) ?: return
        val uri = Uri.parse(path)

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "image/jpeg"
        startActivity(Intent.createChooser(share, resources.getText(R.string.intercom_temp_key_qr_image_share)))
    }

    /**
     * Both actions of the error dialog close the screen, so a failed delete leaves this activity
     * without calling setResult.
     */
    private fun showError(errorMessage: String) {
        hideLoadingDialog()
        showError(errorMessage, object : PairedActionListener {
            override fun onSuccess() {
                finish()
            }

            override fun onFailure() {
                finish()
            }
        })
    }

    private fun handleNetworkResult(result: CallResult<*>?) {
        if (result == null) {
            return
        }
        // Empty only hides the loading dialog, Loading shows it, and Failure becomes the closing
        // error dialog above.
        if (result is CallResult.Empty) {
            hideLoadingDialog()
        } else if (result is CallResult.Failure) {
            showError(result.errorMessage.orEmpty())
        } else if (result is CallResult.Success<*>) {
            // A successful delete returns RESULT_OK with "isItemDeleted" set to true, so a caller
            // waiting for a result can tell the key is gone.
            showToast("Deleted")
            val resultIntent = Intent()
            resultIntent.putExtra("isItemDeleted", true)
            setResult(RESULT_OK, resultIntent)
            finish()
            hideLoadingDialog()
        } else if (result is CallResult.Loading) {
            showLoadingDialog()
        }
    }

    /***************************************** Toolbar *****************************************/
    private fun setupToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.intercom_temp_key_activity_title)
        binding.toolbar.imgExtraIcon.setVisibility(View.VISIBLE)
        binding.toolbar.imgExtraIcon.setClickable(true)
        binding.toolbar.imgExtraIcon.setImageResource(R.drawable.baseline_delete_black_24)
        binding.toolbar.imgExtraIcon.setOnClickListener { view: View? -> onDeleteClick(view) }
        binding.toolbar.imgToolbarBack.setOnClickListener { view: View? -> onBackClick(view) }
    }

    private fun onDeleteClick(v: View?) {
        // Sends the id held inside the parcelled key; the outcome arrives later through
        // removeTempKeyResponse.
        viewModel.deleteTempKey(tempKey?.tempKey)
    }

    private fun onBackClick(v: View?) {
        finish()
    }
    /***************************************************************************************/
    /************************************ Overridden methods *******************************/
    /***************************************************************************************/
    override fun initData() {
        setupToolbar()
        populateViews()
    }

    override fun initViews() {
        // The key is read only when the launching intent carries extras, as start() provides.
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            tempKey = extras!!.getParcelable("tempKeyItem")
        }
    }

    override fun initListeners() {}
    override fun initObservers() {
        // The share button begins disabled; the image callback in populateViews is what enables
        // it.
        updateActionButton(false)
    }

    override fun createContentView(): View {
        binding = ActivityTempKeyViewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return dispatchingAndroidInjector
    }

    override fun initSubscriptions() {
        binding.tvShare.setOnClickListener { v: View? -> onShareClick(v) }
    }

    /**
     * Observing with this activity as lifecycle owner delivers results only while it is started
     * and removes the observer on destroy.
     */
    override fun setupUi() {
        viewModel.removeTempKeyResponse
            .observe(this) { result: CallResult<SimpleResponse>?
                ->
                handleNetworkResult(
                    result
                )
            }
    }

    companion object {
        /**
         * Launching through plain startActivity means the caller gets no result back; the
         * "isItemDeleted" result reaches only a caller that starts this screen for a result.
         */
        fun start(context: Context, tempKeyItem: TempKeyResponse) {
            val intent = Intent(context, TempKeyViewActivity::class.java)
            intent.putExtra("tempKeyItem", tempKeyItem)
            context.startActivity(intent)
        }
    }
}
