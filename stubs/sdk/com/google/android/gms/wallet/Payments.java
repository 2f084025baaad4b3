// Stand-in for Wallet.Payments (play-services-wallet is not served by any registry here): a billing stand-in whose wallet holds no card, so it is not ready to pay and every request ends cancelled, unless a test's own setCard call puts a card in.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.identity.intents.model.UserAddress;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class Payments {

    private final Set<String> maskedWalletTransactionIds = new HashSet<>();
    private String cardInstrumentType;
    private String cardPaymentMethodToken;
    private UserAddress cardBillingAddress;

    Payments() {
    }

    /** For tests only: puts a card (network e.g. "VISA", the token a payment will carry, billing address) into the wallet; a null token takes it out. */
    public synchronized void setCard(String instrumentType, String paymentMethodToken, UserAddress billingAddress) {
        cardInstrumentType = instrumentType;
        cardPaymentMethodToken = paymentMethodToken;
        cardBillingAddress = billingAddress;
    }

    private synchronized boolean hasCard() {
        return cardPaymentMethodToken != null;
    }

    public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client) {
        // Depends only on setCard here; the SDK asks Google Play services whether the user can
        // pay.
        return PendingResults.immediatePendingResult(new BooleanResult(Status.RESULT_SUCCESS, hasCard()));
    }

    /** Answers through the client's activity: a masked wallet when a card is in, else a cancelled result. */
    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        synchronized (this) {
            // The request is ignored; the SDK's wallet screen shows its merchant, cart and price.
            if (hasCard()) {
                String googleTransactionId = UUID.randomUUID().toString();
                maskedWalletTransactionIds.add(googleTransactionId);
                // The app asks for no merchant transaction id, so the wallet has none to return.
                data.putExtra(WalletConstants.EXTRA_MASKED_WALLET, new MaskedWallet(googleTransactionId, null));
                resultCode = Activity.RESULT_OK;
            }
        }
        deliverResult(client, requestCode, resultCode, data);
    }

    /** Answers through the client's activity: the card's token for a masked wallet this wallet gave out, else a cancelled result. */
    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        synchronized (this) {
            if (hasCard() && maskedWalletTransactionIds.remove(request.getGoogleTransactionId())) {
                data.putExtra(WalletConstants.EXTRA_FULL_WALLET, new FullWallet(request.getGoogleTransactionId(),
                        new PaymentMethodToken(cardPaymentMethodToken),
                        new InstrumentInfo[]{new InstrumentInfo(cardInstrumentType)}, cardBillingAddress));
                resultCode = Activity.RESULT_OK;
            }
        }
        deliverResult(client, requestCode, resultCode, data);
    }

    /** Like the wallet screen finishing, the result reaches the activity's onActivityResult later on the main thread. */
    private static void deliverResult(GoogleApiClient client, int requestCode, int resultCode, Intent data) {
        Context context = client.getClient(Wallet.CLIENT_KEY).getContext();
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Wallet requests need a GoogleApiClient built with an Activity");
        }
        Activity activity = (Activity) context;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        });
    }
}
