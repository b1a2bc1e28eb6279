/*
 * Carries the fields of one push message; toString lists every field and quotes the strings, so a
 * null shows as 'null'.
 */
package com.vellenia.cmc.chlogistical.model;

public class PushMessageBean {
    public String type;
    public String title;
    public String content;
    /**
     * A primitive int, so it reads 0 when not set.
     */
    public int dataId;
    public String targetUrl;
    public boolean shareWeb;
    public String param;

    @Override
    public String toString() {
        return "PushMessageBean{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", dataId=" + dataId +
                ", targetUrl='" + targetUrl + '\'' +
                ", shareWeb=" + shareWeb +
                ", param='" + param + '\'' +
                '}';
    }
}
