/* Stand-in for the host's native library nativehg (the host engine is not here). It keeps what it is
   handed - the scene the host hands through com.mathworks.jmi.HostSceneServer, the canvas size, the
   drawable state - and answers from it: GraphicsPeer.doJavaPaint draws the scene through the project's
   JavaDrawable and TextRasterizer, GraphicsPeer.doDisplay draws it with OpenGL into the current JOGL
   context (between doSetTile and doResetTiling the tile's part of it, scaled to the whole image).
   Each call prints a line so a run shows what reached the host. Only the natives the jobs reach.
   Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux nativehg.c -o libnativehg.so -lGL */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <stdarg.h>
#include <GL/gl.h>

#define MAX_PRIMS 256

/* What the drawable state answers (NativeJavaDrawableState reads it through its pointer). */
typedef struct {
    float lineWidth;
    float pointSize;
    int dirty;              /* one bit a DirtyFlag */
    jobject texture;        /* TextureMap, global ref, or NULL */
} State;

typedef struct {
    int background;
    int nTri, nTex, nLine, nText;
    float tri[MAX_PRIMS][6];
    int triColor[MAX_PRIMS][3];
    float tex[MAX_PRIMS][6];
    float texST[MAX_PRIMS][6];
    int texW, texH;
    unsigned char *texels;  /* RGBA, rows top down */
    float line[MAX_PRIMS][4];
    int lineColor[MAX_PRIMS];
    float lineWidth[MAX_PRIMS];
    jstring text[MAX_PRIMS];
    float textPos[MAX_PRIMS][2];
    int textColor[MAX_PRIMS];
    float textSize[MAX_PRIMS];
    int x, y, w, h;         /* last reshape */
    int tiling;             /* set from doSetTile until doResetTiling */
    double tile[4];         /* the tile's x, y (from the bottom), width, height in the whole image */
    double image[4];        /* the whole image's x, y, width, height */
    int contexts;
    State state;
} Scene;

static void say(const char *fmt, ...) __attribute__((format(printf, 1, 2)));
static void say(const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    printf("host: nativehg ");
    vprintf(fmt, ap);
    printf("\n");
    fflush(stdout);
    va_end(ap);
}

#define SCENE(p) ((Scene *)(intptr_t)(p))

/* ---------------- the host hands its scene ---------------- */

JNIEXPORT jlong JNICALL Java_com_mathworks_jmi_HostSceneServer_create(JNIEnv *env, jclass c, jint bg) {
    Scene *s = calloc(1, sizeof(Scene));
    s->background = bg;
    s->state.lineWidth = 1.0f;
    s->state.pointSize = 6.0f;
    say("scene created, background %08x", (unsigned) bg);
    return (jlong)(intptr_t) s;
}

JNIEXPORT void JNICALL Java_com_mathworks_jmi_HostSceneServer_addTriangle(JNIEnv *env, jclass c, jlong p,
        jfloatArray xy, jintArray argb) {
    Scene *s = SCENE(p);
    if (s->nTri >= MAX_PRIMS) return;
    (*env)->GetFloatArrayRegion(env, xy, 0, 6, s->tri[s->nTri]);
    (*env)->GetIntArrayRegion(env, argb, 0, 3, s->triColor[s->nTri]);
    s->nTri++;
}

JNIEXPORT void JNICALL Java_com_mathworks_jmi_HostSceneServer_setTexture(JNIEnv *env, jclass c, jlong p,
        jint w, jint h, jintArray argb) {
    Scene *s = SCENE(p);
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    free(s->texels);
    s->texels = malloc((size_t) w * h * 4);
    for (int i = 0; i < w * h; i++) {
        s->texels[4 * i] = (px[i] >> 16) & 0xff;
        s->texels[4 * i + 1] = (px[i] >> 8) & 0xff;
        s->texels[4 * i + 2] = px[i] & 0xff;
        s->texels[4 * i + 3] = (px[i] >> 24) & 0xff;
    }
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    s->texW = w;
    s->texH = h;
    if (s->state.texture != NULL) {
        (*env)->DeleteGlobalRef(env, s->state.texture);
        s->state.texture = NULL;
    }
    /* the drawable state answers with a TextureMap of these texels */
    jbyteArray bytes = (*env)->NewByteArray(env, w * h * 4);
    (*env)->SetByteArrayRegion(env, bytes, 0, w * h * 4, (jbyte *) s->texels);
    jclass tm = (*env)->FindClass(env, "com/mathworks/hg/uij/TextureMap");
    jmethodID ctor = (*env)->GetMethodID(env, tm, "<init>", "(II[BI)V");
    jobject map = (*env)->NewObject(env, tm, ctor, w, h, bytes, 0);
    s->state.texture = (*env)->NewGlobalRef(env, map);
    s->state.dirty |= 1 << 3;
}

JNIEXPORT void JNICALL Java_com_mathworks_jmi_HostSceneServer_addTexturedTriangle(JNIEnv *env, jclass c, jlong p,
        jfloatArray xy, jfloatArray st) {
    Scene *s = SCENE(p);
    if (s->nTex >= MAX_PRIMS) return;
    (*env)->GetFloatArrayRegion(env, xy, 0, 6, s->tex[s->nTex]);
    (*env)->GetFloatArrayRegion(env, st, 0, 6, s->texST[s->nTex]);
    s->nTex++;
}

JNIEXPORT void JNICALL Java_com_mathworks_jmi_HostSceneServer_addLine(JNIEnv *env, jclass c, jlong p,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jint argb, jfloat width) {
    Scene *s = SCENE(p);
    if (s->nLine >= MAX_PRIMS) return;
    float *l = s->line[s->nLine];
    l[0] = x1; l[1] = y1; l[2] = x2; l[3] = y2;
    s->lineColor[s->nLine] = argb;
    s->lineWidth[s->nLine] = width;
    s->nLine++;
}

JNIEXPORT void JNICALL Java_com_mathworks_jmi_HostSceneServer_addText(JNIEnv *env, jclass c, jlong p,
        jstring text, jfloat x, jfloat y, jint rgb, jfloat size) {
    Scene *s = SCENE(p);
    if (s->nText >= MAX_PRIMS) return;
    s->text[s->nText] = (*env)->NewGlobalRef(env, text);
    s->textPos[s->nText][0] = x;
    s->textPos[s->nText][1] = y;
    s->textColor[s->nText] = rgb;
    s->textSize[s->nText] = size;
    s->nText++;
}

/* ---------------- the drawable state (NativeJavaDrawableState) ---------------- */

#define STATE(p) ((State *)(intptr_t)(p))
#define NJDS(name) Java_com_mathworks_hg_uij_NativeJavaDrawableState_##name

JNIEXPORT jboolean JNICALL NJDS(nativeIsDirty)(JNIEnv *env, jobject o, jlong p, jint flag) {
    return flag >= 0 && (STATE(p)->dirty & (1 << flag)) != 0;
}
JNIEXPORT jboolean JNICALL NJDS(nativeMarkClean)(JNIEnv *env, jobject o, jlong p, jint flag) {
    if (flag >= 0) STATE(p)->dirty &= ~(1 << flag);
    return JNI_TRUE;
}
JNIEXPORT jfloat JNICALL NJDS(nativeGetPointSize)(JNIEnv *env, jobject o, jlong p) { return STATE(p)->pointSize; }
JNIEXPORT jfloat JNICALL NJDS(nativeGetLineWidth)(JNIEnv *env, jobject o, jlong p) { return STATE(p)->lineWidth; }
JNIEXPORT jint JNICALL NJDS(nativeGetLineStipple)(JNIEnv *env, jobject o, jlong p) { return 0xffff; }
JNIEXPORT jint JNICALL NJDS(nativeGetLineStippleFactor)(JNIEnv *env, jobject o, jlong p) { return 1; }
JNIEXPORT jboolean JNICALL NJDS(nativeGetLineSmoothing)(JNIEnv *env, jobject o, jlong p) { return JNI_TRUE; }
JNIEXPORT jobject JNICALL NJDS(nativeGetColormap)(JNIEnv *env, jobject o, jlong p) { return NULL; }
JNIEXPORT jobject JNICALL NJDS(nativeGetTexture)(JNIEnv *env, jobject o, jlong p) { return STATE(p)->texture; }
JNIEXPORT jintArray JNICALL NJDS(nativeGetClip)(JNIEnv *env, jobject o, jlong p) { return NULL; }
JNIEXPORT jint JNICALL NJDS(nativeGetLineCap)(JNIEnv *env, jobject o, jlong p) { return 0; }
JNIEXPORT jint JNICALL NJDS(nativeGetLineJoin)(JNIEnv *env, jobject o, jlong p) { return 0; }
JNIEXPORT jboolean JNICALL NJDS(nativeGetAlignVertexCenters)(JNIEnv *env, jobject o, jlong p) { return JNI_FALSE; }
JNIEXPORT jint JNICALL NJDS(nativeGetMarkerClippingType)(JNIEnv *env, jobject o, jlong p) { return 1; }

/* ---------------- GraphicsPeer ---------------- */

#define GP(name) Java_com_mathworks_hg_peer_GraphicsPeer_##name

/* A TextRasterizer set for text i of the scene: mode, smoothing, font and colour. */
static jobject textRasterizer(JNIEnv *env, jclass trc, Scene *s, int i) {
    jobject tr = (*env)->NewObject(env, trc, (*env)->GetMethodID(env, trc, "<init>", "()V"));
    (*env)->CallVoidMethod(env, tr, (*env)->GetMethodID(env, trc, "setMode", "(I)V"), 4);
    (*env)->CallVoidMethod(env, tr, (*env)->GetMethodID(env, trc, "setSmoothing", "(Z)V"), JNI_TRUE);
    jobject font = (*env)->CallStaticObjectMethod(env, trc,
            (*env)->GetStaticMethodID(env, trc, "createFont", "(Ljava/lang/String;IIF)Ljava/awt/Font;"),
            (*env)->NewStringUTF(env, "Helvetica"), 1, 0, s->textSize[i]);
    (*env)->CallVoidMethod(env, tr, (*env)->GetMethodID(env, trc, "setFont", "(Ljava/awt/Font;)V"), font);
    (*env)->CallVoidMethod(env, tr, (*env)->GetMethodID(env, trc, "setColor", "(I)V"), s->textColor[i]);
    return tr;
}

/* Draws the scene through JavaDrawable and TextRasterizer on the Graphics2D the canvas hands. */
static void paintScene(JNIEnv *env, Scene *s, jobject g, jboolean clear) {
    jclass stc = (*env)->FindClass(env, "com/mathworks/hg/uij/NativeJavaDrawableState");
    jobject state = (*env)->NewObject(env, stc, (*env)->GetMethodID(env, stc, "<init>", "(J)V"),
                                      (jlong)(intptr_t) &s->state);
    jclass jdc = (*env)->FindClass(env, "com/mathworks/hg/uij/JavaDrawable");
    jobject jd = (*env)->NewObject(env, jdc,
            (*env)->GetMethodID(env, jdc, "<init>", "(Ljava/awt/Graphics2D;Lcom/mathworks/hg/uij/JavaDrawableState;)V"),
            g, state);
    if ((*env)->ExceptionCheck(env)) return;
    if (clear) {
        int bg = s->background;
        (*env)->CallVoidMethod(env, jd, (*env)->GetMethodID(env, jdc, "clearBackground", "(IIFFFF)V"),
                s->w, s->h, ((bg >> 16) & 0xff) / 255.0f, ((bg >> 8) & 0xff) / 255.0f, (bg & 0xff) / 255.0f,
                ((bg >> 24) & 0xff) / 255.0f);
    }
    jmethodID rgbTri = (*env)->GetMethodID(env, jdc, "fillInterpRGBTriangle", "(FFFFFFIII)V");
    for (int i = 0; i < s->nTri; i++) {
        float *t = s->tri[i];
        int *c = s->triColor[i];
        (*env)->CallVoidMethod(env, jd, rgbTri, t[0], t[1], t[2], t[3], t[4], t[5], c[0], c[1], c[2]);
    }
    jmethodID texTri = (*env)->GetMethodID(env, jdc, "fillTexturedTriangle", "(FFFFFFFFFFFFFFFZ)V");
    for (int i = 0; i < s->nTex && s->state.texture != NULL; i++) {
        float *t = s->tex[i], *st = s->texST[i];
        (*env)->CallVoidMethod(env, jd, texTri, t[0], t[1], t[2], t[3], t[4], t[5],
                st[0], st[1], st[2], st[3], st[4], st[5], 1.0f, 1.0f, 1.0f, JNI_TRUE);
    }
    jmethodID solidLine = (*env)->GetMethodID(env, jdc, "drawSolidLine", "(FFFFI)V");
    for (int i = 0; i < s->nLine; i++) {
        if (s->state.lineWidth != s->lineWidth[i]) {
            s->state.lineWidth = s->lineWidth[i];
            s->state.dirty |= 1 << 1;
        }
        float *l = s->line[i];
        (*env)->CallVoidMethod(env, jd, solidLine, l[0], l[1], l[2], l[3], s->lineColor[i]);
    }
    if (s->nText > 0) {
        jclass trc = (*env)->FindClass(env, "com/mathworks/hg/uij/TextRasterizer");
        jobject tg = (*env)->CallObjectMethod(env, jd,
                (*env)->GetMethodID(env, jdc, "getTextGraphics", "()Ljava/awt/Graphics2D;"));
        jmethodID setGraphics = (*env)->GetMethodID(env, trc, "setGraphics2D", "(Ljava/awt/Graphics2D;)V");
        jmethodID drawString = (*env)->GetMethodID(env, trc, "drawString", "(Ljava/lang/String;FF)V");
        for (int i = 0; i < s->nText; i++) {
            jobject tr = textRasterizer(env, trc, s, i);
            (*env)->CallVoidMethod(env, tr, setGraphics, tg);
            (*env)->CallVoidMethod(env, tr, drawString, s->text[i], s->textPos[i][0], s->textPos[i][1]);
        }
    }
}

JNIEXPORT void JNICALL GP(doJavaPaint)(JNIEnv *env, jobject self, jobject g, jboolean clear, jlong p) {
    Scene *s = SCENE(p);
    say("doJavaPaint clear=%d scene=%dx%d triangles=%d textured=%d lines=%d texts=%d", clear, s ? s->w : 0,
        s ? s->h : 0, s ? s->nTri : 0, s ? s->nTex : 0, s ? s->nLine : 0, s ? s->nText : 0);
    if (s != NULL) paintScene(env, s, g, clear);
}

JNIEXPORT void JNICALL GP(doReshape)(JNIEnv *env, jobject self, jint x, jint y, jint w, jint h, jlong p) {
    say("doReshape %d %d %d %d", x, y, w, h);
    if (p != 0) { Scene *s = SCENE(p); s->x = x; s->y = y; s->w = w; s->h = h; }
}

JNIEXPORT void JNICALL GP(doPredraw)(JNIEnv *env, jobject self, jlong p) { say("doPredraw"); }
JNIEXPORT void JNICALL GP(doPostdraw)(JNIEnv *env, jobject self, jlong p) { say("doPostdraw"); }
JNIEXPORT void JNICALL GP(doReturnACT)(JNIEnv *env, jobject self, jlong act, jlong p) { say("doReturnACT %lld", (long long) act); }

/* The offscreen canvas hands back the image it grabbed for a cdata request: prints its size and centre pixel. */
JNIEXPORT void JNICALL GP(doReturnCData)(JNIEnv *env, jobject self, jobject image, jint w, jint h, jlong cdata, jlong p) {
    jint rgb = 0;
    if (image != NULL && w > 0 && h > 0) {
        jclass bic = (*env)->GetObjectClass(env, image);
        rgb = (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, bic, "getRGB", "(II)I"), w / 2, h / 2);
    }
    say("doReturnCData %lld image %dx%d centre %08x", (long long) cdata, w, h, (unsigned) rgb);
}

JNIEXPORT jint JNICALL GP(doContextCreated)(JNIEnv *env, jobject self, jlong p) {
    int id = p != 0 ? ++SCENE(p)->contexts : 1;
    say("doContextCreated -> %d", id);
    return id;
}

JNIEXPORT void JNICALL GP(doContextDisposed)(JNIEnv *env, jobject self, jlong p, jint id) { say("doContextDisposed %d", id); }
JNIEXPORT void JNICALL GP(doSetTile)(JNIEnv *env, jobject self, jdouble sx, jdouble sy, jdouble sw, jdouble sh,
        jdouble tx, jdouble ty, jdouble tw, jdouble th, jlong p) {
    say("doSetTile %g %g %g %g of %g %g", sx, sy, sw, sh, tw, th);
    if (p == 0 || tw <= 0 || th <= 0) return;
    Scene *s = SCENE(p);
    s->tiling = 1;
    s->tile[0] = sx; s->tile[1] = sy; s->tile[2] = sw; s->tile[3] = sh;
    s->image[0] = tx; s->image[1] = ty; s->image[2] = tw; s->image[3] = th;
}
JNIEXPORT void JNICALL GP(doResetTiling)(JNIEnv *env, jobject self, jlong p) {
    say("doResetTiling");
    if (p != 0) SCENE(p)->tiling = 0;
}

/* Text for OpenGL: rasterized by TextRasterizer into an image, drawn as a textured quad. */
static void glText(JNIEnv *env, Scene *s, int i) {
    jclass trc = (*env)->FindClass(env, "com/mathworks/hg/uij/TextRasterizer");
    jobject tr = textRasterizer(env, trc, s, i);
    jmethodID createImage = (*env)->GetMethodID(env, trc, "createImage", "(II)V");
    jmethodID tearDown = (*env)->GetMethodID(env, trc, "tearDownImage", "()V");
    (*env)->CallVoidMethod(env, tr, createImage, 1, 1);
    int w = (*env)->CallIntMethod(env, tr, (*env)->GetMethodID(env, trc, "getWidth", "(Ljava/lang/String;)I"), s->text[i]);
    int asc = (*env)->CallIntMethod(env, tr, (*env)->GetMethodID(env, trc, "getAscent", "()I"));
    int h = asc + (*env)->CallIntMethod(env, tr, (*env)->GetMethodID(env, trc, "getDescent", "()I"));
    (*env)->CallVoidMethod(env, tr, tearDown);
    if (w <= 0 || h <= 0 || (*env)->ExceptionCheck(env)) return;
    (*env)->CallVoidMethod(env, tr, createImage, w, h);
    (*env)->CallVoidMethod(env, tr, (*env)->GetMethodID(env, trc, "drawString", "(Ljava/lang/String;FF)V"),
            s->text[i], 0.0f, (float) asc);
    jbyteArray px = (*env)->CallObjectMethod(env, tr, (*env)->GetMethodID(env, trc, "getPixels", "()[B"));
    if (px != NULL) {
        /* getPixels hands the samples in band order: R, G, B, A a pixel */
        jbyte *rgba = (*env)->GetByteArrayElements(env, px, NULL);
        GLuint id;
        glGenTextures(1, &id);
        glBindTexture(GL_TEXTURE_2D, id);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, rgba);
        (*env)->ReleaseByteArrayElements(env, px, rgba, JNI_ABORT);
        float x = s->textPos[i][0], y = s->textPos[i][1] - asc;
        glEnable(GL_TEXTURE_2D);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        glColor4f(1, 1, 1, 1);
        glBegin(GL_QUADS);
        glTexCoord2f(0, 0); glVertex2f(x, y);
        glTexCoord2f(1, 0); glVertex2f(x + w, y);
        glTexCoord2f(1, 1); glVertex2f(x + w, y + h);
        glTexCoord2f(0, 1); glVertex2f(x, y + h);
        glEnd();
        glDisable(GL_BLEND);
        glDisable(GL_TEXTURE_2D);
        glDeleteTextures(1, &id);
    }
    (*env)->CallVoidMethod(env, tr, tearDown);
}

static void glColorArgb(int c) {
    glColor4ub((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, (c >> 24) & 0xff);
}

/* Draws the scene with OpenGL into the JOGL context current on this thread. */
JNIEXPORT void JNICALL GP(doDisplay)(JNIEnv *env, jobject self, jlong p, jint id, jboolean yFlip,
        jdouble scaleX, jdouble scaleY) {
    Scene *s = SCENE(p);
    say("doDisplay context=%d yFlip=%d scale=%g,%g", id, yFlip, scaleX, scaleY);
    if (s == NULL) return;
    int bg = s->background;
    glClearColor(((bg >> 16) & 0xff) / 255.0f, ((bg >> 8) & 0xff) / 255.0f, (bg & 0xff) / 255.0f, 1.0f);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    /* the part of the scene in view: all of it, or while tiling the tile's part of the scene scaled to the
       whole image (tile y counts from the image's bottom); top and bottom are the scene y at its top and bottom */
    double left = 0, right = s->w, top = 0, bottom = s->h, scale = 1;
    if (s->tiling) {
        double kx = s->w / s->image[2], ky = s->h / s->image[3];
        left = (s->tile[0] - s->image[0]) * kx;
        right = left + s->tile[2] * kx;
        top = (s->image[3] - (s->tile[1] - s->image[1]) - s->tile[3]) * ky;
        bottom = top + s->tile[3] * ky;
        scale = 1 / kx;
    }
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    /* scene y runs down; with yFlip the buffer's first row is shown at the top */
    if (yFlip) glOrtho(left, right, top, bottom, -1, 1); else glOrtho(left, right, bottom, top, -1, 1);
    glMatrixMode(GL_MODELVIEW);
    glLoadIdentity();
    glShadeModel(GL_SMOOTH);
    glBegin(GL_TRIANGLES);
    for (int i = 0; i < s->nTri; i++) {
        for (int v = 0; v < 3; v++) {
            glColorArgb(s->triColor[i][v]);
            glVertex2f(s->tri[i][2 * v], s->tri[i][2 * v + 1]);
        }
    }
    glEnd();
    if (s->nTex > 0 && s->texels != NULL) {
        GLuint tid;
        glGenTextures(1, &tid);
        glBindTexture(GL_TEXTURE_2D, tid);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, s->texW, s->texH, 0, GL_RGBA, GL_UNSIGNED_BYTE, s->texels);
        glEnable(GL_TEXTURE_2D);
        glColor4f(1, 1, 1, 1);
        glBegin(GL_TRIANGLES);
        for (int i = 0; i < s->nTex; i++) {
            for (int v = 0; v < 3; v++) {
                glTexCoord2f(s->texST[i][2 * v], s->texST[i][2 * v + 1]);
                glVertex2f(s->tex[i][2 * v], s->tex[i][2 * v + 1]);
            }
        }
        glEnd();
        glDisable(GL_TEXTURE_2D);
        glDeleteTextures(1, &tid);
    }
    for (int i = 0; i < s->nLine; i++) {
        glLineWidth(s->lineWidth[i] * scale);
        glColorArgb(s->lineColor[i]);
        glBegin(GL_LINES);
        glVertex2f(s->line[i][0], s->line[i][1]);
        glVertex2f(s->line[i][2], s->line[i][3]);
        glEnd();
    }
    for (int i = 0; i < s->nText; i++) glText(env, s, i);
    glFlush();
}

JNIEXPORT jboolean JNICALL GP(doHitTest)(JNIEnv *env, jobject self, jint type, jint button, jint mods, jint x, jint y,
        jint clicks, jboolean popup, jint sx, jint sy, jint h, jboolean test, jlong p) {
    say("doHitTest type=%d at %d,%d -> false", type, x, y);
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL GP(doEnterExitTest)(JNIEnv *env, jobject self, jint x, jint y, jlong p) { return JNI_FALSE; }
JNIEXPORT void JNICALL GP(doMouseEvent)(JNIEnv *env, jobject self, jint type, jint button, jint mods, jint x, jint y,
        jint clicks, jboolean popup, jint sx, jint sy, jint h, jlong p) {
    if (type != 3) say("doMouseEvent type=%d button=%d at %d,%d clicks=%d", type, button, x, y, clicks);
}
JNIEXPORT void JNICALL GP(doKeyEvent)(JNIEnv *env, jobject self, jint code, jint ch, jint mods, jint id, jlong p) {
    say("doKeyEvent %d %d %d %d", code, ch, mods, id);
}

/* ---------------- GraphicsOpenGL, OpenGLUtils ---------------- */

JNIEXPORT jboolean JNICALL Java_com_mathworks_hg_GraphicsOpenGL_isSoftwareOpenGL(JNIEnv *env, jclass c) {
    /* what the current GL says of itself is not known before a context exists: hardware asked for */
    return JNI_FALSE;
}
/* the host's OpenGL settings: OpenGL on, JOGL started at once, the ARB context allowed */
JNIEXPORT jboolean JNICALL Java_com_mathworks_hg_GraphicsOpenGL_doIsOpenGLDisabled(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_mathworks_hg_GraphicsOpenGL_doShouldDelayJOGLInit(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_mathworks_hg_GraphicsOpenGL_doShouldDisableOpenGLARBContext(JNIEnv *env, jclass c) {
    return JNI_FALSE;
}
/* the host keeps no native window of its own for a lightweight axis: -1, so Java paints it */
JNIEXPORT jlong JNICALL Java_com_mathworks_hg_peer_AxisPanel_findNativeWindowHandle(JNIEnv *env, jobject self, jobject heavy) {
    return -1;
}

/* ---------------- HGGraphicsDeviceUtilities: the screens the host is told of ---------------- */

JNIEXPORT void JNICALL Java_com_mathworks_hg_util_HGGraphicsDeviceUtilities_hgSendDisplayChangedEvent(JNIEnv *env,
        jclass c, jint dpi, jint screens, jint depth, jobject bounds) {
    jclass r = (*env)->GetObjectClass(env, bounds);
    say("display changed: %d dpi, %d screens, depth %d, primary %dx%d", dpi, screens, depth,
        (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, r, "width", "I")),
        (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, r, "height", "I")));
}

static char sRenderer[256];
JNIEXPORT void JNICALL Java_com_mathworks_hg_uij_OpenGLUtils_00024CrashLog_setCurrentGraphicsInCrashLog(JNIEnv *env,
        jclass c, jstring vendor, jstring renderer, jstring version) {
    const char *v = vendor ? (*env)->GetStringUTFChars(env, vendor, NULL) : NULL;
    const char *r = renderer ? (*env)->GetStringUTFChars(env, renderer, NULL) : NULL;
    const char *n = version ? (*env)->GetStringUTFChars(env, version, NULL) : NULL;
    snprintf(sRenderer, sizeof sRenderer, "%s | %s | %s", v ? v : "", r ? r : "", n ? n : "");
    say("graphics in crash log: %s", sRenderer);
    if (v) (*env)->ReleaseStringUTFChars(env, vendor, v);
    if (r) (*env)->ReleaseStringUTFChars(env, renderer, r);
    if (n) (*env)->ReleaseStringUTFChars(env, version, n);
}
JNIEXPORT void JNICALL Java_com_mathworks_hg_uij_OpenGLUtils_00024CrashLog_resetCurrentGraphicsInCrashLog(JNIEnv *env, jclass c) {
    sRenderer[0] = 0;
}
static int sCrashDepth = 0;
JNIEXPORT void JNICALL Java_com_mathworks_hg_uij_OpenGLUtils_enterPotentialGraphicsCrash(JNIEnv *env, jclass c) { sCrashDepth++; }
JNIEXPORT void JNICALL Java_com_mathworks_hg_uij_OpenGLUtils_exitPotentialGraphicsCrash(JNIEnv *env, jclass c) { sCrashDepth--; }
JNIEXPORT jstring JNICALL Java_com_mathworks_hg_uij_OpenGLUtils_getLogFilePath(JNIEnv *env, jclass c) {
    char path[512];
    const char *dir = getenv("TMPDIR");
    snprintf(path, sizeof path, "%s/nativehg-opengl.log", dir && *dir ? dir : "/tmp");
    return (*env)->NewStringUTF(env, path);
}
