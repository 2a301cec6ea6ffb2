/*
 * Lets the user pick a start and an end date-time plus a use count, then asks TempKeyViewModel to
 * create a temporary key and shows the outcome. Tapping the start frame opens a date dialog and
 * then a time dialog. The chosen values pass through setStartDateTime, which checks them against
 * the current moment and then reveals the end controls. The end dialogs work the same way,
 * starting from the day after the start. Both choices are kept in startDateTime and endDateTime,
 * and the end dialog does nothing until a start exists. Submitting formats both dates and calls
 * createTempKey, and the observed createTempKeyResponse drives the loading, error and success
 * dialogs.
 */
package com.peldeno.pini.intercom.activities.tempKey

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.databinding.TempKeyCreatorBinding
import com.peldeno.pini.connectivity.DateFormatter.INSTANCE as DateFormatter
import com.peldeno.pini.customViews.NumberIncrementView
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.tempKeys.CreateTempKeyResponse
import com.peldeno.pini.viewmodels.TempKeyViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Implements HasAndroidInjector so Dagger can supply the injected fields below. The screen's setup
 * is split across the BaseActivity hooks it overrides.
 */
class TempKeyCreatorActivity : BaseActivity(), HasAndroidInjector {
    companion object {
        /**
         * The intent carries no extras, so every launch starts with both dates unset.
         */
        fun start(context: Context) {
            val intent = Intent(context, TempKeyCreatorActivity::class.java)

            context.startActivity(intent)
        }
    }

    private lateinit var binding: TempKeyCreatorBinding

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built lazily on first access from the injected factory. Touching it before injection would
     * hit the uninitialized lateinit viewModelFactory and throw.
     */
    private val viewModel: TempKeyViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Null means not chosen yet. A start is stored only when it is not in the past. An end is
     * cleared whenever it falls before the start.
     */
    private var startDateTime: Calendar? = null
    private var endDateTime: Calendar? = null

    private fun showEndDatePicker(){
        // Without a start this does nothing, though the end frame stays hidden until a valid start
        // has been set anyway.
        startDateTime?.let { startDate ->
            val minDate = Calendar.getInstance()
            minDate.time = startDate.time
            // The day after the start at the same clock time, for example a start of 10 May 14:30
            // gives 11 May 14:30.
            minDate.add(Calendar.DATE, 1)

            // Reopening after a valid end preselects that end; otherwise the dialog opens on the
            // day after the start.
            val initDate = endDateTime ?: minDate

            val year = initDate[Calendar.YEAR]
            val month = initDate[Calendar.MONTH]
            val day = initDate[Calendar.DAY_OF_MONTH]
            // These hour and minute values become the time dialog's initial values. The date
            // lambda's own year, month and day shadow the outer ones, so the picked date is what
            // moves on.
            val hour = initDate[Calendar.HOUR_OF_DAY]
            val minute = initDate[Calendar.MINUTE]

            val onDateSet = DatePickerDialog.OnDateSetListener { picker, year, month, day ->
                showEndTimePicker(hour, minute, picker, year, month, day)
            }

            val datePickerDialog =
                DatePickerDialog(this, onDateSet, year, month, day)

            with(datePickerDialog) {
                datePicker.minDate = minDate.time.time
                // A start on the last days the start picker offers still leaves its next day.
                datePicker.maxDate = maxOf(getMaxPickerDate(), minDate.time.time)
                show()
            }
        }
    }

    private fun showEndTimePicker(
        hour: Int,
        minute: Int,
        datePicker: DatePicker?,
        year: Int,
        month: Int,
        day: Int
    ) {
        val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
            onEndTimeSet(year, month, day, timePicker, hour, minute)
        }

        // The final true requests a 24-hour clock.
        val timePickerDialog = TimePickerDialog(this, timeSetListener, hour, minute, true)

        timePickerDialog.show()
    }

    private fun onEndTimeSet(
        year: Int,
        month: Int,
        day: Int,
        timePicker: TimePicker?,
        hour: Int,
        minute: Int
    ) {
        setEndDateTime(year, month, day, hour, minute)
    }

    private fun showStartDatePicker(){
        val now = Calendar.getInstance()

        val initDate = startDateTime ?: now

        val year = initDate[Calendar.YEAR]
        val month = initDate[Calendar.MONTH]
        val day = initDate[Calendar.DAY_OF_MONTH]
        val hour = initDate[Calendar.HOUR_OF_DAY]
        val minute = initDate[Calendar.MINUTE]

        val onDateSet = DatePickerDialog.OnDateSetListener { picker, year, month, day ->
            showStartTimePicker(hour,minute,picker,year,month,day)
        }

        val datePickerDialog = DatePickerDialog(this, onDateSet, year, month, day)

        with(datePickerDialog) {
            // Past days are disabled, but an earlier time on today's date can still be picked, so
            // setStartDateTime checks against the current moment again.
            datePicker.minDate = Calendar.getInstance().timeInMillis
            datePicker.maxDate = getMaxPickerDate()
            show()
        }
    }

    private fun showStartTimePicker(
        hour: Int,
        minute: Int,
        datePicker: DatePicker?,
        year: Int,
        month: Int,
        day: Int
    ) {
        val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
            onStartTimeSet(year, month, day, timePicker, hour, minute)
        }

        val timePickerDialog = TimePickerDialog(this, timeSetListener, hour, minute, true)

        timePickerDialog.show()
    }

    private fun onStartTimeSet(
        year: Int,
        month: Int,
        day: Int,
        timePicker: TimePicker?,
        hour: Int,
        minute: Int
    ) {
        setStartDateTime(year, month, day, hour, minute)
    }

    /**
     * Clears any red error state on both fields before submit revalidates, and on initial setup.
     */
    private fun resetTextColors(){
        setStartColorsDefault()
        setEndColorsDefault()
    }

    private fun setEndColorsDefault(){
        val titleColor = ContextCompat.getColor(this, R.color.black)
        val tvColor = ContextCompat.getColor(this, R.color.dark_grey)

        with(binding) {
            tvEndDateTitle.setTextColor(titleColor)
            tvEndDate.setTextColor(tvColor)

        }
    }

    private fun setEndColorsError(){
        val color = ContextCompat.getColor(this, R.color.orangey_red_two)

        with(binding) {
            tvEndDateTitle.setTextColor(color)
            tvEndDate.setTextColor(color)
        }
    }

    private fun setStartColorsDefault(){
        val titleColor = ContextCompat.getColor(this, R.color.black)
        val tvColor = ContextCompat.getColor(this, R.color.dark_grey)

        with(binding) {
            tvStartDateTitle.setTextColor(titleColor)
            tvStartDate.setTextColor(tvColor)
        }
    }

    private fun setStartColorsError(){
        val color = ContextCompat.getColor(this, R.color.orangey_red_two)

        with(binding) {
            tvStartDateTitle.setTextColor(color)
            tvStartDate.setTextColor(color)
        }
    }

    private fun onStartDateClick(view: View) {
        showStartDatePicker()
    }

    private fun onEndDateClick(view: View) {
        showEndDatePicker()
    }

    /**
     * The nested lets select the message. A missing start marks the start fields and skips the end
     * check, while a missing end with a start present marks only the end fields.
     */
    private fun onSubmitClick(view: View) {
        resetTextColors()

        startDateTime?.let { startDate ->
            endDateTime?.let { endDate ->
                val startDateStr = DateFormatter.formatSlashDateTime(startDate)
                val endDateStr = DateFormatter.formatSlashDateTime(endDate)

                // Falls back to 1 if the view returns null; setupNumberPicker limits the range to
                // 1..100.
                val maxUses = binding.numberIncrement.getSelectedNumber() ?: 1

                viewModel.createTempKey(startDateStr, endDateStr, maxUses)
            } ?: run{
                setEndColorsError()

                showToast(getString(R.string.intercom_create_temp_key_error_temp_key_end_date))
            }
        } ?: run {
            setStartColorsError()

            showToast(getString(R.string.intercom_create_temp_key_error_temp_key_start_date))
        }
    }

    /**
     * Both dialog callbacks finish the activity, so any creation failure ends this screen after
     * the loading dialog is hidden.
     */
    private fun showErrorDialog(errorMessage: String) {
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

    private fun showKeyCreatedDialog(response: CreateTempKeyResponse?) {
        // A success result without data is reported as an error rather than opening the
        // created-key dialog.
        if(response?.data == null) {
            showErrorDialog(getString(R.string.intercom_temp_key_creation_error_after_server_response))

            return
        }

        val title = getString(R.string.intercom_dialog_temp_key_created_title)
        val message = getString(R.string.intercom_dialog_temp_key_created_message)
        val actionText = getString(R.string.intercom_dialog_temp_key_created_action_button)
        val cancelText = getString(R.string.intercom_dialog_temp_key_created_negative_button)

        // The onSuccess callback only closes the screen. The onFailure callback first opens
        // TempKeyViewActivity with the created key data, then closes.
        showAlertDialog(title, message, actionText, cancelText, object: PairedActionListener {
            override fun onSuccess() {
                finish()
            }

            override fun onFailure() {
                TempKeyViewActivity.start(this@TempKeyCreatorActivity, response.data)

                finish()
            }
        })
    }

    /**
     * Null results are ignored. A Failure with a null message is shown with an empty string, and
     * any result type other than Success, Failure or Loading just hides the loading dialog.
     */
    private fun onCreateStateChanged(result: CallResult<*>?) {
        val creationState = result ?: return

        when (creationState) {
            is CallResult.Success<*> -> {
                hideLoadingDialog()

                showKeyCreatedDialog(creationState.data as CreateTempKeyResponse?)
            }
            is CallResult.Failure -> {
                showErrorDialog(creationState.errorMessage.orEmpty())
            }
            is CallResult.Loading -> {
                showLoadingDialog()
            }
            else -> {
                hideLoadingDialog()
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return dispatchingAndroidInjector
    }

    override fun initData() {
        setupToolbar()

        setupNumberPicker()
    }

    override fun setupUi() {
        // Observed with this activity as lifecycle owner, so every state the view model posts is
        // routed to onCreateStateChanged.
        viewModel.createTempKeyResponse.observe(this) {
            onCreateStateChanged(it)
        }
    }

    override fun createContentView(): View {
        // The binding must be inflated here before any other hook touches the lateinit binding.
        binding = TempKeyCreatorBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun initViews() {

    }

    /**
     * Puts the form into its initial state: placeholder texts, default colors and the end controls
     * hidden until a valid start exists.
     */
    override fun initObservers() {
        resetTextColors()

        with(binding) {
            tvStartDate.text = getString(R.string.intercom_create_temp_key_pick_date_default_text)
            tvEndDate.text =  getString(R.string.intercom_create_temp_key_pick_date_default_text)

            tvEndDateTitle.visibility = View.GONE
            tvEndDate.visibility = View.GONE
            frameEndDate.visibility = View.GONE
        }

        setSubmitEnabled(true)
    }

    override fun initSubscriptions() {
        // Wires the start frame, the end frame and the submit text to their handlers.
        with(binding) {
            frameStartDate.setOnClickListener {
                onStartDateClick(it)
            }

            frameEndDate.setOnClickListener {
                onEndDateClick(it)
            }

            tvCreateTempKey.setOnClickListener {
                onSubmitClick(it)
            }
        }
    }

    override fun initListeners() {

    }

    // region Helpers
    private fun setSubmitEnabled(enabled: Boolean){
    }

    private fun getMaxPickerDate(): Long {
        val now = Calendar.getInstance()
        // Example: opening a dialog at 3 June 09:00 gives a limit of 10 June 09:00.
        now.time = Date()
        // Both pickers cap selection at 7 days from the current moment, measured when the dialog
        // opens; the end picker goes at least to the day after the start.
        now.add(Calendar.DAY_OF_YEAR, 7)

        return now.time.time
    }

    /**
     * Sets the end date and time; a value before the start date is rejected.
     */
    private fun setEndDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // Only the fields up to the minute are set, so the seconds and milliseconds of the
        // creation moment remain in the stored value.
        val instance = Calendar.getInstance()
        instance.set(year, month, day, hour, minute)

        // The non-null assertion holds because this is only reached through showEndDatePicker,
        // which requires a start, and startDateTime is never set back to null. An end equal to the
        // start passes because the check is a strict before.
        if(instance.time.before(startDateTime!!.time)){
            endDateTime = null
            setEndColorsError()
            binding.tvEndDate.text = getString(R.string.intercom_create_temp_key_pick_date_default_text)
            showToast(getString(R.string.intercom_create_temp_key_error_temp_token_date_not_valid))
        } else {
            endDateTime = instance

            with(binding){
                tvEndDate.text = DateFormatter.formatDateTimeLines(instance)
            }

            setEndColorsDefault()
        }
    }

    private fun setStartDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val instance = Calendar.getInstance()
        instance.set(year, month, day, hour, minute)

        // A rejected start leaves the previous startDateTime and its text as they were and only
        // turns the fields red. Example: picking today at 08:00 when it is 09:15 is rejected.
        if(instance.time.before(Calendar.getInstance().time)){
            setStartColorsError()
            showToast(getString(R.string.intercom_create_temp_key_error_temp_token_date_not_valid))
        } else {
            // A new start that is later than the stored end clears that end and its text, so
            // submit will ask for a new end.
            endDateTime?.let {
                if(it.time.before(instance.time)){
                    endDateTime = null
                    binding.tvEndDate.text = getString(R.string.intercom_create_temp_key_pick_date_default_text)
                }
            }
            startDateTime = instance

            with(binding){
                tvStartDate.text = DateFormatter.formatDateTimeLines(instance)

                // The end controls appear only after the first valid start and are never hidden
                // again.
                tvEndDateTitle.visibility = View.VISIBLE
                tvEndDate.visibility = View.VISIBLE
                frameEndDate.visibility = View.VISIBLE
            }

            setStartColorsDefault()
        }
    }

    private fun setupToolbar() {
        binding.toolbar.tvToolbarTitle.text = getString(R.string.intercom_temp_key_creation_activity_title)
        binding.toolbar.imgToolbarBack.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun setupNumberPicker(){
        with(binding.numberIncrement){
            // The count runs from 1 to 100 and is reset to 1 when the screen is set up. The empty
            // text format is applied as given.
            setMaxNumber(100)

            setMinNumber(1)

            setTextFormat("")

            setDefaultNumber(1)

            resetToDefault()

            setCallback(object : NumberIncrementView.NumberCallback{
                override fun onNumberChanged() {

                }

                override fun onMinimumReached() {

                }
            })
        }
    }
    //endregion
}
