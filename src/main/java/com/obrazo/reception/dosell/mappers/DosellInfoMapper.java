/*
 * Converts raw dispenser values (battery bands, millisecond timestamps, year/month/day fields and
 * one-byte zone codes) into display strings, patient objects and back. Formatters are held as
 * fields; the constructor sets only the date-of-birth one to UTC, and the rest use the device's
 * default zone. Patient data moves in three steps: getPatient builds milliseconds from form
 * fields, getPatientViewData turns them into a yyyy-MM-dd string, and getPatientData parses that
 * string back. getCurrentTimeZone and getTimeZone share one table of zone IDs and byte codes.
 */
package com.obrazo.reception.dosell.mappers;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.exception.IllegalTimeZoneException;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DosellInfoMapper {
    /**
     * Each formatter is created once and reused by every call on this mapper.
     */
    private SimpleDateFormat nextDispensingTimeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private DateFormat fullNextDispensingTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private SimpleDateFormat lastDispensingDateFormatter = new SimpleDateFormat("dd/MM", Locale.getDefault());
    private DateFormat dateBirthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private DateFormat dateLastSatchetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private DateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public DosellInfoMapper() {
        // The dispenser keeps the date of birth as a UTC day, so it is shown and read in UTC.
        dateBirthDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns the top of each battery band: Less50 gives 50, Less75 gives 75 and More75 gives 100,
     * while Depleted and any other value give 0.
     */
    public Integer getBatteryLevel(Dosell.BatteryLevel batteryLevel) {
        switch (batteryLevel) {
            case Depleted:
                return 0;
            case Less50:
                return 50;
            case Less75:
                return 75;
            case More75:
                return 100;
            default:
                return 0;
        }
    }

    /**
     * Labels match getBatteryLevel's numbers with a percent sign; Depleted falls to the default
     * and gives "0%".
     */
    public String getBatteryLevelLabel(Dosell.BatteryLevel batteryLevel) {
        switch (batteryLevel) {
            case Less50:
                return "50%";
            case Less75:
                return "75%";
            case More75:
                return "100%";
            default:
                return "0%";
        }
    }

    public String getNextDispensingTime(long timeInMilliseconds) {
        // Zero marks an unknown dispensing time, so a placeholder is returned instead of a
        // formatted epoch.
        if (timeInMilliseconds == 0) {
            return "--:--";
        }
        Date time = new Date(timeInMilliseconds);
        return nextDispensingTimeFormatter.format(time);
    }

    public String getFullNextDispensingTime(long timeInMilliseconds) {
        // Formats any value, zero included, as date plus hours and minutes in the device's default
        // zone.
        Date time = new Date(timeInMilliseconds);
        return fullNextDispensingTimeFormatter.format(time);
    }

    public String getLastDispensingDate(long timeInMilliseconds) {
        // Zero marks an unknown date, so a placeholder shaped like the dd/MM output is returned.
        if (timeInMilliseconds == 0) {
            return "--/--";
        }
        Date date = new Date(timeInMilliseconds);
        return lastDispensingDateFormatter.format(date);
    }

    /**
     * month is zero-based as in Calendar, so 0 is January and 2 is March.
     */
    public PatientData getPatient(String firstName, String lastName, int year, int month, int day) {
        return new PatientData.PatientBuilder()
                .setFirstName(firstName)
                .setLastName(lastName)
                .setDateOfBirth(getDateOfBirthdayInMs(year, month, day))
                .build();
    }

    /**
     * Turns the stored milliseconds into a yyyy-MM-dd string read in UTC; getPatientData does the
     * reverse.
     */
    public PatientViewData getPatientViewData(PatientData patientData) {
        return new PatientViewData.PatientBuilder()
                .setFirstName(patientData.getFirstName())
                .setLastName(patientData.getLastName())
                .setDateOfBirth(getDateOfBirthday(patientData.getDateOfBirth()))
                .build();
    }

    /**
     * The parsed date lands on UTC midnight, whereas getPatient keeps the current time of day, so
     * only the day survives a round trip, not the exact millisecond value.
     */
    public PatientData getPatientData(PatientViewData patientViewData) {
        return new PatientData.PatientBuilder()
                .setFirstName(patientViewData.getFirstName())
                .setLastName(patientViewData.getLastName())
                .setDateOfBirth(getDateOfBirthday(patientViewData.getDateOfBirth()))
                .build();
    }

    private long getDateOfBirthdayInMs(int year, int month, int day) {
        // getInstance starts from the current instant and only year, month and day are
        // overwritten, so hours, minutes, seconds and milliseconds stay at the current UTC time;
        // month 2, day 14 gives the 14th of March at whatever UTC time the call runs.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        return c.getTimeInMillis();
    }

    /**
     * Builds and formats the instant in UTC, so the printed day is the given day.
     */
    public String getDateOfBirthday(int year, int month, int day) {
        // Same steps as getDateOfBirthdayInMs; the leftover time of day does not reach the output,
        // because the format prints only the day.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        Date date = new Date(c.getTimeInMillis());
        return dateBirthDateFormat.format(date);
    }

    /**
     * Formats in UTC, the zone the date of birth is stored in.
     */
    private String getDateOfBirthday(long valueInMs) {
        Date date = new Date(valueInMs);
        return dateBirthDateFormat.format(date);
    }

    /**
     * Parses "yyyy-MM-dd" as UTC midnight. Text that does not parse, such as an empty date, gives
     * 0, the builder's value for a date that is not set.
     */
    private long getDateOfBirthday(String value) {
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year instead of failing.
            date = dateBirthDateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? 0 : date.getTime();
    }

    public String getDateStringOfLastSatchet(int year, int month, int day) {
        // Built and formatted in the device's default zone, so the printed day is the given day;
        // month is zero-based.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        Date date = new Date(c.getTimeInMillis());
        return dateLastSatchetFormat.format(date);
    }

    public long getDateOfLastSatchet(int year, int month, int day) {
        // Unlike getDateStringOfLastSatchet, this builds the date in UTC, and the result keeps the
        // current UTC time of day.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        return c.getTimeInMillis();
    }

    public String getCurrentTimeString(Long value, byte timeZone) {
        Date date = new Date(value);
        // The time is formatted in the device's zone, then the zone name for the byte code is
        // appended; code 0x05 gives the time followed by " Europe/London", and a code not in the
        // table appends "Unknown".
        return String.format("%s %s", currentTimeFormat.format(date), getTimeZone(timeZone));
    }

    public String getCurrentTimeZoneId() {
        return Calendar.getInstance().getTimeZone().getID();
    }

    /**
     * Codes must stay in step with getTimeZone: Europe/Oslo maps to 0x07, and getTimeZone(0x07)
     * returns Europe/Oslo. The ID is matched exactly, so another ID with the same offset, such as
     * Europe/Rome, throws.
     */
    public byte getCurrentTimeZone() throws IllegalTimeZoneException {
        String currentZone = getCurrentTimeZoneId();
        if (currentZone.equals("UTC")) {
            return 0x00;
        } else if (currentZone.equals("Europe/Amsterdam")) {
            return 0x01;
        } else if (currentZone.equals("Europe/Berlin")) {
            return 0x02;
        } else if (currentZone.equals("Europe/Copenhagen")) {
            return 0x03;
        } else if (currentZone.equals("Europe/Helsinki")) {
            return 0x04;
        }else if (currentZone.equals("Europe/London")) {
            return 0x05;
        } else if (currentZone.equals("Europe/Madrid")) {
            return 0x06;
        } else if (currentZone.equals("Europe/Oslo")) {
            return 0x07;
        } else if (currentZone.equals("Europe/Paris")) {
            return 0x08;
        } else if (currentZone.equals("Europe/Stockholm")) {
            return 0x09;
        } else if (currentZone.equals("Europe/Zurich")) {
            return 0x0A;
        } else if (currentZone.equals("Atlantic/Reykjavik")) {
            return 0x0B;
        } else {
            throw new IllegalTimeZoneException("The app does not support timezone " + currentZone);
        }
    }

    private String getTimeZone(byte timeZone) {
        // Reverses getCurrentTimeZone; codes outside 0x00 to 0x0B return "Unknown" instead of
        // throwing.
        switch (timeZone) {
            case 0x00:
                return "UTC";
            case 0x01:
                return "Europe/Amsterdam";
            case 0x02:
                return "Europe/Berlin";
            case 0x03:
                return "Europe/Copenhagen";
            case 0x04:
                return "Europe/Helsinki";
            case 0x05:
                return "Europe/London";
            case 0x06:
                return "Europe/Madrid";
            case 0x07:
                return "Europe/Oslo";
            case 0x08:
                return "Europe/Paris";
            case 0x09:
                return "Europe/Stockholm";
            case 0x0A:
                return "Europe/Zurich";
            case 0x0B:
                return "Atlantic/Reykjavik";
            default:
                return "Unknown";
        }
    }
}
