// Stand-in for the imaging library's ByteArraySeekableStream (not served): a stream over bytes.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

public class ByteArraySeekableStream extends ByteArrayInputStream {
	public ByteArraySeekableStream(byte[] bytes) {
		super(bytes);
	}
}
