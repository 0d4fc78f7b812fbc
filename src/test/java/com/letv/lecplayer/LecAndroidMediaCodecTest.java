package com.letv.lecplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaCodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LecAndroidMediaCodecTest {

	private static Object getField(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void decodesFramesWithCallerPtsUntilEndOfStream() throws Exception {
		ShadowMediaCodec.addDecoder("video/avc",
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		LecAndroidMediaCodec codec = new LecAndroidMediaCodec();
		codec.createMediaCodec();
		assertEquals(0, codec.configMediaCodec("video/avc", new byte[] {0x67, 1}, new byte[] {0x68, 2}, 320, 240));
		assertEquals(0, codec.start());

		ByteBuffer csd0 = ((MediaCodec) getField(codec, "decoder")).getInputFormat().getByteBuffer("csd-0");
		byte[] sps = new byte[csd0.remaining()];
		csd0.get(sps);
		assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 1}, sps);

		// the first output is the format change, then the frames come back with the caller's pts
		long pts = 0;
		for (int i = 0; i < 5 && pts == 0; i++) {
			pts = codec.decode(new byte[] {0, 0, 0, 1, 0x65}, 9000 + 40 * i, 1);
		}
		assertEquals(9000, pts);

		int status = 0;
		for (int i = 0; i < 10 && (status & 4) == 0; i++) {
			codec.decode(null, 0, 1);
			status = (int) getField(codec, "status");
		}
		assertEquals(4, status & 4);

		codec.flush();
		assertEquals(-1L, (long) getField(codec, "first_pts"));
		codec.stop();
		assertNull(getField(codec, "decoder"));
	}
}
