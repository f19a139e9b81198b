package com.zalvabex.os7.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification as sent from NLService to the pages.
 */
public class Notification implements Parcelable {

    public String title;
    public String description;
    public String packageName;

    public Notification(String title, String description, String packageName) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
    }

    protected Notification(Parcel in) {
        title = in.readString();
        description = in.readString();
        packageName = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(packageName);
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
