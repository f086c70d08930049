/*
 * Carries a string payload with an x/y position across processes as a Parcelable. The Builder
 * checks that both coordinates are 1 to 4 and that the data is non-null before it creates an
 * instance. The setters and the protected constructor skip those checks, and a new instance
 * defaults to -1, -1 and null. writeToParcel and readFromParcel must keep the same field order: x,
 * y, then data.
 */
package com.yunos.tv.appdataclient;

import android.os.Parcel;
import android.os.Parcelable;

public class AppData implements Parcelable {

    private int xLoacation = -1;
    private int yLoacation = -1;
    private String data = null;

    protected AppData() {
    }

    private AppData(Parcel in) {
        this.readFromParcel(in);

    }

    public String getData() {
        return data;
    }

    public int getXLocation() {
        return xLoacation;
    }

    public int getYLocation() {
        return yLoacation;
    }

    public void setLocation(int xLoacation, int yLoacation) {
        this.xLoacation = xLoacation;
        this.yLoacation = yLoacation;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xLoacation);
        dest.writeInt(yLoacation);
        dest.writeString(data);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; changing one side alone shifts every later
     * field.
     */
    public void readFromParcel(Parcel source) {
        this.xLoacation = source.readInt();
        this.yLoacation = source.readInt();
        this.data = source.readString();
    }

    /**
     * AppDataClient.Stub uses this to rebuild the object on the receiving side.
     */
    public static final Parcelable.Creator<AppData> CREATOR = new Parcelable.Creator<AppData>() {
        public AppData createFromParcel(Parcel source) {
            return new AppData(source);
        }

        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    public static class Builder {
        private int xLoacation;
        private int yLoacation;
        private String data;

        public Builder setLocation(int xLoacation, int yLoacation) {
            this.xLoacation = xLoacation;
            this.yLoacation = yLoacation;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public AppData build() {
            // Valid range is 1 to 4 inclusive, and an unset Builder coordinate is 0, so it is
            // rejected; for example, setLocation(2, 5) fails on y.
            if (xLoacation <= 0 || xLoacation >= 5)
                throw new IllegalArgumentException("xLoacation is" + xLoacation + ", should be 0<xLoacation<5");
            if (yLoacation <= 0 || yLoacation >= 5)
                throw new IllegalArgumentException("yLoacation is" + yLoacation + ", should be 0<yLoacation<5");
            if (data == null)
                throw new NullPointerException("data is null");
            AppData result = new AppData();
            result.setData(data);
            result.setLocation(xLoacation, yLoacation);
            return result;
        }
    }
}
