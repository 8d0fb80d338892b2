package net.ralsania.datatable.report;

import java.net.URI;
import java.util.List;

import net.ralsania.datatable.io.FileInfo;

import org.jspecify.annotations.Nullable;

/** What a host asks which report files it can read; registered as a service. */
public interface IValidationReportSupplier {

	List<FileInfo> getSupportedFileInfos();

	boolean canProvideFor(URI aUri, @Nullable FileInfo aFileInfo);

	/** The provider for the file, or null where canProvideFor is false. */
	@Nullable IValidationReportProvider getProvider(URI aUri, @Nullable FileInfo aFileInfo);

}
