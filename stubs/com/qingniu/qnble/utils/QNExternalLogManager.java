/*
 * Stand-in for the maker's external log manager: holds the one listener that log lines go to.
 */
package com.qingniu.qnble.utils;

public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener qnExternalLogListener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public QNExternalLogListener getQnExternalLogListener() {
        return qnExternalLogListener;
    }

    public void setQnExternalLogListener(QNExternalLogListener qnExternalLogListener) {
        this.qnExternalLogListener = qnExternalLogListener;
    }
}
