/*
 * BitmapIO: the native imaging library behind com.privodex.fx.Juliet.
 * Shared declarations of the image slots the library keeps between calls
 * and of the helpers that move pixels between a Bitmap and a slot.
 * Pixels are kept as 0xAARRGGBB ints (Bitmap.getPixels order), row by row.
 */
#ifndef BITMAPIO_H
#define BITMAPIO_H

#include <jni.h>
#include <stdint.h>

enum {
	SLOT_ORIGINAL = 0,
	SLOT_PREVIEW,
	SLOT_COMPARE,
	SLOT_THUMBNAIL,
	SLOT_TEXTURE,
	SLOT_BLUR,
	SLOT_BORDER,
	SLOT_LIVE,
	SLOT_COUNT
};

typedef struct {
	int w, h;
	uint32_t *px;	/* NULL when empty */
} Slot;

/* the slot itself (never NULL) */
Slot *bio_slot(int id);
/* frees a slot's pixels; safe on an empty slot */
void bio_free(int id);
/* replaces a slot by w x h pixels, taking ownership of px */
void bio_put(int id, int w, int h, uint32_t *px);
/* moves slot from into slot to (to is freed first, from left empty) */
void bio_move(int from, int to);
/* a malloc'd copy of n ints, or NULL */
uint32_t *bio_dup(const uint32_t *px, int n);

/* reads a Bitmap's pixels into a new malloc'd buffer; sets *w, *h; NULL on failure */
uint32_t *bio_read_bitmap(JNIEnv *env, jobject bitmap, int *w, int *h);
/* writes w x h pixels into the Bitmap (clipped to its size) */
void bio_write_bitmap(JNIEnv *env, jobject bitmap, const uint32_t *px, int w, int h);
/* a new malloc'd dw x dh bilinear resize of sw x sh pixels */
uint32_t *bio_resize_bilinear(const uint32_t *src, int sw, int sh, int dw, int dh);
/* in-place stack blur of w x h pixels with the given radius */
void bio_stack_blur(uint32_t *px, int w, int h, int radius);

#define BIO_A(c) (((c) >> 24) & 0xff)
#define BIO_R(c) (((c) >> 16) & 0xff)
#define BIO_G(c) (((c) >> 8) & 0xff)
#define BIO_B(c) ((c) & 0xff)
#define BIO_ARGB(a, r, g, b) ((((uint32_t)(a) & 0xff) << 24) | (((uint32_t)(r) & 0xff) << 16) | (((uint32_t)(g) & 0xff) << 8) | ((uint32_t)(b) & 0xff))
#define BIO_CLAMP(v) ((v) < 0 ? 0 : ((v) > 255 ? 255 : (v)))

#define JNI_FN(name) Java_com_privodex_fx_Juliet_##name

#endif
