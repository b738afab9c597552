/*
 * Stand-in for the player's native decoder library (librockplayer / librockplayer_8), which is a
 * renderer this project does not have. It decodes nothing: it reads the headers of AVI (RIFF)
 * files, reports their duration, picture size, frame rate and streams, keeps a play clock that
 * play, pause and seek move, and asks CMPlayer for an AudioTrack for the chosen audio stream.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define MAX_STREAMS 16

enum { VIDEO = 0, AUDIO = 1, SUBTITLE = 2, OTHER = 3 };

struct stream {
	int kind;
	char handler[5];
	int rate;       /* audio: samples per second */
	int channels;   /* audio */
	int bits;       /* audio */
};

static struct {
	int opened;
	char name[256];
	unsigned us_per_frame, total_frames, width, height;
	long long duration;       /* ms */
	struct stream streams[MAX_STREAMS];
	int nstreams;
	int audio_index;          /* chosen audio stream, -1: the first one */
	int decoding;
	int playing;
	long long base;           /* clock position (ms) when last started, paused or sought */
	long long started;        /* monotonic ms at that moment */
} P;

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static long long clock_pos(void)
{
	long long t = P.base + (P.playing ? now_ms() - P.started : 0);
	if (t > P.duration)
		t = P.duration;
	return t < 0 ? 0 : t;
}

static unsigned u32(const unsigned char *b) { return b[0] | b[1] << 8 | b[2] << 16 | (unsigned) b[3] << 24; }
static unsigned u16(const unsigned char *b) { return b[0] | b[1] << 8; }

/* Walks the chunks of [pos, end); descends into LIST hdrl and LIST strl. */
static int parse(FILE *f, long pos, long end)
{
	unsigned char h[12], buf[64];
	while (pos + 8 <= end) {
		if (fseek(f, pos, SEEK_SET) || fread(h, 1, 8, f) != 8)
			return -1;
		unsigned size = u32(h + 4);
		if (!memcmp(h, "LIST", 4)) {
			if (fread(h + 8, 1, 4, f) != 4)
				return -1;
			if (!memcmp(h + 8, "hdrl", 4) || !memcmp(h + 8, "strl", 4))
				if (parse(f, pos + 12, pos + 8 + size) < 0)
					return -1;
		} else if (!memcmp(h, "avih", 4) || !memcmp(h, "strh", 4) || !memcmp(h, "strf", 4)) {
			size_t n = size < sizeof buf ? size : sizeof buf;
			memset(buf, 0, sizeof buf);
			if (fread(buf, 1, n, f) != n)
				return -1;
			if (!memcmp(h, "avih", 4)) {
				P.us_per_frame = u32(buf);
				P.total_frames = u32(buf + 16);
				P.width = u32(buf + 32);
				P.height = u32(buf + 36);
			} else if (!memcmp(h, "strh", 4) && P.nstreams < MAX_STREAMS) {
				struct stream *s = &P.streams[P.nstreams++];
				memset(s, 0, sizeof *s);
				s->kind = !memcmp(buf, "vids", 4) ? VIDEO : !memcmp(buf, "auds", 4) ? AUDIO
						: !memcmp(buf, "txts", 4) ? SUBTITLE : OTHER;
				memcpy(s->handler, buf + 4, 4);
			} else if (!memcmp(h, "strf", 4) && P.nstreams > 0
					&& P.streams[P.nstreams - 1].kind == AUDIO && size >= 16) {
				struct stream *s = &P.streams[P.nstreams - 1];
				s->channels = u16(buf + 2);
				s->rate = u32(buf + 4);
				s->bits = u16(buf + 14);
			}
		}
		pos += 8 + size + (size & 1);
	}
	return 0;
}

static int chosen_audio(void)
{
	int i;
	if (P.audio_index >= 0 && P.audio_index < P.nstreams && P.streams[P.audio_index].kind == AUDIO)
		return P.audio_index;
	for (i = 0; i < P.nstreams; i++)
		if (P.streams[i].kind == AUDIO)
			return i;
	return -1;
}

JNIEXPORT jint JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeOpen(JNIEnv *env,
		jobject thiz, jstring fileName, jint sdk)
{
	unsigned char h[12];
	const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
	FILE *f = fopen(path, "rb");
	const char *slash = strrchr(path, '/');
	memset(&P, 0, sizeof P);
	P.audio_index = -1;
	snprintf(P.name, sizeof P.name, "%s", slash ? slash + 1 : path);
	(*env)->ReleaseStringUTFChars(env, fileName, path);
	if (!f)
		return -1;
	if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "AVI ", 4)
			|| parse(f, 12, 8 + (long) u32(h + 4)) < 0 || P.us_per_frame == 0) {
		fclose(f);
		return -2;
	}
	fclose(f);
	P.duration = (long long) P.us_per_frame * P.total_frames / 1000;
	P.opened = 1;
	return 0;
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeClose(JNIEnv *env, jobject thiz)
{
	memset(&P, 0, sizeof P);
}

JNIEXPORT jlong JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetDurationTime(JNIEnv *env, jobject thiz)
{
	return P.duration;
}

JNIEXPORT jlong JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetCurrTime(JNIEnv *env, jobject thiz)
{
	return clock_pos();
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativePlay(JNIEnv *env, jobject thiz)
{
	if (!P.playing) {
		P.started = now_ms();
		P.playing = 1;
	}
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativePause(JNIEnv *env, jobject thiz)
{
	P.base = clock_pos();
	P.playing = 0;
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeSeek(JNIEnv *env, jobject thiz, jlong time)
{
	P.base = time < 0 ? 0 : time > P.duration ? P.duration : time;
	P.started = now_ms();
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeSetAudioStream(JNIEnv *env,
		jobject thiz, jint index)
{
	P.audio_index = index;
}

JNIEXPORT jobjectArray JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetStreamInfo(JNIEnv *env, jobject thiz)
{
	static const char *kinds[] = { "VIDEO_STREAM", "AUDIO_STREAM", "SUBTITLE_STREAM" };
	jclass infoClass = (*env)->FindClass(env, "com/dallevel/rockplayer/android/StreamInfo");
	jclass typeClass = (*env)->FindClass(env, "com/dallevel/rockplayer/android/StreamInfo$Type");
	jmethodID init = (*env)->GetMethodID(env, infoClass, "<init>", "()V");
	jfieldID typeField = (*env)->GetFieldID(env, infoClass, "type", "Lcom/dallevel/rockplayer/android/StreamInfo$Type;");
	jfieldID indexField = (*env)->GetFieldID(env, infoClass, "index", "I");
	jfieldID descField = (*env)->GetFieldID(env, infoClass, "desc", "Ljava/lang/String;");
	int i, n = 0;
	jobjectArray result;
	if (!P.opened)
		return NULL;
	for (i = 0; i < P.nstreams; i++)
		if (P.streams[i].kind != OTHER)
			n++;
	result = (*env)->NewObjectArray(env, n, infoClass, NULL);
	for (i = 0, n = 0; i < P.nstreams; i++) {
		struct stream *s = &P.streams[i];
		char desc[96];
		jobject info;
		if (s->kind == OTHER)
			continue;
		if (s->kind == AUDIO)
			snprintf(desc, sizeof desc, "#%d audio: %d Hz, %d channels", i, s->rate, s->channels);
		else if (s->kind == VIDEO)
			snprintf(desc, sizeof desc, "#%d video: %ux%u %.4s", i, P.width, P.height, s->handler);
		else
			snprintf(desc, sizeof desc, "#%d subtitle", i);
		info = (*env)->NewObject(env, infoClass, init);
		(*env)->SetObjectField(env, info, typeField, (*env)->GetStaticObjectField(env, typeClass,
				(*env)->GetStaticFieldID(env, typeClass, kinds[s->kind], "Lcom/dallevel/rockplayer/android/StreamInfo$Type;")));
		(*env)->SetIntField(env, info, indexField, i);
		(*env)->SetObjectField(env, info, descField, (*env)->NewStringUTF(env, desc));
		(*env)->SetObjectArrayElement(env, result, n++, info);
	}
	return result;
}

JNIEXPORT void JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeStartDecoding(JNIEnv *env, jobject thiz)
{
	int a = chosen_audio();
	P.decoding = P.opened;
	if (a >= 0 && P.streams[a].rate > 0 && P.streams[a].channels > 0) {
		jclass cls = (*env)->GetObjectClass(env, thiz);
		jmethodID m = (*env)->GetMethodID(env, cls, "newAudioTrack", "(III)Landroid/media/AudioTrack;");
		/* a tenth of a second of 16-bit samples */
		jint bufsize = P.streams[a].rate / 10 * P.streams[a].channels * 2;
		(*env)->CallObjectMethod(env, thiz, m, P.streams[a].rate, P.streams[a].channels, bufsize);
	}
}

JNIEXPORT jint JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetFPS(JNIEnv *env, jobject thiz)
{
	return P.us_per_frame ? (jint) (100000000LL / P.us_per_frame) : -1;
}

JNIEXPORT jint JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetVideoDecAvgTime(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_org_welrerio_android_cmplayer_CMPlayer_nativeGetPlayInfo(JNIEnv *env, jobject thiz)
{
	char info[512];
	int a = chosen_audio();
	int n = snprintf(info, sizeof info, "File: %s\nDuration: %lld ms\nVideo: %ux%u, %u.%02u fps\nStreams: %d",
			P.name, P.duration, P.width, P.height,
			P.us_per_frame ? 1000000 / P.us_per_frame : 0,
			P.us_per_frame ? 100000000 / P.us_per_frame % 100 : 0, P.nstreams);
	if (a >= 0)
		snprintf(info + n, sizeof info - n, "\nAudio: #%d, %d Hz, %d channels, %d bits", a,
				P.streams[a].rate, P.streams[a].channels, P.streams[a].bits);
	return (*env)->NewStringUTF(env, info);
}

JNIEXPORT void JNICALL Java_com_dallevel_rockplayer_android_NativeSurfaceView_setSurfaceChanged(JNIEnv *env,
		jclass cls, jobject surface, jint width, jint height)
{
}

JNIEXPORT jint JNICALL Java_com_dallevel_rockplayer_android_NativeSurfaceView_getVideoWidth(JNIEnv *env, jclass cls)
{
	return P.decoding ? (jint) P.width : 0;
}

JNIEXPORT jint JNICALL Java_com_dallevel_rockplayer_android_NativeSurfaceView_getVideoHeight(JNIEnv *env, jclass cls)
{
	return P.decoding ? (jint) P.height : 0;
}
