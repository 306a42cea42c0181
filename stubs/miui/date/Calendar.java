// Stand-in for the host platform's calendar (miui.date.Calendar): the time now in a zone, its hour
// and minute fields, and format(pattern) with java.text.SimpleDateFormat letters plus N for the
// lunar month and e for the lunar day, computed by the platform's android.icu ChineseCalendar.
package miui.date;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Calendar {
    public static final int HOUR = 18;
    public static final int MINUTE = 20;

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final java.util.Calendar mCalendar;

    public Calendar(TimeZone timeZone) {
        mCalendar = new GregorianCalendar(timeZone);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * In this stub only HOUR and MINUTE can be read and any other field throws, unlike the host
     * platform's calendar, which also gives fields such as the year, month and day.
     */
    public int get(int field) {
        switch (field) {
            case HOUR:
                return mCalendar.get(java.util.Calendar.HOUR_OF_DAY);
            case MINUTE:
                return mCalendar.get(java.util.Calendar.MINUTE);
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }

    public String format(String pattern) {
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone(mCalendar.getTimeZone().getID()));
        lunar.setTimeInMillis(mCalendar.getTimeInMillis());
        StringBuilder text = new StringBuilder();
        StringBuilder segment = new StringBuilder();
        boolean quoted = false;
        char last = 0;
        for (char c : pattern.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            if (!quoted && (c == 'N' || c == 'e')) {
                if (c != last) {
                    text.append(formatJava(segment)).append(c == 'N' ? lunarMonth(lunar) : lunarDay(lunar));
                    segment.setLength(0);
                }
            } else {
                segment.append(c);
            }
            last = c;
        }
        return text.append(formatJava(segment)).toString();
    }

    private String formatJava(CharSequence pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.toString(), Locale.getDefault());
        format.setTimeZone(mCalendar.getTimeZone());
        return format.format(mCalendar.getTime());
    }

    private static String lunarMonth(ChineseCalendar lunar) {
        String month = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
        return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + month : month;
    }

    /** 初一 to 初十, 十一 to 十九, 二十, 廿一 to 廿九, 三十. */
    private static String lunarDay(ChineseCalendar lunar) {
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (day <= 10) {
            return "初" + LUNAR_DIGITS[day - 1];
        }
        if (day % 10 == 0) {
            return LUNAR_DIGITS[day / 10 - 1] + "十";
        }
        return (day < 20 ? "十" : "廿") + LUNAR_DIGITS[day % 10 - 1];
    }
}
