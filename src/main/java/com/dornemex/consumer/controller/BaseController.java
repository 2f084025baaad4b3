/*
 * Declares the subscribe and unsubscribe pair that subclasses implement.
 */
package com.dornemex.consumer.controller;

public abstract class BaseController {
    public abstract void subscribe();

    public abstract void unsubscribe();
}
