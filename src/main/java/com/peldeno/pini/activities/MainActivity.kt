package com.peldeno.pini.activities

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.peldeno.pini.connectivity.PreferenceStore
import com.peldeno.pini.connectivity.PubNubUtils
import com.peldeno.pini.databinding.MainBinding
import com.peldeno.pini.intercom.activities.IntercomGridActivity
import com.peldeno.pini.viewmodels.MainActivityViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Launcher screen: the company's web panel in a WebView, with the app version below the logo.
 * Tapping the logo opens the intercom grid. The signed-in user's id arrives as the "user_id"
 * query parameter of a page the panel loads.
 */
class MainActivity : BaseActivity(), HasAndroidInjector {

    companion object {
        private const val BASE_URL = "https://intercom-gateway.example"

        /**
         * FcmService builds its mailbox and chat page prefixes from this URL.
         */
        @JvmStatic
        fun getDefaultPanelUrl(): String = "$BASE_URL/panel"

        @JvmStatic
        fun getBaseUrl(): String = BASE_URL
    }

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: MainActivityViewModel by viewModels { viewModelFactory }

    private lateinit var binding: MainBinding

    /**
     * The user this screen has already subscribed for, so a page reporting the same id again
     * does not subscribe twice.
     */
    private var signedInUserId: String? = null

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun createContentView(): View {
        binding = MainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        binding.tvVersion.text = packageManager.getPackageInfo(packageName, 0).versionName
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onPageUrl(url)
            }
        }
    }

    override fun initListeners() {
        binding.mainImage.setOnClickListener {
            startActivity(Intent(this, IntercomGridActivity::class.java))
        }
    }

    override fun initObservers() {
    }

    override fun initSubscriptions() {
    }

    override fun setupUi() {
    }

    /**
     * A notification's "open_page" replaces the default panel page. A page given as a path is
     * taken below the panel URL.
     */
    override fun initData() {
        val openPage = intent.getStringExtra("open_page")
        if (openPage.isNullOrEmpty()) {
            binding.webView.loadUrl(getDefaultPanelUrl())
        } else if (URLUtil.isNetworkUrl(openPage)) {
            binding.webView.loadUrl(openPage)
        } else {
            binding.webView.loadUrl(getDefaultPanelUrl() + openPage)
        }
    }

    /**
     * FcmService reads the kept URL to leave out chat pushes while the mailbox or chat is open.
     */
    private fun onPageUrl(url: String?) {
        PreferenceStore.INSTANCE.setCurrentUrl(url)
        if (URLUtil.isNetworkUrl(url)) {
            onUserId(Uri.parse(url).getQueryParameter("user_id"))
        }
    }

    private fun onUserId(userId: String?) {
        if (userId.isNullOrEmpty() || userId == signedInUserId) return
        signedInUserId = userId
        PreferenceStore.INSTANCE.setUserId(userId)
        PubNubUtils.subscribeToChannel(PubNubUtils.createPubNub(), userId)
        viewModel.subscribeToBelvalix()
    }
}
