// Stand-in for InstrumentInfo (play-services-wallet is not served by any registry here): the card network of the wallet's card (e.g. VISA).
package com.google.android.gms.wallet;

public final class InstrumentInfo {

    private final String instrumentType;

    InstrumentInfo(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public String getInstrumentType() {
        return instrumentType;
    }
}
