/*
 * Shows a bottom-sheet dialog where the user picks a delivery or click-and-collect timeslot for
 * one brand, with one pager page per shipping mode the brand supports. The view callbacks for
 * loading, errors and timeslot data turn each DeliveryTiming into a DeliveryTimingMap of model
 * objects with labels, and give the matching picker only the label strings. The model map and the
 * picker's lists share the same day and time positions, so confirming maps the picker's positions
 * back to the model objects. The dialog then builds a DeliveryOption, passes it to the listener
 * and closes. The presenter is subscribed in onStart and unsubscribed in onStop.
 */
package com.dornemex.consumer.ui.checkout

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.view.HBBottomSheetDialog
import com.dornemex.consumer.view.TimeslotPickerView
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.enums.ShippingMode.CLICK_AND_COLLECT
import com.dornemex.core.data.enums.ShippingMode.getDeliveryMode
import com.dornemex.core.data.enums.ShippingMode.isSupportCnCMode
import com.dornemex.core.data.enums.ShippingMode.isSupportDeliveryMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.BrandCartDeliveryTiming
import com.dornemex.core.data.model.Day
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.DeliveryTiming
import com.dornemex.core.data.model.DeliveryTimingMap
import com.dornemex.core.data.model.Time
import com.dornemex.core.utils.LogUtils

/**
 * The brand supplies the shipping modes that decide which pages, title and tabs appear, and its
 * preorder, ASAP and closing flags decide which slot is labelled and confirmed as ASAP.
 */
class TimePickerDialog(context: Context, val brand: Brand) : HBBottomSheetDialog(context), TimePickerView {

    interface OnTimePickerSelectListener {
        fun onDeliveryOptionSelected(deliveryOption: DeliveryOption)
    }

    /**
     * Called at most once per confirm, and only when a day and a time resolve, right before the
     * dialog dismisses itself.
     */
    var onSelectListener: OnTimePickerSelectListener? = null
    /**
     * Read only when timeslot data arrives, so it must be set before that to preselect a page and
     * slot.
     */
    var defaultDeliveryOption: DeliveryOption? = null

    private val tag: String = TimePickerDialog::class.java.simpleName
    private lateinit var container: ViewGroup
    private lateinit var loadingView: View

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Both pickers exist even if the brand lacks a mode, so the identity checks in
     * onConfirmClicked, getTabTitle and confirmSelection always have an object to compare against.
     */
    private val deliveryPicker = TimeslotPickerView(context)
    private val cncPicker = TimeslotPickerView(context)

    /**
     * Each map holds the model Day and Time objects behind the labels shown in its picker, in the
     * same iteration order.
     */
    private val deliveryTimingMap = DeliveryTimingMap()
    private val cncTimingMap = DeliveryTimingMap()

    private val presenter: TimePickerPresenter

    /**
     * The content view must exist before setupViewPager looks up the pager and tabs in it.
     */
    init {
        val view: View = createContentView()
        presenter = TimePickerPresenter(this, brand,
                Session.getInstance(),
                ApplicationEx.getInstance().networkService,
                CartManager.getInstance())
        setupViewPager(view)
    }

    @SuppressLint("InflateParams")
    private fun createContentView(): View {
        // There is no parent to inflate into because the view becomes the dialog's own content.
        val contentView = layoutInflater.inflate(R.layout.dialog_time_picker, null)

        setContentView(contentView)

        val titleView = contentView.findViewById<TextView>(R.id.title)
        titleView.text = resolveHeaderTitle()

        val confirmBtn = contentView.findViewById<Button>(R.id.button_confirm)
        confirmBtn.setOnClickListener { onConfirmClicked() }

        container = contentView.findViewById(R.id.content_container)
        loadingView = contentView.findViewById(R.id.loading)

        return contentView
    }

    /**
     * The delivery page is added before the click-and-collect page, so position 0 is delivery
     * whenever both are supported. If neither mode is supported, the adapter has zero pages and
     * confirming does nothing.
     */
    private fun setupViewPager(contentView: View) {
        val shippingModes = brand.shippingModeList


        val pages = ArrayList<TimeslotPickerView>()
        if (isSupportDeliveryMode(shippingModes)) {
            pages.add(deliveryPicker)
        }
        if (isSupportCnCMode(shippingModes)) {
            pages.add(cncPicker)
        }

        viewPager = contentView.findViewById(R.id.view_pager)
        viewPager.adapter = TimeslotPagerAdapter(pages)


        tabLayout = contentView.findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)
        // The tabs are hidden when only one page exists, since there is nothing to switch to.
        tabLayout.visibility = if (hasMultiplePages()) VISIBLE else GONE
    }

    private fun resolveHeaderTitle(): String {
        val resources = context.resources
        val shippingModes = brand.shippingModeList

        // For example, a brand supporting both modes gets the option-select header, a pickup-only
        // brand gets the pickup time header, and any other brand falls to the delivery header.
        return when {
            isSupportDeliveryMode(shippingModes) && isSupportCnCMode(shippingModes) -> resources.getString(R.string.food_pickup_option_select_header)
            isSupportCnCMode(shippingModes) -> resources.getString(R.string.food_pickup_cart_time_header)
            else -> resources.getString(R.string.food_pickup_option_delivery_header)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun showLoadingView() {
        // INVISIBLE rather than GONE keeps the container's space, so the sheet does not collapse
        // while loading.
        container.visibility = View.INVISIBLE
        loadingView.visibility = VISIBLE
    }

    override fun dismissLoadingView() {
        container.visibility = VISIBLE
        loadingView.visibility = View.GONE
    }

    override fun showErrorMsg(e: Throwable) {
        // Errors are dropped once the dialog is no longer showing; otherwise the error dialog's
        // button also dismisses this one.
        if (!isShowing) {
            return
        }

        DialogUtils.showNetworkErrorDialog(context, e, DialogInterface.OnClickListener{_, _ ->
            dismiss()
        })
    }

    override fun setDeliveryTimeslot(deliveryTiming: DeliveryTiming) {
        // Clearing first means each call replaces the earlier slots instead of merging with them.
        deliveryTimingMap.clear()
        deliveryTimingMap.putAll(buildTimingMap(deliveryTiming) { isFirst, time ->
            val shippingMode = getDeliveryMode(brand.shippingModeList)


            // The first slot, when ASAP applies, shows the brand's estimated delivery range
            // instead of a clock time.
            if (isAsapAvailable(isFirst, time, shippingMode)) {
                UIUtils.getMinsInInterval(context.getString(R.string.range_min), brand.estimatedDeliveryTime)
            } else {
                DateUtils.getTimeForDeliveryTime(context, time)
            }
        })

        deliveryPicker.setDateTimeMap(toDisplayMap(deliveryTimingMap))
        defaultDeliveryOption?.let {
            // The default option preselects on this page only when its mode is a delivery mode.
            if (it.shippingMode != null && isSupportDeliveryMode(listOf(it.shippingMode))) {
                preselectTimeslot(deliveryPicker, deliveryTimingMap, it)
            }
        }
    }

    override fun setCnCTimeslot(deliveryTiming: DeliveryTiming) {
        cncTimingMap.clear()
        cncTimingMap.putAll(buildTimingMap(deliveryTiming) { isFirst, time ->
            val shippingMode = CLICK_AND_COLLECT

            // The ASAP pickup label shows the brand's buffer time, and other pickup slots show
            // only the start time.
            if (isAsapAvailable(isFirst, time, shippingMode)) {
                context.getString(R.string.food_pickup_select_time, brand.bufferTime.toString())
            } else {
                DateUtils.getTimeOfDeliveryTime(context, time.startDate)
            }
        })

        cncPicker.setDateTimeMap(toDisplayMap(cncTimingMap))
        defaultDeliveryOption?.let {
            if (it.shippingMode != null && isSupportCnCMode(listOf(it.shippingMode))) {
                preselectTimeslot(cncPicker, cncTimingMap, it)
            }
        }
    }

    /**
     * The label function receives true only for the first time of the first day in timing.days.
     * For example, with Mon [10:00, 10:30] and Tue [11:00], only Mon 10:00 gets true. Days without
     * times are left out, and a null days list yields an empty map.
     */
    private fun buildTimingMap(timing: DeliveryTiming, timeLabelFunction: (Boolean, Time) -> String): DeliveryTimingMap {
        val map = DeliveryTimingMap()

        timing.days?.let {

            it.forEachIndexed { dayIndex, day ->
                val dayWithDisplay = DeliveryTimingMap.DayWithDisplay(day)
                dayWithDisplay.displayText = DateUtils.getDayOfDeliveryTime(context, day.day)

                val timesWithDisplay = ArrayList<DeliveryTimingMap.TimeWithDisplay>()

                day.arrTimes.forEachIndexed { timeIndex, time ->
                    val timeWithDisplay = DeliveryTimingMap.TimeWithDisplay(time)
                    timeWithDisplay.displayText = timeLabelFunction.invoke(dayIndex == 0 && timeIndex == 0, time)

                    timesWithDisplay.add(timeWithDisplay)
                }
                if (timesWithDisplay.isNotEmpty()) {
                    map[dayWithDisplay] = timesWithDisplay
                }
            }
        }
        return map
    }

    /**
     * Keys are the day labels and values are the time labels, in the timing map's iteration order,
     * which the picker's positions then follow.
     */
    private fun toDisplayMap(timingMap: DeliveryTimingMap): Map<String, List<String>> {
        val displayMap = LinkedHashMap<String, List<String>>()

        for (entry in timingMap) {
            val day = entry.key
            val times = entry.value


            val timesDisplay = ArrayList<String>()
            for (time in times) {
                timesDisplay.add(time.displayText)
            }

            displayMap[day.displayText] = timesDisplay
        }

        return displayMap
    }

    // Only the first slot can be ASAP: always without preorder, otherwise when ASAP is open for today
    private fun isAsapAvailable(currentTimeslot: Boolean, theTime: Time, shippingMode: ShippingMode): Boolean {
        return currentTimeslot && (!brand.isSupportPreorder() || (brand.isSupportAsap() && !brand.isClosedWithMode(shippingMode) && DateUtils.isToday(theTime.startDate)))
    }

    /**
     * The page switches even when no slot is matched, so a non-preorder default only moves to its
     * tab and leaves the picker's selection as it was.
     */
    private fun preselectTimeslot(timeslotPickerView: TimeslotPickerView, timingMap: DeliveryTimingMap, defaultOption: DeliveryOption) {
        selectPage(timeslotPickerView)

        if (!defaultOption.isPreOrder || defaultOption.deliveryTiming == null)
            return

        // A slot matches when its day and start time equal the default's, ignoring case. The first
        // match wins, and with no match the selection is left alone. The time index follows
        // arrTimes, which buildTimingMap keeps in full for each day it keeps.
        for ((dayIndex, day) in timingMap.keys.withIndex()) {
            if (defaultOption.deliveryTiming.deliveryDay.equals(day.day.day, ignoreCase = true)) {
                for ((timeIndex, time) in day.day.arrTimes.withIndex()) {
                    if (defaultOption.deliveryTiming.deliveryTime.equals(time.startDate, ignoreCase = true)) {
                        timeslotPickerView.setSelectedTimeslotByPosition(dayIndex, timeIndex)
                        return
                    }
                }
            }
        }
    }

    private fun onConfirmClicked() {
        // The current item is read only when the pager has pages; otherwise there is no picker to
        // confirm.
        val selectedTimeslotPickerView = if (viewPager.adapter != null && viewPager.adapter!!.count > 0) {
            getPickerAt(viewPager.currentItem)
        } else {
            null
        }

        // A null picker matches neither branch, so the click does nothing and the dialog stays
        // open.
        when(selectedTimeslotPickerView) {
            deliveryPicker -> {
                // The cast requires getDeliveryMode to return a ShippingMode for any brand whose
                // pager holds the delivery page.
                val shippingMode = getDeliveryMode(brand.shippingModeList) as ShippingMode
                confirmSelection(deliveryPicker, shippingMode)
            }
            cncPicker -> {
                confirmSelection(cncPicker, CLICK_AND_COLLECT)
            }
        }
    }

    private fun confirmSelection(timeslotPickerView: TimeslotPickerView, shippingMode: ShippingMode) {
        val dayPos = timeslotPickerView.getDatePosition()
        val timePos = timeslotPickerView.getTimePosition()

        // The picker is matched back to its own timing map, so its positions index the same
        // entries used to build its labels.
        val timingMap = if (timeslotPickerView == cncPicker) cncTimingMap else deliveryTimingMap

        var day: Day? = null
        var time: Time? = null

        // Positions outside the map give null here, so no option is sent and the dialog stays
        // open.
        timingMap.keys.elementAtOrNull(dayPos)?.let {
            day = it.day

            timingMap[it]
                    ?.getOrNull(timePos)
                    ?.let {
                        time = it.time
                    }
        }

        LogUtils.d(tag, "confirm: mode=$shippingMode, day=${day?.day}, time=${time?.startDate}, first=${dayPos == 0 && timePos == 0}")

        day?.let { theDay ->
            time?.let { theTime ->
                val isFirst = dayPos == 0 && timePos == 0
                // A null peak fee stays null instead of becoming a string.
                val deliveryTiming = BrandCartDeliveryTiming(theDay.day, theTime.startDate, theTime.endDate, theTime.id, theTime.peakFee?.toString())
                // For example, confirming the first slot of a brand without preorder yields "asap"
                // with no timing. Any other slot yields "scheduled" with the chosen timing.
                val isAsap = isAsapAvailable(isFirst, theTime, shippingMode)

                val deliveryOption = DeliveryOption(shippingMode,
                        if (isAsap) "asap" else "scheduled",
                        if (isAsap) null else deliveryTiming)

                onSelectListener?.onDeliveryOptionSelected(deliveryOption)
                dismiss()
            }
        }
    }

    /**
     * The title depends only on which picker sits at the position, so any page that is not the
     * click-and-collect picker is titled as deliveries.
     */
    private fun getTabTitle(position: Int): CharSequence {
        val picker = getPickerAt(position)

        return if (picker == cncPicker) {
            context.resources.getString(R.string.food_pickup_header)
        } else {
            context.resources.getString(R.string.deliveries)
        }
    }

    private fun hasMultiplePages(): Boolean {
        return viewPager.adapter != null && viewPager.adapter!!.count > 1
    }



    private fun getPickerAt(position: Int): TimeslotPickerView? {
        val pagerAdapter = viewPager.adapter as TimeslotPagerAdapter?



        return pagerAdapter?.getPicker(position)
    }

    /**
     * This searches the adapter's fixed list by identity and leaves the current page unchanged if
     * the picker is not in it.
     */
    private fun selectPage(timeslotPickerView: TimeslotPickerView) {
        val pagerAdapter = viewPager.adapter as TimeslotPagerAdapter?

        pagerAdapter?.let {
            for (pos in 0 until it.count) {
                if (timeslotPickerView == it.getPicker(pos)) {
                    viewPager.currentItem = pos
                    return
                }
            }
        }
    }

    /**
     * The pages are a fixed list of picker views, and each view is its own page object, which is
     * why isViewFromObject compares the two directly.
     */
    private inner class TimeslotPagerAdapter(private val pickers: List<TimeslotPickerView>) : PagerAdapter() {

        override fun getCount(): Int {
            return pickers.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val component = pickers[position]
            // The same picker instance is added back every time the pager creates the page, and
            // destroyItem removes it so it is never attached twice.
            container.addView(component)
            return component
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getTabTitle(position)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        fun getPicker(index: Int): TimeslotPickerView {
            return pickers[index]
        }
    }
}
