package com.lecloud.base.net;

/** The parser type under its public name. */
public abstract class BaseParser<T> extends b<T> {
}
