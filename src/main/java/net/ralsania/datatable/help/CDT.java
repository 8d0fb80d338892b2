/*
 * Static string helpers: a blank-or-null test, null-tolerant interning, and a case-insensitive
 * substring test.
 */
package net.ralsania.datatable.help;

import java.util.Locale;

import org.jspecify.annotations.Nullable;

public final class CDT {

	private CDT() {
	}

	public static boolean isBlankOrNull(@Nullable String aValue) {
		return aValue == null || aValue.isBlank();
	}

	public static @Nullable String intern(@Nullable String aValue) {
		return aValue == null ? null : aValue.intern();
	}

	public static boolean containsIgnoreCase(String aValue, String aPart) {
		// Both sides are upper-cased with Locale.ROOT, so the default locale cannot change the
		// result.
		return aValue.toUpperCase(Locale.ROOT).contains(aPart.toUpperCase(Locale.ROOT));
	}

}
