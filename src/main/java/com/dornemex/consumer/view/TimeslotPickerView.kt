/*
 * Shows two linked wheel pickers: a date wheel whose entries are the keys of a map, and a time
 * wheel filled with the list that map holds for the selected date. setDateTimeMap loads the map
 * and selects the first date, and each date selection swaps in that date's times while keeping the
 * previously chosen time if the new list still has it. Selections are read back only as positions
 * through getDatePosition and getTimePosition, and are restored with
 * setSelectedTimeslotByPosition, so those positions only mean something against the map that was
 * loaded.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.aigestudio.wheelpicker.WheelPicker
import com.dornemex.consumer.R
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.core.utils.LogUtils

class TimeslotPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), WheelPicker.OnItemSelectedListener {

    private val TAG = TimeslotPickerView::class.java.simpleName
    private val datePicker: WheelPicker
    private val timePicker: WheelPicker
    /**
     * Built by mutableMapOf, which keeps insertion order, so the date wheel lists dates in the
     * order the caller's map iterates them.
     */
    private val dateTimeMap: MutableMap<String, List<String>>

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_timeslot_picker, this)
        dateTimeMap = mutableMapOf()
        val typeFaceSemibold = ResourceUtils.getTypeFaceSemibold(getContext())

        datePicker = view.findViewById(R.id.picker_date)
        datePicker.setTypeface(typeFaceSemibold)
        datePicker.data = emptyList()
        datePicker.setOnItemSelectedListener(this)

        timePicker = view.findViewById(R.id.picker_time)
        timePicker.setTypeface(typeFaceSemibold)
        timePicker.data = emptyList()
        timePicker.setOnItemSelectedListener(this)
    }


    /**
     * Both wheels report here, but only date changes act; time selections are just logged.
     * setDateTimeMap, setTimePickerData and setSelectedTimeslotByPosition also call this directly,
     * so selections made in code refill the time wheel the same way a user scroll does.
     */
    override fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
        LogUtils.d(TAG, "onItemSelected p=${picker.id}, data=$data, pos=$position")

        if (picker.id == datePicker.id) {
            // The date wheel's entries are the map's keys, so this lookup finds that date's times;
            // a key with no entry leaves the time wheel as it was.
            dateTimeMap[datePicker.data[position]]?.let {
                setTimePickerData(it)
            }
        }
    }

    /**
     * Example: {"Mon" -> ["10:00", "11:00"], "Tue" -> ["12:00"]} shows Mon and Tue, selects Mon
     * and fills the time wheel with 10:00 and 11:00. An empty map clears the date wheel but leaves
     * the time wheel holding its old list.
     */
    fun setDateTimeMap(map: Map<String, List<String>>) {
        dateTimeMap.clear()
        dateTimeMap.putAll(map)

        datePicker.data = dateTimeMap.keys.toList()
        if (datePicker.data.size > 0) {
            datePicker.setSelectedItemPosition(0)
            onItemSelected(datePicker, datePicker.data[0], 0)
        }
    }

    /**
     * The current time is read before the data is replaced, because afterwards currentItemPosition
     * points into the new list. Example: with "11:00" selected, the new list ["09:00", "11:00",
     * "13:00"] keeps it at position 1, while ["12:00"] has no match, so indexOf gives -1 and the
     * selection falls back to 0.
     */
    private fun setTimePickerData(list: List<String>) {
        var selected: String? = null
        if (timePicker.data.isNotEmpty() && timePicker.currentItemPosition >= 0) {
            selected = timePicker.data[timePicker.currentItemPosition] as String
        }
        var selectedPos = 0

        // keep the previously selected time if the new list still contains it
        if (selected != null) {
            selectedPos = list.indexOf(selected)
            if (selectedPos < 0) {
                selectedPos = 0
            }
        }

        timePicker.data = list
        if (timePicker.data.size > 0) {
            timePicker.setSelectedItemPosition(selectedPos)
            onItemSelected(timePicker, timePicker.data[selectedPos], selectedPos)
        }
    }

    /**
     * The date is set first so that the time wheel is refilled for that day before positionTime is
     * applied; in the other order positionTime would land in the previous day's list and then be
     * replaced.
     */
    fun setSelectedTimeslotByPosition(positionDay: Int, positionTime: Int) {
        datePicker.setSelectedItemPosition(positionDay)
        if (datePicker.data.size > 0) {
            onItemSelected(datePicker, datePicker.data[datePicker.selectedItemPosition], datePicker.selectedItemPosition)
        }

        timePicker.setSelectedItemPosition(positionTime)
        if (timePicker.data.size > 0) {
            onItemSelected(timePicker, timePicker.data[timePicker.selectedItemPosition], timePicker.selectedItemPosition)
        }
    }

    /**
     * The position indexes the date keys in map order, so callers must map it back through the
     * same map they passed in.
     */
    fun getDatePosition(): Int {
        return datePicker.currentItemPosition
    }

    fun getTimePosition(): Int {
        return timePicker.currentItemPosition
    }
}
