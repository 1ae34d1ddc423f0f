/* Stand-in for the host's native library nativeemf, which records a Windows metafile for the project's own EMF
   writer (com.mathworks.hg.print.metafile.emf, reached through DefaultEMFWriter). The value objects (Size, Point,
   Rect, Color, Brush, Pen, Font, Image) are small structs that keep what they are set and answer it back; a Metafile
   is a com.mathworks.hg.print.metafile.emf.MetafileRecorder (stubs/), to which each of its calls is handed on and
   which writes them as EMF records through FreeHEP's EMF package when the document ends. Only the natives the jobs
   reach. Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux nativeemf.c -o libnativeemf.so */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>

#define EMF "com/mathworks/hg/print/metafile/emf/"
#define NATIVE(cls, name) JNICALL Java_com_mathworks_hg_print_metafile_emf_##cls##_##name

/* One struct for every value object; each kind uses its own members. */
typedef struct Obj {
    jfloat f[4];        /* Size cx, cy; Point x, y; Rect left, top, right, bottom; Pen width; Font point size */
    jint argb[4];       /* Color alpha, red, green, blue */
    jobject ref[2];     /* global refs: Pen end cap, line join; Font type style, family */
    struct Obj *inner;  /* Brush: its colour; Pen: its brush (copies, as the caller disposes its own) */
    jint *pixels, w, h; /* Image: ARGB, rows top down */
} Obj;

static jfieldID sPointer;   /* EMFObject.fCPPPointer */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8);
    sPointer = (*env)->GetFieldID(env, (*env)->FindClass(env, EMF "EMFObject"), "fCPPPointer", "J");
    return JNI_VERSION_1_8;
}

static Obj *obj(JNIEnv *env, jobject o) {
    return (Obj *)(intptr_t)(*env)->GetLongField(env, o, sPointer);
}

static Obj *copy(const Obj *o) {
    Obj *c = calloc(1, sizeof(Obj));
    for (int i = 0; i < 4; i++) {
        c->f[i] = o->f[i];
        c->argb[i] = o->argb[i];
    }
    c->inner = o->inner != NULL ? copy(o->inner) : NULL;
    return c;
}

/* A Java object of the class on a copy of o, as the getters hand back. */
static jobject wrap(JNIEnv *env, const char *cls, const Obj *o) {
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), (jlong)(intptr_t) copy(o));
}

static void release(JNIEnv *env, Obj *o) {
    if (o == NULL) return;
    for (int i = 0; i < 2; i++) {
        if (o->ref[i] != NULL) (*env)->DeleteGlobalRef(env, o->ref[i]);
    }
    release(env, o->inner);
    free(o->pixels);
    free(o);
}

static jobject arg(JNIEnv *env, jobjectArray args, int i) {
    return (*env)->GetObjectArrayElement(env, args, i);
}

static jint intArg(JNIEnv *env, jobjectArray args, int i) {
    jobject n = arg(env, args, i);
    return (*env)->CallIntMethod(env, n, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, n), "intValue", "()I"));
}

/* ---------------- the value objects ---------------- */

#define CREATE(cls) JNIEXPORT jlong NATIVE(cls, newObject)(JNIEnv *env, jobject o, jobjectArray args)
#define DELETE(cls) JNIEXPORT void NATIVE(cls, deleteObject)(JNIEnv *env, jobject o, jlong p) { \
        release(env, (Obj *)(intptr_t) p); }
#define GET(cls, name, type, member) JNIEXPORT type NATIVE(cls, name)(JNIEnv *env, jobject o) { \
        return obj(env, o)->member; }
#define SET(cls, name, type, member) JNIEXPORT void NATIVE(cls, name)(JNIEnv *env, jobject o, type v) { \
        obj(env, o)->member = v; }
#define SETREF(cls, name, i) JNIEXPORT void NATIVE(cls, name)(JNIEnv *env, jobject o, jobject v) { \
        Obj *s = obj(env, o); \
        if (s->ref[i] != NULL) (*env)->DeleteGlobalRef(env, s->ref[i]); \
        s->ref[i] = v != NULL ? (*env)->NewGlobalRef(env, v) : NULL; }

/* Size, Point, Rect, Color, Font are made empty and then set; a colour is opaque until its alpha is set. */
#define EMPTY(cls) CREATE(cls) { \
        Obj *s = calloc(1, sizeof(Obj)); \
        s->argb[0] = 255; \
        return (jlong)(intptr_t) s; } \
    DELETE(cls)

EMPTY(Size)
GET(Size, getCx, jfloat, f[0])
SET(Size, setCx, jfloat, f[0])
GET(Size, getCy, jfloat, f[1])
SET(Size, setCy, jfloat, f[1])

EMPTY(Point)
GET(Point, getX, jfloat, f[0])
SET(Point, setX, jfloat, f[0])
GET(Point, getY, jfloat, f[1])
SET(Point, setY, jfloat, f[1])

EMPTY(Rect)
GET(Rect, getLeft, jfloat, f[0])
SET(Rect, setLeft, jfloat, f[0])
GET(Rect, getTop, jfloat, f[1])
SET(Rect, setTop, jfloat, f[1])
GET(Rect, getRight, jfloat, f[2])
SET(Rect, setRight, jfloat, f[2])
GET(Rect, getBottom, jfloat, f[3])
SET(Rect, setBottom, jfloat, f[3])

EMPTY(Color)
GET(Color, getAlpha, jint, argb[0])
SET(Color, doSetAlpha, jint, argb[0])
GET(Color, getRed, jint, argb[1])
SET(Color, doSetRed, jint, argb[1])
GET(Color, getGreen, jint, argb[2])
SET(Color, doSetGreen, jint, argb[2])
GET(Color, getBlue, jint, argb[3])
SET(Color, doSetBlue, jint, argb[3])

EMPTY(Font)
GET(Font, getPointSize, jfloat, f[0])
SET(Font, setPointSize, jfloat, f[0])
GET(Font, getTypeStyle, jobject, ref[0])
SETREF(Font, setTypeStyle, 0)
GET(Font, getFamily, jstring, ref[1])
SETREF(Font, setFamily, 1)

/* Brush(Color): a solid brush of a copy of the colour. */
CREATE(Brush) {
    Obj *s = calloc(1, sizeof(Obj));
    s->inner = copy(obj(env, arg(env, args, 0)));
    return (jlong)(intptr_t) s;
}
DELETE(Brush)
JNIEXPORT jobject NATIVE(Brush, getColor)(JNIEnv *env, jobject o) { return wrap(env, EMF "Color", obj(env, o)->inner); }

/* Pen(Brush, width): a copy of the brush. */
CREATE(Pen) {
    Obj *s = calloc(1, sizeof(Obj));
    jobject width = arg(env, args, 1);
    s->inner = copy(obj(env, arg(env, args, 0)));
    s->f[0] = (*env)->CallFloatMethod(env, width,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, width), "floatValue", "()F"));
    return (jlong)(intptr_t) s;
}
DELETE(Pen)
JNIEXPORT jobject NATIVE(Pen, getBrush)(JNIEnv *env, jobject o) { return wrap(env, EMF "Brush", obj(env, o)->inner); }
GET(Pen, getWidth, jfloat, f[0])
GET(Pen, getEndCap, jobject, ref[0])
SETREF(Pen, setEndCap, 0)
GET(Pen, getLineJoin, jobject, ref[1])
SETREF(Pen, setLineJoin, 1)

/* Image(pixels, width, height): a copy of the pixels. */
CREATE(Image) {
    Obj *s = calloc(1, sizeof(Obj));
    jintArray pixels = arg(env, args, 0);
    s->w = intArg(env, args, 1);
    s->h = intArg(env, args, 2);
    s->pixels = malloc(sizeof(jint) * s->w * s->h);
    (*env)->GetIntArrayRegion(env, pixels, 0, s->w * s->h, s->pixels);
    return (jlong)(intptr_t) s;
}
DELETE(Image)

/* ---------------- the metafile: each call handed on to its MetafileRecorder ---------------- */

static jobject recorder(JNIEnv *env, jobject o) {
    return (jobject)(intptr_t)(*env)->GetLongField(env, o, sPointer);
}

/* A Java exception in the recorder is reported through NativeEMF.reportError and the call answers false. */
static jboolean reported(JNIEnv *env, const char *source) {
    jthrowable t = (*env)->ExceptionOccurred(env);
    if (t == NULL) return JNI_FALSE;
    (*env)->ExceptionClear(env);
    jstring message = (*env)->CallObjectMethod(env, t,
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;"));
    jclass c = (*env)->FindClass(env, EMF "NativeEMF");
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "reportError",
            "(Ljava/lang/String;Ljava/lang/String;)V"), (*env)->NewStringUTF(env, source), message);
    return JNI_TRUE;
}

static jboolean forward(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    jobject r = recorder(env, o);
    va_list ap;
    va_start(ap, sig);
    jboolean result = (*env)->CallBooleanMethodV(env, r, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r),
            name, sig), ap);
    va_end(ap);
    return reported(env, name) ? JNI_FALSE : result;
}

#define CALL0(name) JNIEXPORT jboolean NATIVE(Metafile, name)(JNIEnv *env, jobject o) { \
        return forward(env, o, #name, "()Z"); }
#define CALL1(name, type, sig) JNIEXPORT jboolean NATIVE(Metafile, name)(JNIEnv *env, jobject o, type a) { \
        return forward(env, o, #name, "(" sig ")Z", a); }
#define CALL2(name, type1, type2, sig) \
    JNIEXPORT jboolean NATIVE(Metafile, name)(JNIEnv *env, jobject o, type1 a, type2 b) { \
        return forward(env, o, #name, "(" sig ")Z", a, b); }

/* Metafile(file, type, size): a recorder of the arguments; 0, and so no metafile, when it can't be made. */
CREATE(Metafile) {
    jclass c = (*env)->FindClass(env, EMF "MetafileRecorder");
    jobject r = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "([Ljava/lang/Object;)V"), args);
    return reported(env, "Metafile") ? 0 : (jlong)(intptr_t)(*env)->NewGlobalRef(env, r);
}
JNIEXPORT void NATIVE(Metafile, deleteObject)(JNIEnv *env, jobject o, jlong p) {
    (*env)->DeleteGlobalRef(env, (jobject)(intptr_t) p);
}

CALL0(begin)
CALL0(end)
CALL1(setTextAlign, jobject, "L" EMF "Metafile$TextAlign;")
CALL1(setLineAlign, jobject, "L" EMF "Metafile$LineAlign;")
CALL1(setCompositingMode, jobject, "L" EMF "Metafile$CompositingMode;")
CALL1(setSmoothingMode, jobject, "L" EMF "Metafile$SmoothingMode;")
CALL1(setImageSmoothing, jboolean, "Z")
CALL1(setPolygonFillMode, jobject, "L" EMF "Metafile$PolygonFillMode;")
CALL1(setBrush, jobject, "L" EMF "Brush;")
CALL1(setPen, jobject, "L" EMF "Pen;")
CALL1(setFont, jobject, "L" EMF "Font;")
CALL1(setTextColor, jobject, "L" EMF "Color;")
CALL1(selectClipPath, jobject, "L" EMF "Metafile$ClipOp;")
CALL2(selectClipRegion, jobjectArray, jobject, "[L" EMF "Rect;L" EMF "Metafile$ClipOp;")
CALL0(beginPath)
CALL2(moveTo, jfloat, jfloat, "FF")
CALL2(lineTo, jfloat, jfloat, "FF")
CALL1(polyBezierTo, jobjectArray, "[L" EMF "Point;")
CALL0(closeFigure)
CALL0(endPath)
CALL0(fillPath)
CALL0(strokePath)
CALL2(drawText, jobject, jstring, "L" EMF "Point;Ljava/lang/String;")

JNIEXPORT jboolean NATIVE(Metafile, setXForm)(JNIEnv *env, jobject o, jfloat m11, jfloat m12, jfloat m21, jfloat m22,
        jfloat dx, jfloat dy) {
    return forward(env, o, "setXForm", "(FFFFFF)Z", m11, m12, m21, m22, dx, dy);
}

/* The image's pixels and size go with it, as Image answers only single pixels. */
JNIEXPORT jboolean NATIVE(Metafile, drawImage)(JNIEnv *env, jobject o, jobject image, jobject rect) {
    Obj *s = obj(env, image);
    jintArray pixels = (*env)->NewIntArray(env, s->w * s->h);
    (*env)->SetIntArrayRegion(env, pixels, 0, s->w * s->h, s->pixels);
    return forward(env, o, "drawImage", "([IIIL" EMF "Rect;)Z", pixels, s->w, s->h, rect);
}
