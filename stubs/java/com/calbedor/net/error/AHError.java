// Stand-in for the host app's network library error (com.calbedor.net.error.AHError).
package com.calbedor.net.error;

public class AHError {
    public final String message;
    public final Throwable exception;

    public AHError(String message, Throwable exception) {
        this.message = message;
        this.exception = exception;
    }
}
