package net.ralsania.datatable.impl.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralsania.datatable.report.RowFindingSlab;
import net.ralsania.datatable.report.ValidationFinding;

public final class ValidationFindingMerger {

	private ValidationFindingMerger() {
	}

	/**
	 * Joins findings that are equal in all but their rows into one finding holding all their rows,
	 * in input order; findings keep their first-seen order.
	 */
	public static List<ValidationFinding> merge(List<ValidationFinding> aFindings) {
		// Keyed by the finding without its rows; LinkedHashMap keeps the first-seen order.
		Map<ValidationFinding,List<ValidationFinding>> groups = new LinkedHashMap<>();
		for (ValidationFinding f : aFindings) {
			groups.computeIfAbsent(f.toBuilder().rows(null).build(), k -> new ArrayList<>()).add(f);
		}
		List<ValidationFinding> merged = new ArrayList<>(groups.size());
		for (List<ValidationFinding> twins : groups.values()) {
			ValidationFinding first = twins.get(0);
			if (twins.size() == 1) {
				merged.add(first);
				continue;
			}
			RowFindingSlab.Builder rows = RowFindingSlab.builder(first.rows().width());
			for (ValidationFinding f : twins) {
				f.rows().rows().forEach(r -> rows.addRow(r.index(), r.values()));
			}
			merged.add(first.toBuilder().rows(rows.build()).build());
		}
		return merged;
	}

}
