/*
 * Carries an overlay's image reference, position and scale through Android parcels. writeToParcel
 * and the Parcel constructor must handle the same six values in the same order: Uri, path, x, y,
 * scale x, scale y. CREATOR rebuilds instances through that constructor, so a field added on one
 * side needs a matching read or write at the same spot on the other.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one overlay. imageUri and imagePath are fixed at construction; position and
 * scale can be changed.
 */
public class OverlayItem implements Parcelable {
    /**
     * Parcelable needs this public static CREATOR field to rebuild objects from a parcel.
     */
    public static final Parcelable.Creator<OverlayItem> CREATOR = new Parcelable.Creator<OverlayItem>() {
        @Override
        public OverlayItem createFromParcel(Parcel in) {
            return new OverlayItem(in);
        }

        @Override
        public OverlayItem[] newArray(int size) {
            // Returns an array of nulls; the caller fills it.
            return new OverlayItem[size];
        }
    };
    private Uri imageUri;
    private float positionX;
    private float positionY;
    private float scaleX;
    private float scaleY;
    private String imagePath;

    public OverlayItem(Uri uri, String imagePath, float positionX, float positionY, float scaleX, float scaleY) {
        this.imageUri = uri;
        this.imagePath = imagePath;
        this.positionX = positionX;
        this.positionY = positionY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the Uri writes itself under the same parcelable flags.
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.imagePath);
        dest.writeFloat(this.positionX);
        dest.writeFloat(this.positionY);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
    }

    protected OverlayItem(Parcel in) {
        // Uri's class loader is needed to unparcel the Uri. imageUri and imagePath may be null.
        this.imageUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        this.imagePath = in.readString();
        this.positionX = in.readFloat();
        this.positionY = in.readFloat();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public float getPositionY() {
        return this.positionY;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    /**
     * None of the setters check their input; any float, including negative or NaN, is stored.
     */
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }
}
