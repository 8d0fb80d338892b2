/*
 * Checks through ServiceLoader that the registered suppliers tell the Excel and CSV formats apart,
 * by file extension or, when one is given, by FileInfo.
 */
package net.ralsania.datatable.report.p21;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URI;
import java.util.ServiceLoader;

import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.IValidationReportSupplier;
import net.ralsania.datatable.report.p21.csv.P21CsvValidationReportSupplier;
import net.ralsania.datatable.report.p21.xlsx.P21ExcelValidationReportSupplier;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;

class P21SupplierRegistrationTest {

	/**
	 * The upper-case XLSX expects the extension match to ignore case.
	 */
	static final URI XLSX = URI.create("file:/reports/P21.XLSX");
	static final URI CSV = URI.create("file:/reports/p21.csv");

	@Test
	void eachSupplierIsPickedForItsOwnFormat() {
		// pick returns the first supplier that accepts, so each assertion also needs the other
		// supplier to decline or to come later.
		assertInstanceOf(P21ExcelValidationReportSupplier.class, pick(XLSX, null));
		assertInstanceOf(P21CsvValidationReportSupplier.class, pick(CSV, null));
		// A FileInfo decides over the extension.
		assertInstanceOf(P21CsvValidationReportSupplier.class, pick(XLSX, P21CsvValidationReportSupplier.FI_P21_CSV));
		assertInstanceOf(P21ExcelValidationReportSupplier.class, pick(CSV, P21ExcelValidationReportSupplier.FI_P21_EXCEL));
		// Without a FileInfo, the Excel supplier has no provider for a .csv file.
		assertNull(new P21ExcelValidationReportSupplier().getProvider(CSV, null));
	}

	static @Nullable IValidationReportSupplier pick(URI aUri, @Nullable FileInfo aFileInfo) {
		// A fresh ServiceLoader for each call, in the order it lists the suppliers.
		return ServiceLoader.load(IValidationReportSupplier.class).stream().map(ServiceLoader.Provider::get)
			.filter(s -> s.canProvideFor(aUri, aFileInfo)).findFirst().orElse(null);
	}

}
