package com.obrazo.reception.model.response;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A position with its address. Coordinates are boxed, so an absent lat or lon stays null; the
 * repository then geocodes the address.
 */
@Root(strict = false)
public class Location {

    @Element(required = false)
    private Double lat;

    @Element(required = false)
    private Double lon;

    /**
     * When lat or lon is missing, the address may be the only position data there is.
     */
    @Element(required = false)
    private String address;

    @Element(required = false)
    private String locationText;

    /**
     * Parsed by the serializer's Date transform; null when the element is absent.
     */
    @Element(required = false)
    private Date locationTimestamp;

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationText() {
        return locationText;
    }

    public Date getLocationTimestamp() {
        return locationTimestamp;
    }
}
