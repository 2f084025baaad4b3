package com.dornemex.core.data.model;

import com.dornemex.core.network.response.FeatureToggleResponse;

/**
 * Reads whether a feature toggle answer turns the feature on.
 */
public class FeatureToggle<T> {

    /**
     * May be null; isEnabled then reports off, as it does for a missing result.
     */
    private final FeatureToggleResponse<T> response;

    public FeatureToggle(FeatureToggleResponse<T> response) {
        this.response = response;
    }

    /**
     * On only when the answer holds a result that says enabled; no result means off.
     */
    public boolean isEnabled() {
        return response != null && response.getResult() != null && response.getResult().getEnabled();
    }
}
