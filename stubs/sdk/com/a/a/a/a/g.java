// Stand-in for Universal Image Loader 1.9.5's QueueProcessingType under its shipped obfuscated name
// (com.a.a.a.a.g): the constant the app uses, standing for the real
// com.nostra13.universalimageloader.core.assist.QueueProcessingType.
package com.a.a.a.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum g {
	FIFO(QueueProcessingType.FIFO);

	public final QueueProcessingType type;

	g(QueueProcessingType type) {
		this.type = type;
	}
}
