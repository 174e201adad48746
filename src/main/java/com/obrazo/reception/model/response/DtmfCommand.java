/*
 * Describes one DTMF command from an XML response, mapping lowercase element names to camel-case
 * fields, and carries it between Android components as a Parcelable. Instances are built only
 * through constructors and read through getters, so values stay fixed after creation.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DtmfCommand implements Parcelable {

    @Element(required = false, name = "translationkey")
    private String translationKey;
    @Element(required = false, name = "dtmf")
    private String dtmf;
    @Element(required = false, name = "keybinding")
    private String keyBinding;
    @Element(required = false, name = "commandtype")
    private String commandType;

    /**
     * Simple XML builds instances through this constructor, matching each parameter to a field by
     * its element name, so these names must stay identical to the field annotations; any element
     * missing from the XML arrives as null.
     */
    public DtmfCommand(@Element(required = false, name = "translationkey") String translationKey,
                       @Element(required = false, name = "dtmf") String dtmf,
                       @Element(required = false, name = "keybinding") String keyBinding,
                       @Element(required = false, name = "commandtype") String commandType) {
        this.translationKey = translationKey;
        this.dtmf = dtmf;
        this.keyBinding = keyBinding;
        this.commandType = commandType;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected DtmfCommand(Parcel in) {
        translationKey = in.readString();
        dtmf = in.readString();
        keyBinding = in.readString();
        commandType = in.readString();
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getDtmf() {
        return dtmf;
    }

    public String getKeyBinding() {
        return keyBinding;
    }

    public String getCommandType() {
        return commandType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(translationKey);
        dest.writeString(dtmf);
        dest.writeString(keyBinding);
        dest.writeString(commandType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DtmfCommand> CREATOR = new Creator<DtmfCommand>() {
        @Override
        public DtmfCommand createFromParcel(Parcel in) {
            return new DtmfCommand(in);
        }

        @Override
        public DtmfCommand[] newArray(int size) {
            return new DtmfCommand[size];
        }
    };
}
