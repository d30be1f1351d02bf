/*
 * A Parcelable region parsed by Gson from four keys, with getLocation2nd building a display string
 * from the province and the city. writeToParcel writes id, province, city and district in that
 * order, and the Parcel constructor reads them back in the same order. A new field must go at the
 * same position in both.
 */
package com.xiao.peiyou.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A student's region: its code and the names of its province, city and district.
 */
public class Location implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("district")
    public String district;

    public Location() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * The first two levels, "province city", or as much of them as is known.
     */
    public String getLocation2nd() {
        StringBuilder builder = new StringBuilder();
        // A null or empty province is skipped.
        if (!TextUtils.isEmpty(province)) {
            builder.append(province);
        }
        // A city equal to its province is written once. Province "A" with city "B" gives "A B",
        // both "A" gives "A", and a city alone gives just the city with no leading space.
        if (!TextUtils.isEmpty(city) && !city.equals(province)) {
            builder.append(builder.length() > 0 ? " " : "").append(city);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
    }

    protected Location(Parcel in) {
        id = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
