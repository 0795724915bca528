/*
 * Parcelable holder for two strings, xpto and x, with a field-wise constructor, a copy constructor
 * and a parcel round trip. The Parcel constructor reads xpto then x, matching writeToParcel's
 * order.
 */
package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TestModel implements Parcelable {

    protected TestModel(Parcel in) {
        xpto = in.readString();
        x = in.readString();
    }

    public static final Creator<TestModel> CREATOR = new Creator<TestModel>() {
        @Override
        public TestModel createFromParcel(Parcel in) {
            return new TestModel(in);
        }

        @Override
        public TestModel[] newArray(int size) {
            return new TestModel[size];
        }
    };

    public String getXpto() {
        return xpto;
    }

    public String getX() {
        return x;
    }

    public TestModel(String xpto, String x){
        this.xpto = xpto;
        this.x = x;
    }

    /**
     * Copies both references; the fields are immutable Strings, so the copy cannot change the
     * source.
     */
    public TestModel(TestModel testModel) {
        this(testModel.getXpto(), testModel.getX());
    }

    /**
     * Declared after the constructors; field order in the source has no effect on parcel order,
     * which writeToParcel fixes.
     */
    private String xpto;
    private String x;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xpto);
        dest.writeString(x);
    }
}
