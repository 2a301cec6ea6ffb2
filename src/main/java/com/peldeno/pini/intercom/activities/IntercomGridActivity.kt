/*
 * Shows intercom devices as a two-column grid of cards and opens IntercomMainActivity for the
 * tapped one. The base activity calls the hooks: initListeners takes the RecyclerView, initData
 * sets up the toolbar and defers building the grid until layout, and onPermissionsReady asks the
 * view model to load devices. Two flows, collected while started, drive the screen: eventsFlow
 * carries device lists, filter results and permission requests, and intercomState reports failures
 * as dialogs that close the activity. The search bar is wired only after a non-empty device list
 * arrives, and each edit is sent to the view model for filtering.
 */
package com.peldeno.pini.intercom.activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.pini.databinding.IntercomGridBinding
import com.peldeno.pini.intercom.adapter.IntercomGridAdapter
import com.peldeno.pini.listeners.DeviceSelectionListener
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import com.peldeno.pini.viewmodels.IntercomGridViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class IntercomGridActivity : BaseIntercomActivity(), HasAndroidInjector {

    companion object {
        private const val TAG = "IntercomGridActivity"
    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily from the injected factory on first access, so viewModelFactory must be
     * injected before any code touches viewModel.
     */
    private val viewModel: IntercomGridViewModel by viewModels { viewModelFactory }

    @Inject lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    private lateinit var recyclerView: RecyclerView
    private lateinit var gridAdapter: IntercomGridAdapter

    private lateinit var binding: IntercomGridBinding

    override fun createContentView(): View {
        binding = IntercomGridBinding.inflate(layoutInflater)

        return binding.root
    }

    /**
     * Hands Dagger's Android support the injected dispatcher when it asks this activity for an
     * injector.
     */
    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun setupUi() {
        // repeatOnLifecycle cancels collection when the activity drops below STARTED and restarts
        // it on return, so no events are handled while stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventsFlow.collect { event ->
                    Log.d(TAG,"subscribeToViewModel-> intercomEvent-> event: $event")
                    when(event) {
                        IntercomGridViewModel.ViewEvent.NoPermission -> {
                            requestRetentionPermission()
                        }
                        is IntercomGridViewModel.ViewEvent.UserInfoLoaded -> {
                            val intercomDevices = event.intercomDevices

                            // A null or empty list counts as a failure: the search bar is not set
                            // up and the error dialog closes the screen.
                            if (!intercomDevices.isNullOrEmpty()) {
                                setupSearchBar()
                                gridAdapter.setDevices(intercomDevices)
                            } else {
                                showErrorDialog("Something went wrong... check your Belvalix token")
                            }
                        }
                        is IntercomGridViewModel.ViewEvent.FilteredIntercoms -> {
                            // Filter results replace the adapter's devices directly, without the
                            // null-or-empty check used for the first load.
                            gridAdapter.setDevices(event.intercomDevices)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.intercomState.collect { result ->
                    Log.d(TAG,"subscribeToViewModel-> akuvoksState-> result: $result")
                    when (result) {
                        is CallResult.Success -> {

                        }
                        is CallResult.Loading -> {

                        }
                        // Empty is shown as the no_internet message.
                        CallResult.Empty -> {
                            showErrorDialog(getString(R.string.no_internet))
                        }
                        is CallResult.Failure -> {
                            // A null error message still opens the dialog, with empty text.
                            showErrorDialog(result.errorMessage.orEmpty())
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {
    }

    override fun initObservers() {
    }

    override fun initListeners() {
        // scheduleGridLayout in initData reads recyclerView, so this assignment has to happen
        // first.
        recyclerView = binding.recyclerView
    }

    override fun initSubscriptions() {
    }

    override fun initData() {
        setupToolbar()

        scheduleGridLayout()
    }

    override fun onPermissionsReady() {
        viewModel.loadIntercomDevices()
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard whenever the activity leaves the foreground, such as when a card
        // opens IntercomMainActivity.
        hideKeyboard()
    }

    override fun onPermissionsRejected() {
        // A rejected permission leads to retry and a return from settings leads to refresh; both
        // are left to the view model.
        viewModel.retry()
    }

    override fun onSettingsReturned() {
        viewModel.refresh()
    }

    private fun scheduleGridLayout() {
        // Posting waits until the view has been laid out, because reading width earlier can give 0
        // and every card would get a negative width.
        recyclerView.post {
            setupGridAdapter(recyclerView.width)
        }
    }

    private fun setupGridAdapter(gridWidth: Int) {
        val divideBy = 2
        // Half the grid width minus twice the margin and twice the elevation, in pixels; for
        // example a 1080 px grid with 16 px margin and 4 px elevation gives 540 - 32 - 8 = 500 px
        // per card.
        val cardWidth = gridWidth.toDouble() / divideBy - resources.getDimensionPixelSize(R.dimen.cardview_margin) * 2 - resources.getDimensionPixelSize(R.dimen.cardview_elevation) * 2
        val layoutManager = GridLayoutManager(this, divideBy)
        recyclerView.layoutManager = layoutManager
        // Item animations are off, and fixed size tells the RecyclerView that adapter changes do
        // not alter its own dimensions.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        gridAdapter = IntercomGridAdapter(this, cardWidth, null)
        gridAdapter.setDeviceSelectionListener(object : DeviceSelectionListener {
            override fun onDeviceSelected(device: IntercomDevice) {
                val intent = Intent(this@IntercomGridActivity, IntercomMainActivity::class.java)
                // The whole device goes under the key intercomItem, so IntercomDevice must be
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("intercomItem", device)
                startActivity(intent)
            }
        })
        recyclerView.adapter = gridAdapter
        // The loading row spans the whole grid width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (gridAdapter.getItemViewType(position)) {
                    // A row_loading item takes both spans and sits alone on its row; every other
                    // item takes one span, so two cards share each row.
                    R.layout.row_loading -> divideBy
                    else -> 1
                }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.intercom_main_activity_title)

        binding.toolbar.imgToolbarBack.setOnClickListener(::onBackClicked)

        binding.toolbar.tvToolbarTitle.visibility = View.VISIBLE
        // Search starts hidden; toggleSearch later swaps the title and the search field.
        binding.toolbar.etSearch.visibility = View.GONE

        binding.toolbar.tvToolbarTitle.setOnLongClickListener(::onToolbarLongClick)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onToolbarLongClick(view: View) : Boolean {
        // Returning false leaves the long click unconsumed after the fixed toast is shown.
        showToast("App version code: 29")

        return false
    }

    private fun showErrorDialog(errorMessage: String) {
        // Any loading dialog is dismissed first, and both buttons of the error dialog finish the
        // activity, so every error ends this screen.
        hideLoadingDialog()
        showError(errorMessage, object: PairedActionListener {
            override fun onSuccess() {
                finish()
            }

            override fun onFailure() {
                finish()
            }
        })
    }

    private fun setupSearchBar() {
        binding.toolbar.imgExtraIcon.visibility = View.VISIBLE
        binding.toolbar.imgExtraIcon.isClickable = true
        binding.toolbar.imgExtraIcon.setImageResource(R.drawable.ic_baseline_search_24)
        binding.toolbar.imgExtraIcon.setOnClickListener { view ->
            toggleSearch(view)
        }

        // Filtering runs after each edit with the full current text; clearing the field in
        // toggleSearch also sends an empty string.
        binding.toolbar.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(editable: Editable?) {
                val searchText: String = editable.toString()

                viewModel.filterIntercomDevices(searchText)
            }
        })

        binding.toolbar.etSearch.setOnEditorActionListener { view, actionId, event ->
            onSearchEditorAction(view, actionId, event)
        }
    }

    private fun toggleSearch(view: View) {
        // The search field's visibility is the toggle's only state: when visible, search closes,
        // the text resets and the keyboard hides; otherwise the field opens, takes focus and the
        // keyboard is shown.
        if (binding.toolbar.etSearch.visibility == View.VISIBLE) {
            binding.toolbar.imgExtraIcon.setImageResource(R.drawable.ic_baseline_search_24)
            binding.toolbar.tvToolbarTitle.visibility = View.VISIBLE
            binding.toolbar.etSearch.visibility = View.GONE
            binding.toolbar.etSearch.setText("")

            hideKeyboard()
        } else {
            binding.toolbar.imgExtraIcon.setImageResource(R.drawable.ic_baseline_close_24)
            binding.toolbar.tvToolbarTitle.visibility = View.GONE
            binding.toolbar.etSearch.visibility = View.VISIBLE
            binding.toolbar.etSearch.requestFocus()

            toggleKeyboard()
        }
    }

    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Done, Search or a hardware Enter key-down only hides the keyboard and consumes the
        // action, since filtering already follows each text change.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            hideKeyboard()
            return true
        }

        return false
    }

}
