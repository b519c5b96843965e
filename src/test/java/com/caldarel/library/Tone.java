package com.caldarel.library;

/** The strongest frequency of 16-bit little-endian mono PCM at 8000 Hz. */
public class Tone {
	/** The 10-Hz step from 100 to 3900 Hz with the most power (Goertzel). */
	public static int strongestHz(byte[] pcm) {
		int best = 0;
		double bestPower = -1;
		for (int hz = 100; hz < 4000; hz += 10) {
			double k = 2 * Math.cos(2 * Math.PI * hz / 8000.0), s1 = 0, s2 = 0;
			for (int i = 0; i + 1 < pcm.length; i += 2) {
				double s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) + k * s1 - s2;
				s2 = s1;
				s1 = s;
			}
			double power = s1 * s1 + s2 * s2 - k * s1 * s2;
			if (power > bestPower) {
				bestPower = power;
				best = hz;
			}
		}
		return best;
	}
}
