/*
 * Holds one notice as four strings with plain getters and setters and no checks, so any field may
 * be null until it is set.
 */
package com.privavo.shop.vo;

/**
 * A notice.
 */
public class NoticeVo {
    /**
     * Kept as text; no date parsing is done here.
     */
    private String add_time;
    private String content;
    private String id;
    private String title;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
