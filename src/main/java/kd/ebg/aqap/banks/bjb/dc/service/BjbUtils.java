/*
 * Small conversions used by ParserUtil: defaults for missing texts, amounts, and the bank's
 * compact date (yyyyMMdd) and date-time (yyyyMMddHHmmss) stamps.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class BjbUtils {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static String getNullDefault(String value, String def) {
        return value == null ? def : value;
    }

    /**
     * Gives null for null or blank text, e.g. the balance that a current-day row leaves out.
     */
    public static BigDecimal str2BigDecimal(String text) {
        return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
    }

    /**
     * Throws DateTimeParseException on text that is not yyyyMMdd.
     */
    public static LocalDate parseDate(String text) {
        return LocalDate.parse(text, DATE);
    }

    /**
     * Throws DateTimeParseException on text that is not yyyyMMddHHmmss.
     */
    public static LocalDateTime parseDateTime(String text) {
        return LocalDateTime.parse(text, DATE_TIME);
    }
}
