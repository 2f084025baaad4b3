/*
 * Shows the delivery, drop-off or pickup timeslots of one brand's cart as a grid: one column per
 * day, one row per slot position, and a header row of day cells above it. The user taps an
 * available slot, and the activity returns it as its result. onCreate reads the intent extras and
 * feature toggles, then creates a presenter with this activity as its view; the presenter drives
 * the screen through the overridden view methods such as setDeliveryTiming, showEmpty and
 * setCancellationView. setDeliveryTiming turns the days into dayItems, splits the first slot when
 * fake timeslots are on, and builds the rows. It waits for layout before building the header so
 * that header widths match the slot columns. Each slot cell carries a TimeSlotTag with its indices
 * and state, which the click listeners read back.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.checkout.adapter.DeliveryAdapterItem;
import com.dornemex.consumer.util.AnimationUtil;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.TimeslotUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.data.utils.OrderItemUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ChooseDeliveryTimeActivity extends BaseActivity implements ChooseDeliveryTimeView {

    public static final String EXTRA_BRAND_ID = "EXTRA_BRAND_ID";
    public static final String EXTRA_SELECTED_TIME_SLOT = "EXTRA_SELECTED_TIME_SLOT";
    public static final String EXTRA_DELIVERY_TYPE = "EXTRA_DELIVERY_TYPE";

    // states of a timeslot cell, kept in its tag
    private static final int STATE_SELECTABLE = 0;
    private static final int STATE_PEAK = 1;
    private static final int STATE_FREE = 2;
    /**
     * Cells with no tag, such as filler cells, are treated as this state too when day columns are
     * recoloured.
     */
    private static final int STATE_UNAVAILABLE = 3;
    /**
     * Takes precedence over every other state: a cell matching the previous selection, or an
     * available earliest slot, is tagged with this.
     */
    private static final int STATE_SELECTED = 4;

    @BindDimen(R.dimen.delivery_day_cell_height)
    int cell_day_height;

    @BindDimen(R.dimen.delivery_day_cell_width)
    int cell_day_width;

    @BindDimen(R.dimen.delivery_time_cell_height)
    int cell_height;

    @BindColor(R.color.pale_grey)
    int paleGreyColor;

    @BindColor(R.color.light_grey)
    int lightGreyColor;

    @BindColor(R.color.black)
    int beeBlackColor;

    @BindColor(R.color.bee_black_with_alpha_30)
    int beeBlackWithAlphaColor;

    @BindColor(R.color.viridian)
    int viridianColor;

    @BindColor(R.color.red_with_alpha_30)
    int redWithAlphaColor;

    @BindColor(R.color.green)
    int algaeGreenColor;

    @BindDrawable(R.drawable.round_border_grey)
    Drawable greyBorderDrawable;

    @BindDrawable(R.drawable.round_border_green)
    Drawable greenBorderDrawable;

    @BindDrawable(R.drawable.round_border_white)
    Drawable whiteBorderDrawable;

    @BindDrawable(R.drawable.round_border_yellow_filled)
    Drawable peakDrawable;

    @BindString(R.string.range_min)
    String rangeInMin;

    @BindView(R.id.brand_name)
    TextView brandNameTextView;

    @BindView(R.id.days_table)
    public TableLayout mDaysTable;

    @BindView(R.id.time_table)
    public TableLayout mTimeSlotTable;

    @BindView(R.id.details_no_cancellation)
    public View noCancellationLayout;

    @BindView(R.id.time_slot_container)
    public View timeSlotContainer;

    @BindView(R.id.tv_empty_timeslot_message)
    TextView tvEmptyTimeslotMessage;

    private String brandId;
    private String storeId;


    private BrandCartDeliveryTiming selectedDeliveryTiming;

    /**
     * Filled asynchronously by setEarliestAvailableTimeslot and only passed to analytics; it stays
     * empty until that computation delivers.
     */
    private String earliestTimeslot = "";
    /**
     * Index i is both the i-th column of the slot grid and the i-th header cell, and
     * TimeSlotTag.dayIndex points into it.
     */
    private List<DeliveryAdapterItem> dayItems;
    /**
     * Number of rows in mTimeSlotTable, equal to the largest slot count of any day;
     * dayClickListener loops over exactly this many rows.
     */
    private int timeslotRowCount = 0;


    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ChooseDeliveryTimePresenter presenter;

    private boolean isDropoffTime;
    private boolean peakFeeEnabled;
    /**
     * Set to true while building cells if any slot has a positive peak fee, and reported with the
     * screen-view analytics in onResume.
     */
    private boolean peakFeeShown;

    /**
     * When true, splitFirstTimeslot halves the first slot of the first day, and the extra label
     * appears on the first two cells of that day.
     */
    private boolean fakeTimeslotEnabled;

    /**
     * Timeslot cell click listener.
     * will set background and call onTimeslotSelected
     */
    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        // Only cells with an available time keep this listener and always have a TimeSlotTag, so
        // the cast finds a tag.
        @Override
        public void onClick(View v) {
            TimeSlotTag tag = (TimeSlotTag) v.getTag();

            v.setBackgroundColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.viridian));

            // dayIndex picks the column in dayItems and timeIndex picks the slot in that day's
            // arrTimes after any split, matching how createTimeslotCell built the cell.
            Day day = dayItems.get(tag.getDayIndex()).getDay();
            Time time = day.getArrTimes().get(tag.getTimeIndex());

            ChooseDeliveryTimeActivity.this.onTimeslotSelected(day, time, tag.isEarliest);
        }
    };

    /**
     * Click listener for the columns representing the date.
     * will set the background color of the clicked day and highlight its timeslots,
     * resetting the timeslots of the other columns, except unavailable and selected ones
     */
    private final View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Integer column index stored by createDayCell.
            Integer dayIndex = (Integer) v.getTag();

            TableRow row = (TableRow) mDaysTable.getChildAt(0);

            // Starts at 1, so the first day cell keeps its green highlight; the counter walks
            // header columns, not rows.
            for (int rowCounter = 1; rowCounter < row.getChildCount(); rowCounter++) {
                View dayCell = row.getChildAt(rowCounter);
                dayCell.findViewById(R.id.layout_text).setBackgroundColor(Color.WHITE);
            }

            // Clicking the first day only clears the other header cells, because that cell is
            // already styled.
            if (dayIndex != 0) {
                View layout = v.findViewById(R.id.layout_text);
                layout.setBackgroundColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.pale_grey));
            }

            // Row 0 may hold an extra filler view added by addDaysRowAfterLayout; it has no tag,
            // so it counts as unavailable and is left alone.
            for (int rowCounter = 0; rowCounter < timeslotRowCount; rowCounter++) {
                row = (TableRow) mTimeSlotTable.getChildAt(rowCounter);
                for (int colCounter = 0; colCounter < row.getChildCount(); colCounter++) {
                    View cell = row.getChildAt(colCounter);
                    int state = STATE_UNAVAILABLE;

                    TimeSlotTag tag = ((TimeSlotTag) cell.getTag());
                    if (tag == null) {
                        state = STATE_UNAVAILABLE;
                    } else {
                        state = tag.getState();
                    }

                    // Each row has one cell per day in dayItems order, so the column index equals
                    // the day index; unavailable and selected cells keep their colours in both
                    // branches.
                    if (colCounter == dayIndex) {
                        if (state != STATE_UNAVAILABLE && state != STATE_SELECTED) {
                            cell.setBackgroundColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.pale_grey));
                        }
                    } else if (state != STATE_UNAVAILABLE && state != STATE_SELECTED) {
                        cell.setBackgroundColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.ivory_white));
                    }
                }
            }
        }
    };

    /**
     * Starts the screen with no earlier selection, so no cell is preselected by
     * TimeslotUtils.checkEqual.
     */
    public static Intent getStartIntent(Context context, String brandId,
                                        String storeId, boolean isDropOffTime) {


        return createIntent(context, brandId, storeId, isDropOffTime, null);

    }

    /**
     * The extra keys are literal strings that getBundleData must read back unchanged. The
     * Parcelable cast selects the putExtra overload for Parcelable, which also accepts null.
     */
    public static Intent createIntent(Context context, String brandId,
                                      String storeId, boolean isDropOffTime, BrandCartDeliveryTiming selectedDeliveryTiming) {
        Intent intent = new Intent(context, ChooseDeliveryTimeActivity.class);

        intent.putExtra(EXTRA_BRAND_ID, brandId);
        intent.putExtra("EXTRA_STORE_ID", storeId);
        intent.putExtra("EXTRA_IS_CHOOSE_DROPOFF_TIME", isDropOffTime);
        intent.putExtra("EXTRA_SELECTED_DELIVERY_TIMING", (Parcelable) selectedDeliveryTiming);

        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_delivery_time);

        // Must run before any bound field is used; the toolbar, the fee flags and the presenter
        // all come after it.
        ButterKnife.bind(this);

        ToolbarView toolbarView = getToolbarView();
        toolbarView.showUpButton();

        // Read once here; it decides whether peak price texts and peak/free labels appear in every
        // cell built later.
        peakFeeEnabled = Session.getInstance().getPeakFeeFeatureToggleResponse()
                .isPeakFeeEnabled(Session.getInstance().getCurrentServiceType(),
                        Session.getInstance().getCurrentCountryCode());

        if (peakFeeEnabled) {
            toolbarView.showPeakFeeInfo((view) -> {
                onPeakFeeInfoClick(view);
            });
        }

        // Has to run before the fake-timeslot toggle, because that toggle is looked up by storeId,
        // and before the presenter receives brandId, storeId and the earlier selection.
        getBundleData();

        fakeTimeslotEnabled = Session.getInstance().getFakeTimeslotFeatureToggleResponse().isFakeTimeslotEnabled(storeId);

        // Laundry pickup gets its own title. Laundry drop-off is not food, so it falls through to
        // the default title.
        if (Session.getInstance().isLaundry() && !isDropoffTime) {
            getToolbarView().setToolbarTitle(R.string.select_pickup_timeslot, true);
        } else if (Session.getInstance().isFood()) {
            getToolbarView().setToolbarTitle(R.string.title_choose_time_slot_food, true);
        } else {
            getToolbarView().setToolbarTitle(R.string.title_choose_time_slot, true);
        }

        presenter = new ChooseDeliveryTimePresenter(ChooseDeliveryTimeActivity.this,
                brandId,
                storeId,
                session,
                networkService,
                cartManager,
                selectedDeliveryTiming,
                isDropoffTime);
    }

    private void onPeakFeeInfoClick(View view) {

        showPeakPricingDialog();
    }

    @Override
    public void getBundleData() {

        if (getIntent() != null) {
            brandId = getIntent().getStringExtra(EXTRA_BRAND_ID);
            storeId = getIntent().getStringExtra("EXTRA_STORE_ID");
            // Defaults to false, so a missing flag is treated as a pickup selection in onResume
            // and onTimeslotSelected.
            isDropoffTime = getIntent().getBooleanExtra("EXTRA_IS_CHOOSE_DROPOFF_TIME", false);
            // Stays null when no earlier selection was passed, and the presenter receives that
            // null.
            selectedDeliveryTiming = getIntent().getParcelableExtra("EXTRA_SELECTED_DELIVERY_TIMING");
        }
    }

    @Override
    public void setCancellationView() {
        LogUtils.d(TAG, "setCancellationView");

        // Emits one null value, delays it by one second and delivers it on the main thread, where
        // the no-cancellation panel slides in. defer builds the source only when subscribed.
        Subscription defer = Observable.defer(() -> createNullObservable())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showCancellationAnimation,
                        this::onCancellationError
                );

        // Held in the composite so the pending delayed emission is tied to this activity's
        // subscriptions.
        subscriptions.add(defer);
    }

    private static Observable<Void> createNullObservable() {
        return Observable.just(null);
    }

    private void showCancellationAnimation(Void nothing) {
        LogUtils.d(TAG, "setCancellationView");
        Animation animation = AnimationUtils.loadAnimation(ChooseDeliveryTimeActivity.this, R.anim.slide_from_bottom);
        animation.setInterpolator(new AnimationUtil.EaseExponentialInOutInterpolator());
        noCancellationLayout.setVisibility(View.VISIBLE);
        noCancellationLayout.startAnimation(animation);
    }

    private void onCancellationError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    /**
     * Each subscribe here is paired with unsubscribe in onPause, so the presenter only works while
     * the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.subscribe();

        // Mirrors the toolbar title rule, and reports whatever peakFeeShown holds at this point;
        // that flag is only set while slot cells are built.
        if (Session.getInstance().isLaundry() && !isDropoffTime) {
            AnalyticsHandler.getInstance().trackScreenCheckoutPickupTimeslots(
                    Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode(),
                    brandId, storeId, peakFeeShown);
        } else {
            AnalyticsHandler.getInstance().trackScreenCheckoutDeliveryTimeslots(
                    Session.getInstance().getCurrentServiceType(),
                    Session.getInstance().getCurrentCountryCode(),
                    brandId, storeId, peakFeeShown);
        }
    }

    @Override
    public void onPause() {
        // Detaches the presenter before the base class pauses.
        presenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void updateBrandName(String brandName) {
        brandNameTextView.setText(brandName);
    }

    /**
     * Maps each Day one to one into an adapter item, so the list has the same size as
     * deliveryTiming.getDays().
     */
    private List<DeliveryAdapterItem> toDayItems(DeliveryTiming deliveryTiming) {
        // convert to list of DeliveryAdapterItems
        List<DeliveryAdapterItem> items = StreamSupport.stream(deliveryTiming.getDays())
                .map(ChooseDeliveryTimeActivity::toDayAdapterItem)
                .collect(Collectors.toList());

        return splitFirstTimeslot(items);
    }

    private static DeliveryAdapterItem toDayAdapterItem(Day day) {
        // The weekday and month-date texts follow the device's default locale.
        Date date = DateUtils.parseIgnoreTimezone(day.getDay());

        String weekdayAbbrev = DateUtils.formatDateInWeekLong(date, Locale.getDefault());
        String monthDate = DateUtils.formatMonthAbbrevWithDate(date, Locale.getDefault());

        return new DeliveryAdapterItem(day, weekdayAbbrev, monthDate);
    }

    /**
     * When fake timeslots are enabled, splits the first timeslot of the first day
     * into two halves.
     */
    private List<DeliveryAdapterItem> splitFirstTimeslot(List<DeliveryAdapterItem> items) {
        // Requires the first day to hold at least one slot when the toggle is on, since
        // times.get(0) is read without a size check.
        if (fakeTimeslotEnabled && items != null && !items.isEmpty()) {
            Day day = items.get(0).getDay();
            List<Time> times = day.getArrTimes();//modify 1st day to contain 2 times
            Time firstTimeSlot = times.get(0);
            Time duplicateCopy = firstTimeSlot.clone();
            // Half the slot length, applied as minutes. For example, a 10:00–12:00 slot gives 60,
            // so the copy becomes 10:00–11:00 and the original 11:00–12:00.
            int newTimeslotTime = DateUtils.getTimeBetween(duplicateCopy.getStartDate(), duplicateCopy.getEndDate()) / 2;
            duplicateCopy.setEndDate(DateUtils.modifyTimeByMinute(duplicateCopy.getEndDate(), -newTimeslotTime));
            firstTimeSlot.setStartDate(DateUtils.modifyTimeByMinute(firstTimeSlot.getStartDate(), newTimeslotTime));
            //Here, we have modified the 1st duplicate object
            List<Time> newTimes = new ArrayList<>(times);
            // The first half is placed ahead of the shortened original, so the first day now has
            // one more slot than the server sent.
            newTimes.add(0, duplicateCopy);
            // Changes the Day object that deliveryTiming also holds, so later reads of
            // deliveryTiming see the split list.
            day.setArrTimes(newTimes);
            return items;
        } else {
            return items;
        }
    }

    @Override
    public void setDeliveryTiming(boolean isAsapAvail, DeliveryTiming deliveryTiming,
                                  boolean isEarliestAvailable, BrandCartDeliveryTiming selectedDeliveryTiming, int earliestTimeInMins) {
        // Must come first: it performs the split, and both the earliest-timeslot lookup and the
        // cell builders read the split data.
        dayItems = toDayItems(deliveryTiming);

        setEarliestAvailableTimeslot(deliveryTiming);

        if (dayItems != null && !dayItems.isEmpty()) {

            // Same count as dayItems, because toDayItems maps days one to one.
            int daysCount = deliveryTiming.getDays().size();

            // For example, days with 3, 5 and 4 slots give 5 rows; the shorter days get filler
            // cells in the rows they lack.
            timeslotRowCount = getMaxTimeslotCount(dayItems);
            // Clears earlier rows so that a repeated call rebuilds the grid instead of appending
            // to it.
            mTimeSlotTable.removeAllViews();

            for (int rowCounter = 0; rowCounter < timeslotRowCount; rowCounter++) {
                TableRow timeRow = createTimeslotRow(
                        rowCounter, daysCount,
                        isEarliestAvailable,
                        selectedDeliveryTiming,
                        earliestTimeInMins);
                mTimeSlotTable.addView(timeRow);
            }

            // The header row needs the measured widths of the slot columns, so it is built only
            // after layout.
            addDaysRowAfterLayout(mTimeSlotTable, isEarliestAvailable, selectedDeliveryTiming, earliestTimeInMins);
            updateTimeslotVisibility();

        } else {
            LogUtils.e(TAG, "Day items list is either null or empty");
        }
    }

    public void setEarliestAvailableTimeslot(DeliveryTiming deliveryTiming) {
        // Computed on a computation thread; the result arrives on the main thread and only updates
        // earliestTimeslot.
        TimeslotUtils.getEarliestAvailableTimeslotObs(deliveryTiming)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(
                        this::setEarliestTimeslot,
                        this::onEarliestTimeslotError
                );
    }

    private void setEarliestTimeslot(String earliestTimeslot) {
        this.earliestTimeslot = earliestTimeslot;
    }

    private void onEarliestTimeslotError(Throwable throwable) {
        LogUtils.e(TAG, "could not set earliestAvailableTimeslot");
    }

    /**
     * Requires a non-empty list; setDeliveryTiming only calls it after checking that.
     */
    private int getMaxTimeslotCount(List<DeliveryAdapterItem> dayItems) {
        int maxArrTimesSize = dayItems.get(0).getDay().getArrTimes().size();

        for (int counter = 1, size = dayItems.size(); counter < size; counter++) {
            int tempArrTimesSize = dayItems.get(counter).getDay().getArrTimes().size();
            if (tempArrTimesSize > maxArrTimesSize) {
                maxArrTimesSize = tempArrTimesSize;
            }
        }

        return maxArrTimesSize;
    }

    private TableRow createTimeslotRow(int timeIndex, int daysCount, boolean isEarliestAvailable,
                                       BrandCartDeliveryTiming selectedDeliveryTiming, int earliestTimeInMins) {
        TableRow row = new TableRow(this);

        // One cell per day in day order, which keeps column indices equal to day indices.
        for (int dayCounter = 0; dayCounter < daysCount; dayCounter++) {

            row.addView(
                    createTimeslotCell(dayCounter, timeIndex, isEarliestAvailable, selectedDeliveryTiming, earliestTimeInMins),
                    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, cell_height)
            );
        }

        return row;
    }

    private View createTimeslotCell(
            int dayIndex,
            int timeIndex,
            boolean isEarliestAvailable,
            BrandCartDeliveryTiming selectedDeliveryTiming,
            int earliestTimeInMins
    ) {
        Day day = dayItems.get(dayIndex).getDay();
        boolean isEarliest = false;
        boolean showExtraLabel = false;

        // No parent is given, so the row's LayoutParams set in createTimeslotRow decide the cell
        // size.
        View cellView = LayoutInflater.from(ChooseDeliveryTimeActivity.this).inflate(R.layout.delivery_time_slot_cell, null);

        TextView timeSlotTextView = (TextView) cellView.findViewById(R.id.time_slot);
        TextView peakTextView = (TextView) cellView.findViewById(R.id.peak_price);
        TextView labelTextView = (TextView) cellView.findViewById(R.id.label);
        // extra label, shown on the first two timeslots of the first day when fake timeslots are enabled
        TextView extraTextView = (TextView) cellView.findViewById(R.id.extra_label);
        LinearLayout cellContainer = (LinearLayout) cellView.findViewById(R.id.cell_container);

        if (!peakFeeEnabled) {
            peakTextView.setVisibility(View.GONE);
        }

        int arrTimesSize = day.getArrTimes().size();
        // A timeIndex past this day's slot count produces a filler cell in the else branch.
        if (timeIndex <= arrTimesSize - 1) {
            Time time = day.getArrTimes().get(timeIndex);
            String timeLabel = DateUtils.getTimeForDeliveryTime(ChooseDeliveryTimeActivity.this, time);

            // True only for the first slot of the first day, when the presenter reports an
            // earliest option and that slot starts today. Its label then becomes a minute range
            // built from earliestTimeInMins instead of a clock time.
            isEarliest = dayIndex == 0 && timeIndex == 0 && isEarliestAvailable && DateUtils.isToday(time.getStartDate());

            // After a split, these two cells are the two halves of the original first slot.
            showExtraLabel = dayIndex == 0 && timeIndex < 2;

            if (isEarliest) {
                timeLabel = UIUtils.getMinsInInterval(rangeInMin, earliestTimeInMins);
            }

            timeSlotTextView.setText(timeLabel == null ? "" : timeLabel);


            // Shows the slot's delivery fee; a free slot has this text replaced by dashes below.
            peakTextView.setText(Utils.formatPrice(OrderItemUtils.getDeliveryFee(time)));

            cellView.setOnClickListener(cellClickListener);
            // The first day's column starts pale grey, matching its green header cell, which is
            // the day shown as selected by default.
            if (dayIndex == 0) {
                cellView.setBackgroundColor(paleGreyColor);
            }

            // cell states:
            // STATE_PEAK: label "Peak" on the peak drawable
            // STATE_FREE: peak price "---", label "Free" with green border and text
            // STATE_UNAVAILABLE: greyed out, not clickable
            // STATE_SELECTED: viridian background, white texts
            // STATE_SELECTABLE: any other available timeslot

            int state = STATE_SELECTABLE;

            // Peak is checked first, so a slot with a positive peak fee is marked peak even when
            // its fee is zero.
            if (peakFeeEnabled) {

                if (time.getPeakFee() != null && time.getPeakFee() > 0) {
                    peakFeeShown = true;
                    labelTextView.setText(getString(R.string.label_peak));
                    labelTextView.setBackground(peakDrawable);
                    labelTextView.setTextColor(beeBlackColor);

                    state = STATE_PEAK;
                } else if (time.getFee() != null && time.getFee() == 0) {
                    //free
                    peakTextView.setText(getString(R.string.three_dashes));
                    labelTextView.setText(getString(R.string.label_free));
                    labelTextView.setBackground(greenBorderDrawable);
                    labelTextView.setTextColor(algaeGreenColor);

                    state = STATE_FREE;
                }
            }

            // Unavailability overrides the peak or free state just set, and removing the listener
            // makes the cell unclickable.
            if (!time.isAvailable()) {
                state = STATE_UNAVAILABLE;
                if (peakFeeEnabled) {
                    labelTextView.setText(getString(R.string.full));
                    labelTextView.setBackground(greyBorderDrawable);
                } else {
                    labelTextView.setText(getString(R.string.unavailable));
                    labelTextView.setBackground(null);
                }

                // The earliest cell shows its minute range without the full/unavailable label.
                if (isEarliest) {
                    labelTextView.setVisibility(View.GONE);
                }

                timeSlotTextView.setTextColor(beeBlackWithAlphaColor);
                labelTextView.setTextColor(beeBlackWithAlphaColor);
                extraTextView.setTextColor(redWithAlphaColor);

                cellView.setBackgroundColor(lightGreyColor);
                cellView.setOnClickListener(null);

            } else if (!peakFeeEnabled) {
                labelTextView.setVisibility(View.GONE);
            }

            if (fakeTimeslotEnabled && showExtraLabel) {
                extraTextView.setVisibility(View.VISIBLE);
            }


            // && binds tighter than ||, so the test reads checkEqual || (isEarliest && available).
            // A match with the earlier selection marks the cell selected whatever its
            // availability, while the earliest slot is only selected when available.
            if (TimeslotUtils.checkEqual(time, selectedDeliveryTiming) || isEarliest && time.isAvailable()) { // selected
                cellView.setBackgroundColor(viridianColor);
                timeSlotTextView.setTextColor(Color.WHITE);
                peakTextView.setTextColor(Color.WHITE);
                labelTextView.setTextColor(Color.WHITE);
                extraTextView.setTextColor(Color.WHITE);
                if (!labelTextView.getText().toString().equalsIgnoreCase(getString(R.string.three_dashes))) {
                    labelTextView.setBackground(whiteBorderDrawable);
                }
                state = STATE_SELECTED;
            }

            // Only cells with a real time get a tag; filler cells keep none, and dayClickListener
            // treats them as unavailable.
            cellView.setTag(new TimeSlotTag(timeIndex, dayIndex, state, isEarliest));
        } else {
            // Filler cell for a day with fewer slots than timeslotRowCount: no text, no listener
            // and no tag.
            timeSlotTextView.setVisibility(View.GONE);
            peakTextView.setVisibility(View.GONE);

            labelTextView.setVisibility(View.GONE);
            labelTextView.setText("");

            cellContainer.setBackgroundColor(lightGreyColor);
        }

        return cellView;
    }

    private View createDayCell(DeliveryAdapterItem dayItem, int index) {

        View cellView = LayoutInflater.from(ChooseDeliveryTimeActivity.this).inflate(R.layout.delivery_day_cell, null
        );

        TextView dayTextView = (TextView) cellView.findViewById(R.id.day);
        TextView dateTextView = (TextView) cellView.findViewById(R.id.date);
        View dailyLayout = cellView.findViewById(R.id.layout_text);

        // The first day gets the green background and a visible arrow, and reads "today" when its
        // date is the current day.
        if (index == 0) {
            View layout = cellView.findViewById(R.id.layout_text);
            layout.setBackgroundColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.green));
            View arrow = cellView.findViewById(R.id.arrow_img);
            arrow.setVisibility(View.VISIBLE);

            Date date = DateUtils.parseIgnoreTimezone(dayItem.getDay().getDay());
            // Uses Android's own DateUtils on epoch milliseconds; a date that fails to parse falls
            // back to the weekday text.
            if (date != null && android.text.format.DateUtils.isToday(date.getTime())) {
                dayTextView.setText(getString(R.string.today));
            } else {
                dayTextView.setText(dayItem.getWeekdayAbbrev());
            }
            dayTextView.setTextColor(Color.WHITE);
            dateTextView.setTextColor(Color.WHITE);

        } else {
            dailyLayout.setBackgroundColor(Color.WHITE);
            View arrow = cellView.findViewById(R.id.arrow_img);
            // INVISIBLE rather than GONE keeps the arrow's space, so every header cell keeps the
            // same layout.
            arrow.setVisibility(View.INVISIBLE);

            dayTextView.setText(dayItem.getWeekdayAbbrev());
            dayTextView.setTextColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.black));
            dateTextView.setTextColor(ContextCompat.getColor(ChooseDeliveryTimeActivity.this, R.color.grey_dark));
        }

        dateTextView.setText(dayItem.getDateWithMonth());
        // The column index that dayClickListener reads back.
        cellView.setTag(index);
        cellView.setOnClickListener(dayClickListener);

        return cellView;
    }


    private void onTimeslotSelected(Day day, Time time, boolean isEarliest) {


        // Unavailable cells have no click listener, so this alert is a guard for slots whose state
        // says otherwise.
        if (!time.isAvailable()) {
            DialogUtils.showAlertDialog(this, R.string.error_cannot_select_full_timeslot);
            return;
        }


        // Drop-off selections are tracked against the cart, and only if cart data exists; pickup
        // selections go through trackPickupTimeslot.
        if (isDropoffTime) {
            CartData cartData = cartManager.getCartData();
            if (cartData != null) {
                AnalyticsHandler.getInstance().trackSelectDeliveryTimeslotUtil(cartData, time, storeId, brandId, earliestTimeslot);
            }
        } else {
            trackPickupTimeslot(day, time);
        }

        // The peak fee is stored as its String.valueOf form.
        BrandCartDeliveryTiming brandCartDeliveryTiming = new BrandCartDeliveryTiming(
                day.getDay(),
                time.getStartDate(),
                time.getEndDate(),
                time.getId(),
                String.valueOf(time.getPeakFee()));

        finishWithSelection(isEarliest, brandCartDeliveryTiming);
    }

    private void finishWithSelection(boolean isEarliest, BrandCartDeliveryTiming selectedTiming) {
        Intent intent = new Intent();
        // The earliest cell is returned as "asap"; every other slot is returned as "scheduled".
        intent.putExtra(EXTRA_DELIVERY_TYPE, isEarliest ? "asap" : "scheduled");
        // The brand id is sent back so the caller can tell which brand's cart the selection
        // belongs to.
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        intent.putExtra(EXTRA_SELECTED_TIME_SLOT, (Parcelable) selectedTiming);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void trackPickupTimeslot(Day day, Time timeSlot) {
        // A slot on the current day is reported as same-day, any other day as different-day; the
        // fee falls back to 0 when the slot has no peak fee.
        boolean isSameDay = DateUtils.isToday(day.getDay());
        AnalyticsHandler.getInstance().trackSelectPickupTimeslot(
                isSameDay ? "Same Day Delivery" : "Different Day Delivery",
                storeId,
                brandId,
                DateUtils.getTimeFormatISO8601(day.getDay()),
                DateUtils.getTimeFormat24HourTime(timeSlot.getStartDate()),
                timeSlot.getPeakFee() != null && timeSlot.getPeakFee() > 0,
                timeSlot.getPeakFee() == null ? 0 : timeSlot.getPeakFee(),
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
    }

    @OnClick(R.id.details_close)
    public void onCloseCancellationView() {
        // Only plays the slide-out animation; this method does not change the panel's visibility.
        Animation animation = AnimationUtils.loadAnimation(ChooseDeliveryTimeActivity.this, R.anim.slide_out_bottom);
        animation.setInterpolator(new AnimationUtil.EaseExponentialInOutInterpolator());
        noCancellationLayout.startAnimation(animation);
    }

    private void updateTimeslotVisibility() {
        // setDeliveryTiming only reaches this after its own emptiness check, so from there the
        // grid is always shown.
        if (dayItems == null || dayItems.isEmpty()) {
            LogUtils.e(TAG, "Days list is either empty or null");
            showEmpty();
            return;
        }

        tvEmptyTimeslotMessage.setVisibility(View.GONE);
        timeSlotContainer.setVisibility(View.VISIBLE);

    }

    private void addDaysRowAfterLayout(View view, boolean isEarliestAvailable,
                                       BrandCartDeliveryTiming selectedDeliveryTiming,
                                       int earliestTimeInMins) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removing layout listener to avoid multiple calls
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                TableRow firstRow = (TableRow) mTimeSlotTable.getChildAt(0);

                // Without a first slot row there are no widths to copy, so the header is not
                // built.
                if (firstRow == null || firstRow.getChildAt(0) == null) {
                    return;
                }

                TableRow row = new TableRow(ChooseDeliveryTimeActivity.this);

                int width = 0;

                // The counter walks columns. Each header cell copies the measured width of the
                // slot cell below it, and falls back to cell_day_width when that column has no
                // cell.
                for (int rowCounter = 0; rowCounter < dayItems.size(); rowCounter++) {
                    View cell = firstRow.getChildAt(rowCounter);
                    int cellWidth = cell == null ? cell_day_width : cell.getWidth();
                    width += cellWidth;
                    row.addView(createDayCell(dayItems.get(rowCounter), rowCounter),
                            new TableRow.LayoutParams(cellWidth, cell_day_height));
                }

                // For example, three columns of 300 px on a 1080 px screen give 900, so row 0 is
                // rebuilt with a 180 px filler view that stretches the table to full width.
                if (width < ScreenUtil.screenWidth) {

                    // Built with the same arguments as the original row 0, so its cells and tags
                    // match the row it replaces.
                    TableRow emptyRow = createTimeslotRow(0, dayItems.size(),
                            isEarliestAvailable,
                            selectedDeliveryTiming,
                            earliestTimeInMins);
                    emptyRow.addView(new View(ChooseDeliveryTimeActivity.this),
                            new TableRow.LayoutParams(ScreenUtil.screenWidth - width, cell_height));

                    // Removal then insertion at index 0 keeps the row count equal to
                    // timeslotRowCount.
                    mTimeSlotTable.removeViewAt(0);
                    mTimeSlotTable.addView(emptyRow, 0);

                }

                // Replaces any earlier header so that repeated deliveries do not stack header
                // rows.
                mDaysTable.removeAllViews();
                mDaysTable.addView(row);
            }

        });
    }

    @Override
    public void showEmpty() {
        tvEmptyTimeslotMessage.setVisibility(View.VISIBLE);
        timeSlotContainer.setVisibility(View.GONE);
    }


    private void showPeakPricingDialog() {
        DialogUtils.showInfoDialog(this,
                getString(R.string.peak_pricing_dialog_title),
                getString(R.string.peak_pricing_dialog_content));
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showErrorMsg(Throwable throwable) {
        // Skips the dialog while the activity is finishing, so no dialog is shown over a closing
        // screen.
        if (isFinishing()) {
            return;
        }

        DialogUtils.showNetworkErrorDialog(
                ChooseDeliveryTimeActivity.this, throwable, ChooseDeliveryTimeActivity.this::onErrorDialogDismissed
        );
    }

    /**
     * Closing the network error dialog also closes the screen, without setting a result.
     */
    private void onErrorDialogDismissed(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * View tag of a slot cell. The indices point into dayItems and that day's arrTimes, and state
     * is one of the STATE_ constants. The outer class reads isEarliest directly, since it has no
     * getter.
     */
    class TimeSlotTag {
        private final int timeIndex;
        private final int dayIndex;
        private final int state;
        private final boolean isEarliest;

        public TimeSlotTag(int timeIndex, int dayIndex, int state, boolean earliest) {
            this.timeIndex = timeIndex;
            this.dayIndex = dayIndex;
            this.state = state;
            isEarliest = earliest;
        }

        public int getTimeIndex() {
            return timeIndex;
        }

        public int getDayIndex() {
            return dayIndex;
        }

        public int getState() {
            return state;
        }
    }
}
