// Plain stand-in for the Outbrain SDK's error type (SDK not on the registry here).
package com.outbrain.OBSDK;

public class OutbrainException extends Exception {

    public OutbrainException(String message) {
        super(message);
    }
}
