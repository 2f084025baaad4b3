/*
 * Callbacks RatingPresenter uses to show the next person to rate, toggle submit, manage loading,
 * and report whether sending the ratings worked.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;

public interface RatingView extends BaseView {
    void startRating(Bee bee);
    void setSubmitEnable(boolean enable);
    void sendRatingResult();
    void onRatingResult(Role role, float rating);
    void onRatingSuccess();
    void onRatingError();
    void navigateUp();
}
