/*
 * BitmapIO core: the image slots kept between calls, the Bitmap <-> slot copies,
 * bilinear/bicubic resizing, the stack blur, and the natives that fill, read,
 * move and free the slots.
 *
 * Slot rules: a setter replaces the slot (the old pixels are freed), a remove is
 * safe on an empty slot, removeAllIndex spares COMPARE, input Bitmaps are copied
 * (no jobject is kept), and a call that reads an empty slot does nothing.
 * Sizes passed from Java are only hints: the stored size of each slot is used.
 */
#include <stdlib.h>
#include <string.h>
#include "bitmapio.h"

/* pixels moved per getPixels/setPixels call, so the Java side never needs a whole-image array */
#define BIO_CHUNK_PIXELS (1 << 20)
/* largest stack blur radius; bigger radii change nothing visible at these sizes */
#define BIO_MAX_RADIUS 4000

static Slot slots[SLOT_COUNT];
static Slot no_slot;

Slot *bio_slot(int id)
{
	if (id < 0 || id >= SLOT_COUNT) {
		no_slot.w = no_slot.h = 0;
		no_slot.px = NULL;
		return &no_slot;
	}
	return &slots[id];
}

void bio_free(int id)
{
	Slot *s = bio_slot(id);
	free(s->px);
	s->px = NULL;
	s->w = s->h = 0;
}

void bio_put(int id, int w, int h, uint32_t *px)
{
	Slot *s = bio_slot(id);
	uint32_t *old = s->px;
	if (s == &no_slot) {
		free(px);
		return;
	}
	if (px == NULL || w <= 0 || h <= 0) {
		if (px != old)
			free(px);
		px = NULL;
		w = h = 0;
	}
	if (old != px)
		free(old);
	s->px = px;
	s->w = w;
	s->h = h;
}

void bio_move(int from, int to)
{
	Slot *f, *t;
	if (from == to)
		return;
	f = bio_slot(from);
	t = bio_slot(to);
	bio_free(to);
	if (t != &no_slot)
		*t = *f;
	else
		free(f->px);
	f->px = NULL;
	f->w = f->h = 0;
}

uint32_t *bio_dup(const uint32_t *px, int n)
{
	uint32_t *p;
	if (px == NULL || n <= 0)
		return NULL;
	p = malloc((size_t)n * sizeof(uint32_t));
	if (p != NULL)
		memcpy(p, px, (size_t)n * sizeof(uint32_t));
	return p;
}

/* ---------- Bitmap access (Bitmap.getWidth/getHeight/getPixels/setPixels) ---------- */

uint32_t *bio_read_bitmap(JNIEnv *env, jobject bitmap, int *w, int *h)
{
	jclass cls;
	jmethodID mw, mh, mget;
	jintArray arr;
	uint32_t *px;
	int bw, bh, rows, y;

	*w = *h = 0;
	if (bitmap == NULL)
		return NULL;
	cls = (*env)->GetObjectClass(env, bitmap);
	mw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	mh = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	mget = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (mw == NULL || mh == NULL || mget == NULL)
		return NULL;
	bw = (*env)->CallIntMethod(env, bitmap, mw);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	bh = (*env)->CallIntMethod(env, bitmap, mh);
	if ((*env)->ExceptionCheck(env) || bw <= 0 || bh <= 0)
		return NULL;

	px = malloc((size_t)bw * bh * sizeof(uint32_t));
	if (px == NULL)
		return NULL;
	rows = BIO_CHUNK_PIXELS / bw;
	if (rows < 1)
		rows = 1;
	if (rows > bh)
		rows = bh;
	arr = (*env)->NewIntArray(env, bw * rows);
	if (arr == NULL) {
		free(px);
		return NULL;
	}
	for (y = 0; y < bh; y += rows) {
		int n = bh - y < rows ? bh - y : rows;
		(*env)->CallVoidMethod(env, bitmap, mget, arr, 0, bw, 0, y, bw, n);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->DeleteLocalRef(env, arr);
			free(px);
			return NULL;
		}
		(*env)->GetIntArrayRegion(env, arr, 0, bw * n, (jint *)(px + (size_t)y * bw));
	}
	(*env)->DeleteLocalRef(env, arr);
	*w = bw;
	*h = bh;
	return px;
}

void bio_write_bitmap(JNIEnv *env, jobject bitmap, const uint32_t *px, int w, int h)
{
	jclass cls;
	jmethodID mw, mh, mset;
	jintArray arr;
	int bw, bh, cw, ch, rows, y, r;

	if (bitmap == NULL || px == NULL || w <= 0 || h <= 0)
		return;
	cls = (*env)->GetObjectClass(env, bitmap);
	mw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	mh = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	mset = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (mw == NULL || mh == NULL || mset == NULL)
		return;
	bw = (*env)->CallIntMethod(env, bitmap, mw);
	if ((*env)->ExceptionCheck(env))
		return;
	bh = (*env)->CallIntMethod(env, bitmap, mh);
	if ((*env)->ExceptionCheck(env))
		return;
	cw = w < bw ? w : bw;
	ch = h < bh ? h : bh;
	if (cw <= 0 || ch <= 0)
		return;

	rows = BIO_CHUNK_PIXELS / cw;
	if (rows < 1)
		rows = 1;
	if (rows > ch)
		rows = ch;
	arr = (*env)->NewIntArray(env, cw * rows);
	if (arr == NULL)
		return;
	for (y = 0; y < ch; y += rows) {
		int n = ch - y < rows ? ch - y : rows;
		if (cw == w) {
			(*env)->SetIntArrayRegion(env, arr, 0, cw * n, (const jint *)(px + (size_t)y * w));
		} else {
			for (r = 0; r < n; r++)
				(*env)->SetIntArrayRegion(env, arr, r * cw, cw, (const jint *)(px + (size_t)(y + r) * w));
		}
		/* throws IllegalStateException on an immutable Bitmap; it reaches the Java caller */
		(*env)->CallVoidMethod(env, bitmap, mset, arr, 0, cw, 0, y, cw, n);
		if ((*env)->ExceptionCheck(env))
			break;
	}
	(*env)->DeleteLocalRef(env, arr);
}

/* ---------- resizing ---------- */

/* source position (16.16 fixed point) of every destination column/row, pixel centres aligned */
static void bio_axis_map(int sn, int dn, int *i0, int *i1, int *f)
{
	int d;
	for (d = 0; d < dn; d++) {
		double s = (d + 0.5) * (double)sn / dn - 0.5;
		int a;
		if (s < 0)
			s = 0;
		a = (int)s;
		if (a > sn - 1)
			a = sn - 1;
		i0[d] = a;
		i1[d] = a + 1 < sn ? a + 1 : sn - 1;
		f[d] = (int)((s - a) * 256.0 + 0.5);
		if (f[d] > 256)
			f[d] = 256;
	}
}

uint32_t *bio_resize_bilinear(const uint32_t *src, int sw, int sh, int dw, int dh)
{
	uint32_t *dst;
	int *xi0, *xi1, *xf, *yi0, *yi1, *yf;
	int x, y;

	if (src == NULL || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0)
		return NULL;
	if (sw == dw && sh == dh)
		return bio_dup(src, sw * sh);
	dst = malloc((size_t)dw * dh * sizeof(uint32_t));
	xi0 = malloc(sizeof(int) * 3 * (size_t)dw);
	yi0 = malloc(sizeof(int) * 3 * (size_t)dh);
	if (dst == NULL || xi0 == NULL || yi0 == NULL) {
		free(dst);
		free(xi0);
		free(yi0);
		return NULL;
	}
	xi1 = xi0 + dw;
	xf = xi1 + dw;
	yi1 = yi0 + dh;
	yf = yi1 + dh;
	bio_axis_map(sw, dw, xi0, xi1, xf);
	bio_axis_map(sh, dh, yi0, yi1, yf);

	for (y = 0; y < dh; y++) {
		const uint32_t *r0 = src + (size_t)yi0[y] * sw;
		const uint32_t *r1 = src + (size_t)yi1[y] * sw;
		int fy = yf[y];
		uint32_t *out = dst + (size_t)y * dw;
		for (x = 0; x < dw; x++) {
			uint32_t p00 = r0[xi0[x]], p01 = r0[xi1[x]];
			uint32_t p10 = r1[xi0[x]], p11 = r1[xi1[x]];
			int fx = xf[x];
			int w00 = (256 - fx) * (256 - fy), w01 = fx * (256 - fy);
			int w10 = (256 - fx) * fy, w11 = fx * fy;
			if ((p00 & p01 & p10 & p11) >> 24 == 0xff) {
				int r = (BIO_R(p00) * w00 + BIO_R(p01) * w01 + BIO_R(p10) * w10 + BIO_R(p11) * w11 + 32768) >> 16;
				int g = (BIO_G(p00) * w00 + BIO_G(p01) * w01 + BIO_G(p10) * w10 + BIO_G(p11) * w11 + 32768) >> 16;
				int b = (BIO_B(p00) * w00 + BIO_B(p01) * w01 + BIO_B(p10) * w10 + BIO_B(p11) * w11 + 32768) >> 16;
				out[x] = BIO_ARGB(255, r, g, b);
			} else {
				/* colours weighted by alpha, so transparent pixels lend no colour */
				int64_t a00 = (int64_t)w00 * BIO_A(p00), a01 = (int64_t)w01 * BIO_A(p01);
				int64_t a10 = (int64_t)w10 * BIO_A(p10), a11 = (int64_t)w11 * BIO_A(p11);
				int64_t as = a00 + a01 + a10 + a11;
				int a = (int)((as + 32768) >> 16);
				if (as == 0) {
					out[x] = 0;
				} else {
					int r = (int)((BIO_R(p00) * a00 + BIO_R(p01) * a01 + BIO_R(p10) * a10 + BIO_R(p11) * a11 + as / 2) / as);
					int g = (int)((BIO_G(p00) * a00 + BIO_G(p01) * a01 + BIO_G(p10) * a10 + BIO_G(p11) * a11 + as / 2) / as);
					int b = (int)((BIO_B(p00) * a00 + BIO_B(p01) * a01 + BIO_B(p10) * a10 + BIO_B(p11) * a11 + as / 2) / as);
					out[x] = BIO_ARGB(BIO_CLAMP(a), BIO_CLAMP(r), BIO_CLAMP(g), BIO_CLAMP(b));
				}
			}
		}
	}
	free(xi0);
	free(yi0);
	return dst;
}

/* ---------- stack blur ---------- */

/*
 * One stack blur pass over n pixels spaced step apart, all four channels.
 * Each output is the triangle-weighted mean of the pixels within radius, edges clamped:
 * sum = sum over i of p[x+i] * (r + 1 - |i|), divided by (r + 1)^2.
 * line holds a copy of the input, stack 2r+1 entries.
 */
static void bio_blur_line(uint32_t *px, int n, size_t step, int r, uint32_t *line, uint32_t *stack)
{
	uint64_t sum[4] = {0, 0, 0, 0}, in[4] = {0, 0, 0, 0}, out[4] = {0, 0, 0, 0};
	uint64_t div = (uint64_t)(r + 1) * (r + 1), half = div / 2;
	int dn = 2 * r + 1, sp, x, i, c;

	for (x = 0; x < n; x++)
		line[x] = px[x * step];
	for (i = -r; i <= r; i++) {
		uint32_t p = line[i < 0 ? 0 : (i >= n ? n - 1 : i)];
		int wgt = r + 1 - (i < 0 ? -i : i);
		stack[i + r] = p;
		for (c = 0; c < 4; c++) {
			uint32_t v = (p >> (8 * c)) & 0xff;
			sum[c] += (uint64_t)v * wgt;
			if (i > 0)
				in[c] += v;
			else
				out[c] += v;
		}
	}
	sp = r;
	for (x = 0; x < n; x++) {
		uint32_t p, q;
		int old, ahead;
		px[x * step] = (uint32_t)((sum[3] + half) / div) << 24 | (uint32_t)((sum[2] + half) / div) << 16
			| (uint32_t)((sum[1] + half) / div) << 8 | (uint32_t)((sum[0] + half) / div);
		/* drop the pixel at x - r, take in the pixel at x + r + 1 */
		old = sp + r + 1;
		if (old >= dn)
			old -= dn;
		ahead = x + r + 1;
		if (ahead > n - 1)
			ahead = n - 1;
		p = line[ahead];
		q = stack[old];
		stack[old] = p;
		sp = sp + 1 == dn ? 0 : sp + 1;
		for (c = 0; c < 4; c++) {
			uint32_t vq = (q >> (8 * c)) & 0xff, vp = (p >> (8 * c)) & 0xff;
			uint32_t vm = (stack[sp] >> (8 * c)) & 0xff;
			sum[c] -= out[c];
			out[c] -= vq;
			in[c] += vp;
			sum[c] += in[c];
			out[c] += vm;
			in[c] -= vm;
		}
	}
}

void bio_stack_blur(uint32_t *px, int w, int h, int radius)
{
	uint32_t *line, *stack;
	int r, x, y, n;

	if (px == NULL || w <= 0 || h <= 0 || radius <= 0)
		return;
	if (radius > BIO_MAX_RADIUS)
		radius = BIO_MAX_RADIUS;
	n = w > h ? w : h;
	line = malloc(sizeof(uint32_t) * (size_t)n);
	stack = malloc(sizeof(uint32_t) * (size_t)(2 * radius + 1));
	if (line == NULL || stack == NULL) {
		free(line);
		free(stack);
		return;
	}
	/* a radius beyond the line length only adds copies of the edge pixel */
	r = radius < w ? radius : w;
	if (w > 1)
		for (y = 0; y < h; y++)
			bio_blur_line(px + (size_t)y * w, w, 1, r, line, stack);
	r = radius < h ? radius : h;
	if (h > 1)
		for (x = 0; x < w; x++)
			bio_blur_line(px + x, h, (size_t)w, r, line, stack);
	free(line);
	free(stack);
}

/* ---------- natives: slot I/O and moves ---------- */

/* slot := copy of the Bitmap at its own size */
static void bio_set_from_bitmap(JNIEnv *env, int id, jobject bitmap)
{
	int w, h;
	uint32_t *px = bio_read_bitmap(env, bitmap, &w, &h);
	if (px != NULL)
		bio_put(id, w, h, px);
}

/* slot := the Bitmap resized to w x h (its own size when w or h is not positive) */
static void bio_set_resized(JNIEnv *env, int id, int w, int h, jobject bitmap)
{
	int sw, sh;
	uint32_t *px = bio_read_bitmap(env, bitmap, &sw, &sh);
	uint32_t *out;
	if (px == NULL)
		return;
	if (w <= 0 || h <= 0 || (w == sw && h == sh)) {
		bio_put(id, sw, sh, px);
		return;
	}
	out = bio_resize_bilinear(px, sw, sh, w, h);
	free(px);
	if (out != NULL)
		bio_put(id, w, h, out);
}

/* slot -> Bitmap at the stored size (clipped to the Bitmap); an empty slot leaves it as it is */
static void bio_get_to_bitmap(JNIEnv *env, int id, jobject bitmap)
{
	Slot *s = bio_slot(id);
	if (s->px != NULL)
		bio_write_bitmap(env, bitmap, s->px, s->w, s->h);
}

JNIEXPORT void JNICALL JNI_FN(setOriginalIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	bio_set_from_bitmap(env, SLOT_ORIGINAL, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(getOriginalIndex)(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap)
{
	bio_get_to_bitmap(env, SLOT_ORIGINAL, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(setPreviewIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	bio_set_from_bitmap(env, SLOT_PREVIEW, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(getPreviewIndex)(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap)
{
	bio_get_to_bitmap(env, SLOT_PREVIEW, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(removePreviewIndex)(JNIEnv *env, jclass cls)
{
	bio_free(SLOT_PREVIEW);
}

/* COMPARE := copy of PREVIEW, resized when (w, h) differs from the preview size */
JNIEXPORT void JNICALL JNI_FN(setCopyCompareIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	uint32_t *px;
	if (p->px == NULL)
		return;
	if (w <= 0 || h <= 0) {
		w = p->w;
		h = p->h;
	}
	px = bio_resize_bilinear(p->px, p->w, p->h, w, h);
	if (px != NULL)
		bio_put(SLOT_COMPARE, w, h, px);
}

JNIEXPORT void JNICALL JNI_FN(getCompareIndex)(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap)
{
	bio_get_to_bitmap(env, SLOT_COMPARE, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(removeCompareIndex)(JNIEnv *env, jclass cls)
{
	bio_free(SLOT_COMPARE);
}

/* every slot but COMPARE, which outlives the edits until the picture is dropped */
JNIEXPORT void JNICALL JNI_FN(removeAllIndex)(JNIEnv *env, jclass cls)
{
	int id;
	for (id = 0; id < SLOT_COUNT; id++)
		if (id != SLOT_COMPARE)
			bio_free(id);
}

/* PREVIEW := ORIGINAL (full size), a move: ORIGINAL is set again after the work */
JNIEXPORT void JNICALL JNI_FN(changeBitmapIndex)(JNIEnv *env, jclass cls)
{
	if (bio_slot(SLOT_ORIGINAL)->px != NULL)
		bio_move(SLOT_ORIGINAL, SLOT_PREVIEW);
}

/* toPreview true: PREVIEW, false: ORIGINAL := the Bitmap resized to w x h */
JNIEXPORT void JNICALL JNI_FN(setResizeBilinearIndex)(JNIEnv *env, jclass cls, jboolean toPreview, jint w, jint h, jobject bitmap)
{
	bio_set_resized(env, toPreview ? SLOT_PREVIEW : SLOT_ORIGINAL, w, h, bitmap);
}

/* THUMBNAIL := PREVIEW resized to dstW x dstH; PREVIEW stays (srcW, srcH is its size) */
JNIEXPORT void JNICALL JNI_FN(setResizeBilinearThumbnail)(JNIEnv *env, jclass cls, jint srcW, jint srcH, jint dstW, jint dstH)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	uint32_t *px;
	if (p->px == NULL || dstW <= 0 || dstH <= 0)
		return;
	px = bio_resize_bilinear(p->px, p->w, p->h, dstW, dstH);
	if (px != NULL)
		bio_put(SLOT_THUMBNAIL, dstW, dstH, px);
}

/* swaps PREVIEW and THUMBNAIL (pixels and sizes) */
JNIEXPORT void JNICALL JNI_FN(changeThumbPreviewIndex)(JNIEnv *env, jclass cls)
{
	Slot *p = bio_slot(SLOT_PREVIEW), *t = bio_slot(SLOT_THUMBNAIL);
	Slot tmp = *p;
	*p = *t;
	*t = tmp;
}

JNIEXPORT void JNICALL JNI_FN(removeThumnailIndex)(JNIEnv *env, jclass cls)
{
	bio_free(SLOT_THUMBNAIL);
}

/* TEXTURE := the Bitmap resized to w x h */
JNIEXPORT void JNICALL JNI_FN(setTextureIndex)(JNIEnv *env, jclass cls, jint w, jint h, jobject bitmap)
{
	bio_set_resized(env, SLOT_TEXTURE, w, h, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(getTextureIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	bio_get_to_bitmap(env, SLOT_TEXTURE, bitmap);
}

JNIEXPORT void JNICALL JNI_FN(removeTextureIndex)(JNIEnv *env, jclass cls)
{
	bio_free(SLOT_TEXTURE);
}

/* BLUR := PREVIEW (the preview-size texture); a move, the caller refills PREVIEW */
JNIEXPORT void JNICALL JNI_FN(changePreTextureToBlurIndex)(JNIEnv *env, jclass cls)
{
	if (bio_slot(SLOT_PREVIEW)->px != NULL)
		bio_move(SLOT_PREVIEW, SLOT_BLUR);
}

/* BLUR := TEXTURE (the full-size texture); a move */
JNIEXPORT void JNICALL JNI_FN(changeOriTextureToBlurIndex)(JNIEnv *env, jclass cls)
{
	if (bio_slot(SLOT_TEXTURE)->px != NULL)
		bio_move(SLOT_TEXTURE, SLOT_BLUR);
}

/* BLUR := copy of the Bitmap at its own size */
JNIEXPORT void JNICALL JNI_FN(setBlurIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	bio_set_from_bitmap(env, SLOT_BLUR, bitmap);
}

/* BLUR -> Bitmap; false when BLUR is empty */
JNIEXPORT jboolean JNICALL JNI_FN(getBlurIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	if (bio_slot(SLOT_BLUR)->px == NULL)
		return JNI_FALSE;
	bio_get_to_bitmap(env, SLOT_BLUR, bitmap);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL JNI_FN(removeStackBlur)(JNIEnv *env, jclass cls)
{
	bio_free(SLOT_BLUR);
}

JNIEXPORT void JNICALL JNI_FN(setLiveIndex)(JNIEnv *env, jclass cls, jobject bitmap)
{
	bio_set_from_bitmap(env, SLOT_LIVE, bitmap);
}
