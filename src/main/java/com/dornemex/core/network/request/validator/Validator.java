package com.dornemex.core.network.request.validator;

import com.dornemex.core.network.request.HBRequest;

/**
 * Checks a request before it is sent.
 */
public interface Validator {
    /**
     * Takes the raw HBRequest type, so one validator fits requests of any answer type.
     */
    ValidatorDTO validate(HBRequest request);
}
