package net.ralsania.datatable.report;

import java.util.List;

import lombok.Builder;

/** The findings of one file of the validated data, such as one domain's dataset. */
@Builder
public record ValidationReportMember(String fileName, String domain, List<ValidationFinding> findings) {
}
