/*
 * Lists temporary keys. Tapping a key opens its detail screen, and the toolbar's add icon opens
 * the key creator. Keys are requested in initData, again in onRestart, and whenever the adapter
 * reports done or cancel. Every result comes back through allTempKeys, where onResultChanged maps
 * each CallResult variant to an adapter state, a sorted key list or an error dialog that closes
 * the screen.
 */
package com.peldeno.pini.intercom.activities.tempKey

import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.databinding.TempKeyBinding
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyMainResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyResponse
import com.peldeno.pini.state.LoadingState
import com.peldeno.pini.intercom.adapter.TempKeyAdapter
import com.peldeno.pini.viewmodels.TempKeyViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class TempKeyActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: TempKeyBinding
    private lateinit var adapter: TempKeyAdapter
    private val viewModel: TempKeyViewModel by viewModels { viewModelFactory }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = null
        adapter = TempKeyAdapter(this, null)
        // The adapter calls back into this activity to open a key or to trigger a reload.
        adapter.setCallback(object : TempKeyAdapter.TempKeyListener {

            override fun onKeySelected(tempKeyItem: TempKeyResponse) {
                TempKeyViewActivity.start(this@TempKeyActivity, tempKeyItem)
            }

            // onDone and onCancel behave the same way: the list first switches to its main loading
            // state, then the keys are fetched again.
            override fun onDone() {
                adapter.setState(LoadingState.LOADING_MAIN_DATA_STATE)
                viewModel.loadTempKeys()
            }

            override fun onCancel() {
                adapter.setState(LoadingState.LOADING_MAIN_DATA_STATE)
                viewModel.loadTempKeys()
            }
        })
        binding.recyclerView.adapter = adapter
    }

    private fun setupToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.intercom_temp_key_activity_title)

        // The extra toolbar icon is made visible and clickable here and used as an add button.
        binding.toolbar.imgExtraIcon.visibility = View.VISIBLE
        binding.toolbar.imgExtraIcon.isClickable = true
        binding.toolbar.imgExtraIcon.setImageResource(R.drawable.baseline_add_black_24)
        binding.toolbar.imgExtraIcon.setOnClickListener { onAddClick(it) }

        binding.toolbar.imgToolbarBack.setOnClickListener { onCloseClick(it) }
    }

    private fun onAddClick(v: View) {
        TempKeyCreatorActivity.start(this@TempKeyActivity)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * A null result is ignored. Empty switches the list to its no-network state, and Failure shows
     * an error that ends the screen. Success replaces the keys. Loading is only logged and does
     * not touch the dialog.
     */
    private fun onResultChanged(result: CallResult<*>?) {
        if (result == null) return
        if (result is CallResult.Empty) {
            Log.d("TempKeyActivity", "ResultItem.NetworkError ")
            if (::adapter.isInitialized) adapter.setState(LoadingState.NO_NETWORK_STATE)
            hideLoadingDialog()
        } else if (result is CallResult.Failure) {
            Log.d("TempKeyActivity", "ResultItem.Failure ")
            hideLoadingDialog()
            showError(result.errorMessage.orEmpty())
        } else if (result is CallResult.Success) {
            Log.d("TempKeyActivity", "ResultItem.Success")
            // If the adapter does not exist yet, a successful result is dropped, but the loading
            // dialog is still hidden.
            if (::adapter.isInitialized) {
                // data must be a TempKeyMainResponse or null. Anything else throws
                // ClassCastException.
                val mainResponse = result.data as TempKeyMainResponse?
                val responseData = mainResponse?.data
                val data = responseData?.keysList
                if (data != null && data.isNotEmpty()) {
                    // This sorts the response's own list in place by the elements' natural order.
                    data.sort()
                }

                // Both null and empty lists are passed through to the adapter.
                adapter.setKeys(data)
            }
            hideLoadingDialog()
        } else if (result is CallResult.Loading) {
            Log.d("TempKeyActivity", "ResultItem.Loading ")
        }
    }
    override fun initData() {
        setupToolbar()
        setupRecyclerView()
        viewModel.loadTempKeys()
    }
    override fun createContentView(): View {
        binding = TempKeyBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
    override fun initViews() {

    }

    override fun setupUi() {
        viewModel.allTempKeys.observe(this) { response -> onResultChanged(response) }
    }

    override fun initListeners() {

    }

    override fun initObservers() {

    }

    override fun initSubscriptions() {

    }

    /**
     * onRestart runs when the activity comes back from being stopped, for example after the detail
     * or creator screen closes, so the list is reloaded to pick up changes.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.loadTempKeys()
    }

    /**
     * Hides the loading dialog, then shows the inherited error dialog. Both of its outcomes call
     * finish.
     */
    private fun showError(error: String) {
        hideLoadingDialog()

        showError(error, object : PairedActionListener {
            override fun onSuccess() {
                finish()
            }

            override fun onFailure() {
                finish()
            }
        })
    }

}
