/* Stand-in for the SG SDK's native library that HelloLua and SGSDKDelegate load: it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
