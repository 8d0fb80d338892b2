package net.ralsania.datatable.impl.io;

import lombok.Getter;
import lombok.Setter;

import org.jspecify.annotations.Nullable;

/** Base of the providers: the name and description a host shows for a provider of T. */
@Getter
@Setter
public abstract class AbstractGenericProvider<T> {

	private @Nullable String name;
	private @Nullable String description;

}
