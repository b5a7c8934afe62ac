/*
 * Stand-in for the game's native library, libgame.so. The real game is not part of this project;
 * this one defines every native method of the Java side, and each writes its name and arguments
 * to android.util.Log with the tag "game", so a test sees what reached the game. It prints nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void game_log(JNIEnv *env, const char *format, ...)
{
	char text[512];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

static void game_log_string_int(JNIEnv *env, const char *name, jstring text, jint number)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	if (chars) game_log(env, "%s %s %d", name, chars, number);
	else game_log(env, "%s %d", name, number);
	if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

#define GAME_CALL(cls, name) \
	JNIEXPORT void JNICALL Java_com_ralsaro_engine_##cls##_##name(JNIEnv *env, jclass c) { game_log(env, "%s", #name); }

GAME_CALL(EngineActivity, nativeAdSucceeded)
GAME_CALL(EngineActivity, nativeAdFailed)
GAME_CALL(EngineActivity, nativeAdDismissed)
GAME_CALL(EngineActivity, nativeAdVideoShown)
GAME_CALL(EngineActivity, nativeAdVideoCanceled)
GAME_CALL(EngineActivity, nativeAdVideoError)
GAME_CALL(EngineActivity, nativeAdVideoCached)
GAME_CALL(EngineActivity, nativeFbDidLogin)
GAME_CALL(EngineActivity, nativeFbDidLogout)
GAME_CALL(EngineActivity, nativeFbDidNotLogin)
GAME_CALL(EngineActivity, nativePlayerAuthorized)
GAME_CALL(EngineActivity, nativeStart)
GAME_CALL(EngineActivity, nativeStop)
GAME_CALL(EngineActivity, nativeDestroy)
GAME_CALL(GameRenderer, nativeRender)

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseSucceeded(JNIEnv *env, jclass c, jstring response, jint code)
{
	game_log_string_int(env, "nativePurchaseSucceeded", response, code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseFailed(JNIEnv *env, jclass c, jstring response, jint code)
{
	game_log_string_int(env, "nativePurchaseFailed", response, code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreSucceeded(JNIEnv *env, jclass c, jint purchases)
{
	game_log_string_int(env, "nativeRestoreSucceeded", NULL, purchases);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreFailed(JNIEnv *env, jclass c, jint purchases)
{
	game_log_string_int(env, "nativeRestoreFailed", NULL, purchases);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeInit(JNIEnv *env, jclass c, jint width, jint height, jfloat viewScale)
{
	game_log(env, "nativeInit %d %d %.3f", width, height, viewScale);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeResize(JNIEnv *env, jclass c, jint width, jint height)
{
	game_log(env, "nativeResize %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeKeyEvent(JNIEnv *env, jclass c, jint keyCode, jboolean up)
{
	game_log(env, "nativeKeyEvent %d %s", keyCode, up ? "up" : "down");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeTouchEvent(JNIEnv *env, jclass c, jint action, jint pointerId, jfloat x, jfloat y)
{
	game_log(env, "nativeTouchEvent %d %d %.1f %.1f", action, pointerId, x, y);
}
