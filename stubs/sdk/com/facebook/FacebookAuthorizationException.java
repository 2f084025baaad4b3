// Stand-in for the Facebook SDK's FacebookAuthorizationException (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): a login that Facebook refused.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
