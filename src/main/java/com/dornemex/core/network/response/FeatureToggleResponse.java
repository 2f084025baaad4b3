package com.dornemex.core.network.response;

/**
 * Answer of a feature toggle: whether it is on (with the variant to use) for the asking user, and
 * the toggle's settings, whose shape depends on the toggle.
 */
public class FeatureToggleResponse<T> {

    private Result result;
    /**
     * Typed by the subclass, e.g. a List<String> of store ids in
     * FakeTimeslotFeatureToggleResponse.
     */
    private T values;

    public Result getResult() {
        return result;
    }

    public T getValues() {
        return values;
    }

    public static class Result {
        private boolean enabled;
        /**
         * Kept as a raw Object; its type is not fixed here.
         */
        private Object variant;

        public boolean getEnabled() {
            return enabled;
        }

        public Object getVariant() {
            return variant;
        }
    }
}
