/*
 * Converts Date values for Simple XML to and from ISO 8601 date-time text without milliseconds,
 * using Joda-Time. Text that fails to parse is logged and read as null rather than raising an
 * error, and write() needs a non-null Date.
 */
package com.obrazo.reception.api;

import com.obrazo.reception.log.ObrazoLogger;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.transform.Transform;

public class DateFormatTransformer implements Transform<Date> {

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    @Override
    public Date read(String source) throws Exception {
        Date result = null;

        try {
            result = ISODateTimeFormat.dateTimeNoMillis().parseDateTime(source).toDate();
        } catch (IllegalArgumentException exc) {
            LOG.trace("read date exception", exc);
        }

        return result;
    }

    @Override
    public String write(Date source) throws Exception {
        String result = ISODateTimeFormat.dateTimeNoMillis().print(source.getTime());
        return result;
    }

}
