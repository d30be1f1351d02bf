/*
 * Holds a video's id, type, title, live flag, cover and URL, filled through setters. Of these,
 * only the id, the live flag and the URL have getters, so type, title and cover can be set but not
 * read back through this class.
 */
package cn.welvitor.player.entity;

/**
 * What the player plays: a titled video by address, live or on demand.
 */
public class VideoEntity {
    private String id;
    private int type;
    private String title;
    private boolean live;
    private String cover;
    private String url;

    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
