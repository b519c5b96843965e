package com.caldarel.library.codec.videocodec;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

/**
 * H.264 decoding with JCodec. Each decoder is kept under the non-zero ID that createVideoDecoder
 * returns; decodeVideo draws the picture into the bitmap it is given, scaled to the bitmap's size,
 * and returns 0 when no picture came out.
 */
public class VideoCodec {
	private final HashMap<Long, H264Decoder> mDecoders = new HashMap<Long, H264Decoder>();
	private long mNextId = 1;

	public synchronized long createVideoDecoder(int codecType) {
		mDecoders.put(mNextId, new H264Decoder());
		// IDs start at 1 and are never reused, so 0 never names a decoder.
		return mNextId++;
	}

	public synchronized void destroyVideoDecoder(long id) {
		mDecoders.remove(id);
	}

	/**
	 * Decodes one Annex B frame of width x height pixels. Returns 1 when the picture is in the
	 * bitmap, and 0 for an unknown ID, data that is no H.264 or a frame that can't be decoded.
	 */
	public synchronized int decodeVideo(long id, byte[] data, int len, int streamType, int width, int height, Bitmap bitmap) {
		try {
			// Planes are whole macroblocks of 16 x 16 pixels.
			int size = ((width + 15) & ~15) * ((height + 15) & ~15);
			// An unknown ID makes get return null, and the exception that follows ends in the
			// catch with 0.
			Picture picture = mDecoders.get(id).decodeFrame(ByteBuffer.wrap(Arrays.copyOf(data, len)),
					new byte[][] { new byte[size], new byte[size / 4], new byte[size / 4] });
			if (picture == null)
				return 0;
			int w = picture.getCroppedWidth();
			int h = picture.getCroppedHeight();
			Bitmap frame = Bitmap.createBitmap(toArgb(picture, w, h), w, h, Bitmap.Config.ARGB_8888);
			// The target bitmap may differ from the picture in size, so the frame is scaled to it
			// first.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			Bitmap.createScaledBitmap(frame, bitmap.getWidth(), bitmap.getHeight(), true)
					.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return 1;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * The visible w x h pixels of a YUV 4:2:0 picture as ARGB, by BT.601 in video range. JCodec
	 * keeps samples as value - 128.
	 */
	private static int[] toArgb(Picture picture, int w, int h) {
		byte[] yPlane = picture.getPlaneData(0);
		byte[] uPlane = picture.getPlaneData(1);
		byte[] vPlane = picture.getPlaneData(2);
		int yStride = picture.getPlaneWidth(0);
		int cStride = picture.getPlaneWidth(1);
		int[] argb = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				// Adding 128 restores the 0..255 sample and 16 is the video-range black; for
				// example, a stored 107 gives 298 * 219 = 65262, and (65262 + 128) >> 8 = 255,
				// white.
				int c = 298 * (yPlane[row * yStride + col] + 128 - 16);
				// Chroma stays centred on zero as the formula needs; one chroma sample serves each
				// 2 x 2 block of pixels.
				int d = uPlane[(row >> 1) * cStride + (col >> 1)];
				int e = vPlane[(row >> 1) * cStride + (col >> 1)];
				argb[row * w + col] = 0xff000000 | (clip((c + 409 * e + 128) >> 8) << 16)
						| (clip((c - 100 * d - 208 * e + 128) >> 8) << 8) | clip((c + 516 * d + 128) >> 8);
			}
		}
		return argb;
	}

	private static int clip(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
