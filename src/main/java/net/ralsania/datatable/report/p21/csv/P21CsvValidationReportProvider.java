package net.ralsania.datatable.report.p21.csv;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import net.ralsania.datatable.impl.io.AbstractGenericProvider;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.ValidationReport;

import org.jspecify.annotations.Nullable;

/**
 * Advertises the same FileInfo the CSV supplier matches on, so both classes agree on which format
 * this provider serves.
 */
public class P21CsvValidationReportProvider extends AbstractGenericProvider<ValidationReport> implements IValidationReportProvider {

	public P21CsvValidationReportProvider() {
		setName("p21 CSV Provider");
		setDescription("Can load validation reports in pinnacle21 CSV Format");
	}

	@Override
	public List<FileInfo> getSupportedFileInfos() {
		return List.of(P21CsvValidationReportSupplier.FI_P21_CSV);
	}

	@Override
	public ValidationReport provide(URI aUri, @Nullable FileInfo aFileInfo) throws IOException {
		throw new IOException("Not implemented!");
	}

}
