/*
 * Runs the report-reading path from the command line. It looks up the suppliers, asks each whether
 * it reads the given file, and prints each member's findings and rows.
 */
package net.ralsania.datatable.report.p21;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ServiceLoader;

import net.ralsania.datatable.report.IValidationReportSupplier;
import net.ralsania.datatable.report.ValidationFinding;
import net.ralsania.datatable.report.ValidationReportMember;

/** Plays the host: finds the supplier for a report file through ServiceLoader and prints what its provider reads. */
public final class P21ReportExample {

	public static void main(String[] aArgs) {
		ServiceLoader<IValidationReportSupplier> suppliers = ServiceLoader.load(IValidationReportSupplier.class);
		// With no argument uri stays null, which skips the search and leads to the usage text.
		URI uri = aArgs.length > 0 ? Path.of(aArgs[0]).toUri() : null;
		// The first supplier in ServiceLoader order that accepts the file is used; no FileInfo is
		// passed.
		IValidationReportSupplier supplier = uri == null ? null : suppliers.stream().map(ServiceLoader.Provider::get)
			.filter(s -> s.canProvideFor(uri, null)).findFirst().orElse(null);
		if (supplier == null) {
			System.out.println("Usage: P21ReportExample <report file>, one of:");
			suppliers.forEach(s -> s.getSupportedFileInfos().forEach(fi -> System.out.println("  " + fi.name() + " (." + fi.extension() + ")")));
			// exit ends the run here, so supplier is non-null below.
			System.exit(1);
		}
		try {
			// getProvider should not return null here, since canProvideFor was true for the same
			// arguments.
			for (ValidationReportMember member : supplier.getProvider(uri, null).provide(uri, null).members()) {
				System.out.println(member.domain() + ": " + member.findings().size() + " findings");
				for (ValidationFinding f : member.findings()) {
					System.out.println("  " + f.severity() + " " + f.ruleId() + " " + f.scope() + " " + f.location().variableNames() + ": " + f.message());
					f.rows().rows().forEach(r -> System.out.println("    row " + r.index() + " " + Arrays.toString(r.values())));
				}
			}
		} catch (IOException ex) {
			// A read failure prints its message and ends with status 1.
			System.out.println(ex.getMessage());
			System.exit(1);
		}
	}

}
