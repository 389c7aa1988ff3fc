/*
 * Parcelable record of one media file: id, type, content Uri, names, path, MIME type, orientation
 * and two timestamps. A parcel carries no field names, so writeToParcel and the parcel constructor
 * must read and write the same fields in the same order. The framework rebuilds instances through
 * CREATOR.
 */
package app.settings;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.ScreenSize;

public class MediaItem implements Parcelable {
    public enum MediaType { IMAGE, VIDEO, AUDIO }

    public final long id;
    public MediaType type;
    public Uri uri;
    public String displayName;
    public String filePath;
    public String mimeType;
    public long dateModified;
    public int orientation;
    public long addedTime;

    public MediaItem(long id) {
        this.id = id;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        // type is sent by its constant name, so a null type throws here.
        parcel.writeString(type.toString());
        parcel.writeParcelable(uri, flags);
        parcel.writeString(displayName);
        parcel.writeString(filePath);
        parcel.writeString(mimeType);
        parcel.writeLong(dateModified);
        parcel.writeInt(orientation);
        parcel.writeLong(addedTime);
    }

    public MediaItem(Parcel parcel) {
        id = parcel.readLong();
        // valueOf needs the exact constant name; a name that is not in MediaType throws
        // IllegalArgumentException.
        type = MediaType.valueOf(parcel.readString());
        // The class-typed readParcelable overload is used when ScreenSize.isAtLeastT() holds, and
        // the untyped overload otherwise.
        if (ScreenSize.isAtLeastT())
            uri = parcel.readParcelable(Uri.class.getClassLoader(), Uri.class);
        else
            uri = parcel.readParcelable(Uri.class.getClassLoader());
        displayName = parcel.readString();
        filePath = parcel.readString();
        mimeType = parcel.readString();
        dateModified = parcel.readLong();
        orientation = parcel.readInt();
        addedTime = parcel.readLong();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public MediaItem[] newArray(int i_size) {
            return new MediaItem[i_size];
        }
    };
}
