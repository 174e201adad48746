/*
 * Represents one labelled XML element whose settings come from attributes and whose body text
 * becomes value, read by Simple XML and carried between Android components as a Parcelable. The
 * style string is meant to hold one of the STYLE_ values and renderType one of the RENDER_TYPE_
 * values, but neither is checked here; callers compare them. The root is not strict, so unknown
 * attributes are ignored. Every attribute is optional: a missing one leaves null for objects,
 * false for booleans and zero for numbers. Parceling writes fields in its own order rather than
 * declaration order, and the Parcel constructor must mirror that order exactly.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class LabelStringElement implements Parcelable {

    /**
     * Values that may appear in the style attribute; they are plain strings compared by callers
     * and are not validated on read.
     */
    public static final String STYLE_TAKECALL = "takecall";
    public static final String STYLE_VIDEO = "video";
    public static final String STYLE_EMAIL = "email";
    public static final String STYLE_PHONE_NUMBER = "phonenumber";
    public static final String STYLE_URL = "url";
    public static final String STYLE_INTERNAL_URL = "internalurl";
    public static final String STYLE_VLC = "vlc";
    public static final String STYLE_IMAGE = "image";
    public static final String STYLE_COORDINATE = "coordinate";
    public static final String STYLE_BEKEY = "bekey";
    public static final String STYLE_COMMAND = "command";
    public static final String STYLE_DATETME = "datetime";
    public static final String STYLE_USERNOTES = "usernotes";
    /**
     * Values for renderType; zero is also what a missing renderType attribute produces, which
     * matches RENDER_TYPE_DEFAULT.
     */
    public static final int RENDER_TYPE_CAMERA_CARE = 1;
    public static final int RENDER_TYPE_DEFAULT = 0;


    @Attribute(required = false)
    private String label;

    @Attribute(required = false)
    private String style;

    @Attribute(required = false)
    private String data;

    @Attribute(required = false)
    private Date utc;

    @Attribute(required = false)
    private String type;

    /**
     * Boxed Long so that a missing id attribute stays null rather than zero; the parcel code
     * writes a presence flag to keep that distinction.
     */
    @Attribute(required = false)
    private Long id;

    @Attribute(required = false)
    private String cameraType;

    @Attribute(required = false)
    private String title;

    @Attribute(required = false)
    private boolean viewingPermitted;

    @Attribute(required = false)
    private boolean viewingWindowLong;

    @Attribute(required = false)
    private String viewingWindowLongEnd;

    @Attribute(required = false)
    private long viewingWindowShortPeriod;

    @Attribute(required = false)
    private String thumb;

    @Attribute(required = false)
    private int renderType;

    @Attribute(required = false)
    private int noteType;

    @Attribute(required = false)
    private int inputType;

    @Attribute(required = false)
    private String triggerIdentifier;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    /**
     * Receives the element's text content rather than an attribute; when there is no text it stays
     * null.
     */
    @Text(required = false)
    private String value;

    public LabelStringElement() {

    }

    /**
     * Reads in the write order: label, style, data, renderType, value, type, the id flag and id,
     * then the remaining fields from cameraType on. Each read must match the type and position of
     * the corresponding write.
     */
    protected LabelStringElement(Parcel in) {
        label = in.readString();
        style = in.readString();
        data = in.readString();
        renderType = in.readInt();
        value = in.readString();
        type = in.readString();
        // A zero byte means id was null and no long follows; any other byte means a long follows.
        // For example, id 42 is written as byte 1 then 42 and reads back as 42, while a null id is
        // written as a single byte 0.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        cameraType = in.readString();
        title = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        viewingPermitted = in.readByte() != 0;
        viewingWindowLong = in.readByte() != 0;
        viewingWindowLongEnd = in.readString();
        viewingWindowShortPeriod = in.readLong();
        thumb = in.readString();
        noteType = in.readInt();
        inputType = in.readInt();
        triggerIdentifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(style);
        dest.writeString(data);
        dest.writeInt(renderType);
        dest.writeString(value);
        dest.writeString(type);
        // Writes the presence flag that the Parcel constructor checks before reading id; without
        // it, a null id could not be told apart from a written value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(cameraType);
        dest.writeString(title);
        dest.writeByte((byte) (viewingPermitted ? 1 : 0));
        dest.writeByte((byte) (viewingWindowLong ? 1 : 0));
        dest.writeString(viewingWindowLongEnd);
        dest.writeLong(viewingWindowShortPeriod);
        dest.writeString(thumb);
        dest.writeInt(noteType);
        dest.writeInt(inputType);
        dest.writeString(triggerIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<LabelStringElement> CREATOR = new Creator<LabelStringElement>() {
        @Override
        public LabelStringElement createFromParcel(Parcel in) {
            return new LabelStringElement(in);
        }

        @Override
        public LabelStringElement[] newArray(int size) {
            return new LabelStringElement[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getUtc() {
        return utc;
    }

    public void setUtc(Date utc) {
        this.utc = utc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isViewingPermitted() {
        return viewingPermitted;
    }

    public void setViewingPermitted(boolean viewingPermitted) {
        this.viewingPermitted = viewingPermitted;
    }

    public boolean isViewingWindowLong() {
        return viewingWindowLong;
    }

    public void setViewingWindowLong(boolean viewingWindowLong) {
        this.viewingWindowLong = viewingWindowLong;
    }

    public String getViewingWindowLongEnd() {
        return viewingWindowLongEnd;
    }

    public void setViewingWindowLongEnd(String viewingWindowLongEnd) {
        this.viewingWindowLongEnd = viewingWindowLongEnd;
    }

    public long getViewingWindowShortPeriod() {
        return viewingWindowShortPeriod;
    }

    public void setViewingWindowShortPeriod(long viewingWindowShortPeriod) {
        this.viewingWindowShortPeriod = viewingWindowShortPeriod;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }
}
