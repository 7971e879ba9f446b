/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here): why no native ad came.
 */
package com.vivo.ad.model;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
