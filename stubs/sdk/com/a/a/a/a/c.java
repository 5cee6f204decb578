// Stand-in for Universal Image Loader 1.9.5's FailReason under its shipped obfuscated name
// (com.a.a.a.a.c): the real com.nostra13.universalimageloader.core.assist.FailReason, with getType()
// under its shipped name a().
package com.a.a.a.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class c extends FailReason {

	public c(FailReason reason) {
		super(reason.getType(), reason.getCause());
	}

	/** getType() */
	public FailType a() {
		return getType();
	}
}
