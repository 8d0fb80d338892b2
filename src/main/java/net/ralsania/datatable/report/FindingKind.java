/*
 * The kinds a finding can have; RULE_VIOLATION is the only one.
 */
package net.ralsania.datatable.report;

public enum FindingKind {
	RULE_VIOLATION
}
