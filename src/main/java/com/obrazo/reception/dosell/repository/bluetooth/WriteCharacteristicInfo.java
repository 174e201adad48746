/*
 * Holds one GATT write target: a service UUID, a characteristic UUID and the bytes to write, built
 * from a UTF-8 string, a single byte or a byte array. Only the string constructor records
 * stringValue. Equality uses the strings when either side has one and the bytes when neither does,
 * while hashCode uses the bytes whenever they are present.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class WriteCharacteristicInfo {
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private String stringValue;
    private byte[] value;

    /**
     * Keeps the string and its UTF-8 bytes, which getValue returns.
     */
    public WriteCharacteristicInfo(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, @NonNull String value) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.stringValue = value;
        this.value = value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Wraps the byte in a one-element array; stringValue stays null, so equality compares bytes.
     */
    public WriteCharacteristicInfo(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, byte value) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.value = new byte[1];
        this.value[0] = value;
    }

    public WriteCharacteristicInfo(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, @NonNull byte[] value) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        // The array is stored as given, not copied, so later changes by the caller show here.
        this.value = value;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public void setCharacteristicUUID(UUID characteristicUUID) {
        this.characteristicUUID = characteristicUUID;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WriteCharacteristicInfo that = (WriteCharacteristicInfo) o;

        if (!serviceUUID.equals(that.serviceUUID)) return false;
        if (!characteristicUUID.equals(that.characteristicUUID)) return false;
        // Bytes are compared only when neither side was built from a string; if just one side has
        // a string, TextUtils.equals sees a null against text and returns false.
        if (stringValue == null && that.stringValue == null) {
            return Arrays.equals(value, that.value);
        }

        return TextUtils.equals(stringValue, that.stringValue);
    }

    @Override
    public int hashCode() {
        // Hashes by the bytes when present, else by the string, so instances equal under equals
        // hash alike.
        int result = serviceUUID.hashCode();
        result = 31 * result + characteristicUUID.hashCode();
        if (value != null) {
            result = 31 * result + Arrays.hashCode(value);
        } else if (stringValue != null) {
            result = 31 * result + stringValue.hashCode();
        }

        return result;
    }
}
