/*
 * Holds one camera preset read from a preset element: its sort order, a title key, the preset id
 * and whether it may be configured. It flattens those four values to and from an Android Parcel,
 * and the Parcel constructor must read them in the order writeToParcel writes them.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name preset matches the entry name used for CameraCare's preset list.
 */
@Root(name = "preset", strict = false)
public class CameraCarePreset implements Parcelable {
    /**
     * Every element is optional. Absent ints read as 0 and an absent allowConfigure reads as
     * false.
     */
    @Element(required = false)
    private int order;

    @Element(required = false)
    private String titleKey;

    @Element(required = false)
    private int cameraPresetId;

    @Element(required = false)
    private boolean allowConfigure;

    /**
     * Reads int, string, int, then one byte for allowConfigure, which must stay in step with
     * writeToParcel.
     */
    protected CameraCarePreset(Parcel in) {
        order = in.readInt();
        titleKey = in.readString();
        cameraPresetId = in.readInt();
        allowConfigure = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(titleKey);
        dest.writeInt(cameraPresetId);
        // allowConfigure is written as byte 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (allowConfigure ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.createTypedArrayList in CameraCare to rebuild each preset.
     */
    public static final Creator<CameraCarePreset> CREATOR = new Creator<CameraCarePreset>() {
        @Override
        public CameraCarePreset createFromParcel(Parcel in) {
            return new CameraCarePreset(in);
        }

        @Override
        public CameraCarePreset[] newArray(int size) {
            return new CameraCarePreset[size];
        }
    };

    public CameraCarePreset(int order, String titleKey, int cameraPresetId, boolean allowConfigure) {
        this.order = order;
        this.titleKey = titleKey;
        this.cameraPresetId = cameraPresetId;
        this.allowConfigure = allowConfigure;
    }

    /**
     * No-argument constructor through which the XML framework creates a preset before filling
     * fields.
     */
    public CameraCarePreset() {

    }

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

    public int getCameraPresetId() {
        return cameraPresetId;
    }

    public void setCameraPresetId(int cameraPresetId) {
        this.cameraPresetId = cameraPresetId;
    }

    public boolean isAllowConfigure() {
        return allowConfigure;
    }

    public void setAllowConfigure(boolean allowConfigure) {
        this.allowConfigure = allowConfigure;
    }
}
