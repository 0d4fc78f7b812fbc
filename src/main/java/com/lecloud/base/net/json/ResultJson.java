/*
 * Holds the parsed value of an answer; data stays null until set.
 */
package com.lecloud.base.net.json;

/** A parsed answer. */
public class ResultJson<T> {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
