/*
 * Builds US-locale SimpleDateFormat instances from small integer codes. getUSDateFormat maps a
 * code from 0 to 3 to a date pattern. getUSDateTimeFormat joins a date part and a time part, each
 * chosen by its own code through the two private helpers, with one space between them. A code
 * outside 0..3 makes the matching switch throw IllegalArgumentException, whose message ends with
 * the rejected code. Each call returns a new formatter, so callers never share an instance.
 */
package app.format;

import Lookup.StringDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static DateFormat getUSDateFormat(int formatType) {
        String pattern;

        // Each case picks one pattern and there is no fallback, so an unknown code never yields a
        // formatter.
        switch (formatType) {
        case 0:
            pattern = StringDecoder.decode(new byte[] {}, "");
            break;
        case 1:
            pattern = StringDecoder.decode(new byte[] {}, "");
            break;
        case 2:
            pattern = StringDecoder.decode(new byte[] {}, "");
            break;
        case 3:
            pattern = StringDecoder.decode(new byte[] {}, "");
            break;
        default:
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, "") + formatType);
        }

        // Locale.US keeps month names, day names and AM/PM markers the same whatever the default
        // locale is.
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static DateFormat getUSDateTimeFormat(int dateFormatType, int timeFormatType) {
        String datePart = dateTimeDatePart(dateFormatType);
        String timePart = dateTimeTimePart(timeFormatType);
        // For example, date code 2 and time code 3 give date code 2's pattern, a space, then time
        // code 3's pattern. The date helper runs first, so a bad date code throws before the time
        // code is checked.
        String combined = datePart + " " + timePart;
        return new SimpleDateFormat(combined, Locale.US);
    }

    private static String dateTimeDatePart(int formatType) {
        switch (formatType) {
        case 0:
            return StringDecoder.decode(new byte[] {}, "");
        case 1:
            return StringDecoder.decode(new byte[] {}, "");
        case 2:
            return StringDecoder.decode(new byte[] {}, "");
        case 3:
            return StringDecoder.decode(new byte[] {}, "");
        default:
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, "") + formatType);
        }
    }

    private static String dateTimeTimePart(int formatType) {
        switch (formatType) {
        // Codes 0 and 1 fall through to the same time pattern.
        case 0:
        case 1:
            return StringDecoder.decode(new byte[] {}, "");
        case 2:
            return StringDecoder.decode(new byte[] {}, "");
        case 3:
            return StringDecoder.decode(new byte[] {}, "");
        default:
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, "") + formatType);
        }
    }

}
