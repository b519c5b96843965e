/*
 * Stands in for the P2P library "ntil" (libntil.so) and its P2P service, which P2PSource loads for a
 * Pravis site whose address is a 12-hex-digit uid. The service is replaced by a setting of the run:
 * the Java system property "ntil.devices" names a file of lines "UID=127.0.0.1:PORT". p2p_start finds
 * the uid there and connects to the DVR over TCP; the bytes go to p2p_send and come back through
 * PravisNetworkSource.RecvStream, the session's start and errors through PravisNetworkSource.MessageHandle.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

#define HANDLE_START_KEEPALIVE 0
#define HANDLE_STOP_KEEPALIVE 1
#define HANDLE_ERROR_MESSAGE 2
#define ERR_NOT_FOUND ((jint) 0xFE404000) /* the device is not known to the P2P service */
#define MAX_CONN 8

struct conn {
	int used, fd, port;
	char host[64];
	pthread_t thread;
};

static JavaVM *vm;
static jclass source;
static jmethodID message_handle, recv_stream;
static struct conn conns[MAX_CONN];

static void message(JNIEnv *env, jint type, jint length)
{
	(*env)->CallStaticVoidMethod(env, source, message_handle, type, length, NULL);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

/* Connects to the DVR, starts the session, and hands on what the DVR sends until the connection ends. */
static void *run(void *arg)
{
	struct conn *c = arg;
	JNIEnv *env;
	struct sockaddr_in addr = { .sin_family = AF_INET, .sin_port = htons(c->port) };
	char buf[65536];
	ssize_t n;

	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	if (c->port != 0)
		message(env, HANDLE_START_KEEPALIVE, 0);
	if (c->port == 0 || inet_pton(AF_INET, c->host, &addr.sin_addr) != 1
			|| connect(c->fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
		message(env, HANDLE_ERROR_MESSAGE, ERR_NOT_FOUND);
	} else {
		message(env, HANDLE_STOP_KEEPALIVE, 0);
		while ((n = recv(c->fd, buf, sizeof buf, 0)) > 0) {
			jbyteArray data = (*env)->NewByteArray(env, n);
			(*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) buf);
			(*env)->CallStaticVoidMethod(env, source, recv_stream, data, (jint) n);
			if ((*env)->ExceptionCheck(env))
				(*env)->ExceptionClear(env);
			(*env)->DeleteLocalRef(env, data);
		}
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

/* The uid's "host:port" from the file that the system property ntil.devices names; port 0 when absent. */
static void find(JNIEnv *env, const char *uid, struct conn *c)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "ntil.devices"));
	char id[32];
	int found = 0;
	FILE *f;

	c->port = 0;
	if (path == NULL)
		return;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	f = fopen(p, "r");
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (f == NULL)
		return;
	while (!found && fscanf(f, " %31[^=]=%63[^:]:%d", id, c->host, &c->port) == 3)
		found = strcasecmp(id, uid) == 0;
	if (!found)
		c->port = 0;
	fclose(f);
}

JNIEXPORT jboolean JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1init(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->FindClass(env, "com/caldarel/library/network/PravisNetworkSource");

	if (cls == NULL)
		return JNI_FALSE;
	(*env)->GetJavaVM(env, &vm);
	if (source != NULL)
		(*env)->DeleteGlobalRef(env, source);
	source = (*env)->NewGlobalRef(env, cls);
	message_handle = (*env)->GetStaticMethodID(env, cls, "MessageHandle", "(II[B)V");
	recv_stream = (*env)->GetStaticMethodID(env, cls, "RecvStream", "([BI)V");
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1start(JNIEnv *env, jobject self, jstring reg_uid)
{
	const char *uid = (*env)->GetStringUTFChars(env, reg_uid, NULL);
	int id;

	for (id = 0; id < MAX_CONN && conns[id].used; id++)
		;
	if (id < MAX_CONN) {
		conns[id].used = 1;
		conns[id].fd = socket(AF_INET, SOCK_STREAM, 0);
		find(env, uid, &conns[id]);
		pthread_create(&conns[id].thread, NULL, run, &conns[id]);
	}
	(*env)->ReleaseStringUTFChars(env, reg_uid, uid);
	return id < MAX_CONN ? id : -1;
}

JNIEXPORT jint JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1send(JNIEnv *env, jobject self, jint id, jbyteArray pkt, jint pkt_sz)
{
	jbyte *data;
	int sent = 0, n = 0;

	if (id < 0 || id >= MAX_CONN || !conns[id].used)
		return -1;
	data = (*env)->GetByteArrayElements(env, pkt, NULL);
	while (sent < pkt_sz && (n = send(conns[id].fd, data + sent, pkt_sz - sent, MSG_NOSIGNAL)) > 0)
		sent += n;
	(*env)->ReleaseByteArrayElements(env, pkt, data, JNI_ABORT);
	return n < 0 ? -1 : sent;
}

/* The real library keeps the P2P service's path open with it; there is no service here. */
JNIEXPORT void JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1keepalive_1send(JNIEnv *env, jobject self, jint id)
{
}

JNIEXPORT jint JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1TerminateConnection(JNIEnv *env, jobject self, jint id)
{
	if (id < 0 || id >= MAX_CONN || !conns[id].used)
		return -1;
	/* Only the sending side: what was sent (a logout) still reaches the DVR, which then ends the
	 * connection; closing with its data unread would reset the connection first. */
	shutdown(conns[id].fd, SHUT_WR);
	pthread_join(conns[id].thread, NULL);
	close(conns[id].fd);
	conns[id].used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_caldarel_library_network_P2PSource_p2p_1deinit(JNIEnv *env, jobject self)
{
	for (int id = 0; id < MAX_CONN; id++)
		Java_com_caldarel_library_network_P2PSource_p2p_1TerminateConnection(env, self, id);
	return 0;
}
