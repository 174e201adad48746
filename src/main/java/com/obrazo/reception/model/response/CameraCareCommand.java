/*
 * Holds one camera command read from a command element: its sort order, a title key and an id. It
 * flattens the same three values to and from an Android Parcel. The Parcel constructor reads int,
 * string, int in the same order writeToParcel writes them.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name command matches the entry name used for CameraCare's command list.
 */
@Root(name = "command", strict = false)
public class CameraCareCommand implements Parcelable {

    /**
     * Lets code build a command directly. The separate no-argument constructor serves the XML
     * framework.
     */
    public CameraCareCommand(int order, String titleKey, int commandId) {
        this.order = order;
        this.titleKey = titleKey;
        this.commandId = commandId;
    }

    /**
     * All three elements are optional, and absent int elements read as 0.
     */
    @Element(required = false)
    private int order;
    @Element(required = false)
    private String titleKey;
    @Element(required = false)
    private int commandId;

    public CameraCareCommand() {

    }

    protected CameraCareCommand(Parcel in) {
        order = in.readInt();
        titleKey = in.readString();
        commandId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(titleKey);
        dest.writeInt(commandId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.createTypedArrayList in CameraCare to rebuild each command and to size arrays
     * of commands.
     */
    public static final Creator<CameraCareCommand> CREATOR = new Creator<CameraCareCommand>() {
        @Override
        public CameraCareCommand createFromParcel(Parcel in) {
            return new CameraCareCommand(in);
        }

        @Override
        public CameraCareCommand[] newArray(int size) {
            return new CameraCareCommand[size];
        }
    };

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }
}
