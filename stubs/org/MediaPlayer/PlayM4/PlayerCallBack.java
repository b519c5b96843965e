// Stand-in for the PlayM4 player, which can't be had here.
package org.MediaPlayer.PlayM4;

import java.nio.ByteBuffer;

public class PlayerCallBack {
	public interface PlayerDecodeCB {
		void onDecode(int arg0, int arg1, int arg2);
	}

	public interface PlayerDisplayCB {
		void onDisplay(int nPort, ByteBuffer data, int nDataLen, int nWidth, int nHeight, int nFrameTime, int nDataType, int nReserved);
	}
}
