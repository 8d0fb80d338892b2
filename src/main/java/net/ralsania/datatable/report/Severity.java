package net.ralsania.datatable.report;

import org.jspecify.annotations.Nullable;

/** The severities a pinnacle 21 report writes. */
public enum Severity {
	REJECT, ERROR, WARNING, NOTICE;

	/** The severity named in any case; null for null or an unknown word, so such a finding still loads. */
	public static @Nullable Severity fromJson(@Nullable String aName) {
		for (Severity s : values()) {
			if (s.name().equalsIgnoreCase(aName)) {
				return s;
			}
		}
		return null;
	}
}
