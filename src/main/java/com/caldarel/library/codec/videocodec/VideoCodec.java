package com.caldarel.library.codec.videocodec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.Picture;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * H.264 decoding with JCodec. Each decoder is kept in a map under the non-zero ID that
 * createVideoDecoder returns; decodeVideo draws the decoded picture, scaled, into the bitmap it is
 * given and returns 0 when no picture came out.
 */
public class VideoCodec {
	private static final String TAG = "VideoCodec";
	/** Largest picture side accepted from a sequence parameter set. */
	private static final int MAX_PICTURE_SIZE = 4096;

	private final HashMap<Long, Decoder> mDecoders = new HashMap<Long, Decoder>();
	private long mNextId = 1;

	/** One JCodec decoder with its picture buffer. */
	static class Decoder {
		H264Decoder mDecoder = new H264Decoder();
		byte[][] mBuffer = null;
		boolean mHasSps = false;
		boolean mHasIFrame = false;
	}

	/**
	 * Returns the ID of a new decoder, never 0. The codec type is not used: only H.264 is
	 * decoded.
	 */
	public synchronized long createVideoDecoder(int codecType) {
		long id = mNextId++;
		mDecoders.put(id, new Decoder());
		return id;
	}

	public synchronized void destroyVideoDecoder(long id) {
		Decoder decoder = mDecoders.remove(id);
		if (decoder != null) {
			shutdownThreads(decoder.mDecoder);
		}
	}

	/**
	 * Decodes one frame of Annex B H.264 (start codes before each NAL unit) and draws it into
	 * bitmap, scaled to the bitmap's size. streamType, width and height are not needed, as the
	 * picture size comes from the stream. Returns 1 on success and 0 when no picture came out:
	 * an unknown ID, data that is not H.264, a frame before the first I-frame, or a decoding
	 * error.
	 */
	public synchronized int decodeVideo(long id, byte[] data, int len, int streamType, int width, int height, Bitmap bitmap) {
		try {
			if (bitmap == null)
				return 0;
			Picture picture = decodePicture(mDecoders.get(id), data, len);
			if (picture == null)
				return 0;
			int[] argb = toArgb(picture);
			int w = croppedWidth(picture);
			int h = croppedHeight(picture);
			if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
				bitmap.setPixels(argb, 0, w, 0, 0, w, h);
			} else {
				Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
				frame.recycle();
			}
			return 1;
		} catch (Throwable e) {
			Log.e(TAG, "decodeVideo failed: " + e);
			return 0;
		}
	}

	/**
	 * Decodes one frame with the given decoder. Returns null when no picture came out; never
	 * throws.
	 */
	static Picture decodePicture(Decoder decoder, byte[] data, int len) {
		if (decoder == null || data == null || len <= 0 || len > data.length)
			return null;
		try {
			// JCodec unescapes NAL units in place, so it works on a copy of the caller's data.
			byte[] copy = new byte[len];
			System.arraycopy(data, 0, copy, 0, len);
			List<ByteBuffer> nals = H264Utils.splitFrame(ByteBuffer.wrap(copy));

			boolean hasSlice = false;
			boolean hasIFrame = false;
			for (ByteBuffer nal : nals) {
				if (nal.remaining() < 2)
					continue;
				NALUnit unit = NALUnit.read(nal.duplicate());
				if (unit.type == null)
					continue;
				if (unit.type == NALUnitType.SPS) {
					// The picture buffer is sized from the SPS; an unusable SPS rejects the frame.
					// Unescaping works in place, so it is done on a copy the decoder never sees.
					ByteBuffer sps = ByteBuffer.allocate(nal.remaining() - 1);
					ByteBuffer body = nal.duplicate();
					body.position(body.position() + 1);
					sps.put(body);
					sps.flip();
					H264Utils.unescapeNAL(sps);
					SeqParameterSet set = SeqParameterSet.read(sps);
					int w = (set.picWidthInMbsMinus1 + 1) << 4;
					int h = SeqParameterSet.getPicHeightInMbs(set) << 4;
					if (w <= 0 || h <= 0 || w > MAX_PICTURE_SIZE || h > MAX_PICTURE_SIZE)
						return null;
					if (decoder.mBuffer == null || decoder.mBuffer[0].length < w * h) {
						decoder.mBuffer = new byte[][] { new byte[w * h], new byte[w * h / 4], new byte[w * h / 4] };
					}
					decoder.mHasSps = true;
				} else if (unit.type == NALUnitType.IDR_SLICE) {
					hasSlice = true;
					hasIFrame = true;
				} else if (unit.type == NALUnitType.NON_IDR_SLICE) {
					hasSlice = true;
				}
			}
			// A P-frame cannot be decoded before the first I-frame has set up its references.
			if (!hasSlice || !decoder.mHasSps || (!hasIFrame && !decoder.mHasIFrame))
				return null;

			Picture picture = decoder.mDecoder.decodeFrameFromNals(nals, decoder.mBuffer);
			if (picture == null)
				return null;
			if (hasIFrame)
				decoder.mHasIFrame = true;
			return picture;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Converts the visible part of a decoded YUV 4:2:0 picture to ARGB pixels, row by row, with
	 * the BT.601 video-range formulas. JCodec keeps samples as signed bytes, value - 128.
	 */
	static int[] toArgb(Picture picture) {
		int w = croppedWidth(picture);
		int h = croppedHeight(picture);
		int x0 = picture.getCrop() == null ? 0 : picture.getCrop().getX();
		int y0 = picture.getCrop() == null ? 0 : picture.getCrop().getY();
		byte[] yPlane = picture.getPlaneData(0);
		byte[] uPlane = picture.getPlaneData(1);
		byte[] vPlane = picture.getPlaneData(2);
		int yStride = picture.getPlaneWidth(0);
		int cStride = picture.getPlaneWidth(1);
		int[] argb = new int[w * h];

		for (int row = 0; row < h; row++) {
			int yRow = (y0 + row) * yStride;
			int cRow = ((y0 + row) >> 1) * cStride;
			for (int col = 0; col < w; col++) {
				int c = 298 * (yPlane[yRow + x0 + col] + 128 - 16);
				int d = uPlane[cRow + ((x0 + col) >> 1)];
				int e = vPlane[cRow + ((x0 + col) >> 1)];
				int r = clip((c + 409 * e + 128) >> 8);
				int g = clip((c - 100 * d - 208 * e + 128) >> 8);
				int b = clip((c + 516 * d + 128) >> 8);
				argb[row * w + col] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return argb;
	}

	static int croppedWidth(Picture picture) {
		return picture.getCrop() == null ? picture.getWidth() : picture.getCrop().getWidth();
	}

	static int croppedHeight(Picture picture) {
		return picture.getCrop() == null ? picture.getHeight() : picture.getCrop().getHeight();
	}

	private static int clip(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	/**
	 * H264Decoder starts a thread pool of its own and has no call to stop it, so the pool is shut
	 * down through its private field when the decoder is dropped.
	 */
	private static void shutdownThreads(H264Decoder decoder) {
		try {
			Field field = H264Decoder.class.getDeclaredField("tp");
			field.setAccessible(true);
			Object pool = field.get(decoder);
			if (pool instanceof ExecutorService)
				((ExecutorService) pool).shutdown();
		} catch (Throwable e) {
		}
	}
}
