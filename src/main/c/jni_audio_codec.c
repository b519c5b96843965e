/*
 * jni_audio_codec: the native side of com.caldarel.library.AudioCodec. Each A_CODEC_TYPE number
 * gets a codec of libavcodec (PCM passes through). Encoders take 16-bit mono PCM at 8000 Hz and
 * keep what does not fill a whole frame for the next call (IMA ADPCM ends the call with a short
 * block instead); decoders give 16-bit mono PCM.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/log.h>

/* A_CODEC_TYPE ordinal -> codec; PCM (4) has none */
static const enum AVCodecID CODEC_IDS[] = {
	AV_CODEC_ID_PCM_MULAW,		/* MULAW */
	AV_CODEC_ID_G723_1,		/* G723 */
	AV_CODEC_ID_ADPCM_IMA_WAV,	/* IMAACPCM, Intel/DVI IMA ADPCM */
	AV_CODEC_ID_ADPCM_MS,		/* MSADPCM */
	AV_CODEC_ID_NONE,		/* PCM */
	AV_CODEC_ID_ADPCM_G726,		/* CG726 */
	AV_CODEC_ID_PCM_ALAW,		/* CG711A */
	AV_CODEC_ID_PCM_MULAW,		/* CG711U */
	AV_CODEC_ID_ADPCM_IMA_WAV,	/* IMAADPCM */
};
#define IMAADPCM	8
#define IMA_BLOCK	816	/* the DVR's IMA ADPCM block: 4-byte header + 1624 samples of 4 bits */

typedef struct {
	AVCodecContext	*ctx;		/* NULL for PCM */
	AVFrame		*frame;
	AVPacket	*pkt;
	int		samples;	/* samples taken per encoded frame, 0 = all there are */
	int		blocks;		/* IMA ADPCM in the DVR's blocks, the last one short */
	uint8_t		*pending;	/* encoder input short of a whole frame */
	int		pendingLen;
} Codec;

typedef struct {
	uint8_t	*data;
	int	len;
} Out;

static void append(Out *out, const uint8_t *data, int len)
{
	out->data = realloc(out->data, out->len + len);
	memcpy(out->data + out->len, data, len);
	out->len += len;
}

static jbyteArray toJava(JNIEnv *env, Out *out)
{
	jbyteArray array = (*env)->NewByteArray(env, out->len);
	(*env)->SetByteArrayRegion(env, array, 0, out->len, (const jbyte *) out->data);
	free(out->data);
	return array;
}

/* a length past the array (AudioRecord.read's error codes are negative) throws, as Java would */
static int badLength(JNIEnv *env, jbyteArray array, jint length)
{
	if (length >= 0 && length <= (*env)->GetArrayLength(env, array))
		return 0;
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), "length");
	return 1;
}

static jlong create(JNIEnv *env, jint type, int encoder)
{
	if (type < 0 || type >= (jint) (sizeof(CODEC_IDS) / sizeof(CODEC_IDS[0]))) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "unknown codec type");
		return 0;
	}
	Codec *c = calloc(1, sizeof(Codec));
	av_log_set_level(AV_LOG_ERROR);
	if (CODEC_IDS[type] == AV_CODEC_ID_NONE)
		return (jlong) (intptr_t) c;
	const AVCodec *codec = encoder ? avcodec_find_encoder(CODEC_IDS[type]) : avcodec_find_decoder(CODEC_IDS[type]);
	c->ctx = avcodec_alloc_context3(codec);
	c->ctx->sample_rate = 8000;
	av_channel_layout_default(&c->ctx->ch_layout, 1);
	c->ctx->sample_fmt = encoder ? codec->sample_fmts[0] : AV_SAMPLE_FMT_S16;
	c->ctx->bit_rate = CODEC_IDS[type] == AV_CODEC_ID_G723_1 ? 6300 : 32000;
	c->ctx->bits_per_coded_sample = 4;	/* IMA ADPCM and G.726 decoders: 4-bit codes */
	if (!encoder)	/* ADPCM decoders: the block size that the encoders make */
		c->ctx->block_align = type == IMAADPCM ? IMA_BLOCK : 1024;
	c->frame = av_frame_alloc();
	c->pkt = av_packet_alloc();
	if (codec == NULL || avcodec_open2(c->ctx, codec, NULL) < 0) {
		avcodec_free_context(&c->ctx);
		av_frame_free(&c->frame);
		av_packet_free(&c->pkt);
		free(c);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "libavcodec has no such codec");
		return 0;
	}
	c->samples = c->ctx->frame_size;
	/* libavcodec encodes IMA ADPCM in power-of-two blocks only: a 1024-byte block cut after 4 +
	 * n / 2 bytes is a whole block of its first n samples (mono codes run in order), 816 bytes
	 * for 1625 samples */
	if (encoder && type == IMAADPCM) {
		c->samples = (IMA_BLOCK - 4) * 2 + 1;
		c->blocks = 1;
	}
	return (jlong) (intptr_t) c;
}

JNIEXPORT jlong JNICALL Java_com_caldarel_library_AudioCodec_createAudioEncoder(JNIEnv *env, jobject self, jint type)
{
	return create(env, type, 1);
}

JNIEXPORT jlong JNICALL Java_com_caldarel_library_AudioCodec_createAudioDecoder(JNIEnv *env, jobject self, jint type)
{
	return create(env, type, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_caldarel_library_AudioCodec_encodeAudio(JNIEnv *env, jobject self, jlong handle, jbyteArray raw, jint length)
{
	Codec *c = (Codec *) (intptr_t) handle;
	Out out = { NULL, 0 };
	if (badLength(env, raw, length))
		return NULL;
	c->pending = realloc(c->pending, c->pendingLen + length);
	(*env)->GetByteArrayRegion(env, raw, 0, length, (jbyte *) c->pending + c->pendingLen);
	c->pendingLen += length;
	if (c->ctx == NULL) {
		append(&out, c->pending, c->pendingLen);
		c->pendingLen = 0;
		return toJava(env, &out);
	}
	/* IMA ADPCM ends each call with a short block of what is left; other codecs keep it for the next call */
	int used = 0, left;
	while ((left = (c->pendingLen - used) / 2) > 0 && (c->blocks || left >= c->samples)) {
		int samples = c->samples && left > c->samples ? c->samples : left;
		c->frame->nb_samples = c->ctx->frame_size ? c->ctx->frame_size : samples;
		c->frame->format = c->ctx->sample_fmt;
		av_channel_layout_copy(&c->frame->ch_layout, &c->ctx->ch_layout);
		if (av_frame_get_buffer(c->frame, 0) < 0)
			break;
		memset(c->frame->data[0], 0, 2 * c->frame->nb_samples);
		memcpy(c->frame->data[0], c->pending + used, 2 * samples);
		used += 2 * samples;
		int ret = avcodec_send_frame(c->ctx, c->frame);
		av_frame_unref(c->frame);
		while (ret >= 0 && avcodec_receive_packet(c->ctx, c->pkt) >= 0) {
			append(&out, c->pkt->data, c->blocks ? 4 + samples / 2 : c->pkt->size);
			av_packet_unref(c->pkt);
		}
	}
	memmove(c->pending, c->pending + used, c->pendingLen - used);
	c->pendingLen -= used;
	return toJava(env, &out);
}

JNIEXPORT jbyteArray JNICALL Java_com_caldarel_library_AudioCodec_decodeAudio(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint length)
{
	Codec *c = (Codec *) (intptr_t) handle;
	Out out = { NULL, 0 };
	if (badLength(env, data, length))
		return NULL;
	uint8_t *in = av_mallocz(length + AV_INPUT_BUFFER_PADDING_SIZE);
	(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) in);
	if (c->ctx == NULL) {
		append(&out, in, length);
	} else {
		c->pkt->data = in;
		c->pkt->size = length;
		int ret = avcodec_send_packet(c->ctx, c->pkt);
		while (ret >= 0 && avcodec_receive_frame(c->ctx, c->frame) >= 0) {
			append(&out, c->frame->data[0], c->frame->nb_samples * av_get_bytes_per_sample(c->frame->format));
			av_frame_unref(c->frame);
		}
		c->pkt->data = NULL;
		c->pkt->size = 0;
	}
	av_free(in);
	return toJava(env, &out);
}

static void destroy(jlong handle)
{
	Codec *c = (Codec *) (intptr_t) handle;
	if (c == NULL)
		return;
	avcodec_free_context(&c->ctx);
	av_frame_free(&c->frame);
	av_packet_free(&c->pkt);
	free(c->pending);
	free(c);
}

JNIEXPORT void JNICALL Java_com_caldarel_library_AudioCodec_destroyAudioEncoder(JNIEnv *env, jobject self, jlong encoder)
{
	destroy(encoder);
}

JNIEXPORT void JNICALL Java_com_caldarel_library_AudioCodec_destroyAudioDecoder(JNIEnv *env, jobject self, jlong decoder)
{
	destroy(decoder);
}
