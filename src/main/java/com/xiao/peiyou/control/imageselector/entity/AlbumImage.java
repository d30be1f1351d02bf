/*
 * Wraps a single image file path as a Parcelable, with equality decided by comparing paths through
 * TextUtils.equals, which also treats two null paths as equal.
 */
package com.xiao.peiyou.control.imageselector.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AlbumImage implements Parcelable {
    public String path;

    public AlbumImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        try {
            AlbumImage image = (AlbumImage)o;
            return TextUtils.equals(this.getPath(), image.getPath());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an AlbumImage, in which case Object.equals compares identity.
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    public AlbumImage(Parcel in) {
        // Reads back the single string that writeToParcel wrote.
        this.path = in.readString();
    }

    public static final Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel source) {
            return new AlbumImage(source);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };
}
