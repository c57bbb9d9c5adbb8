/* Stand-in for libARMService.so, the qiip app store's licence-server client (com.telmeza.arm); it always refuses.
 *
 * It holds the JNI natives that com.telmeza.arm declares. There is no licence server behind it,
 * so nothing is ever confirmed as bought: the login and the licence checks answer
 * QLICENSE_NOT_PURCHASE (ResultArm), a failure code the caller sends is handed back as it is,
 * and no licence (RO) is ever given out. The masking and the challenge are the stand-in's own
 * (a 64-bit FNV-1a hash of the AID and the package name, as hex), not the store's.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <time.h>

#define ARM_QLICENSE_NOT_PURCHASE	(-268435447)
#define ARM_STANDIN_VERSION	"stand-in"
#define ARM_NOT_PURCHASE_MSG	"This account has not bought this app."
/* AES-128 key (16 bytes) of the shared id file qiip_id.txt; the stand-in's own */
#define ARM_ID_SHARE_KEY	"arm-standin-key1"

static uint64_t fnv(uint64_t h, JNIEnv *env, jstring s)
{
	const char *c;
	const char *p;

	if (s == NULL)
		return h;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return h;
	for (p = c; *p; p++) {
		h ^= (unsigned char)*p;
		h *= 1099511628211ULL;
	}
	(*env)->ReleaseStringUTFChars(env, s, c);
	return h;
}

/* the masked AID: the same AID and package always give the same 16 hex digits */
static jstring mask(JNIEnv *env, jstring aid, jstring pkg)
{
	char out[17];
	uint64_t h = fnv(14695981039346656037ULL, env, aid);

	h ^= '|';
	h *= 1099511628211ULL;
	h = fnv(h, env, pkg);
	snprintf(out, sizeof out, "%016llx", (unsigned long long)h);
	return (*env)->NewStringUTF(env, out);
}

static void set_int(JNIEnv *env, jobject obj, const char *name, jint v)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");

	if (f != NULL)
		(*env)->SetIntField(env, obj, f, v);
}

static void set_str(JNIEnv *env, jobject obj, const char *name, const char *v)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");

	if (f != NULL)
		(*env)->SetObjectField(env, obj, f, (*env)->NewStringUTF(env, v));
}

/* com.telmeza.arm.ArmManager */

JNIEXPORT jstring JNICALL Java_com_telmeza_arm_ArmManager_ARMPluginAIDMasking(JNIEnv *env, jobject thiz, jstring aid, jstring pkg)
{
	return mask(env, aid, pkg);
}

/* the challenge for the verify tool: the masked AID and the time it was made */
JNIEXPORT jstring JNICALL Java_com_telmeza_arm_ArmManager_ARMPluginMakeChallenge(JNIEnv *env, jobject thiz, jstring aid, jstring pkg)
{
	char out[48];
	jstring m = mask(env, aid, pkg);
	const char *c = (*env)->GetStringUTFChars(env, m, NULL);

	snprintf(out, sizeof out, "%s:%lx", c, (unsigned long)time(NULL));
	(*env)->ReleaseStringUTFChars(env, m, c);
	return (*env)->NewStringUTF(env, out);
}

/* the verify tool's answer: a failure stays that failure; a pass cannot be confirmed here */
JNIEXPORT jint JNICALL Java_com_telmeza_arm_ArmManager_ARMPluginProcessResponse(JNIEnv *env, jobject thiz, jint code, jstring pkg)
{
	return code < 0 ? code : ARM_QLICENSE_NOT_PURCHASE;
}

JNIEXPORT jstring JNICALL Java_com_telmeza_arm_ArmManager_ARMGetEncryptKeyForIDShare(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, ARM_ID_SHARE_KEY);
}

/* com.telmeza.arm.ArmServiceInAppProc */

JNIEXPORT jstring JNICALL Java_com_telmeza_arm_ArmServiceInAppProc_ARMPluginAIDMasking(JNIEnv *env, jobject thiz, jstring aid, jstring pkg)
{
	return mask(env, aid, pkg);
}

/* the licence check with a kept RO: refused, and mStrServer (the new licence) stays unset */
JNIEXPORT jint JNICALL Java_com_telmeza_arm_ArmServiceInAppProc_ARMPluginExecuteMasking(JNIEnv *env, jobject thiz, jstring pkg)
{
	set_int(env, thiz, "nResultCode", ARM_QLICENSE_NOT_PURCHASE);
	set_int(env, thiz, "nRealResultCode", ARM_QLICENSE_NOT_PURCHASE);
	set_str(env, thiz, "szMsg", ARM_NOT_PURCHASE_MSG);
	set_str(env, thiz, "szVersion", ARM_STANDIN_VERSION);
	return ARM_QLICENSE_NOT_PURCHASE;
}

/* com.telmeza.arm.ArmShopClientPorc */

JNIEXPORT jstring JNICALL Java_com_telmeza_arm_ArmShopClientPorc_ARMPluginAIDMasking(JNIEnv *env, jobject thiz, jstring aid, jstring pkg)
{
	return mask(env, aid, pkg);
}

/* com.telmeza.arm.activity.ArmLoginAuthActivity */

JNIEXPORT jstring JNICALL Java_com_telmeza_arm_activity_ArmLoginAuthActivity_ARMPluginAIDMasking(JNIEnv *env, jobject thiz, jstring aid, jstring pkg)
{
	return mask(env, aid, pkg);
}

/* the store login: whatever the account, it has not bought the app; no nickname, no RO */
JNIEXPORT jint JNICALL Java_com_telmeza_arm_activity_ArmLoginAuthActivity_ARMPluginLogin(JNIEnv *env, jobject thiz,
		jstring pkg, jstring aid, jstring gdid, jstring model, jstring osVersion, jstring id, jstring password,
		jstring phoneNo, jstring mac)
{
	set_int(env, thiz, "nResultCode", ARM_QLICENSE_NOT_PURCHASE);
	set_int(env, thiz, "nRealResultCode", ARM_QLICENSE_NOT_PURCHASE);
	return ARM_QLICENSE_NOT_PURCHASE;
}
