/*
 * Copies YUV camera frames into a direct ByteBuffer and pushes them to a SurfacePusher drawing on
 * the given Surface. onFrame can drop every other frame. It reuses the buffer while the frame byte
 * size holds and rebuilds the pusher when width or height change, updating buffer, pusher and
 * recorded size under lock. With debugLogging on it also logs memory use and a frame rate about
 * once a second.
 */
package com.galdetix.android.atakgov5.util;

import android.app.ActivityManager;
import android.util.Log;
import android.view.Surface;

import dji.v5.manager.interfaces.ICameraStreamManager;

import java.nio.ByteBuffer;

public class YuvFrameCallback {
	public static final String TAG = "GOv5/YUVCallback";
	public long lastFpsTime = 0;
	public int frameCount = 0;
	public int surfaceWidth = 0;
	public int surfaceHeight = 0;
	public boolean skipFrames = false;
	public final Object lock = new Object();

	public Surface surface;
	public SurfacePusher pusher;
	public ByteBuffer buffer;
	public int bufferSize;

	public boolean skipToggle = true;

	// debugging
	public boolean debugLogging = false;
	/**
	 * The constructor leaves activityManager, memoryInfo and runtime unset; they must be assigned
	 * before debugLogging is turned on, since onFrame dereferences them then.
	 */
	public ActivityManager.MemoryInfo memoryInfo;
	public ActivityManager activityManager;
	public Runtime runtime;

	public YuvFrameCallback(Surface s, boolean sf) {
		surface = s;
		skipFrames = sf;
		bufferSize = -1;
	}

	public void setSkipFrames(boolean sf) {
		skipFrames = sf;
	}

	/**
	 * Returns true only for a frame that (re)created the pusher. Skipped frames return false. data
	 * must hold at least offset + dataSize bytes, or put throws IndexOutOfBoundsException.
	 */
	public boolean onFrame(ICameraStreamManager.FrameFormat fmt, int offset, byte[] data, int dataSize, int width,
			int height) {

		// The toggle flips on every call, even with skipping off. It starts true, so the first
		// frame flips it to false and is kept: with skipFrames set, frames 1 and 3 pass while
		// frames 2 and 4 return false.
		skipToggle = !skipToggle;
		if (skipFrames && skipToggle) { // every other frame
			return false;
		}

		if (debugLogging) {
			String s = "YUV";
			s += "  fmt: " + fmt;
			s += "  len: " + data.length;
			s += "  offset: " + offset;
			s += "  dataSize: " + dataSize;
			s += "  w: " + width + " h: " + height;
			s += "  format: " + SurfacePusher.COLOR_FORMAT_YUV420_PLANAR;

			Log.d(TAG, s);
		}

		boolean sizeChanged = false;
		synchronized (lock) {
			// clear() resets position to 0 and limit to capacity, which equals dataSize here, so
			// put then rewind leaves exactly one frame readable from position 0.
			if (null == buffer || dataSize != bufferSize) {
				buffer = ByteBuffer.allocateDirect(dataSize);
				bufferSize = dataSize;
			} else {
				buffer.clear();
			}

			buffer = buffer.put(data, offset, dataSize);
			buffer.rewind();

			// (re)create the pusher when there is none yet or the frame size changed
			if (surface != null && (pusher == null || surfaceWidth != width || surfaceHeight != height)) {
				if (pusher != null) {
					pusher.release();
					pusher = null;
				}

				sizeChanged = true;
				pusher = new SurfacePusher(surface, width, height);
				surfaceHeight = height;
				surfaceWidth = width;
			}

			// With a null surface no pusher is ever created, so frames are still copied but
			// nothing is pushed and onFrame returns false.
			if (pusher != null) {
				pusher.pushFrame(SurfacePusher.COLOR_FORMAT_YUV420_PLANAR, width, height, buffer);
			}

			if (debugLogging) {

				activityManager.getMemoryInfo(memoryInfo); // refresh memory info

				long availMem = memoryInfo.availMem;
				long totalMem = memoryInfo.totalMem;
				boolean lowMem = memoryInfo.lowMemory;
				long freeMem = runtime.freeMemory();
				long totalMem2 = runtime.totalMemory() / (1024 * 1024);
				long maxMem = runtime.maxMemory() / (1024 * 1024);

				long currentTimeMs = System.currentTimeMillis();
				if ((currentTimeMs - lastFpsTime) > 1000) {
					// For example, 30 frames over 1200 ms gives 25.00; lastFpsTime starts at 0, so
					// the first debug frame reports 0 fps.
					double fps = frameCount / ((double) (currentTimeMs - lastFpsTime) / 1000.0);

					Log.d(TAG, "APP" + "      free: " + freeMem + "  total: " + totalMem2 + "  max: " + maxMem
							+ "  fps: " + String.format("%.2f", fps));

					// reset fps counter
					frameCount = 0;
					lastFpsTime = currentTimeMs;
				}
				frameCount++;
			}
		}

		return sizeChanged;
	}
}
