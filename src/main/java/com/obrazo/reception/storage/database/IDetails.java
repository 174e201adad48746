package com.obrazo.reception.storage.database;

import java.util.Date;

/**
 * A row of a details list (alarm details, user details, user notes) as the details and user notes
 * adapters show it.
 */
public interface IDetails {

    String getLabel();

    String getValue();

    String getStyle();

    String getType();

    String getData();

    String getThumb();

    String getTriggerIdentifier();

    /**
     * Identifies the row when two lists are diffed; null when the row has no identity of its own.
     */
    String getUid();

    Date getUtc();

    int getRenderType();

    int getNoteType();

    int getInputType();
}
