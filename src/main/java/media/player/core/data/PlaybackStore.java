/*
 * Stores one long per video under a key made of "id" or "url", the value, and a RecordKey name.
 * save writes a MediaRecord's position under its id when it has one, and under its url otherwise.
 * findById and findByUrl check that the key exists, then build a MediaRecord holding only that
 * lookup field and the stored position; if the key is missing they return null. Each call to from
 * makes a new wrapper over the same preferences file, so all wrappers share the stored values.
 */
package media.player.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each video's playback stopped, by id or by address, kept in the "playback" preferences
 * so a video resumes there.
 */
public class PlaybackStore {

    public enum RecordKey {
        MEDIA_TIME
    }

    private final SharedPreferences preferences;

    private PlaybackStore(Context context) {
        preferences = context.getSharedPreferences("playback", Context.MODE_PRIVATE);
    }

    public static PlaybackStore from(Context context) {
        return new PlaybackStore(context);
    }

    public void putById(String id, RecordKey key, long value) {
        // apply writes to disk in the background, while reads through the same preferences see the
        // new value at once.
        preferences.edit().putLong(key("id", id, key), value).apply();
    }

    public void putByUrl(String url, RecordKey key, long value) {
        preferences.edit().putLong(key("url", url, key), value).apply();
    }

    /**
     * A null id or url returns false instead of building a key that contains null.
     */
    public boolean containsId(String id) {
        return id != null && preferences.contains(key("id", id, RecordKey.MEDIA_TIME));
    }

    public boolean containsUrl(String url) {
        return url != null && preferences.contains(key("url", url, RecordKey.MEDIA_TIME));
    }

    /**
     * Starts keeping a record, at the beginning of the video.
     */
    public void save(MediaRecord record) {
        // The id takes precedence, so a record with both an id and a url is stored only under its
        // id, and findByUrl won't find it.
        if (record.getId() != null) {
            putById(record.getId(), RecordKey.MEDIA_TIME, record.getPosition());
        } else {
            putByUrl(record.getUrl(), RecordKey.MEDIA_TIME, record.getPosition());
        }
    }

    public MediaRecord findById(String id) {
        // The 0 default is never used, because the contains check has already confirmed the key
        // exists.
        return containsId(id) ? record(id, null, preferences.getLong(key("id", id, RecordKey.MEDIA_TIME), 0)) : null;
    }

    public MediaRecord findByUrl(String url) {
        return containsUrl(url) ? record(null, url, preferences.getLong(key("url", url, RecordKey.MEDIA_TIME), 0)) : null;
    }

    private static MediaRecord record(String id, String url, long position) {
        MediaRecord record = new MediaRecord(id, url);
        record.setPosition(position);
        return record;
    }

    /**
     * Example: id "v7" gives "id:v7:MEDIA_TIME" and url "a/b" gives "url:a/b:MEDIA_TIME"; the
     * prefix keeps an id and a url with the same text apart.
     */
    private static String key(String by, String value, RecordKey key) {
        return by + ":" + value + ":" + key.name();
    }
}
