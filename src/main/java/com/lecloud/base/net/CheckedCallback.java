package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

/** A callback that checks the data: isInvalid(result) true means it is not valid and the request is tried again. */
public abstract class CheckedCallback<T> extends BaseCallback<T> {

	public abstract boolean isInvalid(ResultJson<T> result);
}
