/*
 * Stand-in for the maker's external log listener: receives each line the SDK logs.
 */
package com.qingniu.qnble.utils;

public interface QNExternalLogListener {
    int maxFileSave();

    void onExternalLog(String message);
}
