/*
 * Decides whether a URI holds a pinnacle21 Excel workbook and creates a
 * P21ExcelValidationReportProvider for it, returning null from getProvider whenever canProvideFor
 * rejects the input.
 */
package net.ralsania.datatable.report.p21.xlsx;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.IValidationReportSupplier;

import org.jspecify.annotations.Nullable;

public class P21ExcelValidationReportSupplier implements IValidationReportSupplier {

	private static final String ID_P21_EXCEL = "8a81d851-4bcd-4b0f-a8ca-7f3c6bbb28fb";
	public static final FileInfo FI_P21_EXCEL = FileInfo.createFor("xlsx", "p21 Excel Report", ID_P21_EXCEL);

	@Override
	public List<FileInfo> getSupportedFileInfos() {
		return List.of(FI_P21_EXCEL);
	}

	@Override
	public boolean canProvideFor(URI aUri, @Nullable FileInfo aFileInfo) {
		// An explicit FileInfo overrides the path, so FI_P21_EXCEL accepts a URI whatever its
		// extension.
		if (aFileInfo != null) {
			return aFileInfo.equals(FI_P21_EXCEL);
		}
		String path = aUri.getPath();
		// Only the .xlsx suffix counts, case-insensitively; ".xls" or an opaque URI with a null
		// path is rejected.
		return path != null && path.toLowerCase(Locale.ROOT).endsWith(".xlsx");
	}

	@Override
	public @Nullable IValidationReportProvider getProvider(URI aUri, @Nullable FileInfo aFileInfo) {
		if (!canProvideFor(aUri, aFileInfo)) {
			return null;
		}
		return new P21ExcelValidationReportProvider();
	}

}
