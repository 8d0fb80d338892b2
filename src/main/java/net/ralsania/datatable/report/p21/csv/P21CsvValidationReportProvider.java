package net.ralsania.datatable.report.p21.csv;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.ValidationReport;
import net.ralsania.datatable.report.p21.xlsx.P21ExcelValidationReportProvider;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import org.jspecify.annotations.Nullable;

/**
 * Advertises the same FileInfo the CSV supplier matches on, so both classes agree on which format
 * this provider serves. Each record becomes a finding as a row of the Excel report's Details sheet does.
 */
public class P21CsvValidationReportProvider extends P21ExcelValidationReportProvider {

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
		// The first record is the header; the records are read in one forward pass.
		try (Reader reader = new InputStreamReader(aUri.toURL().openStream(), StandardCharsets.UTF_8);
				CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).get().parse(reader)) {
			return loadReport(parser.iterator(), P21CsvValidationReportProvider::loadRecord);
		} catch (UncheckedIOException ex) {
			// The parser's iterator wraps a malformed record's IOException.
			throw ex.getCause();
		}
	}

	private static Map<String,String> loadRecord(CSVRecord aRecord) {
		Map<String,String> rowMap = new HashMap<>();
		// Upper-cased names match the Excel provider's headers; an empty field is a missing cell.
		aRecord.toMap().forEach((k, v) -> rowMap.put(k.toUpperCase(Locale.ROOT), cellValue(v)));
		return rowMap;
	}

}
