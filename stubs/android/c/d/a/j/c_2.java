// Stand-in for the image picker library the app was built with (not served by any registry here):
// one picked image, handed back in the picker's result.
package c.d.a.j;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable {

    private final String path;

    public c_2(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readString());
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
