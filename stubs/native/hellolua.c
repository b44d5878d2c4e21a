/*
 * Stand-in for the Lua game's native library (libhellolua). It is the receiving end of
 * org.cocos2dx.exten.SGAppUtils' native methods: each call is written to android.util.Log with
 * the tag "hellolua", so that Java (a test or the start command) sees what the game received.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "hellolua");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

/* Copies a Java string into buf as UTF-8 ("null" for a null string). */
static const char *utf(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_payForProductResult(
        JNIEnv *env, jclass cls, jint code, jstring message) {
    char a[512], text[640];
    snprintf(text, sizeof text, "payForProductResult(%d, %s)", code, utf(env, message, a, sizeof a));
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_getOnLoginResult(
        JNIEnv *env, jclass cls, jstring nick, jstring avatarUrl, jstring userId) {
    char a[256], b[512], c[256], text[1100];
    snprintf(text, sizeof text, "getOnLoginResult(%s, %s, %s)", utf(env, nick, a, sizeof a),
            utf(env, avatarUrl, b, sizeof b), utf(env, userId, c, sizeof c));
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_getLocationResult(
        JNIEnv *env, jclass cls, jstring location) {
    char a[512], text[640];
    snprintf(text, sizeof text, "getLocationResult(%s)", utf(env, location, a, sizeof a));
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_getCoordinateResult(
        JNIEnv *env, jclass cls, jfloat longitude, jfloat latitude) {
    char text[128];
    snprintf(text, sizeof text, "getCoordinateResult(%.4f, %.4f)", longitude, latitude);
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_nativeScannerQRCodeCallback(
        JNIEnv *env, jclass cls, jboolean ok, jstring result) {
    char a[512], text[640];
    snprintf(text, sizeof text, "nativeScannerQRCodeCallback(%s, %s)", ok ? "true" : "false",
            utf(env, result, a, sizeof a));
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_nativeWebShopResult(JNIEnv *env, jclass cls) {
    report(env, "nativeWebShopResult()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_exten_SGAppUtils_getHeadImageResult(
        JNIEnv *env, jclass cls, jstring path) {
    char a[1024], text[1100];
    snprintf(text, sizeof text, "getHeadImageResult(%s)", utf(env, path, a, sizeof a));
    report(env, text);
}
