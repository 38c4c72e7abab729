/*
 * Stand-in for the native SDSP transport and media server (libsdspv3_jni / libsdspv3_sys_jni),
 * which are not in the tree: a thin JNI bridge that hands every native method of
 * com.jaldetec.library.sdsp.* and com.jaldetec.library.http.MediaServer to a static method of the
 * Java stand-in (stubs.sdsp.Sdsp, stubs.sdsp.MediaHttp) named <Class>_<method>, whose first
 * argument is the calling object. Built twice by the Maven build, under both library names.
 */
#include <jni.h>

#define FN(R, C, N) JNIEXPORT R JNICALL Java_com_jaldetec_library_##C##_##N
/* T: JNI call type, K: Java class, N: Java method name, S: rest of the signature after the object */
#define CALL(T, K, N, S, ...) jclass k = (*e)->FindClass(e, K); \
	return (*e)->CallStatic##T##Method(e, k, (*e)->GetStaticMethodID(e, k, N, "(Ljava/lang/Object;" S), t, ##__VA_ARGS__);
#define VCALL(K, N, S, ...) jclass k = (*e)->FindClass(e, K); \
	(*e)->CallStaticVoidMethod(e, k, (*e)->GetStaticMethodID(e, k, N, "(Ljava/lang/Object;" S), t, ##__VA_ARGS__);
#define SD "stubs/sdsp/Sdsp"
#define MS "stubs/sdsp/MediaHttp"
#define STR "Ljava/lang/String;"

/* SdspManager */
FN(jint, sdsp_SdspManager, native_1creator)(JNIEnv *e, jobject t, jint a) { CALL(Int, SD, "SdspManager_native_creator", "I)I", a) }
FN(void, sdsp_SdspManager, native_1destructor)(JNIEnv *e, jobject t, jint m) { VCALL(SD, "SdspManager_native_destructor", "I)V", m) }
FN(jint, sdsp_SdspManager, nativeStart)(JNIEnv *e, jobject t, jint m) { CALL(Int, SD, "SdspManager_nativeStart", "I)I", m) }
FN(jint, sdsp_SdspManager, nativeStop)(JNIEnv *e, jobject t, jint m) { CALL(Int, SD, "SdspManager_nativeStop", "I)I", m) }
FN(jint, sdsp_SdspManager, nativeSetFriendName)(JNIEnv *e, jobject t, jint m, jstring n) { CALL(Int, SD, "SdspManager_nativeSetFriendName", "I" STR ")I", m, n) }
FN(jint, sdsp_SdspManager, nativeSendSearchMessage)(JNIEnv *e, jobject t, jint m) { CALL(Int, SD, "SdspManager_nativeSendSearchMessage", "I)I", m) }
FN(jint, sdsp_SdspManager, nativeJoinGroup)(JNIEnv *e, jobject t, jint m, jstring g, jint p) { CALL(Int, SD, "SdspManager_nativeJoinGroup", "I" STR "I)I", m, g, p) }
FN(void, sdsp_SdspManager, nativeSetPacketCallback)(JNIEnv *e, jobject t, jint m, jint h) { VCALL(SD, "SdspManager_nativeSetPacketCallback", "II)V", m, h) }
FN(void, sdsp_SdspManager, nativeSetClientCallback)(JNIEnv *e, jobject t, jint m, jint h) { VCALL(SD, "SdspManager_nativeSetClientCallback", "II)V", m, h) }
FN(void, sdsp_SdspManager, nativeRefreshInterface)(JNIEnv *e, jobject t, jint m) { VCALL(SD, "SdspManager_nativeRefreshInterface", "I)V", m) }
FN(jobject, sdsp_SdspManager, nativeGetClient1)(JNIEnv *e, jobject t, jint m, jstring ip) { CALL(Object, SD, "SdspManager_nativeGetClient1", "I" STR ")Ljava/lang/Object;", m, ip) }
FN(jobject, sdsp_SdspManager, nativeGetClient2)(JNIEnv *e, jobject t, jint m, jint a) { CALL(Object, SD, "SdspManager_nativeGetClient2", "II)Ljava/lang/Object;", m, a) }
FN(jint, sdsp_SdspManager, nativeContactClient)(JNIEnv *e, jobject t, jint m, jstring ip, jint p) { CALL(Int, SD, "SdspManager_nativeContactClient", "I" STR "I)I", m, ip, p) }
FN(void, sdsp_SdspManager, nativeSetNetworkMonitor)(JNIEnv *e, jobject t, jint m, jboolean b) { VCALL(SD, "SdspManager_nativeSetNetworkMonitor", "IZ)V", m, b) }
FN(jint, sdsp_SdspManager, nativeSendData)(JNIEnv *e, jobject t, jint m, jbyteArray d, jint c, jboolean x) { CALL(Int, SD, "SdspManager_nativeSendData", "I[BIZ)I", m, d, c, x) }
FN(jint, sdsp_SdspManager, nativeSendChunkBuffer)(JNIEnv *e, jobject t, jint m, jbyteArray d, jstring id, jint c, jboolean x) { CALL(Int, SD, "SdspManager_nativeSendChunkBuffer", "I[B" STR "IZ)I", m, d, id, c, x) }
FN(void, sdsp_SdspManager, nativesetUUID)(JNIEnv *e, jobject t, jint m, jbyteArray b) { VCALL(SD, "SdspManager_nativesetUUID", "I[B)V", m, b) }
FN(void, sdsp_SdspManager, nativesetSVCID)(JNIEnv *e, jobject t, jint m, jbyteArray b) { VCALL(SD, "SdspManager_nativesetSVCID", "I[B)V", m, b) }
FN(void, sdsp_SdspManager, nativeDump)(JNIEnv *e, jobject t, jint m) { VCALL(SD, "SdspManager_nativeDump", "I)V", m) }

/* SdspClient */
FN(jbyteArray, sdsp_SdspClient, nativeGetUUID)(JNIEnv *e, jobject t, jint c) { CALL(Object, SD, "SdspClient_nativeGetUUID", "I)[B", c) }
FN(jstring, sdsp_SdspClient, nativeGetName)(JNIEnv *e, jobject t, jint c) { CALL(Object, SD, "SdspClient_nativeGetName", "I)" STR, c) }
FN(jobject, sdsp_SdspClient, nativeGetAddress)(JNIEnv *e, jobject t, jint c) { CALL(Object, SD, "SdspClient_nativeGetAddress", "I)Ljava/lang/Object;", c) }
FN(jboolean, sdsp_SdspClient, nativeCompareClient)(JNIEnv *e, jobject t, jint c, jint o) { CALL(Boolean, SD, "SdspClient_nativeCompareClient", "II)Z", c, o) }
FN(jbyteArray, sdsp_SdspClient, nativeGetSVCID)(JNIEnv *e, jobject t, jint c) { CALL(Object, SD, "SdspClient_nativeGetSVCID", "I)[B", c) }

/* SocketAddress */
FN(jint, sdsp_SocketAddress, nativeGetPort)(JNIEnv *e, jobject t, jint a) { CALL(Int, SD, "SocketAddress_nativeGetPort", "I)I", a) }
FN(jstring, sdsp_SocketAddress, nativeGetIpAddress)(JNIEnv *e, jobject t, jint a) { CALL(Object, SD, "SocketAddress_nativeGetIpAddress", "I)" STR, a) }
FN(jboolean, sdsp_SocketAddress, nativeCompare)(JNIEnv *e, jobject t, jint a, jint o) { CALL(Boolean, SD, "SocketAddress_nativeCompare", "II)Z", a, o) }
FN(void, sdsp_SocketAddress, native_1destructor)(JNIEnv *e, jobject t, jint a) { VCALL(SD, "SocketAddress_native_destructor", "I)V", a) }

/* SdspClientInterface, SdspPacketInterface: handles of the callback objects */
FN(jint, sdsp_SdspClientInterface, native_1creator)(JNIEnv *e, jobject t) { CALL(Int, SD, "Interface_native_creator", ")I") }
FN(void, sdsp_SdspClientInterface, native_1destructor)(JNIEnv *e, jobject t, jint h) { VCALL(SD, "Interface_native_destructor", "I)V", h) }
FN(jint, sdsp_SdspPacketInterface, native_1creator)(JNIEnv *e, jobject t) { CALL(Int, SD, "Interface_native_creator", ")I") }
FN(void, sdsp_SdspPacketInterface, native_1destructor)(JNIEnv *e, jobject t, jint h) { VCALL(SD, "Interface_native_destructor", "I)V", h) }

/* MediaServer */
FN(jint, http_MediaServer, native_1creator)(JNIEnv *e, jobject t) { CALL(Int, MS, "native_creator", ")I") }
FN(void, http_MediaServer, native_1destructor)(JNIEnv *e, jobject t, jint s) { VCALL(MS, "native_destructor", "I)V", s) }
FN(void, http_MediaServer, nativeSetRoot)(JNIEnv *e, jobject t, jint s, jstring r) { VCALL(MS, "nativeSetRoot", "I" STR ")V", s, r) }
FN(void, http_MediaServer, nativeSetPort)(JNIEnv *e, jobject t, jint s, jint p) { VCALL(MS, "nativeSetPort", "II)V", s, p) }
FN(void, http_MediaServer, nativeStart)(JNIEnv *e, jobject t, jint s) { VCALL(MS, "nativeStart", "I)V", s) }
FN(void, http_MediaServer, nativeStop)(JNIEnv *e, jobject t, jint s) { VCALL(MS, "nativeStop", "I)V", s) }
FN(void, http_MediaServer, nativeAddVirtualFileMap)(JNIEnv *e, jobject t, jint s, jstring v, jstring p) { VCALL(MS, "nativeAddVirtualFileMap", "I" STR STR ")V", s, v, p) }
FN(void, http_MediaServer, nativeRmVirtualFileMap)(JNIEnv *e, jobject t, jint s, jstring v) { VCALL(MS, "nativeRmVirtualFileMap", "I" STR ")V", s, v) }
FN(void, http_MediaServer, nativeRmAllVirtualFileMap)(JNIEnv *e, jobject t, jint s) { VCALL(MS, "nativeRmAllVirtualFileMap", "I)V", s) }
FN(jboolean, http_MediaServer, nativeIsVPathExist)(JNIEnv *e, jobject t, jint s, jstring v) { CALL(Boolean, MS, "nativeIsVPathExist", "I" STR ")Z", s, v) }
FN(jstring, http_MediaServer, nativeGetFilePathFromVPath)(JNIEnv *e, jobject t, jint s, jstring v) { CALL(Object, MS, "nativeGetFilePathFromVPath", "I" STR ")" STR, s, v) }
FN(jstring, http_MediaServer, nativeGetFileVPathFromPath)(JNIEnv *e, jobject t, jint s, jstring p) { CALL(Object, MS, "nativeGetFileVPathFromPath", "I" STR ")" STR, s, p) }
FN(void, http_MediaServer, nativeSetDirectoryList)(JNIEnv *e, jobject t, jint s, jboolean b) { VCALL(MS, "nativeSetDirectoryList", "IZ)V", s, b) }
