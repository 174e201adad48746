/*
 * Holds one command entry read from an XML response by the Simple XML framework and passed between
 * Android components as a Parcelable. The root is not strict, so unknown elements are ignored.
 * Every field is optional, so a missing element leaves a string null and inputType zero. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * always change together.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Command implements Parcelable {

    /**
     * Known values for triggerType; the field itself is a free string and is not checked against
     * these.
     */
    public static final String TRIGGER_TYPE_NFC = "NFC";
    public static final String TRIGGER_TYPE_BUTTON = "BUTTON";
    public static final String TRIGGER_TYPE_INLINEBUTTON = "INLINEBUTTON";

    @Element(required = false)
    private String commandId;
    @Element(required = false)
    private String triggerType;
    @Element(required = false)
    private String triggerIdentifier;
    @Element(required = false)
    private String triggerArgs;
    @Element(required = false)
    private int inputType;

    /**
     * No-argument constructor that Simple XML can use before filling the fields by reflection.
     */
    public Command() {

    }

    /**
     * Reads commandId, triggerType, triggerIdentifier, triggerArgs, then inputType. Reordering
     * these without matching writeToParcel would shift values into the wrong fields.
     */
    protected Command(Parcel in) {
        commandId = in.readString();
        triggerType = in.readString();
        triggerIdentifier = in.readString();
        triggerArgs = in.readString();
        inputType = in.readInt();
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    public String getTriggerArgs() {
        return triggerArgs;
    }

    public void setTriggerArgs(String triggerArgs) {
        this.triggerArgs = triggerArgs;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commandId);
        dest.writeString(triggerType);
        dest.writeString(triggerIdentifier);
        dest.writeString(triggerArgs);
        dest.writeInt(inputType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };
}
