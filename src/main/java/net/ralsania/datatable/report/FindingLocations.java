package net.ralsania.datatable.report;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import net.ralsania.datatable.help.CDT;

import org.jspecify.annotations.Nullable;

/** Helpers that turn a finding's variable names into the columns it locates. */
public final class FindingLocations {

	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_]\\w*");

	private FindingLocations() {
	}

	/** The non-blank value at the first name that is a marker (upper-cased with Locale.ROOT), else null. */
	public static @Nullable String markerValue(List<String> aNames, List<@Nullable String> aValues, Set<String> aMarkers) {
		for (int i = 0; i < aNames.size(); i++) {
			if (aMarkers.contains(aNames.get(i).toUpperCase(Locale.ROOT))) {
				String value = aValues.get(i);
				return CDT.isBlankOrNull(value) ? null : value;
			}
		}
		return null;
	}

	/** The tokens that are column names, each once, in order: "--TESTCD" and "DM.RFSTDTC" are not. */
	public static List<String> filterColumns(List<String> aTokens) {
		return aTokens.stream().filter(t -> COLUMN.matcher(t).matches()).distinct().toList();
	}

}
