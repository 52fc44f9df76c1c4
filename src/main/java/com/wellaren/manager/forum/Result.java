/*
 * A new Result is a failure with null data and message until its fields are set.
 */
package com.wellaren.manager.forum;

/** The answer to one call of the forum server: its data on success, else the server's message. */
public final class Result<T> {
	public boolean success;
	public T data;
	public String message;
}
