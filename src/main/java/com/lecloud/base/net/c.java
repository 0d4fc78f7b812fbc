package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

/** A callback that checks the data: a(result) true means it is not valid and the request is tried again. */
public abstract class c<T> extends BaseCallback<T> {

	public abstract boolean a(ResultJson<T> result);
}
