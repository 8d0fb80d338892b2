package net.ralsania.datatable.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jspecify.annotations.Nullable;

/** The rows a finding points at, as a table {@code width} variables wide. */
public record RowFindingSlab(int width, List<Row> rows) {

	public static final RowFindingSlab EMPTY = builder(0).build();

	/** A row's index, -1 for no row number, and its values, aligned with the finding's variableNames. */
	public record Row(int index, @Nullable String[] values) {
	}

	public static Builder builder(int aWidth) {
		return new Builder(aWidth);
	}

	public static final class Builder {

		private final int width;
		private final List<Row> rows = new ArrayList<>();

		private Builder(int aWidth) {
			width = aWidth;
		}

		public Builder addRow(int aRowIndex, @Nullable String[] aValues) {
			// A copy, so the caller's array may change afterwards.
			rows.add(new Row(aRowIndex, Arrays.copyOf(aValues, width)));
			return this;
		}

		public RowFindingSlab build() {
			return new RowFindingSlab(width, List.copyOf(rows));
		}
	}

}
