package com.caldarel.library.error.pravis;

import com.caldarel.library.error.PVError;

/**
 *	Pravis 에러 관련된 부분을 관리해야함.
 *	각각 Pravis 에러 관련된것을 관리해야할 부분이 나오면 추후에 수정해야함
 */
public class PravisError extends PVError{

	public PravisError() {
	}

}
