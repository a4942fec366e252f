// Stand-in for the Facebook SDK (com.facebook): the error type a Facebook call reports. Own code,
// only the members the SDK calls.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
