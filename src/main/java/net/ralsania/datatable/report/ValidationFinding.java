package net.ralsania.datatable.report;

import java.util.List;

import lombok.Builder;

import org.jspecify.annotations.Nullable;

/** One finding; variableNames name the columns of its rows. */
@Builder(toBuilder = true)
public record ValidationFinding(String source, @Nullable String ruleId, FindingKind kind, @Nullable Severity severity,
		@Nullable String message, FindingScope scope, List<String> variableNames, ValidationFindingLocation location,
		RowFindingSlab rows) {
}
