// Stand-in for Appboy's IEventSubscriber (com.appboy:android-sdk-ui, not served by any registry here): receives the events Appboy delivers.
package com.appboy.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}
