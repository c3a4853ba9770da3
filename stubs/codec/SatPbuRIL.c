/*
 * Stand-in for the handset maker's native library libSatPbuRIL.so, which can't be had.
 * It carries a frame over the Bluetooth text link (as the README's section "Stand-ins (in `stubs/`)"
 * describes it):
 *  - SatPbuMainToBT(frame): the frame's bytes as one line of UPPERCASE hex, no separators.
 *  - SatPbuMainFromBT(line): the reverse. The bare words "OK" and "ERROR" become the closing
 *    frame (result 0x01) and the error frame (result 0x02, error code 0) of the last frame passed
 *    to SatPbuMainToBT. A line that is not valid hex gives an empty array.
 * CommRill calls both from static synchronized methods, so the remembered command needs no lock.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* group and command of the last frame sent (bytes 4 and 5) */
static unsigned char g_last_group = 0;
static unsigned char g_last_cmd = 0;

static int hex_value(char c)
{
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	return -1;
}

static jbyteArray new_array(JNIEnv *env, const unsigned char *bytes, jsize len)
{
	jbyteArray out = (*env)->NewByteArray(env, len);
	if (out != NULL && len > 0)
		(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) bytes);
	return out;
}

/* the reply that closes the last command: kind 0x02 (response), then the result byte */
static jbyteArray closing_frame(JNIEnv *env, unsigned char result)
{
	unsigned char frame[10] = { 0, 0, 0x00, 0xFF, 0, 0, 0x02, 0, 0, 0 };
	jsize len = (result == 0x02) ? 10 : 8;

	frame[0] = (unsigned char) len;
	frame[4] = g_last_group;
	frame[5] = g_last_cmd;
	frame[7] = result;
	return new_array(env, frame, len);
}

JNIEXPORT jstring JNICALL
Java_kr_co_eltador_satphone_CommRill_SatPbuMainToBT(JNIEnv *env, jclass clazz, jbyteArray frame)
{
	static const char digits[] = "0123456789ABCDEF";
	jsize len, i;
	jbyte *bytes;
	char *text;
	jstring result;

	(void) clazz;
	if (frame == NULL)
		return (*env)->NewStringUTF(env, "");

	len = (*env)->GetArrayLength(env, frame);
	bytes = (*env)->GetByteArrayElements(env, frame, NULL);
	if (bytes == NULL)
		return NULL;

	if (len >= 6) {
		g_last_group = (unsigned char) bytes[4];
		g_last_cmd = (unsigned char) bytes[5];
	}

	text = (char *) malloc((size_t) len * 2 + 1);
	if (text == NULL) {
		(*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
		return NULL;
	}
	for (i = 0; i < len; i++) {
		unsigned char b = (unsigned char) bytes[i];
		text[2 * i] = digits[b >> 4];
		text[2 * i + 1] = digits[b & 0x0F];
	}
	text[2 * len] = '\0';
	(*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);

	result = (*env)->NewStringUTF(env, text);
	free(text);
	return result;
}

JNIEXPORT jbyteArray JNICALL
Java_kr_co_eltador_satphone_CommRill_SatPbuMainFromBT(JNIEnv *env, jclass clazz, jstring line)
{
	const char *text;
	size_t len, i;
	unsigned char *bytes;
	jbyteArray result;

	(void) clazz;
	if (line == NULL)
		return new_array(env, NULL, 0);

	text = (*env)->GetStringUTFChars(env, line, NULL);
	if (text == NULL)
		return NULL;

	if (strcmp(text, "OK") == 0) {
		(*env)->ReleaseStringUTFChars(env, line, text);
		return closing_frame(env, 0x01);
	}
	if (strcmp(text, "ERROR") == 0) {
		(*env)->ReleaseStringUTFChars(env, line, text);
		return closing_frame(env, 0x02);
	}

	len = strlen(text);
	bytes = (unsigned char *) malloc(len / 2 + 1);
	if (bytes == NULL || len % 2 != 0) {
		free(bytes);
		(*env)->ReleaseStringUTFChars(env, line, text);
		return new_array(env, NULL, 0);
	}
	for (i = 0; i < len; i += 2) {
		int hi = hex_value(text[i]);
		int lo = hex_value(text[i + 1]);
		if (hi < 0 || lo < 0) {
			free(bytes);
			(*env)->ReleaseStringUTFChars(env, line, text);
			return new_array(env, NULL, 0);
		}
		bytes[i / 2] = (unsigned char) ((hi << 4) | lo);
	}
	(*env)->ReleaseStringUTFChars(env, line, text);

	result = new_array(env, bytes, (jsize) (len / 2));
	free(bytes);
	return result;
}
