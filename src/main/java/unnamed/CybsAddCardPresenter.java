/*
 * Turns a card entered in the view into URL-encoded form data for a Cybs web view. submitCard
 * first finds the card brand locally, then asks PaymentDeviceService for a signed form payload for
 * the session's country and that brand. launchCybsWebView merges the card fields into that payload
 * and passes the encoded string to the view. A failure at either step ends in the view's error
 * dialog plus a log entry.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.payment.cybs.CybsAddCardView;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.utils.SDKCardUtils;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class CybsAddCardPresenter extends BasePresenter {

    private static final String TAG = "bpn";
    private CybsAddCardView view;
    private Session session;
    private PaymentDeviceService paymentDeviceService;

    public CybsAddCardPresenter(CybsAddCardView view, Session session, PaymentDeviceService paymentDeviceService) {
        this.view = view;
        this.session = session;
        this.paymentDeviceService = paymentDeviceService;
    }

    @Override
    public void loadData() {
        // do nothing
    }

    /**
     * An invalid card number is reported and returns before any network request, so no sign token
     * is fetched for an unknown brand.
     */
    public void submitCard(final Card card) {
        String cybsCardType;
        try {
            cybsCardType = SDKCardUtils.getBrandByCardNumber(card.getNumber()).getBrandCode();
        } catch (SDKCardUtils.SDKInvalidCardException e) {
            view.showErrorDialog(e);
            LogUtils.e(TAG, e);
            return;
        }

        // The same brand code is sent here and later written as card_type, so the signed payload
        // and the submitted card agree on brand.
        paymentDeviceService.getCybsSignToken(session.getCurrentCountryCode(), cybsCardType)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(formData -> launchCybsWebView(card, cybsCardType, formData), ex -> showError(ex));
    }

    private void launchCybsWebView(Card card, String cybsCardType, String formData) {

        formData = buildFormData(formData, card, cybsCardType);

        view.startCybsWebView(formData);
    }

    private void showError(Throwable throwable) {
        view.showErrorDialog(throwable);
        LogUtils.e(TAG, throwable);
    }

    /**
     * Expects formDataStr to be a JSON object. The four card fields overwrite any keys of the same
     * name. Each value is UTF-8 URL-encoded and joined as key=value&, so the result always ends
     * with a trailing '&'.
     */
    private String buildFormData(String formDataStr, Card card, String cardCybsType) {
        JsonObject formData = (JsonObject) new JsonParser().parse(formDataStr);
        formData.addProperty("card_number", card.getNumber());
        formData.addProperty("card_expiry_date", formatExpiryDate(card));
        formData.addProperty("card_cvn", card.getCVC());
        formData.addProperty("card_type", cardCybsType);

        Set<String> keys = formData.keySet();
        StringBuilder formDataSb = new StringBuilder();
        for (String key : keys) {
            String value = formData.get(key).getAsString();
            String encodedValue = "";
            try {
                encodedValue = value != null ? URLEncoder.encode(value, "UTF-8") : "";
            } catch (UnsupportedEncodingException ignore) {
            }
            formDataSb.append(key + "=" + encodedValue + "&");
        }
        return formDataSb.toString();
    }

    /**
     * Pads single-digit months, so month 7 gives "07" and 12 stays "12", followed by a hyphen and
     * the year string.
     */
    private String formatExpiryDate(Card card) {
        return (card.getExpiryMonth() < 10 ? "0" : "") + card.getExpiryMonth() + "-" + card.getExpiryYearString();
    }
}
