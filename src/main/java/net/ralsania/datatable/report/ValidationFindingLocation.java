package net.ralsania.datatable.report;

import java.util.List;

import lombok.Builder;

import org.jspecify.annotations.Nullable;

/** Where a finding points: a dataset and the columns in it. */
@Builder
public record ValidationFindingLocation(@Nullable String dataset, List<String> variableNames) {
}
