/*
 * Inflates the date range selection layout and shows it. All lifecycle hooks and setupViews are
 * empty, so the screen has no behaviour beyond its layout.
 */
package com.peldeno.pini.intercom.activities.tempKey

import android.view.View
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.databinding.DateRangeSelectionBinding

class DateRangeSelectionActivity : BaseActivity() {
    override fun initData() {
        setupViews()
    }

    override fun createContentView(): View {
        binding = DateRangeSelectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initObservers() {

    }

    override fun initSubscriptions() {

    }

    private fun setupViews() {

    }

    override fun setupUi() {

    }

    /**
     * This is assigned in createContentView, and reading it before then throws.
     */
    private lateinit var binding: DateRangeSelectionBinding
}
