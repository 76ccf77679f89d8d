/*
 * Process-wide single holder for one QNConfig. It is null until setConfig is called, and reads and
 * writes are plain field accesses.
 */
package qnsdk.core.impl.config;

import com.qn.device.out.QNConfig;

public class QNConfigHolder {
    private static final QNConfigHolder INSTANCE = new QNConfigHolder();
    private QNConfig config;

    public static QNConfigHolder getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
