package com.dornemex.core.data.model;

/**
 * Answer of the contact-us form; only its arrival matters, with the usual ok and status.
 */
public class ContactUsResponse extends Response {
}
