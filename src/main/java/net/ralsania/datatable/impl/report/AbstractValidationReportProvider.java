/*
 * Base for report providers, pairing the name and description of AbstractGenericProvider with the
 * IValidationReportProvider contract.
 */
package net.ralsania.datatable.impl.report;

import net.ralsania.datatable.impl.io.AbstractGenericProvider;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.ValidationReport;

public abstract class AbstractValidationReportProvider extends AbstractGenericProvider<ValidationReport> implements IValidationReportProvider {
}
