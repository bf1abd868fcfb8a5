/* Stand-in for libastrovfr, the app's native UI and engine (not in this repository). It implements
   AstroVF's four native methods: each report is logged, every argument, through android.util.Log
   with tag astrovfr, and getInfo() answers 1 when the default locale's language is Russian. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void logline(JNIEnv *env, const char *line) {
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "astrovfr"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_branetia_astrovfr_AstroVF_setLocInfo(JNIEnv *env, jobject self, jint mode,
    jint ready, jdouble lng, jdouble lat, jint accuracy, jint ltime) {
  char line[200];
  snprintf(line, sizeof line, "setLocInfo(%d, %d, %g, %g, %d, %d)", mode, ready, lng, lat, accuracy, ltime);
  logline(env, line);
}

JNIEXPORT void JNICALL Java_com_branetia_astrovfr_AstroVF_setInfo(JNIEnv *env, jobject self, jint id,
    jstring s1, jstring s2, jstring s3) {
  jstring s[3] = {s1, s2, s3};
  const char *c[3];
  char line[4096];
  for (int k = 0; k < 3; k++) c[k] = s[k] ? (*env)->GetStringUTFChars(env, s[k], NULL) : "null";
  snprintf(line, sizeof line, "setInfo(%d, %s, %s, %s)", id, c[0], c[1], c[2]);
  for (int k = 0; k < 3; k++) if (s[k]) (*env)->ReleaseStringUTFChars(env, s[k], c[k]);
  logline(env, line);
}

JNIEXPORT void JNICALL Java_com_branetia_astrovfr_AstroVF_setKeyInfo(JNIEnv *env, jobject self, jint unichar) {
  char line[40];
  snprintf(line, sizeof line, "setKeyInfo(%d)", unichar);
  logline(env, line);
}

JNIEXPORT jint JNICALL Java_com_branetia_astrovfr_AstroVF_getInfo(JNIEnv *env, jobject self) {
  jclass locale = (*env)->FindClass(env, "java/util/Locale");
  jobject deflt = (*env)->CallStaticObjectMethod(env, locale,
      (*env)->GetStaticMethodID(env, locale, "getDefault", "()Ljava/util/Locale;"));
  jstring lang = (*env)->CallObjectMethod(env, deflt, (*env)->GetMethodID(env, locale, "getLanguage", "()Ljava/lang/String;"));
  const char *c = (*env)->GetStringUTFChars(env, lang, NULL);
  jint ru = strcmp(c, "ru") == 0;
  (*env)->ReleaseStringUTFChars(env, lang, c);
  return ru;
}
