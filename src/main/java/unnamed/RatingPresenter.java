/*
 * Runs a stepwise rating of an order's shopper and deliverer: the shopper is rated first when
 * present, then the deliverer, and once every present person has a positive rating the ratings can
 * be sent. startRatingFlow must be called before applyRating or submitRatings. Each person with a
 * rating becomes one rate request; the requests run merged, and the result counts as success only
 * if every response is ok.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class RatingPresenter {
    private static final String TAG = "bqm";

    private Bee shopper;
    private Bee deliverer;
    private int orderId;
    private RatingView view;

    public RatingPresenter(int orderId, @NonNull RatingView view) {
        this.orderId = orderId;
        this.view = view;
    }

    /**
     * With neither person given, no rating screen is started.
     */
    public void startRatingFlow(Bee shopper, Bee deliverer) {
        this.shopper = shopper;
        this.deliverer = deliverer;
        if (this.shopper != null) {
            view.startRating(this.shopper);
        } else if (this.deliverer != null) {
            view.startRating(this.deliverer);
        }
    }

    /**
     * True when either person is missing or either already has a positive rating.
     */
    public boolean hasAnyRating() {
        return shopper == null || deliverer == null ||
                shopper.getRating() > 0f || deliverer.getRating() > 0f;
    }

    public void applyRating(@NonNull Role role, float rating) {
        // Ratings are rounded, so 2.4 becomes 2 and 0.4 becomes 0, and a 0 disables submit.
        int ratingValue = Math.round(rating);
        LogUtils.d(TAG, "Rate " + role + " with " + rating);
        if (ratingValue <= 0) {
            view.setSubmitEnable(false);
            return;
        }

        switch (role) {
            // After the shopper, the deliverer is shown next if present; otherwise submit is
            // enabled right away.
            case SHOPPER:
                shopper.setRating(ratingValue);
                if (deliverer != null) {
                    view.startRating(deliverer);
                } else {
                    view.setSubmitEnable(true);
                }
                break;
            case DELIVERER:
                deliverer.setRating(ratingValue);
                view.setSubmitEnable(true);
                break;
            default:
        }
    }

    public Bee getBee(Role role) {
        switch (role) {
            case SHOPPER:
                return shopper;
            case DELIVERER:
                return deliverer;
            default:
                return null;
        }
    }

    public void submitRatings() {
        // Double check shopper / deliverer has rating value
        if ((shopper != null && shopper.getRating() <= 0f)
                || (deliverer != null && deliverer.getRating() <= 0f)) {
            return;
        }

        view.showLoadingView();
        // doOnTerminate dismisses the loading view on both success and error.
        buildRatingRequests()
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onRatingResponses, this::onRatingFailed);
    }

    private void onRatingFailed(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        view.onRatingError();
    }

    /**
     * Stops at the first response that is not ok, logging its status message when there is one.
     */
    private void onRatingResponses(@NonNull List<Response> responses) {
        boolean isSuccess = true;
        for (Response response : responses) {
            if (!response.isOk()) {
                if (response.getStatus() != null && !TextUtils.isEmpty(response.getStatus().getMessage()))                {
                    LogUtils.e(TAG, response.getStatus().getMessage());
                }

                isSuccess = false;
                break;
            }
        }

        if (isSuccess) {
            view.onRatingSuccess();
        } else {
            view.onRatingError();
        }
    }

    private Observable<List<Response>> buildRatingRequests() {
        List<Observable<Response>> requests = new ArrayList<>();
        Observable<Response> shopperRate = buildRateRequest(shopper);
        if (shopperRate != null) {
            requests.add(shopperRate);
        }

        Observable<Response> delivererRate = buildRateRequest(deliverer);
        if (delivererRate != null) {
            requests.add(delivererRate);
        }

        // merge runs the requests together and toList emits once after all complete; with no
        // requests the list is empty, which counts as success.
        return Observable.merge(requests).toList();
    }

    private Observable<Response> buildRateRequest(Bee bee) {
        if (bee == null || bee.getRating() <= 0f) {
            return null;
        }
        // applyRating has already rounded the rating, so the int cast keeps the whole stars.
        return ApplicationEx.getInstance().getNetworkService().getOrderService().rateBee(
                bee.getId(), orderId, bee.getRole(), (int) bee.getRating(), Collections.emptyList());
    }
}
