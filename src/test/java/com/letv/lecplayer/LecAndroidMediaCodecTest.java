/*
 * Runs LecAndroidMediaCodec against Robolectric's shadow decoder, which copies each input to the
 * output, and reads the codec's private fields by reflection. The tests cover codec-specific data,
 * returned pts, end of stream, flush and stop. They also cover frames larger than the 1024-byte
 * buffers and a limit on codecs open at once for one device model.
 */
package com.letv.lecplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LecAndroidMediaCodecTest {

	/**
	 * Looks only at fields declared on the object's own class, so an inherited field throws
	 * NoSuchFieldException.
	 */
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

		// The SPS passed as 0x67 1 is expected in csd-0 with the start code 0 0 0 1 in front of
		// it.
		ByteBuffer csd0 = ((MediaCodec) getField(codec, "decoder")).getInputFormat().getByteBuffer("csd-0");
		byte[] sps = new byte[csd0.remaining()];
		csd0.get(sps);
		assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 1}, sps);

		// the first output is the format change, then the frames come back with the caller's pts
		long pts = 0;
		// Pts values run 9000, 9040 and so on for at most five frames. The first nonzero result
		// must be 9000, the pts of the first input.
		for (int i = 0; i < 5 && pts == 0; i++) {
			pts = codec.decode(new byte[] {0, 0, 0, 1, 0x65}, 9000 + 40 * i, 1);
		}
		assertEquals(9000, pts);

		int status = 0;
		// Null data is passed for at most ten calls, until the private status field has bit value
		// 4 set, which the test treats as end of stream.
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

	@Test
	public void framesTooLargeForTheInputBufferDoNotStallDecoding() {
		ShadowMediaCodec.addDecoder("video/avc",
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		LecAndroidMediaCodec codec = new LecAndroidMediaCodec();
		codec.createMediaCodec();
		codec.configMediaCodec("video/avc", null, null, 320, 240);
		codec.start();
		// Twenty frames of 2048 bytes, twice the input buffer size, go in first. After them, at
		// most forty small frames with pts from 3000 must bring back a pts of at least 3000.
		for (int i = 0; i < 20; i++) {
			codec.decode(new byte[2048], 1000, 1);
		}
		long pts = 0;
		for (int i = 0; i < 40 && pts < 3000; i++) {
			pts = codec.decode(new byte[] {0, 0, 0, 1, 0x65}, 3000 + i, 1);
		}
		assertTrue(pts >= 3000);
		codec.stop();
	}

	@Test
	public void aCodecRefusedAtTheDeviceLimitDoesNotFreeAPlace() {
		ShadowBuild.setModel("Letv X50 Air");
		ShadowMediaCodec.addDecoder("video/avc",
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		LecAndroidMediaCodec[] codecs = new LecAndroidMediaCodec[4];
		int[] results = new int[4];
		for (int i = 0; i < codecs.length; i++) {
			codecs[i] = new LecAndroidMediaCodec();
			codecs[i].createMediaCodec();
			results[i] = codecs[i].configMediaCodec("video/avc", null, null, 320, 240);
			// With this model set, the third and fourth configure calls are expected to give -1.
			// Stopping the refused third codec must not free a place; only stopping codec 0 lets
			// codec 3 configure.
			if (i == 2) {
				codecs[i].stop();
			}
		}
		assertArrayEquals(new int[] {0, 0, -1, -1}, results);
		codecs[0].stop();
		assertEquals(0, codecs[3].configMediaCodec("video/avc", null, null, 320, 240));
		codecs[1].stop();
		codecs[3].stop();
	}
}
