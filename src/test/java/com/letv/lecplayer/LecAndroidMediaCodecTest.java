package com.letv.lecplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LecAndroidMediaCodecTest {

	@After
	public void clear() {
		ShadowMediaCodec.clearCodecs();
	}

	private static Object field(LecAndroidMediaCodec codec, String name) throws Exception {
		Field f = LecAndroidMediaCodec.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(codec);
	}

	@Test
	public void decodesFramesWithCallerPtsUntilEndOfStream() throws Exception {
		ShadowMediaCodec.addDecoder("video/avc",
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		LecAndroidMediaCodec codec = new LecAndroidMediaCodec();
		codec.createMediaCodec();
		assertEquals(0, codec.configMediaCodec("video/avc", new byte[] {0x67, 1}, new byte[] {0x68, 2}, 320, 240));
		assertEquals(0, codec.start());

		// csd buffers carry the Annex-B start code before each NAL unit
		ByteBuffer csd0 = ((MediaCodec) field(codec, "decoder")).getInputFormat().getByteBuffer("csd-0");
		byte[] sps = new byte[csd0.remaining()];
		csd0.get(sps);
		assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 1}, sps);

		// the first output is the format change, then the frames come back with the caller's pts
		long pts = 0;
		for (int i = 0; i < 5 && pts == 0; i++) {
			pts = codec.decode(new byte[] {0, 0, 0, 1, 0x65}, 9000 + 40 * i, 1);
		}
		assertEquals(9000, pts);
		assertEquals(1, ((int) field(codec, "status")) & 1);

		int status = 0;
		for (int i = 0; i < 10 && (status & 4) == 0; i++) {
			codec.decode(null, 0, 1);
			status = (int) field(codec, "status");
		}
		assertEquals(4, status & 4);

		codec.flush();
		assertEquals(-1L, field(codec, "first_pts"));
		codec.stop();
		assertEquals(null, field(codec, "decoder"));
	}
}
