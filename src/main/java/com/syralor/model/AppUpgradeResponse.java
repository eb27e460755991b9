/*
 * Holds the upgrade_available value from an app-upgrade reply as a raw string, with a toString for
 * logging.
 */
package com.syralor.model;

public class AppUpgradeResponse {
    private String upgrade_available;

    public String getUpgrade_available() {
        return upgrade_available;
    }

    public void setUpgrade_available(String upgrade_available) {
        this.upgrade_available = upgrade_available;
    }

    @Override
    public String toString() {
        return "AppUpgradeResponse [upgrade_available = "+upgrade_available+"]";
    }
}
