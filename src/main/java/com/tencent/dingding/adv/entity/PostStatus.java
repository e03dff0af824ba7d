package com.tencent.dingding.adv.entity;

/**
 * Outcome of one play, emitted by the ad screen when it closes.
 */
public class PostStatus {
    private String postid;
    private String is_click;
    private String ad_source;

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public String getAd_source() {
        return ad_source;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }
}
