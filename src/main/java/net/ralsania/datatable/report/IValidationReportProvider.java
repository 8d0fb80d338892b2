/*
 * The contract for reading a report at a URI into a ValidationReport, with the list of file
 * formats the reader supports.
 */
package net.ralsania.datatable.report;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import net.ralsania.datatable.io.FileInfo;

import org.jspecify.annotations.Nullable;

public interface IValidationReportProvider {

	List<FileInfo> getSupportedFileInfos();

	ValidationReport provide(URI aUri, @Nullable FileInfo aFileInfo) throws IOException;

}
