package com.lecloud.a;

import com.lecloud.AppContextHolder;
import com.lecloud.base.net.f;
import com.lecloud.base.net.n;

/** The log collector: an http log is sent as a GET to its url. */
public class b {

	private static final b instance = new b();

	public static b a() {
		return instance;
	}

	public void a(a entry) {
		if (entry.b == 1) {
			n.a(AppContextHolder.getContext()).a(new f().a(0).b(8 * 1000).c(8 * 1000).b(entry.c).c());
		}
	}
}
