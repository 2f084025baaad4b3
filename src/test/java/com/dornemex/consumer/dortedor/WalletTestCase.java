package com.dornemex.consumer.dortedor;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.AppTestCase;

import java.util.concurrent.atomic.AtomicReference;

/** Wallet tests start signed in: the app's own login call, as the login screen makes it. */
public abstract class WalletTestCase extends AppTestCase {

    protected static void signIn(String email, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        ApplicationEx.getInstance().getNetworkService().getUserService().loginUserObs(email, password)
                .subscribe(result::set, result::set);
        waitUntil("the sign-in", () -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError("sign-in failed", (Throwable) result.get());
    }
}
