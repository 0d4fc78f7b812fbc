/*
 * Drives one Android MediaCodec video decoder (H.264 by default) through the sequence
 * createMediaCodec, configMediaCodec, start, repeated decode, optional flush, and finally stop.
 * Each decode call queues at most one input access unit and polls the output side once. It records
 * what happened as bit flags in status and returns the frame's timestamp on the caller's scale.
 * Timestamps are rebased against the lowest pts seen since start or flush, and that base is added
 * back on output. A static counter shared by all instances limits how many decoders may be
 * configured at once on one device model.
 */
package com.letv.lecplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class LecAndroidMediaCodec {
	private static final String TAG = "LecAndroidMediaCodec";

	/**
	 * Bit flags ORed into status, so one decode call can set several; for example, an input
	 * timeout plus a decoded frame gives RETRY_INPUT | GOT_PIC = 9.
	 */
	private static final int GOT_PIC =1; 
	private static final int FORMAT_CHANGED = 2;
	private static final int EOS = 4; 
	private static final int RETRY_INPUT = 8;
	private static final int DECODER_ERROR = 0x10;
	/**
	 * Timeout for both dequeue calls, in microseconds, so each waits at most 10 ms.
	 */
	private static final int TIMW_OUT_US = 10000;

	private MediaCodec decoder; 
	private String type = "video/avc"; 
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private MediaFormat format = null;
	private long presentationTime = -1;
	/**
	 * Base timestamp subtracted from each input pts; -1 means unset, and both start and flush
	 * reset it.
	 */
	private long first_pts = -1;
	/**
	 * Once true, decode stops queueing input and only drains output until start or flush clears
	 * it.
	 */
	boolean isEOS = false;
	private Surface surface;
	private long startMs;
	private int status = 0;
	private int height = 0;
	private int width = 0;
	/**
	 * Set on the first format change or output buffer; flush checks it only through an assert.
	 */
	private Boolean canFlush = false;

	/**
	 * Count is shared by all instances: configMediaCodec increments it and stop decrements it, only
	 * for an instance that counted itself (counted). maxCount 0 means no limit; it is set to 2 only
	 * for one device model.
	 */
	private static int maxCount = 0;
	private static int Count = 0;
	private boolean counted = false;

	private boolean nagtive_pts = false;


	public LecAndroidMediaCodec() {
	}
	/**
	 * If creation throws IOException, decoder keeps its previous value (null on a new instance),
	 * so configMediaCodec and start then return -1.
	 */
	public void createMediaCodec() {
		try {
			decoder = MediaCodec.createDecoderByType(type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void createMediaCodec(Surface surface) {
		this.surface = surface;
		try {

			decoder = MediaCodec.createDecoderByType(type);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * configMediaCodec reads this field, so a new surface takes effect only at the next configure.
	 */
	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	private static synchronized void addCount() {
		Count++;
	}

	private static synchronized void decCount() {
		Count--;
	}
	/**
	 * Returns 0 on success and -1 on any failure; if configure fails, the counter slot taken above
	 * stays held until stop.
	 */
	public synchronized int configMediaCodec(String mimeType,
			byte[] sps, byte[] pps, int width, int height) {

		if (decoder == null) {
			return -1;
		}

		LogTool.d(TAG, "model is " + Build.MODEL);

		// The limit is decided on the first configure and, once set to 2, is never reset.
		if (maxCount == 0) {
			if (Build.MODEL.equals("Letv X50 Air")) {
				maxCount = 2;
			}
		}

		// The class lock makes the check and the increment one step across instances; addCount
		// also locks the class, which Java allows because the lock is reentrant.
		synchronized (LecAndroidMediaCodec.class) {
			if (maxCount <= 0 || Count < maxCount) {
				addCount();
				counted = true;
			}else {
				return -1;
			}
		}
		MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
		
		// Codec-specific data is set only when both arrays are given; a 10-byte SPS becomes a
		// 14-byte csd-0 that starts with 0,0,0,1.
		if (sps != null && pps != null) {
			// Prefix SPS and PPS with an Annex-B start code for csd-0 / csd-1
			byte startCode[] = {0,0,0,1};
			byte[] csd0 = new byte[sps.length + 4];
			byte[] csd1 = new byte[pps.length + 4];
			System.arraycopy(startCode, 0, csd0, 0,4 );
			System.arraycopy(sps, 0, csd0, 4, sps.length);
			System.arraycopy(startCode, 0, csd1, 0,4 );
			System.arraycopy(pps, 0, csd1, 4, pps.length);

			LogTool.d(TAG,"sps:" + Arrays.toString(csd0));
			LogTool.d(TAG,"pps:" + Arrays.toString(csd1));

			ByteBuffer csd0Buffer = ByteBuffer.wrap(csd0);
			ByteBuffer csd1Buffer = ByteBuffer.wrap(csd1);
			format.setByteBuffer("csd-0", csd0Buffer);
			format.setByteBuffer("csd-1", csd1Buffer);
		}

		LogTool.d(TAG, "currentSurface:" + surface);
		try {
			decoder.configure(format,surface, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG,"failed to set surface ret:" + e.getMessage());
			return -1;
		}
				
		// Applied only after configure succeeds.
		decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		return 0; 

	}

	/**
	 * Must follow a successful configure; caches the input buffer array that decode indexes by
	 * buffer number and clears the timestamp base and end-of-stream state.
	 */
	public synchronized int start(){
		int ret = -1;
		if (decoder == null){ 
			LogTool.e(TAG,"no decoder created");
			return ret;
		}
		startMs = SystemClock.elapsedRealtime();

		LogTool.d(TAG, "decoder start");
		try {
			decoder.start();
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG,"start error\n");
			return ret;
		}

		if (inputBuffers == null || outputBuffers == null) {
			LogTool.e(TAG, "Can't get buffers");
			return ret;
		} 
		first_pts = -1;
		isEOS = false;
		ret = 0;
		return ret;
	}

	/**
	 * A null input queues end-of-stream instead of data; render == 0 means the frame is shown on
	 * the surface when released. The return value is the decoded frame's pts, or 0 when no frame
	 * came out.
	 */
	public synchronized long decode(byte[] input, long pts, int render){
		status = 0;
		// Rebasing example: the first pts is 1000, so pts 1040 is queued as 40 and comes back as
		// 40 + 1000 = 1040; a later pts of 900 lowers the base to 900.
		if (this.first_pts == -1) {
			this.first_pts = pts;
		}
		if (pts < this.first_pts) {
			this.first_pts = pts;
		}
		try {
			if (!isEOS) {
				// A negative index means no free buffer within 10 ms; this input is not queued, so
				// the caller has to send it again.
				int inBufIdx = decoder.dequeueInputBuffer(TIMW_OUT_US);
				if (inBufIdx >= 0) {
					if (input == null) {
						decoder.queueInputBuffer(inBufIdx, 0, 0, 0,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);                          
						isEOS = true;
					} else {
						ByteBuffer buffer = inputBuffers[inBufIdx];
						// clear resets the position to 0 so put writes from the start, and
						// input.length gives the queued size.
						buffer.clear();                                                            
						// Input larger than the buffer makes put throw: the buffer goes back to the
						// codec empty, and the catch below reports that as DECODER_ERROR.
						try {
							buffer.put(input);
						} catch (BufferOverflowException e) {
							decoder.queueInputBuffer(inBufIdx, 0, 0, 0, 0);
							throw e;
						}
						if (pts >= 0) {
							nagtive_pts = false;
						}
						presentationTime = pts - this.first_pts;
						decoder.queueInputBuffer(                                               
							inBufIdx,
							0,
							input.length,
							presentationTime,
							0); 
                                                                          
					}
				} else {
					LogTool.d(TAG, "dequeueInputBuffer timeout");
					status |= RETRY_INPUT;
				}
			} 

			boolean got_pic = false;                                                               
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();                              
			// Only one output poll per call, so output may lag input by several calls.
			int outBufIdx = decoder.dequeueOutputBuffer(info, TIMW_OUT_US);  
			switch (outBufIdx) {                                                                   
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:                                       
					LogTool.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");          
					// The returned array is not stored; decode releases output buffers by index
					// and never reads their contents.
					decoder.getOutputBuffers();
					break;                                                                         
				// Returns right away, so the end-of-stream check below is skipped for this call;
				// the new width and height are kept in fields.
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:                                        
					try {
						format = decoder.getOutputFormat();
					} catch (Exception e) {
						LogTool.d(TAG, "couldn't get output format");                                                                        
					}
					LogTool.d(TAG, "New format " + format);                                                                        
					this.height = format.getInteger(MediaFormat.KEY_HEIGHT);                       
					this.width = format.getInteger(MediaFormat.KEY_WIDTH);                         
					status = status |FORMAT_CHANGED; 
					canFlush = true;
					return 0;
				case MediaCodec.INFO_TRY_AGAIN_LATER:                                              
					LogTool.d(TAG, "dequeueOutputBuffer timed out!");                  
					break;                                                                         
				// Any other negative code is only logged; a non-negative index is a decoded frame.
				default:                                                                           
					if (outBufIdx < 0) {                                                        
						LogTool.e(TAG, "dequeueOutputBuffer error!" + outBufIdx); 
						break;             
					}                                                                          
                    canFlush = true;
					got_pic = true;   
					// Both branches release the buffer the same way; releasing it hands it back to
					// the codec, which otherwise stalls once all output buffers are held.
					if (surface == null || !surface.isValid()) {
						LogTool.e(TAG,"render failed");
						decoder.releaseOutputBuffer(outBufIdx, (render == 0));
					}else {
						decoder.releaseOutputBuffer(outBufIdx, (render == 0));                       
					}
                                                                           
					break;                                                                         
			}                                                                                    
			                                                                                       
			// All decoded frames have been rendered, we can stop playing now                      
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {                        
				LogTool.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");          
				status = status |EOS;  
				return 0;

			}                                                                                      
			if(got_pic){
				status = status | GOT_PIC;  
				return (this.first_pts  == -1 ? info.presentationTimeUs : (this.first_pts  + info.presentationTimeUs));
			} else
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
			status |= DECODER_ERROR;  
			return 0;
		}  
	}

	@SuppressLint("Assert") 
	public synchronized void flush() {
		if (decoder == null) {
			;
		}else {
			assert canFlush: "decoder Can't be flush now";
			decoder.flush();
		}
		first_pts = -1;
		isEOS = false;
		
	}

	/**
	 * Stops and releases the codec and gives back its counter slot; a second call does nothing
	 * because decoder is then null, and reuse needs createMediaCodec and a surface again.
	 */
	public synchronized void stop(){
		
		LogTool.d(TAG, "decoder stop");
		if (decoder != null) {
            LogTool.d(TAG, "decoder stop");
			decoder.stop();
            LogTool.d(TAG, "release");
			decoder.release();
            LogTool.d(TAG, "release out");
			decoder = null;
			surface = null;
			if (counted) {
				decCount();
				counted = false;
			}
		}
	}

}
