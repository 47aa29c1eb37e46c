/*
 * Notice with public fields; message may be null, and the nested NoticeMessage holds the text plus
 * type and did for the link.
 */
package com.lornerex.dosnap.bean;

/**
 * 系统通知：id 删除时作为 nid 传回，ctime 为发出时间（秒），message 为内容与跳转目标。
 */
public class NoticeInfo {
    public int id;
    public long ctime;
    public NoticeMessage message;

    /**
     * 通知内容；did 为 0 时只显示文字，否则按 type 打开 did 对应的页面（见 NoticeSpan）。
     */
    public static class NoticeMessage {
        public String message;
        public int type;
        public int did;
    }
}
