/*
 * An immutable wrapper for decoded text: the final field is set once in the constructor and is
 * only read afterwards.
 */
package com.zenvonex.teld.app.decode.model;

/**
 * The text decoded from a scanned code, handed from the decoding thread to the scan screen.
 */
public class DecodeResult {

    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
