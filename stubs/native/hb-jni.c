/* Stand-in for the app's native library hb-jni (not in the code, and its keys stay hidden): every key getter of com.dornemex.consumer.HBJni returns an empty string. */
/* Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libhb-jni.so hb-jni.c ; load it by putting its directory on java.library.path. */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

/* HBJni is a Kotlin object whose functions are @JvmStatic external, so each is a static native method (jclass). */
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_lokaliseToken(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_lokaliseProjectId(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_codepushKey(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_twitterKey(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_twitterSecret(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_gcmProjectNumberField(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_zopimKey(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_dornemex_consumer_HBJni_appsflyerKeyField(JNIEnv *env, jclass cls) { return empty(env); }
