package com.caldarel.library.error.win4net;

import com.caldarel.library.error.PVError;

/**
 *	win4net 에러 관련된 부분을 관리해야함.
 *	각각 win4net 에러 관련된것을 관리해야할 부분이 나오면 추후에 수정해야함
 */
public class Win4netError extends PVError {

	public Win4netError() {
	}

}
