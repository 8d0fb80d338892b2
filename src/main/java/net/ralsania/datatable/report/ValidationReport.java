/*
 * A whole validation report, with its findings grouped into one member per validated file.
 */
package net.ralsania.datatable.report;

import java.util.List;

import lombok.Builder;

@Builder
public record ValidationReport(List<ValidationReportMember> members) {
}
