package com.selnenia.suu.cm;

/**
 * Thrown when a bundle is not found.
 */
public class BundleNotFoundException extends Exception {

    /**
     * msg becomes the message returned by getMessage.
     */
    public BundleNotFoundException(String msg) {
        super(msg);
    }
}
