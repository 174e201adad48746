/*
 * Holds a required result string and an optional list of DtmfCommand entries read from XML, and
 * carries both between Android components as a Parcelable.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TakeCall implements Parcelable {

    @Element
    private String result;

    /**
     * The entries sit inside a dtmfcommands wrapper element. Because the field starts as an empty
     * list, a response without that element yields an empty list, not null.
     */
    @ElementList(inline = false, required = false, name = "dtmfcommands")
    private List<DtmfCommand> dtmfCommands = new ArrayList<>();

    public TakeCall() {

    }

    /**
     * createTypedArrayList rebuilds each DtmfCommand through its CREATOR, in the order
     * writeTypedList wrote them, and returns null when a null list was written.
     */
    protected TakeCall(Parcel in) {
        result = in.readString();
        dtmfCommands = in.createTypedArrayList(DtmfCommand.CREATOR);
    }

    public TakeCall(String result) {
        this.result = result;
    }

    /**
     * Stores the given list as is, so a null argument replaces the empty default with null.
     */
    public TakeCall(String result, List<DtmfCommand> dtmfCommands) {
        this.result = result;
        this.dtmfCommands = dtmfCommands;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeTypedList(dtmfCommands);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DtmfCommand> getDtmfCommands() {
        return dtmfCommands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TakeCall> CREATOR = new Creator<TakeCall>() {
        @Override
        public TakeCall createFromParcel(Parcel in) {
            return new TakeCall(in);
        }

        @Override
        public TakeCall[] newArray(int size) {
            return new TakeCall[size];
        }
    };
}
