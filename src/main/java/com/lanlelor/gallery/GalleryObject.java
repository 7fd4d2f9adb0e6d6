package com.lanlelor.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  the gallery object the contains the data of one image
 */
public class GalleryObject  implements Parcelable {
    // the id of image in gallery provider
    public int id;

    // the uri path of image
    public String url;

    // the flag that indicates whether the image is checked or not
    public boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The url is written before the id, and the Parcel constructor must read them in the same
     * order. checked is not parceled, so unparceled objects have it false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(id);

    }
    private GalleryObject(Parcel in){
        url = in.readString();
        id = in.readInt();
    }

    public GalleryObject()
    {

    }


    /**
     * Required by Parcelable to rebuild objects, for example from the "selected" result extra.
     */
    public static final Parcelable.Creator<GalleryObject> CREATOR
            = new Parcelable.Creator<GalleryObject>() {
        public GalleryObject createFromParcel(Parcel in) {
            return new GalleryObject(in);
        }

        public GalleryObject[] newArray(int size) {
            return new GalleryObject[size];
        }
    };
}
