package net.ralsania.datatable.report.p21.xlsx;

import com.github.pjfanning.xlsx.StreamingReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.ralsania.datatable.help.CDT;
import net.ralsania.datatable.impl.report.AbstractValidationReportProvider;
import net.ralsania.datatable.impl.report.ValidationFindingMerger;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.report.FindingKind;
import net.ralsania.datatable.report.FindingLocations;
import net.ralsania.datatable.report.FindingScope;
import net.ralsania.datatable.report.RowFindingSlab;
import net.ralsania.datatable.report.Severity;
import net.ralsania.datatable.report.ValidationFinding;
import net.ralsania.datatable.report.ValidationFindingLocation;
import net.ralsania.datatable.report.ValidationReport;
import net.ralsania.datatable.report.ValidationReportMember;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jspecify.annotations.Nullable;

/**
 * Parses a pinnacle&nbsp;21 conformance report shipped as
 * an {@code .xlsx} workbook (read from the sheet named {@code "Details"}) into a {@link ValidationReport}.
 *
 * <h2>File format</h2>
 *
 * <p>The first row of the sheet is a header. Each subsequent row is one issue; the columns read are:
 *
 * <pre>
 *   DOMAIN | RECORD | VARIABLES | VALUES | PINNACLE 21 ID | MESSAGE | SEVERITY
 * </pre>
 *
 * <h2>Mapping to the CDT model</h2>
 *
 * <p>This provider builds <em>one {@link ValidationReportMember} per
 * {@code DOMAIN}</em>. Each row becomes a {@link ValidationFinding}:
 *
 * <ul>
 *   <li><b>domain</b> &rarr; the member {@code domain} and the finding's {@code location.dataset}.</li>
 *   <li><b>Pinnacle&nbsp;21 ID</b> &rarr; the finding {@code ruleId} (with {@code source = "pinnacle21"}).</li>
 *   <li><b>severity / message</b> &rarr; finding fields.</li>
 *   <li><b>VARIABLES / VALUES</b> &rarr; the finding's {@code variableNames}, the row values and
 *       {@code location.variableNames}.</li>
 *   <li><b>RECORD</b> (a numeric, 1-based row number), if present &rarr; {@code scope = RECORD} and a
 *       zero-based row in the finding's {@link RowFindingSlab}.</li>
 *   <li>otherwise, if a variable is implied by the rule, {@code scope = VARIABLE};</li>
 *   <li>otherwise &rarr; {@code scope = DATASET}; there is no per-row attribution.</li>
 * </ul>
 */
public class P21ExcelValidationReportProvider extends AbstractValidationReportProvider {

	/** {@code source} value stamped on every finding produced by this provider. */
	public static final String SOURCE = "pinnacle21";

	private static final System.Logger LOGGER = System.getLogger(P21ExcelValidationReportProvider.class.getName());

	private static final String DOMAIN = "DOMAIN";
	private static final String RECORD = "RECORD";
	private static final String VARIABLES = "VARIABLES";
	private static final String VALUES = "VALUES";

	private static final String PINNACLE_21_ID = "PINNACLE 21 ID";
	private static final String MESSAGE = "MESSAGE";
	private static final String SEVERITY_COL = "SEVERITY";

	/**
	 * Position-marker names that appear in {@code VARIABLES} in place of real column names.
	 * They are not real columns, so they are never used as column tokens themselves.
	 */
	private static final Set<String> NAME_MARKERS = Set.of("VARIABLE");

	public P21ExcelValidationReportProvider() {
		setName("p21 Excel Provider");
		setDescription("Can load validation reports in pinnacle21 Excel Format");
	}

	@Override
	public List<FileInfo> getSupportedFileInfos() {
		return List.of(P21ExcelValidationReportSupplier.FI_P21_EXCEL);
	}

	@Override
	public ValidationReport provide(URI aUri, @Nullable FileInfo aFileInfo) throws IOException {
		try (InputStream is = aUri.toURL().openStream()) {
			return provide(aUri, is);
		}
	}

	public ValidationReport provide(URI aUri, InputStream aInputStream) throws IOException {
		try {
			// The streaming reader keeps at most 100 rows in memory, so rows must be read in one
			// forward pass, as loadFindings does.
			try (Workbook workbook = StreamingReader.builder().rowCacheSize(100).bufferSize(4096).open(aInputStream)) {
				return loadFindings(workbook.getSheet("Details"));
			}
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			LOGGER.log(System.Logger.Level.ERROR, ex.getMessage(), ex);
			throw new IOException(ex);
		}
	}

	private ValidationReport loadFindings(Sheet aDetailsSheet) throws IOException {

		if (aDetailsSheet == null) {
			throw new IOException("Required sheet 'Details' not found in workbook.");
		}

		Iterator<Row> rows = aDetailsSheet.iterator();
		if (!rows.hasNext()) {
			throw new IOException("Sheet 'Details' is empty (no header row).");
		}

		Row headRow = rows.next();

		// getLastCellNum is one past the last cell, hence the exclusive bound. A header with no
		// cells yields -1 for both, and the loop does not run.
		int firstCell = headRow.getFirstCellNum();
		int lastCell = headRow.getLastCellNum();

		// column indices: <PROP_NAME, col_index>
		Map<String,Integer> colMap = new HashMap<>();
		for (int idx = firstCell; idx < lastCell; idx++) {
			Cell cell = headRow.getCell(idx);
			if (cell != null) {
				String propName = cell.getStringCellValue();
				if (!CDT.isBlankOrNull(propName)) {
					// Headers are upper-cased so the upper-case column constants match in any
					// case. With duplicate headers, the rightmost column wins.
					propName = propName.toUpperCase(Locale.ROOT);
					colMap.put(propName, idx);
				}
			}
		}

		return loadReport(rows, r -> loadRow(colMap, r));
	}

	/** Groups the rows, each a map of upper-cased column name to value, into a report. */
	protected <R> ValidationReport loadReport(Iterator<R> aRows, Function<R,Map<String,String>> aLoader) {
		// group the issue rows by DOMAIN; each domain becomes one member.
		Map<String,List<ValidationFinding>> memberMap = new HashMap<>();

		while (aRows.hasNext()) {
			Map<String,String> rowMap = aLoader.apply(aRows.next());

			String domain = rowMap.get(DOMAIN);
			// Rows without a DOMAIN cell, such as trailing blank rows, belong to no member and are
			// skipped.
			if (domain == null) {
				continue;
			}
			// Upper-casing puts "ae" and "AE" in one member, matching the upper-cased dataset set
			// on each finding.
			domain = domain.toUpperCase(Locale.ROOT);

			memberMap.computeIfAbsent(domain, (s) -> new ArrayList<>()).add(wrap(rowMap));
		}

		// HashMap order, so member order is not fixed. A sheet with only a header gives a report
		// with no members.
		List<ValidationReportMember> members = memberMap.entrySet().stream()
			.map(e -> wrap(e.getKey(), e.getValue()))
			.toList();

		return ValidationReport.builder().members(members).build();
	}

	protected Map<String,String> loadRow(Map<String,Integer> aColMap, Row aRow) {

		Map<String,String> issueProps = new HashMap<>();

		for (Map.Entry<String, Integer> e : aColMap.entrySet()) {

			// A missing cell stores the key with a null value, so get returns null both for absent
			// columns and empty cells.
			Cell cell = aRow.getCell(e.getValue());

			// Several columns hold repeated vocabulary; interning dedupes the per-row strings.
			String propVal = cell != null ? cell.getStringCellValue() : null;
			issueProps.put(e.getKey(), cellValue(propVal));
		}

		return issueProps;
	}

	/** The interned value; an empty cell reads as "" and counts as missing, as an absent one does. */
	protected static @Nullable String cellValue(@Nullable String aValue) {
		return aValue == null || aValue.isEmpty() ? null : CDT.intern(aValue);
	}

	private ValidationReportMember wrap(String aDomain, List<ValidationFinding> aFindings) {
		// Findings are merged per domain, never across domains.
		List<ValidationFinding> merged = ValidationFindingMerger.merge(aFindings);
		return ValidationReportMember.builder()
			.fileName(aDomain)
			.domain(aDomain)
			.findings(merged)
			.build();
	}

	protected ValidationFinding wrap(Map<String, String> aRowMap) {

		int rowIdx = -1; // DATASET-scoped finding until a numeric RECORD is found
		boolean hasNumericRow = false;
		try {
			// A missing RECORD also lands in the catch, because parseInt(null) throws
			// NumberFormatException. "12" gives row 11. " 12" or "12.0" count as non-numeric. "0"
			// gives -1 yet still sets RECORD scope.
			rowIdx = Integer.parseInt(aRowMap.get(RECORD)) - 1; // Pinnacle quotes a 1-based row; CDT row indices are 0-based
			hasNumericRow = true;
		} catch(NumberFormatException e) {
			// RECORD is missing or not numeric.
		}

		List<String> vars = splitCommaList(aRowMap.get(VARIABLES));
		List<String> values = splitCommaList(aRowMap.get(VALUES));

		// Per-position view: real names and their values, kept positionally aligned (blank names dropped).
		List<String> names = new ArrayList<>(vars.size());
		List<String> alignedValues = new ArrayList<>(vars.size());
		// Names and values stay paired by position. VARIABLES "A, , B" with VALUES "x, y, z" gives
		// names [A, B] and values [x, z]. Missing trailing values become null.
		for (int i = 0; i < vars.size(); i++) {
			String n = vars.get(i);
			if (!CDT.isBlankOrNull(n)) {
				names.add(n);
				alignedValues.add(i < values.size() ? values.get(i) : null);
			}
		}

		// The real columns the rule implicates, used as the explicit finding location.
		List<String> locationColumns = locationColumnsOf(names, alignedValues);

		// A numeric RECORD outranks variables. VARIABLE scope needs at least one location column,
		// not merely a name.
		FindingScope scope;
		if (hasNumericRow) {
			scope = FindingScope.RECORD;
		} else if (!locationColumns.isEmpty()) {
			scope = FindingScope.VARIABLE;
		} else {
			scope = FindingScope.DATASET;
		}

		// At most one row is attached to this row-finding; its values are aligned to the names.
		int vc = names.size();
		String[] rowValues = alignedValues.toArray(new String[0]);

		RowFindingSlab slab;
		// if there is a row mentioned, then record it with exactly one row.
		if (scope == FindingScope.RECORD) {
			// Even with no names, a RECORD finding keeps its row index in a zero-width slab.
			slab = RowFindingSlab.builder(vc).addRow(rowIdx, rowValues).build();
		} else if (vc == 0) {
			// no variable and not record means no row at all
			slab = RowFindingSlab.EMPTY;
		} else {
			// if there is at least one variable, then record it as a single row without a row index.
			slab = RowFindingSlab.builder(vc).addRow(-1, rowValues).build();
		}

		// The dataset is taken from the DOMAIN column.
		String domain = aRowMap.get(DOMAIN);
		ValidationFindingLocation location = ValidationFindingLocation.builder()
			.dataset(domain != null ? domain.toUpperCase(Locale.ROOT) : null)
			.variableNames(locationColumns)
			.build();

		return ValidationFinding.builder()
			.source(SOURCE)
			.ruleId(aRowMap.get(PINNACLE_21_ID))
			.kind(FindingKind.RULE_VIOLATION)
			.severity(Severity.fromJson(aRowMap.get(SEVERITY_COL)))
			.message(aRowMap.get(MESSAGE))
			.scope(scope)
			.variableNames(names)
			.location(location)
			.rows(slab)
			.build();
	}

	/**
	 * The source columns a {@code VALUES} row belongs to: the value of a position-marker if one is
	 * given, otherwise the names minus any containing {@code DATASET} and any position-marker
	 * ({@code VARIABLE}, ...) which is not a real column.
	 */
	private static List<String> locationColumnsOf(List<String> aNames, List<String> aValues) {
		String marker = FindingLocations.markerValue(aNames, aValues, NAME_MARKERS);
		if (marker != null) {
			return List.of(marker);
		}
		List<String> columnTokens = new ArrayList<>(aNames.size());
		for (String n : aNames) {
			// Names are upper-cased because NAME_MARKERS holds upper-case entries only.
			if (!CDT.containsIgnoreCase(n, "DATASET") && !NAME_MARKERS.contains(n.toUpperCase(Locale.ROOT))) {
				columnTokens.add(n);
			}
		}
		return FindingLocations.filterColumns(columnTokens);
	}

	private static List<String> splitCommaList(@Nullable String aValue) {
		if (aValue == null) {
			return List.of();
		}
		// split drops trailing empty tokens but keeps inner ones: "A,,B" gives "A", "", "B". ""
		// gives one empty token. Blank names are dropped later in wrap.
		return Arrays.stream(aValue.split(","))
			.map(s -> Objects.requireNonNull(CDT.intern(s.trim())))
			.toList();
	}

}
