package media.player.core.data;

/**
 * A played video, by id or address, and where its playback stopped (ms).
 */
public class MediaRecord {
    /**
     * Either id or url may be null; PlaybackStore keys by id first.
     */
    private final String id;
    private final String url;
    private String title;
    private long position;

    public MediaRecord(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Package-private: outside this package a record's position can only be read.
     */
    void setPosition(long position) {
        this.position = position;
    }
}
