/*
 * Stand-in for the native V8 binding library libv8android: runs the engine's scripts on Debian's
 * duktape instead of V8. Only the natives JavascriptEngine calls are here (getIsolate, createasync,
 * runasync, disposeasync, exit). Each context is one duktape heap whose scripts get the global function
 * callNative(command, arg1, arg2), handed on to JavascriptEngine.callback; a script error is
 * handed to JavascriptEngine.writeLog. Strings cross as UTF-16 (Java) and CESU-8 (duktape).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <duktape.h>

/* Kept with each heap (its udata): the JNIEnv and engine object of the runasync in progress. */
typedef struct {
	JNIEnv *env;
	jobject self;
} engine_t;

static engine_t *engine_of(duk_context *ctx) {
	duk_memory_functions mf;
	duk_get_memory_functions(ctx, &mf);
	return (engine_t *) mf.udata;
}

/* Pushes a Java string as a duktape string (CESU-8); null pushes undefined. */
static void push_jstring(JNIEnv *env, duk_context *ctx, jstring s) {
	jsize n, i;
	const jchar *u;
	unsigned char *b;
	size_t m = 0;
	if (s == NULL) {
		duk_push_undefined(ctx);
		return;
	}
	n = (*env)->GetStringLength(env, s);
	u = (*env)->GetStringChars(env, s, NULL);
	b = malloc((size_t) n * 3 + 1);
	for (i = 0; i < n; i++) {
		jchar c = u[i];
		if (c < 0x80) {
			b[m++] = (unsigned char) c;
		} else if (c < 0x800) {
			b[m++] = (unsigned char) (0xC0 | (c >> 6));
			b[m++] = (unsigned char) (0x80 | (c & 0x3F));
		} else {
			b[m++] = (unsigned char) (0xE0 | (c >> 12));
			b[m++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
			b[m++] = (unsigned char) (0x80 | (c & 0x3F));
		}
	}
	(*env)->ReleaseStringChars(env, s, u);
	duk_push_lstring(ctx, (const char *) b, m);
	free(b);
}

/* Makes a Java string of the duktape string at idx (CESU-8 or UTF-8); NULL when it is no string. */
static jstring to_jstring(JNIEnv *env, duk_context *ctx, duk_idx_t idx) {
	duk_size_t n, i = 0;
	const unsigned char *b = (const unsigned char *) duk_get_lstring(ctx, idx, &n);
	jchar *u;
	jsize m = 0;
	jstring r;
	if (b == NULL) {
		return NULL;
	}
	u = malloc((n + 1) * sizeof(jchar));
	while (i < n) {
		unsigned int c = b[i++], k = 0, j;
		if (c >= 0xF0 && c < 0xF8) {
			c &= 0x07; k = 3;
		} else if (c >= 0xE0 && c < 0xF0) {
			c &= 0x0F; k = 2;
		} else if (c >= 0xC0 && c < 0xE0) {
			c &= 0x1F; k = 1;
		} else if (c >= 0x80) {
			c = 0xFFFD;
		}
		for (j = 0; j < k; j++) {
			if (i >= n || (b[i] & 0xC0) != 0x80) {
				c = 0xFFFD;
				break;
			}
			c = (c << 6) | (b[i++] & 0x3F);
		}
		if (c > 0x10FFFF) {
			c = 0xFFFD;
		}
		if (c >= 0x10000) {
			c -= 0x10000;
			u[m++] = (jchar) (0xD800 | (c >> 10));
			u[m++] = (jchar) (0xDC00 | (c & 0x3FF));
		} else {
			u[m++] = (jchar) c;
		}
	}
	r = (*env)->NewString(env, u, m);
	free(u);
	return r;
}

/* Clears a pending Java exception; returns 1 and pushes its text when there was one. */
static int take_exception(JNIEnv *env, duk_context *ctx) {
	jthrowable t;
	jclass cls;
	jstring s;
	if (!(*env)->ExceptionCheck(env)) {
		return 0;
	}
	t = (*env)->ExceptionOccurred(env);
	(*env)->ExceptionDescribe(env);
	(*env)->ExceptionClear(env);
	cls = (*env)->GetObjectClass(env, t);
	s = (jstring) (*env)->CallObjectMethod(env, t,
			(*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;"));
	(*env)->ExceptionClear(env);
	push_jstring(env, ctx, s);
	if (s == NULL) {
		duk_pop(ctx);
		duk_push_string(ctx, "java exception");
	}
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
	(*env)->DeleteLocalRef(env, t);
	return 1;
}

/* Converts a callNative argument: a string as is, undefined/null to null, else its JSON text. */
static jstring arg_jstring(JNIEnv *env, duk_context *ctx, duk_idx_t idx) {
	if (duk_is_null_or_undefined(ctx, idx)) {
		return NULL;
	}
	if (!duk_is_string(ctx, idx)) {
		duk_json_encode(ctx, idx);
	}
	return to_jstring(env, ctx, idx);
}

/* callNative(command, arg1, arg2): JavascriptEngine.callback(className, method, args). */
static duk_ret_t call_native(duk_context *ctx) {
	engine_t *e = engine_of(ctx);
	JNIEnv *env = e->env;
	jstring a[3], r;
	jclass cls;
	int i;
	for (i = 0; i < 3; i++) {
		a[i] = arg_jstring(env, ctx, i);
	}
	cls = (*env)->GetObjectClass(env, e->self);
	r = (jstring) (*env)->CallObjectMethod(env, e->self, (*env)->GetMethodID(env, cls, "callback",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), a[0], a[1], a[2]);
	for (i = 0; i < 3; i++) {
		(*env)->DeleteLocalRef(env, a[i]);
	}
	(*env)->DeleteLocalRef(env, cls);
	if (take_exception(env, ctx)) {
		/* No file and line of ours: the error is blamed on the script's line. */
		duk_error_raw(ctx, DUK_ERR_ERROR, NULL, 0, "%s", duk_get_string(ctx, -1));
	}
	push_jstring(env, ctx, r);
	(*env)->DeleteLocalRef(env, r);
	return 1;
}

JNIEXPORT jlong JNICALL Java_com_peldelia_emp_client_core_JavascriptEngine_getIsolate(JNIEnv *env, jclass cls) {
	return 1;
}

JNIEXPORT jlong JNICALL Java_com_peldelia_emp_client_core_JavascriptEngine_createasync(JNIEnv *env, jobject self,
		jlong isolate) {
	engine_t *e = calloc(1, sizeof(engine_t));
	duk_context *ctx = duk_create_heap(NULL, NULL, NULL, e, NULL);
	duk_push_c_function(ctx, call_native, 3);
	duk_put_global_string(ctx, "callNative");
	return (jlong) (intptr_t) ctx;
}

JNIEXPORT jstring JNICALL Java_com_peldelia_emp_client_core_JavascriptEngine_runasync(JNIEnv *env, jobject self,
		jlong isolate, jlong cxt, jstring script) {
	duk_context *ctx = (duk_context *) (intptr_t) cxt;
	engine_t *e = engine_of(ctx);
	engine_t saved = *e;
	duk_idx_t top = duk_get_top(ctx);
	jstring r = NULL;
	e->env = env;
	e->self = self;
	push_jstring(env, ctx, script);
	duk_push_string(ctx, "eval");
	if (duk_pcompile(ctx, 0) == 0 && duk_pcall(ctx, 0) == 0) {
		if (!duk_is_null_or_undefined(ctx, -1)) {
			duk_safe_to_string(ctx, -1);
			r = to_jstring(env, ctx, -1);
		}
	} else {
		/* The error is on top: writeLog(its text, its fileName or "", its lineNumber or "0"). */
		jstring msg, src, line;
		jclass cls;
		jobject ret;
		duk_idx_t err = duk_get_top_index(ctx);
		duk_dup(ctx, err);
		duk_safe_to_string(ctx, -1);
		msg = to_jstring(env, ctx, -1);
		if (duk_is_object(ctx, err)) {
			duk_get_prop_string(ctx, err, "fileName");
			duk_get_prop_string(ctx, err, "lineNumber");
		} else {
			duk_push_undefined(ctx);
			duk_push_undefined(ctx);
		}
		if (duk_is_null_or_undefined(ctx, -2)) {
			duk_push_string(ctx, "");
			duk_replace(ctx, -3);
		}
		duk_push_sprintf(ctx, "%ld", (long) duk_get_int(ctx, -1));
		duk_safe_to_string(ctx, -3);
		src = to_jstring(env, ctx, -3);
		line = to_jstring(env, ctx, -1);
		cls = (*env)->GetObjectClass(env, self);
		ret = (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, cls, "writeLog",
				"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), msg, src, line);
		if (take_exception(env, ctx)) {
			duk_pop(ctx);
		}
		(*env)->DeleteLocalRef(env, ret);
		(*env)->DeleteLocalRef(env, cls);
		(*env)->DeleteLocalRef(env, line);
		(*env)->DeleteLocalRef(env, src);
		(*env)->DeleteLocalRef(env, msg);
	}
	duk_set_top(ctx, top);
	*e = saved;
	return r;
}

JNIEXPORT void JNICALL Java_com_peldelia_emp_client_core_JavascriptEngine_exit(JNIEnv *env, jobject self, jlong cxt) {
	/* V8 leaves the context here; a duktape heap has nothing to leave. */
}

JNIEXPORT jlong JNICALL Java_com_peldelia_emp_client_core_JavascriptEngine_disposeasync(JNIEnv *env, jobject self,
		jlong isolate, jlong cxt) {
	duk_context *ctx = (duk_context *) (intptr_t) cxt;
	engine_t *e = engine_of(ctx);
	duk_destroy_heap(ctx);
	free(e);
	return 0;
}
