/*
 * Holds the tip settings that initAdpop sends as JSON, one field per key. Two feature groups are
 * covered: repeated toasts while a reward video plays, and a tip drawn over the reward ad's own
 * window. All values stay strings, including the flags and the second counts.
 */
package com.tencent.dingding.adv.entity;

/**
 * Tips config sent by Dart with initAdpop: toast texts per scene and the window tips.
 */
public class TipsWindow {
    /**
     * offon "1" turns on the scene toasts. They repeat while the reward video is open and stop
     * once it closes.
     */
    private String offon;
    private String assist_txt;
    /**
     * offon_window "1" turns on the tip over the reward ad. A window_scene of 1 uses the
     * permission text and delay, and 2 uses the task pair.
     */
    private String offon_window;
    private String show_second;
    private String skin_txt;
    private String toast_window_permission;
    /**
     * Seconds the tip counts down. With "3", the tip reads "(2秒)" after one second and is gone
     * within four.
     */
    private String toast_window_permission_delayed;
    private String toast_window_task;
    private String toast_window_task_delayed;
    /**
     * vip_txt, assist_txt and skin_txt are the toast texts for video scenes "1", "2" and "3".
     */
    private String vip_txt;

    public String getOffon() {
        return offon;
    }

    public void setOffon(String offon) {
        this.offon = offon;
    }

    public String getAssist_txt() {
        return assist_txt;
    }

    public void setAssist_txt(String assist_txt) {
        this.assist_txt = assist_txt;
    }

    public String getOffon_window() {
        return offon_window;
    }

    public void setOffon_window(String offon_window) {
        this.offon_window = offon_window;
    }

    public String getShow_second() {
        return show_second;
    }

    public void setShow_second(String show_second) {
        this.show_second = show_second;
    }

    public String getSkin_txt() {
        return skin_txt;
    }

    public void setSkin_txt(String skin_txt) {
        this.skin_txt = skin_txt;
    }

    public String getToast_window_permission() {
        return toast_window_permission;
    }

    public void setToast_window_permission(String toast_window_permission) {
        this.toast_window_permission = toast_window_permission;
    }

    public String getToast_window_permission_delayed() {
        return toast_window_permission_delayed;
    }

    public void setToast_window_permission_delayed(String toast_window_permission_delayed) {
        this.toast_window_permission_delayed = toast_window_permission_delayed;
    }

    public String getToast_window_task() {
        return toast_window_task;
    }

    public void setToast_window_task(String toast_window_task) {
        this.toast_window_task = toast_window_task;
    }

    public String getToast_window_task_delayed() {
        return toast_window_task_delayed;
    }

    public void setToast_window_task_delayed(String toast_window_task_delayed) {
        this.toast_window_task_delayed = toast_window_task_delayed;
    }

    public String getVip_txt() {
        return vip_txt;
    }

    public void setVip_txt(String vip_txt) {
        this.vip_txt = vip_txt;
    }
}
