/*
 * Holds one album folder's name, path, cover image, image count and image list, and passes it
 * between components as a Parcelable. Only name, path, cover and count are written to the parcel,
 * so a folder rebuilt from a parcel starts with an empty images list. Two folders count as equal
 * when their names match.
 */
package com.xiao.peiyou.control.imageselector.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolder implements Parcelable {
    public String name;
    public String path;

    public AlbumImage cover;
    public int count;
    /**
     * Starts as an empty list so callers can add to it at once; it is not written to the parcel.
     */
    public List<AlbumImage> images = new ArrayList<>();

    public AlbumFolder() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        try {
            AlbumFolder folder = (AlbumFolder)o;
            // TextUtils.equals treats two null names as equal, so folders are matched by name
            // alone, ignoring path, cover and count.
            return TextUtils.equals(this.getName(), folder.getName());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an AlbumFolder, in which case Object.equals compares
        // identity.
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeParcelable(this.cover, flags);
        dest.writeInt(this.count);
    }

    public void setCover(AlbumImage cover) {
        this.cover = cover;
    }

    public AlbumImage getCover() {
        return cover;
    }

    public AlbumFolder(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        // Fields must be read in the same order writeToParcel wrote them: name, path, cover,
        // count.
        this.cover = in.readParcelable(AlbumImage.class.getClassLoader());
        this.count = in.readInt();
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel source) {
            return new AlbumFolder(source);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };

    public void setImages(List<AlbumImage> images) {
        this.images = images;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
