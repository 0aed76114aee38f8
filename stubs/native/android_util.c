/* Stand-in for the maker's native library "android_util" (com.lb.library.AndroidUtil), which is
 * not in the tree and can't be had. start/end open and finish activities by calling back into
 * Android; initInternal keeps the application and checks nothing. */
#include <jni.h>

static jobject application;

JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_initInternal(JNIEnv *env, jclass cls, jobject context, jint api) {
    if (application) (*env)->DeleteGlobalRef(env, application);
    application = context ? (*env)->NewGlobalRef(env, context) : NULL;
}

JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_start(JNIEnv *env, jclass cls, jobject context, jclass target) {
    jclass intentClass = (*env)->FindClass(env, "android/content/Intent");
    jmethodID init = (*env)->GetMethodID(env, intentClass, "<init>", "(Landroid/content/Context;Ljava/lang/Class;)V");
    jobject intent = (*env)->NewObject(env, intentClass, init, context, target);
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID start = (*env)->GetMethodID(env, contextClass, "startActivity", "(Landroid/content/Intent;)V");
    (*env)->CallVoidMethod(env, context, start, intent);
}

JNIEXPORT void JNICALL Java_com_lb_library_AndroidUtil_end(JNIEnv *env, jclass cls, jobject activity) {
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jmethodID finish = (*env)->GetMethodID(env, activityClass, "finish", "()V");
    (*env)->CallVoidMethod(env, activity, finish);
}
