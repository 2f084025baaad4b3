package com.dornemex.core.event;

/**
 * Events posted on the default EventBus.
 */
public final class Event {

    /**
     * Only a holder for the nested event classes, so it is never instantiated.
     */
    private Event() {
    }

    /**
     * The user's session has ended and the app is back to a guest session.
     */
    public static class LoggedOutEvent {
    }

    /**
     * The backend rejected the user's token; the app logs the user out.
     */
    public static class ForceLogoutEvent {
    }

    /**
     * Never posted; gives every EventBus subscriber at least one handler method.
     */
    public static class DummyEvent {
    }
}
