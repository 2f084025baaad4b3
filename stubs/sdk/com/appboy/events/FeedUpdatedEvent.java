// Stand-in for Appboy's FeedUpdatedEvent (com.appboy:android-sdk-ui, not served by any registry here): a news-feed refresh result, carrying its unread card count.
package com.appboy.events;

public class FeedUpdatedEvent {

    private final int unreadCardCount;

    public FeedUpdatedEvent(int unreadCardCount) {
        this.unreadCardCount = unreadCardCount;
    }

    public int getUnreadCardCount() {
        return unreadCardCount;
    }
}
