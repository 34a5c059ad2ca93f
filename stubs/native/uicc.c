/*
 * Stand-in (stubs/): libuicc, the SAM's native library that com.weltevan.samaccess.SamAccess
 * loads, with the JNI functions it declares. Its SAM sits in the tablet's SAM slot; once opened
 * it answers short ISO 7816-4 APDUs from their bytes: SELECT, MANAGE SECURITY ENVIRONMENT and
 * GET CHALLENGE; the commands that need a key (EXTERNAL AUTHENTICATE, PERFORM SECURITY
 * OPERATION) answer that the referenced key is not found, as this SAM holds none. Built by gcc
 * during the build and zipped into the assets as libuicc.zip.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SCARD_S_SUCCESS 0x00000000
#define SCARD_E_INVALID_HANDLE 0x80100003
#define SCARD_E_INVALID_PARAMETER 0x80100004

static const unsigned char ATR[] = { 0x3B, 0x03, 'S', 'A', 'M' };
static int opened;
static int status = SCARD_S_SUCCESS;

static void fail(JNIEnv *env, int code)
{
	status = code;
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), "SAM call failed");
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *data, int length)
{
	jbyteArray array = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
	return array;
}

static int answer(unsigned char *out, int length, int sw)
{
	out[length] = (unsigned char) (sw >> 8);
	out[length + 1] = (unsigned char) sw;
	return length + 2;
}

static void challenge(unsigned char *out, int length)
{
	FILE *random = fopen("/dev/urandom", "rb");
	if (random == NULL || fread(out, 1, length, random) != (size_t) length)
		for (int i = 0; i < length; i++)
			out[i] = (unsigned char) rand();
	if (random != NULL)
		fclose(random);
}

/* The SAM's answer to a command: response data, if any, then the status word. */
static int sam(const unsigned char *apdu, int length, unsigned char *out)
{
	int lc = 0, le = -1;
	if (length < 4)
		return answer(out, 0, 0x6700);
	if (length == 5) {
		le = apdu[4] ? apdu[4] : 256;
	} else if (length > 5) {
		lc = apdu[4];
		if (length == 6 + lc)
			le = apdu[5 + lc] ? apdu[5 + lc] : 256;
		else if (length != 5 + lc)
			return answer(out, 0, 0x6700);
	}
	if (apdu[0] == 0xFF)
		return answer(out, 0, 0x6E00);
	switch (apdu[1]) {
	case 0xA4: /* SELECT */
	case 0x22: /* MANAGE SECURITY ENVIRONMENT */
		return answer(out, 0, lc > 0 ? 0x9000 : 0x6700);
	case 0x84: /* GET CHALLENGE */
		if (lc > 0 || le < 0)
			return answer(out, 0, 0x6700);
		challenge(out, le);
		return answer(out, le, 0x9000);
	case 0x82: /* EXTERNAL AUTHENTICATE */
	case 0x2A: /* PERFORM SECURITY OPERATION */
		return answer(out, 0, lc > 0 ? 0x6A88 : 0x6700);
	default:
		return answer(out, 0, 0x6D00);
	}
}

JNIEXPORT jboolean JNICALL Java_com_weltevan_samaccess_SamAccess_IsPresent(JNIEnv *env, jobject self)
{
	status = SCARD_S_SUCCESS;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_weltevan_samaccess_SamAccess_Open(JNIEnv *env, jobject self)
{
	opened = 1;
	status = SCARD_S_SUCCESS;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_weltevan_samaccess_SamAccess_Close(JNIEnv *env, jobject self)
{
	if (!opened) {
		fail(env, SCARD_E_INVALID_HANDLE);
		return;
	}
	opened = 0;
	status = SCARD_S_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_weltevan_samaccess_SamAccess_GetStatus(JNIEnv *env, jobject self)
{
	return status;
}

JNIEXPORT jbyteArray JNICALL Java_com_weltevan_samaccess_SamAccess_GetAtr(JNIEnv *env, jobject self)
{
	if (!opened) {
		fail(env, SCARD_E_INVALID_HANDLE);
		return NULL;
	}
	status = SCARD_S_SUCCESS;
	return bytes(env, ATR, sizeof ATR);
}

JNIEXPORT jbyteArray JNICALL Java_com_weltevan_samaccess_SamAccess_Transmit(JNIEnv *env, jobject self, jbyteArray command)
{
	unsigned char in[261], out[258];
	int length;
	if (!opened) {
		fail(env, SCARD_E_INVALID_HANDLE);
		return NULL;
	}
	if (command == NULL || (length = (*env)->GetArrayLength(env, command)) > (int) sizeof in) {
		fail(env, SCARD_E_INVALID_PARAMETER);
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, command, 0, length, (jbyte *) in);
	status = SCARD_S_SUCCESS;
	return bytes(env, out, sam(in, length, out));
}
