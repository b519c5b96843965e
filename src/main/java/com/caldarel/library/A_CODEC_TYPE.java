package com.caldarel.library;

// Audio codec types
enum A_CODEC_TYPE
{
	/**
	 * Values are used by their ordinal position, so inserting or reordering entries shifts every
	 * code after it.
	 */
	CODEC_ASTREAM_MULAW,		  // MULAW
	CODEC_ASTREAM_G723,		    //G.723
	CODEC_ASTREAM_IMAACPCM,	  //Intel IMAA
	CODEC_ASTREAM_MSADPCM,	  //Microsoft ADPCM
	CODEC_ASTREAM_PCM,		    //PCM
	CODEC_ASTREAM_CG726,		  //G726
	CODEC_ASTREAM_CG711A,		  //A-law
	CODEC_ASTREAM_CG711U,		  //U-law
  CODEC_ASTREAM_IMAADPCM,	  //IMA ADPCM
}
