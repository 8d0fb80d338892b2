/*
 * Decides whether a URI holds a pinnacle21 CSV report and supplies a provider for it; getProvider
 * runs the same test first and returns null when it fails.
 */
package net.ralsania.datatable.report.p21.csv;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.IValidationReportSupplier;

import org.jspecify.annotations.Nullable;

public class P21CsvValidationReportSupplier implements IValidationReportSupplier {

	private static final String ID_P21_CSV = "48a76e7e-911a-4b21-9749-5a7e9c2601a7";
	public static final FileInfo FI_P21_CSV = FileInfo.createFor("csv", "p21 CSV Report", ID_P21_CSV);

	@Override
	public List<FileInfo> getSupportedFileInfos() {
		return List.of(FI_P21_CSV);
	}

	@Override
	public boolean canProvideFor(URI aUri, @Nullable FileInfo aFileInfo) {
		// A given FileInfo decides alone: any FileInfo other than FI_P21_CSV rejects the URI even
		// when its path ends in .csv.
		if (aFileInfo != null) {
			return aFileInfo.equals(FI_P21_CSV);
		}
		String path = aUri.getPath();
		// Case-insensitive, so "R.CSV" matches; an opaque URI has a null path and never matches.
		return path != null && path.toLowerCase(Locale.ROOT).endsWith(".csv");
	}

	@Override
	public @Nullable IValidationReportProvider getProvider(URI aUri, @Nullable FileInfo aFileInfo) {
		if (!canProvideFor(aUri, aFileInfo)) {
			return null;
		}
		return new P21CsvValidationReportProvider();
	}

}
