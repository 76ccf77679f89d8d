/*
 * Stand-in for the maker's scan conditions; the SDK only resets them to the defaults.
 */
package com.qingniu.qnble.scanner;

public class ScanConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
