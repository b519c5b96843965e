// Part of the stand-in DVRs (the real DVRs can't be had here): H.264 pictures of one solid colour,
// encoded with JCodec, so that a tile shows which channel it holds.
package dvr;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class SolidH264 {
	/** One colour a channel, told apart at a glance. */
	public static final int[] COLOURS = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff, 0xffffff, 0x808080,
			0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xff8000, 0x0080ff };

	/** An I-frame (SPS, PPS and an IDR slice, with start codes) of width x height in the colour rgb. */
	public static byte[] encode(int rgb, int width, int height) {
		int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
		Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
		// BT.601 video range; JCodec keeps samples as value - 128.
		Arrays.fill(picture.getPlaneData(0), (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128));
		Arrays.fill(picture.getPlaneData(1), (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128 - 128));
		Arrays.fill(picture.getPlaneData(2), (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128 - 128));
		ByteBuffer out = ByteBuffer.allocate(width * height * 3);
		ByteBuffer frame = H264Encoder.createH264Encoder().encodeFrame(picture, out).getData();
		byte[] bytes = new byte[frame.remaining()];
		frame.get(bytes);
		return bytes;
	}
}
