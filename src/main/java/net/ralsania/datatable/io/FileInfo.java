package net.ralsania.datatable.io;

/** A file format that a supplier or provider serves; compared by equals. */
public record FileInfo(String extension, String name, String id) {

	public static FileInfo createFor(String aExtension, String aName, String aId) {
		return new FileInfo(aExtension, aName, aId);
	}

}
