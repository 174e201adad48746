package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error body of a failed request, handed to the screens as a Parcelable under the key "ERROR".
 * code is a machine-readable code (for example invalid_grant or ERROR_INVALIDTOKEN), msg and text
 * are messages for the user. The token endpoint's OAuth names error and error_description are
 * read as code and msg.
 */
@Root(strict = false)
public class Error implements Parcelable {

    /**
     * With error as an alternate key, an OAuth error body fills code through this same class; if
     * both keys appear, Gson keeps the last one read.
     */
    @SerializedName(value = "code", alternate = {"error"})
    @Element(required = false)
    private String code;

    @SerializedName(value = "msg", alternate = {"error_description"})
    @Element(required = false)
    private String msg;

    @SerializedName("text")
    @Element(required = false)
    private String text;

    /**
     * No-argument constructor for the XML and JSON readers, which then fill the fields directly.
     */
    public Error() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Error(Parcel in) {
        code = in.readString();
        msg = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild the object, for instance when it is
     * passed under the ERROR key.
     */
    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
