/*
 * Shows a list of intercom log entries fetched through IntercomLogsViewModel. initData builds the
 * toolbar and the RecyclerView adapter, then asks the view model for logs. setupUi subscribes to
 * two LiveData streams: one for load state, which drives the adapter's loading flag and error
 * dialogs, and one for the log response, which fills the adapter. Any error opens a dialog, and
 * either of its outcomes closes the activity.
 */
package com.peldeno.pini.intercom.activities

import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.network.api.StateHolder
import com.peldeno.pini.databinding.IntercomLogBinding
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogResponse
import com.peldeno.pini.intercom.adapter.IntercomLogAdapter
import com.peldeno.pini.viewmodels.IntercomLogsViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class IntercomLogActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: IntercomLogBinding
    private lateinit var adapter: IntercomLogAdapter
    /**
     * The delegate creates the view model lazily on first access, so viewModelFactory must already
     * be injected by then.
     */
    private val viewModel: IntercomLogsViewModel by viewModels { viewModelFactory }

    private val logTag = "IntercomLogActivity"

    /**
     * The adapter is created before the request, so a result arriving from the view model has a
     * list to fill.
     */
    override fun initData() {
        setupToolbar()
        setupRecyclerView()
        viewModel.getIntercomLogs()
    }
    override fun createContentView(): View {
        binding = IntercomLogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
    override fun initViews() {

    }

    override fun setupUi() {
        // Because this activity is the lifecycle owner, updates arrive only while it is started,
        // and the observers are removed when it is destroyed.
        viewModel.getEvents().observe(this) { state -> onLoadStateChanged(state) }
        viewModel.getLogs().observe(this) { response -> onLogsLoaded(response) }
    }

    override fun initListeners() {

    }

    override fun initObservers() {

    }

    override fun initSubscriptions() {

    }


    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        // With no item animator, list updates are shown without change animations.
        binding.recyclerView.itemAnimator = null
        adapter = IntercomLogAdapter(this, null)
        adapter.setCallback(IntercomLogAdapterListener())
        binding.recyclerView.adapter = adapter
    }

    private fun setupToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.intercom_logs_activity_title)


        binding.toolbar.imgToolbarBack.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * This calls the inherited two-argument showError, and both of its outcomes end the screen.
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
    /**
     * A null holder turns the loading flag off. A non-null state inside the holder counts as an
     * error, and a null message becomes an empty string. For example, isLoading true with state
     * null shows loading and no dialog.
     */
    private fun onLoadStateChanged(stateHolder: StateHolder?) {
        if (::adapter.isInitialized)
            adapter.setLoading(stateHolder != null && stateHolder.isLoading)
        stateHolder?.state?.let { showError(it.message.orEmpty()) }
    }

    /**
     * The adapter must already be set up here, because it is used without an isInitialized check.
     * A null response shows the default error, while a non-null response passes its data to the
     * adapter unchanged, even if that data is null.
     */
    private fun onLogsLoaded(logs: IntercomLogResponse?) {
        if (logs == null){
           showError(getString(R.string.intercom_error_message_default))
       }else{
            val intercomLogs = logs.data
            adapter.setLogs(intercomLogs)
        }
        Log.d(logTag, "subscribeToViewModel: ")
    }

     /**
      * This is a nested class, not an inner one, so it holds no reference to the activity.
      */
     class IntercomLogAdapterListener: IntercomLogAdapter.IntercomLogCallback {

    }
}
