// Stand-in for the ad SDK's ad info: the firm id of the network that served the ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final int networkFirmId;

    public ATAdInfo() {
        networkFirmId = ATSDK.getNetworkFirmId();
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + networkFirmId + "}";
    }
}
