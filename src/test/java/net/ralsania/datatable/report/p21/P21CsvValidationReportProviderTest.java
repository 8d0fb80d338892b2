/*
 * Checks that the CSV provider turns a report file into members by domain, with one-based record
 * numbers turned into zero-based row indexes, and that a malformed file fails with IOException.
 */
package net.ralsania.datatable.report.p21;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.ralsania.datatable.report.FindingScope;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.ValidationFinding;
import net.ralsania.datatable.report.ValidationReportMember;
import net.ralsania.datatable.report.p21.csv.P21CsvValidationReportProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class P21CsvValidationReportProviderTest {

	static final IValidationReportProvider PROVIDER = new P21CsvValidationReportProvider();

	@TempDir
	Path dir;

	@Test
	void readsCsv() throws IOException {
		// The lower-case "ae" row is expected to join the AE member, the all-empty last line to be
		// skipped, and the two SD0020 rows to merge into one finding.
		Path file = Files.writeString(dir.resolve("report.csv"), """
			Domain,Record,Variables,Values,Pinnacle 21 ID,Message,Severity,Category
			AE,4,AESTDTC,2020-01,SD0020,Bad date,Error,Format
			ae,,"AESTDTC, AEENDTC","2020-02, 2020-01",SD0013,Start after end,Warning,
			DM,,DATASET,,SD0060,Empty,Reject,
			AE,6,AESTDTC,2019,SD0020,Bad date,Error,Format
			,,,,,,,
			""");
		Map<String,ValidationReportMember> members = P21ExcelValidationReportProviderTest.byDomain(PROVIDER.provide(file.toUri(), null));
		assertEquals(List.of("AE", "DM"), members.keySet().stream().sorted().toList());

		List<ValidationFinding> ae = members.get("AE").findings();
		assertEquals(2, ae.size());
		assertEquals(FindingScope.RECORD, ae.get(0).scope());
		// Records 4 and 6 become row indexes 3 and 5.
		assertEquals(List.of(3, 5), ae.get(0).rows().rows().stream().map(r -> r.index()).toList());
		assertEquals(FindingScope.VARIABLE, ae.get(1).scope());
		// The quoted, comma-separated Variables and Values cells split into aligned lists.
		assertEquals(List.of("AESTDTC", "AEENDTC"), ae.get(1).location().variableNames());
		assertArrayEquals(new String[] { "2020-02", "2020-01" }, ae.get(1).rows().rows().get(0).values());
		// The DATASET variable marks a finding about the whole dataset.
		assertEquals(FindingScope.DATASET, members.get("DM").findings().get(0).scope());
	}

	@Test
	void failsOnUnclosedQuote() throws IOException {
		// The quote opened before "open" never closes before the end of input.
		Path file = Files.writeString(dir.resolve("bad.csv"), "DOMAIN,MESSAGE\nAE,\"open");
		assertThrows(IOException.class, () -> PROVIDER.provide(file.toUri(), null));
	}

}
