/*
 * Home-screen callbacks: tab display, network errors, the login and phone-verification screens,
 * the shared-cart check, tooltip visibility and the push-topic subscription.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.CartData;

public interface HomeView extends BaseView {
    void showSelectedTab();
    void showYouTab();
    void showNetworkError(Throwable throwable);
    void startPhoneNumberVerificationInstructionActivity();
    void startLoginActivity(int requestCode);
    void checkSharedCartStatus(CartData cartData);
    void showBeepassTooltips();
    void hideBeepassTooltips();
    void subscribePushyTopicIfNeed();
}
