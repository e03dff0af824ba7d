/*
 * Holds the channel's site and soft ids. Every adLog sent to Dart carries them as site_id and
 * soft_id.
 */
package com.tencent.dingding.adv.entity;

/**
 * 渠道信息, read from the APK's META-INF/channelconfig.json.
 */
public class ChannelData {
    private String site_id;
    private String soft_id;

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }
}
