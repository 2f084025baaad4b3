// Stand-in for the Facebook SDK's FacebookException (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): the error a Facebook call reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
