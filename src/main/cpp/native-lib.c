/*
 * native-lib: the app's own keys, read through utils/JNIUtils.
 * getCommonPOW  - prefix of the DES key of dictionary content (the word's refid follows it)
 * getCommonPOW2 - AES key of the server's answers (AESUtil pads it to 16 with "0")
 * getCommonPOW3 - third key, read by nothing in the app
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_cn_zennetro_xinhua_1hanying_utils_JNIUtils_getCommonPOW(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "zn20");
}

JNIEXPORT jstring JNICALL
Java_com_cn_zennetro_xinhua_1hanying_utils_JNIUtils_getCommonPOW2(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "XinhuaHanyin");
}

JNIEXPORT jstring JNICALL
Java_com_cn_zennetro_xinhua_1hanying_utils_JNIUtils_getCommonPOW3(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "ZennetroPOW3");
}
