/*
 * Describes one camera: viewing permissions, stream paths for several formats, optional commands
 * and presets, and playback timeout and retry settings. It is filled from XML by the Simple XML
 * framework and can also be passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Nested commands and
 * presets are flattened through their own CREATOR objects, so any change to one side must be
 * mirrored on the other.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Not strict, so XML elements without a matching field are skipped.
 */
@Root(strict = false)
public class CameraCare implements Parcelable {
    /**
     * Boxed so that an absent element gives null. The Parcel code keeps that null by writing a
     * flag byte ahead of the value.
     */
    @Element(required = false)
    private Long id;

    @Element(required = false)
    private String title;

    @Element(required = false)
    private boolean viewingPermitted;

    @Element(required = false)
    private boolean viewingWindowLong;

    @Element(required = false)
    private String viewingWindowLongEnd;

    /**
     * Primitive and optional, so an absent element reads as 0.
     */
    @Element(required = false)
    private long viewingWindowShortPeriod;

    @Element(required = false)
    private String audioPath;

    @Element(required = false)
    private String cameraAddress;

    @Element(required = false)
    private Integer cameraType;

    /**
     * Starts as an empty list, so XML with no command elements leaves an empty list instead of
     * null. There is no setter, so the XML framework fills the field directly. presets below works
     * the same way.
     */
    @ElementList(entry = "command", required = false)
    private List<CameraCareCommand> commands = new ArrayList<>();

    @ElementList(entry = "preset", required = false)
    private List<CameraCarePreset> presets = new ArrayList<>();

    @Element(required = false)
    private int externalPort;

    @Element(required = false)
    private String hlsPath;

    @Element(required = false)
    private String jpegPath;

    @Element(required = false)
    private String mjpegPath;

    @Element(required = false)
    private boolean ptzControl;

    @Element(required = false)
    private Long remoteId;

    @Element(required = false)
    private String rtmpPath;

    @Element(required = false)
    private String rtspPath;

    @Element(required = false)
    private String webmPath;

    /**
     * An absent timeout or retry count reads as 0, the same as an explicit zero.
     */
    @Element(required = false)
    private int videoPlaybackTimeout;

    @Element(required = false)
    private int videoPlaybackNumRetries;

    /**
     * No-argument constructor through which the XML framework creates the object before filling
     * fields.
     */
    public CameraCare() {
    }

    /**
     * Rebuilds a camera from a Parcel in the same field order writeToParcel used. Reading out of
     * order would shift every later value and mix up types.
     */
    protected CameraCare(Parcel in) {
        // A leading flag byte says whether a value follows: 0 means null and no long is read,
        // while any other byte means the next long is the id. cameraType and remoteId use the same
        // scheme.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        title = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        viewingPermitted = in.readByte() != 0;
        viewingWindowLong = in.readByte() != 0;
        viewingWindowLongEnd = in.readString();
        viewingWindowShortPeriod = in.readLong();
        audioPath = in.readString();
        cameraAddress = in.readString();
        if (in.readByte() == 0) {
            cameraType = null;
        } else {
            cameraType = in.readInt();
        }
        // Each nested list is rebuilt with its element type's CREATOR, matching the writeTypedList
        // calls in writeToParcel.
        commands = in.createTypedArrayList(CameraCareCommand.CREATOR);
        presets = in.createTypedArrayList(CameraCarePreset.CREATOR);
        externalPort = in.readInt();
        hlsPath = in.readString();
        jpegPath = in.readString();
        mjpegPath = in.readString();
        ptzControl = in.readByte() != 0;
        if (in.readByte() == 0) {
            remoteId = null;
        } else {
            remoteId = in.readLong();
        }
        rtmpPath = in.readString();
        rtspPath = in.readString();
        webmPath = in.readString();
        videoPlaybackTimeout = in.readInt();
        videoPlaybackNumRetries = in.readInt();
    }

    /**
     * Writes every field in a fixed order, with a 0 or 1 marker byte before each nullable boxed
     * number. For example, id = 42 writes byte 1 then long 42, while id = null writes only byte 0,
     * which the reading constructor turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(title);
        dest.writeByte((byte) (viewingPermitted ? 1 : 0));
        dest.writeByte((byte) (viewingWindowLong ? 1 : 0));
        dest.writeString(viewingWindowLongEnd);
        dest.writeLong(viewingWindowShortPeriod);
        dest.writeString(audioPath);
        dest.writeString(cameraAddress);
        if (cameraType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cameraType);
        }
        // Each command is flattened through its own writeToParcel, and presets follow the same
        // way. Both nested types must therefore keep their own read and write orders matched.
        dest.writeTypedList(commands);
        dest.writeTypedList(presets);
        dest.writeInt(externalPort);
        dest.writeString(hlsPath);
        dest.writeString(jpegPath);
        dest.writeString(mjpegPath);
        dest.writeByte((byte) (ptzControl ? 1 : 0));
        if (remoteId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(remoteId);
        }
        dest.writeString(rtmpPath);
        dest.writeString(rtspPath);
        dest.writeString(webmPath);

        // These two ints are the last values the Parcel constructor reads. A new field must be
        // added at the same position on both sides.
        dest.writeInt(videoPlaybackTimeout);
        dest.writeInt(videoPlaybackNumRetries);
    }

    /**
     * 0 marks that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild CameraCare objects and arrays from a
     * Parcel.
     */
    public static final Creator<CameraCare> CREATOR = new Creator<CameraCare>() {
        @Override
        public CameraCare createFromParcel(Parcel in) {
            return new CameraCare(in);
        }

        @Override
        public CameraCare[] newArray(int size) {
            return new CameraCare[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public long getViewingWindowShortPeriod() {
        return viewingWindowShortPeriod;
    }

    public void setViewingWindowShortPeriod(long viewingWindowShortPeriod) {
        this.viewingWindowShortPeriod = viewingWindowShortPeriod;
    }

    public String getViewingWindowLongEnd() {
        return viewingWindowLongEnd;
    }

    public void setViewingWindowLongEnd(String viewingWindowLongEnd) {
        this.viewingWindowLongEnd = viewingWindowLongEnd;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public void setCameraAddress(String cameraAddress) {
        this.cameraAddress = cameraAddress;
    }

    public Integer getCameraType() {
        return cameraType;
    }

    public void setCameraType(Integer cameraType) {
        this.cameraType = cameraType;
    }

    public int getExternalPort() {
        return externalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public String getHlsPath() {
        return hlsPath;
    }

    public void setHlsPath(String hlsPath) {
        this.hlsPath = hlsPath;
    }

    public String getJpegPath() {
        return jpegPath;
    }

    public void setJpegPath(String jpegPath) {
        this.jpegPath = jpegPath;
    }

    public String getMjpegPath() {
        return mjpegPath;
    }

    public void setMjpegPath(String mjpegPath) {
        this.mjpegPath = mjpegPath;
    }

    public boolean isPtzControl() {
        return ptzControl;
    }

    public void setPtzControl(boolean ptzControl) {
        this.ptzControl = ptzControl;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getRtmpPath() {
        return rtmpPath;
    }

    public void setRtmpPath(String rtmpPath) {
        this.rtmpPath = rtmpPath;
    }

    public String getRtspPath() {
        return rtspPath;
    }

    public void setRtspPath(String rtspPath) {
        this.rtspPath = rtspPath;
    }

    public String getWebmPath() {
        return webmPath;
    }

    public void setWebmPath(String webmPath) {
        this.webmPath = webmPath;
    }

    /**
     * Returns the stored list itself, so callers can add or remove entries directly. Commands and
     * presets have no setters.
     */
    public List<CameraCareCommand> getCommands() {
        return commands;
    }

    public List<CameraCarePreset> getPresets() {
        return presets;
    }


    public int getVideoPlaybackTimeout() {
        return videoPlaybackTimeout;
    }

    public void setVideoPlaybackTimeout(int videoPlaybackTimeout) {
        this.videoPlaybackTimeout = videoPlaybackTimeout;
    }

    public int getVideoPlaybackNumRetries() {
        return videoPlaybackNumRetries;
    }

    public void setVideoPlaybackNumRetries(int videoPlaybackNumRetries) {
        this.videoPlaybackNumRetries = videoPlaybackNumRetries;
    }
}
