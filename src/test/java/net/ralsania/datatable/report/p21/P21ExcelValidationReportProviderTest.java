/*
 * Builds small workbooks with Apache POI and checks what the Excel provider reads from them. Rows
 * on a Details sheet are grouped by domain and merged per rule, and the scope is chosen from the
 * Variables cell. Workbooks the provider cannot read must fail with IOException. byDomain is
 * shared with the CSV test.
 */
package net.ralsania.datatable.report.p21;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.ralsania.datatable.report.FindingScope;
import net.ralsania.datatable.report.IValidationReportProvider;
import net.ralsania.datatable.report.Severity;
import net.ralsania.datatable.report.ValidationFinding;
import net.ralsania.datatable.report.ValidationReport;
import net.ralsania.datatable.report.ValidationReportMember;
import net.ralsania.datatable.report.p21.xlsx.P21ExcelValidationReportProvider;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class P21ExcelValidationReportProviderTest {

	/**
	 * The header row the Details sheet is expected to start with; the column positions in the test
	 * rows follow it.
	 */
	static final String[] HEADER = { "DOMAIN", "RECORD", "VARIABLES", "VALUES", "PINNACLE 21 ID", "MESSAGE", "SEVERITY" };

	static final IValidationReportProvider PROVIDER = new P21ExcelValidationReportProvider();

	@TempDir
	Path dir;

	@Test
	void readsDetailsSheet() throws IOException {
		// Record numbers go in as numeric cells, null RECORD cells stay empty, and the last row is
		// blank and expected to be dropped.
		Path file = workbook("Details",
			HEADER,
			new Object[] { "AE", 3, "AETERM", "HEADACHE", "SD0001", "Missing", "Error" },
			new Object[] { "DM", null, "AGE, AGEU, DM.RFSTDTC, --TESTCD, AGE", "12, YEARS", "SD1002", "Age", "warning" },
			new Object[] { "ae", 7, "AETERM", "NAUSEA", "SD0001", "Missing", "Error" },
			new Object[] { "DM", null, "DATASET", "", "SD0060", "Empty", null },
			new Object[] { "AE", 9, "AETERM", "HEADACHE", "SD0001", "Missing", "Error" },
			new Object[] { "DM", null, "VARIABLE", "RFSTDTC", "SD0002", "Null", "Notice" },
			new Object[] { "", null, "" });
		Map<String,ValidationReportMember> members = byDomain(PROVIDER.provide(file.toUri(), null));
		assertEquals(List.of("AE", "DM"), members.keySet().stream().sorted().toList());

		List<ValidationFinding> ae = members.get("AE").findings();
		assertEquals(1, ae.size());
		ValidationFinding record = ae.get(0);
		assertEquals(FindingScope.RECORD, record.scope());
		assertEquals(Severity.ERROR, record.severity());
		assertEquals(List.of("AETERM"), record.location().variableNames());
		// Three SD0001 rows merge into one finding, and records 3, 7 and 9 give indexes 2, 6 and
		// 8, with the lower-case "ae" row among them.
		assertEquals(List.of(2, 6, 8), record.rows().rows().stream().map(r -> r.index()).toList());
		assertArrayEquals(new String[] { "NAUSEA" }, record.rows().rows().get(1).values());

		List<ValidationFinding> dm = members.get("DM").findings();
		// DM findings keep their sheet order.
		assertEquals(List.of("SD1002", "SD0060", "SD0002"), dm.stream().map(ValidationFinding::ruleId).toList());
		ValidationFinding variable = dm.get(0);
		assertEquals(FindingScope.VARIABLE, variable.scope());
		assertEquals(Severity.WARNING, variable.severity());
		// Of AGE, AGEU, DM.RFSTDTC, --TESTCD, AGE only the plain column names stay, and AGE
		// appears once.
		assertEquals(List.of("AGE", "AGEU"), variable.location().variableNames());
		assertEquals(-1, variable.rows().rows().get(0).index());
		// The row is five wide, one slot per token of the Variables cell, so two values leave
		// three nulls; no record number gives -1.
		assertArrayEquals(new String[] { "12", "YEARS", null, null, null }, variable.rows().rows().get(0).values());
		assertEquals(FindingScope.DATASET, dm.get(1).scope());
		assertEquals(null, dm.get(1).severity());
		assertEquals(List.of(), dm.get(1).location().variableNames());
		// A VARIABLE marker takes its column name from the Values cell.
		assertEquals(FindingScope.VARIABLE, dm.get(2).scope());
		assertEquals(List.of("RFSTDTC"), dm.get(2).location().variableNames());
	}

	@Test
	void failsOnUnreadableWorkbook() throws IOException {
		// A wrong sheet name, a sheet without rows and a text file with an xlsx name must each
		// fail.
		assertThrows(IOException.class, () -> PROVIDER.provide(workbook("Issues", HEADER).toUri(), null));
		assertThrows(IOException.class, () -> PROVIDER.provide(workbook("Details").toUri(), null));
		Path text = Files.writeString(dir.resolve("text.xlsx"), "DOMAIN,RECORD");
		assertThrows(IOException.class, () -> PROVIDER.provide(text.toUri(), null));
	}

	/**
	 * Collectors.toMap throws IllegalStateException on a repeated domain, so each domain must come
	 * in a single member.
	 */
	static Map<String,ValidationReportMember> byDomain(ValidationReport aReport) {
		return aReport.members().stream().collect(Collectors.toMap(ValidationReportMember::domain, m -> m));
	}

	/**
	 * Writes the rows into a new one-sheet workbook: Integer values as numeric cells, strings as
	 * text, and null as no cell at all. createTempFile gives each call its own file in the test
	 * directory.
	 */
	Path workbook(String aSheet, Object[]... aRows) throws IOException {
		Path file = Files.createTempFile(dir, "report", ".xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = wb.createSheet(aSheet);
			for (int r = 0; r < aRows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < aRows[r].length; c++) {
					if (aRows[r][c] instanceof Integer n) {
						row.createCell(c).setCellValue(n);
					} else if (aRows[r][c] != null) {
						row.createCell(c).setCellValue((String) aRows[r][c]);
					}
				}
			}
			wb.write(out);
		}
		return file;
	}

}
