/*
 * Builds a rating dialog for the shopper bee and the deliverer bee of one order, with optional
 * reasons. The constructor inflates and binds the layout and hands both BeeRatingInfo objects to
 * their BeeRatingView. It also starts one replayed request for rating categories, so every later
 * reason list reads the same cached fetch. The rating views call back through
 * BeeRatingView.Listener: a shopper main rating reveals the deliverer view, and a deliverer main
 * rating loads positive or negative reasons and shows the confirm button. Confirming submits both
 * ratings together, tracks them, switches to the confirmation layout and dismisses after 800 ms.
 * selectedCategories holds the chosen reasons for both submission and tracking.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.BeeRatingInfo;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.view.BeeRatingView;
import com.dornemex.core.data.model.RatingCategory;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.LogUtils;
import com.wefika.flowlayout.FlowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

public class BeeRatingDialogBuilderV2 extends DialogBuilder implements BeeRatingView.Listener {

    private static final String TAG = BeeRatingDialogBuilderV2.class.getSimpleName();

    /**
     * Limits pageCategory to HOME or ORDER, whose strings become the analytics page name; kept at
     * source level only, for lint checks.
     */
    @StringDef({
            HOME,
            ORDER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceCategory {}

    public static final String HOME = "Curated Homepage";
    public static final String ORDER = "Order Details Page";

    /**
     * Converting milliseconds to milliseconds leaves 800, the pause between confirming and
     * automatic dismissal.
     */
    private static final long dismissDelayMillis = TimeUnit.MILLISECONDS.toMillis(800);

    /**
     * onRateBeeResult gets both integer ratings once submission completes; onDialogClosed fires
     * only from the close image.
     */
    public interface Listener {
        void onRateBeeResult(int shopperRating, int delivererRating);

        void onDialogClosed();
    }

    @BindView(R.id.rating_layout)
    View ratingLayout;
    @BindView(R.id.confirmation_layout)
    View confirmationLayout;

    @BindView(R.id.rating_title)
    TextView ratingTitle;
    @BindView(R.id.reason_list)
    FlowLayout reasonList;
    @BindView(R.id.other_reason)
    EditText otherReason;

    @BindView(R.id.shopper_bee_rating)
    BeeRatingView shopperRatingView;

    @BindView(R.id.deliverer_bee_rating)
    BeeRatingView delivererRatingView;

    private BeeRatingInfo shopperInfo;
    private BeeRatingInfo delivererInfo;

    private Listener listener;
    private AlertDialog dialog;
    /**
     * Created on the constructing thread's looper; it only runs dismissRunnable.
     */
    private Handler handler = new Handler();
    private String pageName = HOME;

    /**
     * Start at 0 and are overwritten by both main and sub rating callbacks, so the latest callback
     * for a bee wins.
     */
    private int shopperRating = 0;
    private int delivererRating = 0;

    /**
     * Replayed stream: each subscriber receives the cached category list without another network
     * request.
     */
    private final ConnectableObservable<List<RatingCategory>> ratingCategories;
    /**
     * Reasons the user toggled on; cleared whenever the reason chips are rebuilt and sent with
     * both ratings.
     */
    private final ArrayList<RatingCategory> selectedCategories = new ArrayList<>();

    /**
     * Set once per bee when a sub rating arrives and never reset.
     */
    private boolean shopperSubRated;
    private boolean delivererSubRated;

    /**
     * Posted only after confirming; the null check covers a run before show() assigned the dialog.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Views are bound in setupView before anything reads them; the listener is stored first and
     * may be null.
     */
    public BeeRatingDialogBuilderV2(
            @NonNull Context context,
            @NonNull BeeRatingInfo sInfo,
            @NonNull BeeRatingInfo dlInfo,
            @SourceCategory @NonNull String pageCategory,
            Listener listener) {
        super(context);
        shopperInfo = sInfo;
        delivererInfo = dlInfo;
        pageName = pageCategory;

        this.listener = listener;
        setupView();

        // replay() caches emitted items, and connect() subscribes at once, so the request starts
        // at construction rather than at show().
        ratingCategories = ApplicationEx.getInstance()
                .getNetworkService()
                .getOrderService()
                .getRatingCategoriesObs(
                    Session.getInstance().getCurrentCountryCode(),
                    Session.getInstance().getCurrentServiceType())
                .share().replay();
        ratingCategories.connect();  // Connect cached replay immediately for later usage.
        preFetchRatingCategories();  // Pre-fetching async.
    }

    private void preFetchRatingCategories() {
        // This subscriber only logs the count; the list itself is kept by the replay cache for
        // loadReasonList.
        ratingCategories.subscribe(
                new Subscriber<List<RatingCategory>>() {
                    @Override
                    public void onCompleted() {
                        // Do nothing.
                    }

                    @Override
                    public void onNext(List<RatingCategory> categories) {
                        onPreFetchResult(categories);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtils.d(TAG, "[preFetchRatingCategoriesAsync] " + error);
                    }

                    private void onPreFetchResult(List<RatingCategory> results) {
                        LogUtils.d(TAG, "[preFetchRatingCategoriesAsync] " +
                                "Pre-fetching successfully with " + (results == null ? 0 : results.size()) + " items.");
                    }
        });
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        // Hides the positive button until the deliverer's main rating arrives.
        updateConfirmButton(false);
        return dialog;
    }

    @Override
    public int getCustomDialogStyle() {
        return R.style.BeeRatingDialogAnimation;
    }

    @Override
    public void onMainRatingChanged(BeeRatingView ratingView, int rating) {
        if (ratingView == shopperRatingView) {
            shopperRating = rating;
            delivererRatingView.setVisibility(View.VISIBLE);
        } else {
            delivererRating = rating;
            boolean isPositive = shopperRating >= 4 && delivererRating >= 4;
            loadReasonList(isPositive);
            otherReason.setVisibility(View.VISIBLE);
            updateConfirmButton(true);
        }
    }

    @Override
    public void onSubRatingChanged(BeeRatingView view, int subRating) {
        // Caching the latest rating value from sub rating changed event.
        if (view == shopperRatingView) {
            shopperRating = subRating;
            shopperSubRated = true;
        } else {
            delivererRating = subRating;
            delivererSubRated = true;
        }

        // If timing is late and main rating has already been appeared,
        // fetch the latest reason list again.
        if (shopperSubRated && delivererSubRated &&
                reasonList.getVisibility() == View.VISIBLE) {
            boolean isPositive = shopperRating >= 4 && delivererRating >= 4;
            loadReasonList(isPositive);
        }
    }

    @OnClick(R.id.close_img)
    public void onCloseButtonClick() {
        // Ignores clicks before show() or after dismissal, so the listener hears only once per
        // real close.
        if (dialog == null || !dialog.isShowing()) return;

        dialog.dismiss();
        if (listener != null) {
            listener.onDialogClosed();
        }
    }

    @OnFocusChange(R.id.other_reason)
    public void onOtherReasonChanged(boolean hasFocus) {
        // The hint is cleared on focus and restored on blur only when nothing was typed.
        if (hasFocus) {
            otherReason.setHint("");
        } else {
            String text = otherReason.getText().toString();
            if (TextUtils.isEmpty(text)) {
                otherReason.setHint(getContext().getString(R.string.bee_rating_other_reason_hint));
            }
        }
    }

    /**
     * The positive button gets no listener here; updateConfirmButton attaches one to the Button
     * after show(), which runs the submit flow on press.
     */
    private void setupView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bee_rating_v2, null, false);
        setView(content);
        ButterKnife.bind(this, content);

        shopperRatingView.init(shopperInfo, this);
        delivererRatingView.init(delivererInfo, this);

        setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        setPositiveButton(R.string.done, null); // Null will let setOnClickListener intercept process later.
    }

    private void trackRatings() {
        // Categories become their keys, with null entries sent as empty strings; the same list
        // goes with both the shopper and the deliverer event.
        List<String> categories = StreamSupport.stream(selectedCategories).map(category -> category == null ? "" : category.getKey()).collect(Collectors.toList());

        AnalyticsHandler.getInstance().trackBeeRating(
                pageName,
                "Shopper Bee Rating",
                shopperInfo.getFulfillmentId(),
                shopperInfo.getBrandName(),
                shopperInfo.getBee().getId(),
                shopperRating,
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(),
                categories);

        AnalyticsHandler.getInstance().trackBeeRating(
                pageName,
                "Delivery Bee Rating",
                delivererInfo.getFulfillmentId(),
                delivererInfo.getBrandName(),
                delivererInfo.getBee().getId(),
                delivererRating,
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(),
                categories);
    }

    private void submitRatings() {
        // zip waits for both requests and emits one list in shopper, deliverer order; results
        // arrive on the main thread, and the listener is told in onCompleted, after onNext.
        Observable.zip(
                submitRating(shopperInfo),
                submitRating(delivererInfo),
                (resShopper, resDeliverer) -> combineResponses(resShopper, resDeliverer))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Response>>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onRateBeeResult(shopperRating, delivererRating);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(List<Response> responses) {
                        onSubmitResult(responses);
                    }

                    private void onSubmitResult(List<Response> results) {
                        for (Response res : results) {
                            if (res == null || !res.isOk()) {
                                LogUtils.d(TAG, "Bee rating failed");
                            } else {
                                LogUtils.d(TAG, "Bee rating success");
                            }
                        }
                    }
                });
    }

    /**
     * The rating is chosen by identity with shopperInfo. A failed request becomes a null Response,
     * so zip still emits and onSubmitResult logs it as a failure.
     */
    private Observable<Response> submitRating(BeeRatingInfo info) {
        return ApplicationEx.getInstance().getNetworkService().getOrderService()
                .rateBee(info.getBee().getId(),
                        info.getFulfillmentId(),
                        info.getBee().getRole(),
                        info == shopperInfo ? shopperRating : delivererRating,
                        selectedCategories)
                .onErrorResumeNext(Observable.just(null));
    }

    @NonNull
    private List<Response> combineResponses(Response resShopper, Response resDeliverer) {
        ArrayList<Response> results = new ArrayList<>();
        results.add(resShopper);
        results.add(resDeliverer);
        return results;
    }

    private void updateConfirmButton(boolean visible) {
        // Does nothing before show() or when the dialog has no positive button.
        if (dialog == null) return;

        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (confirmButton == null) return;

        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Each call with true replaces the previous click listener on the same button.
            confirmButton.setOnClickListener(v -> {
                // Submission and tracking run first, while ratings and selected reasons are still
                // current; hiding the button blocks a second submission, and removing callbacks
                // leaves a single pending dismissal.
                submitRatings();
                trackRatings();
                confirmationLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.GONE);
                updateConfirmButton(false);
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, dismissDelayMillis);
            });
        }
    }

    private void loadReasonList(boolean positive) {
        // Each call subscribes to the replayed list, flattens it, drops null entries and keeps
        // only categories whose positive flag matches; toList then emits one list.
        ratingCategories.flatMap(categories -> Observable.from(categories))
                .filter(cat -> positive ? cat != null && cat.isPositive()
                                        : cat != null && !cat.isPositive())
                .toList()
                .subscribe(new Subscriber<List<RatingCategory>>() {
                    @Override
                    public void onCompleted() {
                        // Do nothing.
                    }

                    @Override
                    public void onNext(List<RatingCategory> categories) {
                        onReasonsLoaded(categories);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtils.d(TAG, "[setReasonListAsync] " + error);
                    }

                    private void onReasonsLoaded(List<RatingCategory> categories) {
                        LogUtils.d(TAG, "[setReasonListAsync] " + "Fetching rating categories successfully with " + (categories == null ? 0 : categories.size()) + " items.");
                        populateReasons(positive, categories);
                    }
                });
    }

    /**
     * Rebuilds the chips from scratch and clears previous selections, so switching between
     * positive and negative reasons discards earlier picks.
     */
    private void populateReasons(boolean goodReason, List<RatingCategory> categories) {
        if (ratingTitle.getVisibility() != View.VISIBLE) {
            ratingTitle.setVisibility(View.VISIBLE);
        }

        ratingTitle.setText(getContext().getString(goodReason ? R.string.bee_rating_good_reason_title
                                                                         : R.string.bee_rating_bad_reason_title));

        FlowLayout.LayoutParams reasonLayoutParam = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        // The margin is applied on all four sides through one LayoutParams object shared by every
        // chip.
        int margin = (int)getContext().getResources().getDimension(R.dimen.margin_padding_small);

        reasonLayoutParam.setMargins(margin, margin, margin, margin);
        reasonList.removeAllViews();
        selectedCategories.clear();

        for (final RatingCategory category: categories) {
            // The selection list was just cleared, so each chip starts unchecked here.
            boolean isSelected = selectedCategories.contains(category);
            CheckedTextView reasonView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_rating_reason, null);
            reasonView.setText(category.getTitle());
            reasonView.setLayoutParams(reasonLayoutParam);
            reasonView.setChecked(isSelected);

            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership using RatingCategory equality and sets the check mark to
                    // the new state.
                    boolean isSelected = selectedCategories.contains(category);
                    if (isSelected) {
                        selectedCategories.remove(category);
                    } else {
                        selectedCategories.add(category);
                    }

                    reasonView.setChecked(!isSelected);
                }
            });

            // Chips appear in the order the categories came from the server.
            reasonList.addView(reasonView);
        }
    }
}
