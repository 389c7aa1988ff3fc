/*
 * Stand-in for the app's native library `moonbook` (libmoonbook.so, not in the tree): it holds the
 * payload transform of com.velsadex.slib.core.SImageBuffer. This is our own simple transform, not
 * the real one: each byte is XORed with the key "moonbook" (repeated) and with its index mod 256,
 * so the same operation reverses it. The replacement server (stubs/server) applies the same one.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray data) {
    static const char key[] = "moonbook";
    if (data == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL) return NULL;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *res = (*env)->GetByteArrayElements(env, out, NULL);
    for (jsize i = 0; i < n; i++) {
        res[i] = (jbyte) (in[i] ^ key[i % 8] ^ (i & 0xff));
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, res, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_velsadex_slib_core_SImageBuffer_processData(JNIEnv *env, jclass cls, jbyteArray data) {
    return transform(env, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_velsadex_slib_core_SImageBuffer_getRawData(JNIEnv *env, jclass cls, jbyteArray data) {
    return transform(env, data);
}
