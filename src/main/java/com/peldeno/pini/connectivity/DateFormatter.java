/*
 * Converts between the server's "yyyy-MM-dd HH:mm:ss" text and display strings, and formats
 * Calendar values into fixed day/month/year layouts. Parsing goes through parseDate, and both
 * reformat methods build on it. They return null instead of throwing when the input is null or
 * does not parse. Each method builds a new SimpleDateFormat per call because that class is not
 * thread-safe, and parsing and formatting both use the device default time zone.
 */
package com.peldeno.pini.connectivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateFormatter {

	public static final DateFormatter INSTANCE = new DateFormatter();

	private static String isoDatePattern = "yyyy-MM-dd'T'00:00:00.000'Z'";

	private static String displayPattern = "dd/MM/yyyy HH:mm:ss";

	private static String slashDatePattern = "yyyy/MM/dd HH:mm:ss";

	/**
	 * The quoted \n puts a line break between the date and the hour:minute part, so the result
	 * spans two lines.
	 */
	private static String lineBreakDatePattern = "dd/MM/yyyy'\n'HH:mm";

	private DateFormatter() {
	}

	public final String formatDateTimeLines(@NotNull Calendar calendar) {
		Intrinsics.checkNotNullParameter(calendar, "calendar");
		SimpleDateFormat dateFormat = new SimpleDateFormat(lineBreakDatePattern, Locale.US);
		String date = dateFormat.format(calendar.getTime());
		Intrinsics.checkNotNullExpressionValue(date, "dateFormat.format(calendar.time)");
		return date;
	}

	public final String formatSlashDateTime(@NotNull Calendar calendar) {
		Intrinsics.checkNotNullParameter(calendar, "calendar");
		SimpleDateFormat dateFormat = new SimpleDateFormat(slashDatePattern, Locale.US);
		String date = dateFormat.format(calendar.getTime());
		Intrinsics.checkNotNullExpressionValue(date, "dateFormat.format(calendar.time)");
		return date;
	}

	public final String reformatToTime(@Nullable String dateTime) {
		try {
			Date date = parseDate(dateTime);
			if (date == null) {
				return null;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm a dd/MM/yyyy", Locale.ENGLISH);
			return dateFormat.format(date);

		} catch (Exception e) {
			return null;
		}
	}

	public final Date parseDate(@Nullable String date) {
		Date dateobj;
		if (date == null) {
			return null;
		}
		SimpleDateFormat newParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			// parse reads from the start of the text and can leave trailing characters unread, so
			// extra text after the seconds still yields a Date; text that does not match throws
			// and becomes null.
			dateobj = newParser.parse(date);
		} catch (Exception e) {
			dateobj = null;
		}
		return dateobj;
	}



	public final String reformatDateTime(@Nullable String dateTime) {
		try {
			Date date = parseDate(dateTime);
			if (date == null) {
				return null;
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(displayPattern, Locale.ENGLISH);
			return dateFormat.format(date);


		} catch (Exception e) {
			return null;
		}
	}


}
