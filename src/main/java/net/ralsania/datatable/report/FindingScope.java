package net.ralsania.datatable.report;

/** What a finding is about: a whole dataset, one of its variables, or records in it. */
public enum FindingScope {
	DATASET, VARIABLE, RECORD
}
