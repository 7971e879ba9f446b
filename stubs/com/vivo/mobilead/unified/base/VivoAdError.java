/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here): an error of the SDK.
 */
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final int code;
    private final String message;

    public VivoAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", message=" + message + "}";
    }
}
