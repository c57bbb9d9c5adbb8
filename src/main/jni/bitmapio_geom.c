/*
 * BitmapIO geometry on the PREVIEW slot: quarter-turn rotations (clockwise),
 * mirroring, and the crop. The sizes passed from Java describe PREVIEW; the
 * stored size is what is used, so a mismatch cannot overrun a buffer.
 */
#include <stdlib.h>
#include <string.h>
#include "bitmapio.h"

#define BIO_TILE 64

/* w x h pixels turned a quarter clockwise (cw != 0) or anticlockwise into a new h x w buffer */
static uint32_t *bio_rotate_quarter(const uint32_t *src, int w, int h, int cw)
{
	uint32_t *dst = malloc((size_t)w * h * sizeof(uint32_t));
	int tx, ty, x, y;

	if (dst == NULL)
		return NULL;
	/* tiles keep reads and writes close in memory */
	for (ty = 0; ty < h; ty += BIO_TILE) {
		int ye = ty + BIO_TILE < h ? ty + BIO_TILE : h;
		for (tx = 0; tx < w; tx += BIO_TILE) {
			int xe = tx + BIO_TILE < w ? tx + BIO_TILE : w;
			for (y = ty; y < ye; y++) {
				const uint32_t *row = src + (size_t)y * w;
				for (x = tx; x < xe; x++) {
					/* clockwise: (x, y) -> (h - 1 - y, x); anticlockwise: (x, y) -> (y, w - 1 - x) */
					if (cw)
						dst[(size_t)x * h + (h - 1 - y)] = row[x];
					else
						dst[(size_t)(w - 1 - x) * h + y] = row[x];
				}
			}
		}
	}
	return dst;
}

static void bio_flip(uint32_t *px, int w, int h, int horizontal, int vertical)
{
	int x, y;

	if (px == NULL || w <= 0 || h <= 0)
		return;
	if (horizontal) {
		for (y = 0; y < h; y++) {
			uint32_t *row = px + (size_t)y * w;
			for (x = 0; x < w / 2; x++) {
				uint32_t t = row[x];
				row[x] = row[w - 1 - x];
				row[w - 1 - x] = t;
			}
		}
	}
	if (vertical) {
		uint32_t *t = malloc((size_t)w * sizeof(uint32_t));
		if (t == NULL)
			return;
		for (y = 0; y < h / 2; y++) {
			uint32_t *a = px + (size_t)y * w, *b = px + (size_t)(h - 1 - y) * w;
			memcpy(t, a, (size_t)w * sizeof(uint32_t));
			memcpy(a, b, (size_t)w * sizeof(uint32_t));
			memcpy(b, t, (size_t)w * sizeof(uint32_t));
		}
		free(t);
	}
}

/* rotates PREVIEW clockwise by 90 or 270 degrees; the stored width and height swap */
static void bio_rotate_preview(int cw)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	uint32_t *px;
	int w = p->w, h = p->h;

	if (p->px == NULL)
		return;
	px = bio_rotate_quarter(p->px, w, h, cw);
	if (px != NULL)
		bio_put(SLOT_PREVIEW, h, w, px);
}

/* w, h: the size before rotating */
JNIEXPORT void JNICALL JNI_FN(rotate90Index)(JNIEnv *env, jclass cls, jint w, jint h)
{
	bio_rotate_preview(1);
}

JNIEXPORT void JNICALL JNI_FN(rotate180Index)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	size_t i, n;

	if (p->px == NULL)
		return;
	/* a half turn reverses the pixel order */
	n = (size_t)p->w * p->h;
	for (i = 0; i < n / 2; i++) {
		uint32_t t = p->px[i];
		p->px[i] = p->px[n - 1 - i];
		p->px[n - 1 - i] = t;
	}
}

JNIEXPORT void JNICALL JNI_FN(rotate270Index)(JNIEnv *env, jclass cls, jint w, jint h)
{
	bio_rotate_preview(0);
}

/* mirrors PREVIEW left-right and/or top-bottom; w, h: the size after any rotation */
JNIEXPORT void JNICALL JNI_FN(flipBitmapIndex)(JNIEnv *env, jclass cls, jboolean horizontal, jboolean vertical, jint w, jint h)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	bio_flip(p->px, p->w, p->h, horizontal, vertical);
}

/* the range [*a, *b) made to lie in [0, n): the size is kept where it fits, then the range is moved inside */
static int bio_fit_range(int *a, int *b, int n)
{
	int lo = *a, hi = *b, len;

	if (lo > hi) {
		int t = lo;
		lo = hi;
		hi = t;
	}
	len = hi - lo;
	if (len > n)
		len = n;
	if (lo < 0)
		lo = 0;
	if (lo + len > n)
		lo = n - len;
	*a = lo;
	*b = lo + len;
	return len;
}

/*
 * crops PREVIEW to rows [top, bottom) and columns [left, right); the result is
 * (right - left) x (bottom - top). fullW is the row length the caller assumes.
 */
JNIEXPORT void JNICALL JNI_FN(setCropAllIndex)(JNIEnv *env, jclass cls, jint fullW, jint top, jint bottom, jint left, jint right)
{
	Slot *p = bio_slot(SLOT_PREVIEW);
	uint32_t *px;
	int cw, ch, y;

	if (p->px == NULL)
		return;
	cw = bio_fit_range(&left, &right, p->w);
	ch = bio_fit_range(&top, &bottom, p->h);
	if (cw <= 0 || ch <= 0 || (cw == p->w && ch == p->h))
		return;
	/* rows move towards the start of the buffer, so copying in place is safe */
	for (y = 0; y < ch; y++)
		memmove(p->px + (size_t)y * cw, p->px + (size_t)(top + y) * p->w + left, (size_t)cw * sizeof(uint32_t));
	px = realloc(p->px, (size_t)cw * ch * sizeof(uint32_t));
	if (px == NULL)
		px = p->px;
	p->px = NULL;
	bio_put(SLOT_PREVIEW, cw, ch, px);
}
