/*
 * BitmapIO effects: tone and colour, blends with the BLUR layer or a solid colour, masked blur,
 * vignettes, frames, compositing and stamps. Unless noted, an effect works on PREVIEW in place,
 * over the size stored with the slot (the w,h arguments the callers pass equal it). An effect
 * that needs an empty slot does nothing.
 */
#include "bitmapio.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define SEL_ORIGINAL	100
#define SEL_COMPARE		300

enum { BL_NORMAL, BL_OVERLAY, BL_SCREEN, BL_SOFTLIGHT, BL_MULTIPLY, BL_DODGE, BL_EXCLUSION };
/* blend flags: the layer is the base and PREVIEW the blend colour; the layer is used as grey */
#define BF_LAYER_BASE	1
#define BF_LAYER_GREY	2

typedef double (*MaskFn)(double x, double y, const double *k);
typedef uint32_t (*PixFn)(uint32_t c, const double *k);

/* ---------------------------------------------------------------- shared helpers */

static Slot *filled(int id)
{
	Slot *s = bio_slot(id);
	return (s->px && s->w > 0 && s->h > 0) ? s : NULL;
}

static int luma(uint32_t c)
{
	return (299 * BIO_R(c) + 587 * BIO_G(c) + 114 * BIO_B(c) + 500) / 1000;
}

static double clampd(double v, double lo, double hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

static double smooth(double t)
{
	t = clampd(t, 0, 1);
	return t * t * (3 - 2 * t);
}

/* slot id's pixels at the size of p: the slot itself, or a resized copy left in *tmp */
static const uint32_t *layer_for(int id, const Slot *p, uint32_t **tmp)
{
	Slot *l = filled(id);
	*tmp = NULL;
	if (!l)
		return NULL;
	if (l->w == p->w && l->h == p->h)
		return l->px;
	*tmp = bio_resize_bilinear(l->px, l->w, l->h, p->w, p->h);
	return *tmp;
}

/* a Bitmap's pixels at w x h (resized when the Bitmap differs), or NULL; free() the result */
static uint32_t *bitmap_at(JNIEnv *env, jobject bmp, int w, int h)
{
	int bw, bh;
	uint32_t *px = bio_read_bitmap(env, bmp, &bw, &bh), *r;
	if (!px || (bw == w && bh == h))
		return px;
	r = bio_resize_bilinear(px, bw, bh, w, h);
	free(px);
	return r;
}

static void apply_lut(Slot *p, const uint8_t *lr, const uint8_t *lg, const uint8_t *lb)
{
	long i, n = (long)p->w * p->h;
	for (i = 0; i < n; i++) {
		uint32_t c = p->px[i];
		p->px[i] = BIO_ARGB(BIO_A(c), lr[BIO_R(c)], lg[BIO_G(c)], lb[BIO_B(c)]);
	}
}

/* rgb' = m * rgb, row-major 3 x 3 */
static void apply_matrix(Slot *p, const double *m)
{
	long i, n = (long)p->w * p->h;
	for (i = 0; i < n; i++) {
		uint32_t c = p->px[i];
		double r = BIO_R(c), g = BIO_G(c), b = BIO_B(c);
		int nr = (int)lround(m[0] * r + m[1] * g + m[2] * b);
		int ng = (int)lround(m[3] * r + m[4] * g + m[5] * b);
		int nb = (int)lround(m[6] * r + m[7] * g + m[8] * b);
		p->px[i] = BIO_ARGB(BIO_A(c), BIO_CLAMP(nr), BIO_CLAMP(ng), BIO_CLAMP(nb));
	}
}

static void map_px(Slot *p, PixFn fn, const double *k)
{
	long i, n = (long)p->w * p->h;
	for (i = 0; i < n; i++)
		p->px[i] = fn(p->px[i], k);
}

static int blend_op(int mode, int a, int b)
{
	switch (mode) {
	case BL_OVERLAY:
		return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
	case BL_SCREEN:
		return 255 - (255 - a) * (255 - b) / 255;
	case BL_SOFTLIGHT: {
		double x = a / 255.0, y = b / 255.0;
		return (int)lround(255 * ((1 - 2 * y) * x * x + 2 * y * x));
	}
	case BL_MULTIPLY:
		return a * b / 255;
	case BL_DODGE:
		return b >= 255 ? 255 : BIO_CLAMP(a * 255 / (255 - b));
	case BL_EXCLUSION:
		return a + b - 2 * a * b / 255;
	}
	return b;
}

/*
 * PREVIEW := lerp(PREVIEW, mode(base, blend), opacity). base is PREVIEW and blend the layer
 * (or the solid colour when layer is NULL) unless BF_LAYER_BASE swaps them.
 */
static void blend(Slot *p, const uint32_t *layer, uint32_t solid, int mode, double opacity, int flags)
{
	static uint8_t t[256][256];
	int a, b, k;
	long i, n = (long)p->w * p->h;
	opacity = clampd(opacity, 0, 1);
	for (a = 0; a < 256; a++)
		for (b = 0; b < 256; b++) {
			int v = (flags & BF_LAYER_BASE) ? blend_op(mode, b, a) : blend_op(mode, a, b);
			t[a][b] = (uint8_t)BIO_CLAMP((int)lround(a + (v - a) * opacity));
		}
	for (i = 0; i < n; i++) {
		uint32_t c = p->px[i], l = layer ? layer[i] : solid, o = c & 0xff000000u;
		if (flags & BF_LAYER_GREY) {
			int y = luma(l);
			l = BIO_ARGB(255, y, y, y);
		}
		for (k = 0; k < 24; k += 8)
			o |= (uint32_t)t[(c >> k) & 255][(l >> k) & 255] << k;
		p->px[i] = o;
	}
}

/* PREVIEW blended with slot id (resized to PREVIEW when its size differs) */
static void blend_slot(int id, int mode, double opacity, int flags)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *tmp;
	const uint32_t *l;
	if (!p || !(l = layer_for(id, p, &tmp)))
		return;
	blend(p, l, 0, mode, opacity, flags);
	free(tmp);
}

static void blend_rgb(int mode, int r, int g, int b)
{
	Slot *p = filled(SLOT_PREVIEW);
	if (p)
		blend(p, NULL, BIO_ARGB(255, BIO_CLAMP(r), BIO_CLAMP(g), BIO_CLAMP(b)), mode, 1, 0);
}

static uint32_t mix(uint32_t c, uint32_t l, double m)
{
	int r = (int)lround(BIO_R(c) + ((int)BIO_R(l) - (int)BIO_R(c)) * m);
	int g = (int)lround(BIO_G(c) + ((int)BIO_G(l) - (int)BIO_G(c)) * m);
	int b = (int)lround(BIO_B(c) + ((int)BIO_B(l) - (int)BIO_B(c)) * m);
	return BIO_ARGB(BIO_A(c), r, g, b);
}

/* PREVIEW := lerp(PREVIEW, layer or solid, fn(x,y)), fn in 0..1 */
static void mask_mix(Slot *p, const uint32_t *layer, uint32_t solid, MaskFn fn, const double *k)
{
	int x, y;
	for (y = 0; y < p->h; y++)
		for (x = 0; x < p->w; x++) {
			long i = (long)y * p->w + x;
			double m = fn(x + 0.5, y + 0.5, k);
			if (m > 0)
				p->px[i] = mix(p->px[i], layer ? layer[i] : solid, m > 1 ? 1 : m);
		}
}

/* lerp of PREVIEW toward the BLUR layer by the mask */
static void mask_blur(MaskFn fn, const double *k)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *tmp;
	const uint32_t *l;
	if (!p || !(l = layer_for(SLOT_BLUR, p, &tmp)))
		return;
	mask_mix(p, l, 0, fn, k);
	free(tmp);
}

/* distance beyond an ellipse centred at k[0],k[1] with semi-axes k[2] (across) and k[3] (along
 * the angle whose cosine and sine are k[4],k[6], image coordinates, y down), ramp over k[5] */
static double m_ellipse(double x, double y, const double *k)
{
	double dx = x - k[0], dy = y - k[1];
	double u = (dx * k[4] + dy * k[6]) / fmax(k[3], 1), v = (-dx * k[6] + dy * k[4]) / fmax(k[2], 1);
	double t = sqrt(u * u + v * v), r = sqrt(dx * dx + dy * dy);
	if (t <= 1)
		return 0;
	return smooth(r * (1 - 1 / t) / fmax(k[5], 1));
}

/* circle of radius k[2] around k[0],k[1], ramp over k[3] */
static double m_circle(double x, double y, const double *k)
{
	return smooth((hypot(x - k[0], y - k[1]) - k[2]) / fmax(k[3], 1));
}

/* strip of half-width k[2] around the line through k[0],k[1] with slope dy/dx k[4], ramp over k[3] */
static double m_strip(double x, double y, const double *k)
{
	double d = isfinite(k[4]) ? fabs((y - k[1]) - k[4] * (x - k[0])) / sqrt(1 + k[4] * k[4]) : fabs(x - k[0]);
	return smooth((d - k[2]) / fmax(k[3], 1));
}

/* radial vignette: k[0] strength at the corners, centre clear, k[1],k[2] half size */
static double m_radial(double x, double y, const double *k)
{
	double d = hypot(x - k[1], y - k[2]) / hypot(k[1], k[2]);
	return k[0] * smooth((d - 0.3) / 0.7);
}

static void fill_rect(Slot *p, int x0, int y0, int x1, int y1, uint32_t c)
{
	int x, y;
	x0 = x0 < 0 ? 0 : x0; y0 = y0 < 0 ? 0 : y0;
	x1 = x1 > p->w ? p->w : x1; y1 = y1 > p->h ? p->h : y1;
	for (y = y0; y < y1; y++)
		for (x = x0; x < x1; x++)
			p->px[(long)y * p->w + x] = c;
}

/* a frame of colour c: left, top, right, bottom widths (each kept under half the side) */
static void frame(int l, int t, int r, int b, uint32_t c)
{
	Slot *p = filled(SLOT_PREVIEW);
	if (!p)
		return;
	l = l < 0 ? 0 : (l > p->w / 2 ? p->w / 2 : l);
	r = r < 0 ? 0 : (r > p->w / 2 ? p->w / 2 : r);
	t = t < 0 ? 0 : (t > p->h / 2 ? p->h / 2 : t);
	b = b < 0 ? 0 : (b > p->h / 2 ? p->h / 2 : b);
	fill_rect(p, 0, 0, p->w, t, c);
	fill_rect(p, 0, p->h - b, p->w, p->h, c);
	fill_rect(p, 0, t, l, p->h - b, c);
	fill_rect(p, p->w - r, t, p->w, p->h - b, c);
}

/* straight-alpha src-over of one pixel */
static uint32_t over(uint32_t top, uint32_t base)
{
	int a = BIO_A(top), ba = BIO_A(base);
	int oa = a + ba * (255 - a) / 255;
	int r, g, b;
	if (a == 255 || oa == 0)
		return a == 255 ? top : 0;
	r = (BIO_R(top) * a * 255 + BIO_R(base) * ba * (255 - a)) / (oa * 255);
	g = (BIO_G(top) * a * 255 + BIO_G(base) * ba * (255 - a)) / (oa * 255);
	b = (BIO_B(top) * a * 255 + BIO_B(base) * ba * (255 - a)) / (oa * 255);
	return BIO_ARGB(oa, BIO_CLAMP(r), BIO_CLAMP(g), BIO_CLAMP(b));
}

/* the Bitmap := Bitmap over slot id (resized to the Bitmap), written back into the Bitmap */
static void layer_over_slot(JNIEnv *env, jobject bmp, int id)
{
	Slot *s = filled(id);
	uint32_t *px, *base;
	int w, h;
	long i;
	if (!s || !(px = bio_read_bitmap(env, bmp, &w, &h)))
		return;
	base = (s->w == w && s->h == h) ? s->px : bio_resize_bilinear(s->px, s->w, s->h, w, h);
	if (base) {
		for (i = 0; i < (long)w * h; i++)
			px[i] = over(px[i], base[i]);
		bio_write_bitmap(env, bmp, px, w, h);
		if (base != s->px)
			free(base);
	}
	free(px);
}

static void rgb_to_hsl(uint32_t c, double *h, double *s, double *l)
{
	double r = BIO_R(c) / 255.0, g = BIO_G(c) / 255.0, b = BIO_B(c) / 255.0;
	double mx = fmax(r, fmax(g, b)), mn = fmin(r, fmin(g, b)), d = mx - mn;
	*l = (mx + mn) / 2;
	*h = 0;
	*s = 0;
	if (d <= 0)
		return;
	*s = *l > 0.5 ? d / (2 - mx - mn) : d / (mx + mn);
	if (mx == r)
		*h = (g - b) / d + (g < b ? 6 : 0);
	else if (mx == g)
		*h = (b - r) / d + 2;
	else
		*h = (r - g) / d + 4;
	*h /= 6;
}

static double hue_part(double p, double q, double t)
{
	t -= floor(t);
	if (t < 1 / 6.0) return p + (q - p) * 6 * t;
	if (t < 1 / 2.0) return q;
	if (t < 2 / 3.0) return p + (q - p) * (2 / 3.0 - t) * 6;
	return p;
}

static uint32_t hsl_to_rgb(int a, double h, double s, double l)
{
	double q = l < 0.5 ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
	return BIO_ARGB(a, (int)lround(255 * hue_part(p, q, h + 1 / 3.0)), (int)lround(255 * hue_part(p, q, h)),
			(int)lround(255 * hue_part(p, q, h - 1 / 3.0)));
}

/* k[0]: hue 0..1 */
static uint32_t px_colorize(uint32_t c, const double *k)
{
	double h, s, l;
	rgb_to_hsl(c, &h, &s, &l);
	return hsl_to_rgb(BIO_A(c), k[0], s, l);
}

/* keeps colours within k[1]/4 of hue k[0] (0..1, wrapping), greys those beyond k[1]/2 */
static uint32_t px_selective(uint32_t c, const double *k)
{
	double h, s, l, d, keep;
	int y = luma(c);
	rgb_to_hsl(c, &h, &s, &l);
	d = fabs(h - k[0]);
	d = d > 0.5 ? 1 - d : d;
	keep = 1 - smooth((d - k[1] / 4) / fmax(k[1] / 4, 1e-3));
	return mix(BIO_ARGB(BIO_A(c), y, y, y), c, keep);
}

/* the LUT for contrast c (-100..100, 0 = none) around mid-grey and brightness offset b */
static void lut_contrast(uint8_t *l, double c, double b)
{
	int i;
	double f;
	c = clampd(c, -99, 99);
	f = (100 + c) / (100 - c);
	for (i = 0; i < 256; i++)
		l[i] = (uint8_t)BIO_CLAMP((int)lround((i - 128) * f + 128 + b));
}

/* ---------------------------------------------------------------- 3.3 tone and colour */

/* contrast -50..50 (bar), brightness -100..100 as a level offset; 0,0 = unchanged */
JNIEXPORT void JNICALL JNI_FN(setContrastBrightnessAllIndex)(JNIEnv *env, jclass cls, jint contrast, jfloat brightness, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t l[256];
	if (!p)
		return;
	lut_contrast(l, contrast, brightness);
	apply_lut(p, l, l, l);
}

/* hue -127..127 on a 255 = 360 degree scale, saturation -300 (grey)..300 (double) */
JNIEXPORT void JNICALL JNI_FN(setHueSaturationAllIndex)(JNIEnv *env, jclass cls, jfloat hue, jfloat sat, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	double a = hue * 2 * M_PI / 255, ca = cos(a), sa = sin(a), s = clampd(1 + sat / 300.0, 0, 4);
	double rot[9] = {
		0.213 + ca * 0.787 - sa * 0.213, 0.715 - ca * 0.715 - sa * 0.715, 0.072 - ca * 0.072 + sa * 0.928,
		0.213 - ca * 0.213 + sa * 0.143, 0.715 + ca * 0.285 + sa * 0.140, 0.072 - ca * 0.072 - sa * 0.283,
		0.213 - ca * 0.213 - sa * 0.787, 0.715 - ca * 0.715 + sa * 0.715, 0.072 + ca * 0.928 + sa * 0.072 };
	static const double lw[3] = { 0.213, 0.715, 0.072 };
	double m[9];
	int i, j, k;
	if (!p)
		return;
	/* m = saturation * rotation; saturation keeps luminance (0.213, 0.715, 0.072) */
	for (i = 0; i < 3; i++)
		for (j = 0; j < 3; j++) {
			m[i * 3 + j] = 0;
			for (k = 0; k < 3; k++)
				m[i * 3 + j] += ((1 - s) * lw[k] + (i == k ? s : 0)) * rot[k * 3 + j];
		}
	apply_matrix(p, m);
}

/* temperature -1 (cooler, blue up) .. 1 (warmer, red up) */
JNIEXPORT void JNICALL JNI_FN(setWhiteBalanceAllIndex)(JNIEnv *env, jclass cls, jfloat temp, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t lr[256], lg[256], lb[256];
	int i;
	double t = clampd(temp, -1, 1);
	if (!p)
		return;
	for (i = 0; i < 256; i++) {
		lr[i] = (uint8_t)BIO_CLAMP((int)lround(i * (1 + 0.25 * t) + 12 * t));
		lg[i] = (uint8_t)BIO_CLAMP((int)lround(i * (1 + 0.05 * t)));
		lb[i] = (uint8_t)BIO_CLAMP((int)lround(i * (1 - 0.25 * t) - 12 * t));
	}
	apply_lut(p, lr, lg, lb);
}

/* tint -1 (green) .. 1 (magenta) */
JNIEXPORT void JNICALL JNI_FN(setTintAllIndex)(JNIEnv *env, jclass cls, jfloat tint, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t lrb[256], lg[256];
	int i;
	double t = clampd(tint, -1, 1);
	if (!p)
		return;
	for (i = 0; i < 256; i++) {
		lrb[i] = (uint8_t)BIO_CLAMP((int)lround(i * (1 + 0.12 * t)));
		lg[i] = (uint8_t)BIO_CLAMP((int)lround(i * (1 - 0.25 * t)));
	}
	apply_lut(p, lrb, lg, lrb);
}

/* grey (luminance) mixed over the colour by alpha 0..1 */
JNIEXPORT void JNICALL JNI_FN(setGrayScaleAllIndexWithAlpha)(JNIEnv *env, jclass cls, jint w, jint h, jfloat alpha)
{
	Slot *p = filled(SLOT_PREVIEW);
	double a = clampd(alpha, 0, 1), m[9];
	int i, j;
	static const double lw[3] = { 0.299, 0.587, 0.114 };
	if (!p)
		return;
	for (i = 0; i < 3; i++)
		for (j = 0; j < 3; j++)
			m[i * 3 + j] = a * lw[j] + (i == j ? 1 - a : 0);
	apply_matrix(p, m);
}

JNIEXPORT void JNICALL JNI_FN(setGrayScaleAllIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	JNI_FN(setGrayScaleAllIndexWithAlpha)(env, cls, w, h, 1.0f);
}

JNIEXPORT void JNICALL JNI_FN(setInvertIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t l[256];
	int i;
	if (!p)
		return;
	for (i = 0; i < 256; i++)
		l[i] = (uint8_t)(255 - i);
	apply_lut(p, l, l, l);
}

/* mono picture from channel 0 red, 1 green, 2 blue */
JNIEXPORT void JNICALL JNI_FN(setGrayChannelAllIndex)(JNIEnv *env, jclass cls, jint ch, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	double m[9] = { 0 };
	int i;
	if (!p || ch < 0 || ch > 2)
		return;
	for (i = 0; i < 3; i++)
		m[i * 3 + ch] = 1;
	apply_matrix(p, m);
}

/* 1 swaps red and blue, 2 red and green, 3 green and blue */
JNIEXPORT void JNICALL JNI_FN(setChannelSwap)(JNIEnv *env, jclass cls, jint mode, jint w, jint h)
{
	static const int perm[4][3] = { { 0, 1, 2 }, { 2, 1, 0 }, { 1, 0, 2 }, { 0, 2, 1 } };
	Slot *p = filled(SLOT_PREVIEW);
	double m[9] = { 0 };
	int i;
	if (!p || mode < 1 || mode > 3)
		return;
	for (i = 0; i < 3; i++)
		m[i * 3 + perm[mode][i]] = 1;
	apply_matrix(p, m);
}

/* colour splash: keeps the colours near hue (0..1), greys the rest; tol is the width */
JNIEXPORT void JNICALL JNI_FN(setSelectiveColorAllIndex)(JNIEnv *env, jclass cls, jfloat hue, jfloat tol, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	double k[2] = { hue - floor(hue), fabs(tol) };
	if (p)
		map_px(p, px_selective, k);
}

/* every pixel takes the hue (0..255 = 0..360 degrees), keeping saturation and lightness */
JNIEXPORT void JNICALL JNI_FN(setColorizeIndex)(JNIEnv *env, jclass cls, jfloat hue, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	double k[1];
	k[0] = hue / 255.0 - floor(hue / 255.0);
	if (p)
		map_px(p, px_colorize, k);
}

/* levels: input black and white points 0..255 and the midtone at pct % of [black,white] */
JNIEXPORT void JNICALL JNI_FN(setHistogramWithPercentAllIndex)(JNIEnv *env, jclass cls, jint pct, jint black, jint white, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t l[256];
	int i, lo = BIO_CLAMP(black), hi = BIO_CLAMP(white);
	double mid = clampd((double)pct, 1, 99) / 100.0, g = log(0.5) / log(mid);
	if (!p)
		return;
	if (hi <= lo) {
		if (lo >= 255)
			lo = 254;
		hi = lo + 1;
	}
	for (i = 0; i < 256; i++)
		l[i] = (uint8_t)BIO_CLAMP((int)lround(255 * pow(clampd((i - lo) / (double)(hi - lo), 0, 1), g)));
	apply_lut(p, l, l, l);
}

/* 256-bin luminance histogram of PREVIEW */
JNIEXPORT jintArray JNICALL JNI_FN(getHistogramGraphIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	jint bins[256];
	jintArray out = (*env)->NewIntArray(env, 256);
	long i;
	memset(bins, 0, sizeof(bins));
	if (p)
		for (i = 0; i < (long)p->w * p->h; i++)
			bins[luma(p->px[i])]++;
	if (out)
		(*env)->SetIntArrayRegion(env, out, 0, 256, bins);
	return out;
}

/* curve LUT of channel ch (0 all of R,G,B, 1 R, 2 G, 3 B), mixed over the picture by alpha */
static void curves(JNIEnv *env, jint ch, jintArray lut, double alpha)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint8_t id[256], l[256];
	jint v[256];
	int i, n;
	if (!p || !lut || ch < 0 || ch > 3)
		return;
	n = (*env)->GetArrayLength(env, lut);
	n = n > 256 ? 256 : n;
	(*env)->GetIntArrayRegion(env, lut, 0, n, v);
	alpha = clampd(alpha, 0, 1);
	for (i = 0; i < 256; i++) {
		id[i] = (uint8_t)i;
		l[i] = (uint8_t)BIO_CLAMP((int)lround(i + ((i < n ? BIO_CLAMP(v[i]) : i) - i) * alpha));
	}
	apply_lut(p, ch == 0 || ch == 1 ? l : id, ch == 0 || ch == 2 ? l : id, ch == 0 || ch == 3 ? l : id);
}

JNIEXPORT void JNICALL JNI_FN(setCurvesIndexRGBIndex)(JNIEnv *env, jclass cls, jint ch, jintArray lut, jint w, jint h, jboolean isShader)
{
	curves(env, ch, lut, 1);
}

/* ---------------------------------------------------------------- 3.4 blends */

/* BLUR := stack blur of PREVIEW with radius; PREVIEW unchanged */
JNIEXPORT void JNICALL JNI_FN(setStackBlurAllIndex)(JNIEnv *env, jclass cls, jint radius, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *b;
	if (!p || !(b = bio_dup(p->px, p->w * p->h)))
		return;
	if (radius > 0)
		bio_stack_blur(b, p->w, p->h, radius);
	bio_put(SLOT_BLUR, p->w, p->h, b);
}

/* stack blur of PREVIEW in place */
JNIEXPORT void JNICALL JNI_FN(setStackBlurFilter)(JNIEnv *env, jclass cls, jint radius, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	if (p && radius > 0)
		bio_stack_blur(p->px, p->w, p->h, radius);
}

/* BLUR := PREVIEW - BLUR + 128 per channel */
JNIEXPORT void JNICALL JNI_FN(setHighPassAllIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *tmp, *out;
	const uint32_t *b;
	long i;
	if (!p || !(b = layer_for(SLOT_BLUR, p, &tmp)))
		return;
	out = tmp ? tmp : bio_slot(SLOT_BLUR)->px;
	for (i = 0; i < (long)p->w * p->h; i++) {
		uint32_t c = p->px[i], l = b[i];
		out[i] = BIO_ARGB(255, BIO_CLAMP((int)BIO_R(c) - (int)BIO_R(l) + 128), BIO_CLAMP((int)BIO_G(c) - (int)BIO_G(l) + 128),
				BIO_CLAMP((int)BIO_B(c) - (int)BIO_B(l) + 128));
	}
	if (tmp)
		bio_put(SLOT_BLUR, p->w, p->h, tmp);
}

/* BLUR (the blurred PREVIEW) := grey local-contrast layer for an overlay: the detail
 * (PREVIEW - BLUR) plus half the inverted blur, which lifts shadows and holds highlights */
JNIEXPORT void JNICALL JNI_FN(setNewHDR)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *tmp, *out;
	const uint32_t *b;
	long i;
	if (!p || !(b = layer_for(SLOT_BLUR, p, &tmp)))
		return;
	out = tmp ? tmp : bio_slot(SLOT_BLUR)->px;
	for (i = 0; i < (long)p->w * p->h; i++) {
		int by = luma(b[i]), v = BIO_CLAMP(128 + luma(p->px[i]) - by + (128 - by) / 2);
		out[i] = BIO_ARGB(255, v, v, v);
	}
	if (tmp)
		bio_put(SLOT_BLUR, p->w, p->h, tmp);
}

JNIEXPORT void JNICALL JNI_FN(setOverlayAllIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	blend_slot(SLOT_BLUR, BL_OVERLAY, 1, 0);
}

JNIEXPORT void JNICALL JNI_FN(setScreenAllIndex)(JNIEnv *env, jclass cls, jint w, jint h)
{
	blend_slot(SLOT_BLUR, BL_SCREEN, 1, 0);
}

JNIEXPORT void JNICALL JNI_FN(setSoftLightTextureBlend)(JNIEnv *env, jclass cls, jint w, jint h, jfloat opacity)
{
	blend_slot(SLOT_BLUR, BL_SOFTLIGHT, opacity, 0);
}

JNIEXPORT void JNICALL JNI_FN(setOverlaySelf)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	if (p)
		blend(p, p->px, 0, BL_OVERLAY, 1, 0);
}

JNIEXPORT void JNICALL JNI_FN(setOverlayRGB)(JNIEnv *env, jclass cls, jint r, jint g, jint b, jint w, jint h)
{
	blend_rgb(BL_OVERLAY, r, g, b);
}

JNIEXPORT void JNICALL JNI_FN(setScreenRGB)(JNIEnv *env, jclass cls, jint r, jint g, jint b, jint w, jint h)
{
	blend_rgb(BL_SCREEN, r, g, b);
}

JNIEXPORT void JNICALL JNI_FN(setExclusionIndex)(JNIEnv *env, jclass cls, jint r, jint g, jint b, jint w, jint h)
{
	blend_rgb(BL_EXCLUSION, r, g, b);
}

JNIEXPORT void JNICALL JNI_FN(setSoftLightChennelBlend)(JNIEnv *env, jclass cls, jint w, jint h, jint r, jint g, jint b)
{
	blend_rgb(BL_SOFTLIGHT, r, g, b);
}

/* graduated colour: colour 1 over the top by amt1, colour 2 over the bottom by amt2, each
 * fading out toward the middle row (overlay mode, keeps the detail) */
JNIEXPORT void JNICALL JNI_FN(setHalfAllIndex)(JNIEnv *env, jclass cls, jint r1, jint g1, jint b1, jint r2, jint g2, jint b2,
		jfloat amt1, jfloat amt2, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t c1 = BIO_ARGB(255, BIO_CLAMP(r1), BIO_CLAMP(g1), BIO_CLAMP(b1));
	uint32_t c2 = BIO_ARGB(255, BIO_CLAMP(r2), BIO_CLAMP(g2), BIO_CLAMP(b2));
	int x, y, k;
	if (!p)
		return;
	for (y = 0; y < p->h; y++) {
		double t = (y + 0.5) / (p->h / 2.0);
		double m = t < 1 ? clampd(amt1, 0, 1) * (1 - t) : clampd(amt2, 0, 1) * (t - 1);
		uint32_t c = t < 1 ? c1 : c2;
		if (m <= 0)
			continue;
		for (x = 0; x < p->w; x++) {
			uint32_t s = p->px[(long)y * p->w + x], o = 0;
			for (k = 0; k < 24; k += 8)
				o |= (uint32_t)blend_op(BL_OVERLAY, (s >> k) & 255, (c >> k) & 255) << k;
			p->px[(long)y * p->w + x] = mix(s, o, m);
		}
	}
}

static int sel_slot(int sel)
{
	return sel == SEL_ORIGINAL ? SLOT_ORIGINAL : (sel == SEL_COMPARE ? SLOT_COMPARE : SLOT_TEXTURE);
}

/* colour dodge: base = grey of the unfiltered copy (100 ORIGINAL, 400 TEXTURE), blend = PREVIEW */
JNIEXPORT void JNICALL JNI_FN(setColorDodgeBlurIndex)(JNIEnv *env, jclass cls, jint sel, jint w, jint h)
{
	blend_slot(sel_slot(sel), BL_DODGE, 1, BF_LAYER_BASE | BF_LAYER_GREY);
}

/* multiply PREVIEW with the unfiltered copy (100 ORIGINAL, 400 TEXTURE), amount 0..1 */
JNIEXPORT void JNICALL JNI_FN(setMultiplyAllIndex)(JNIEnv *env, jclass cls, jint sel, jfloat amount, jint w, jint h)
{
	blend_slot(sel_slot(sel), BL_MULTIPLY, amount, 0);
}

/* PREVIEW := PREVIEW * (255 - o) / 255 + picture * o / 255 */
JNIEXPORT void JNICALL JNI_FN(setAlphaBlendIndex)(JNIEnv *env, jclass cls, jint o, jobject bmp)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *l;
	if (!p || !(l = bitmap_at(env, bmp, p->w, p->h)))
		return;
	blend(p, l, 0, BL_NORMAL, o / 255.0, 0);
	free(l);
}

/* ---------------------------------------------------------------- bilateral blur */

/* ---------------------------------------------------------------- 3.5 masked blur, vignettes */

/* sharp inside the circle (cx,cy,inner), BLUR beyond it across band */
JNIEXPORT void JNICALL JNI_FN(setOutfocusMaskAllIndex)(JNIEnv *env, jclass cls, jint cx, jint cy, jint w, jint h, jfloat inner, jfloat band)
{
	double k[4] = { cx, cy, inner, band };
	mask_blur(m_circle, k);
}

/* sharp inside the ellipse: longSemi along angle (radians), shortSemi across it */
JNIEXPORT void JNICALL JNI_FN(setEllipseOutfocusMaskAllIndex)(JNIEnv *env, jclass cls, jint cx, jint cy, jint w, jint h,
		jfloat shortSemi, jfloat longSemi, jfloat band, jfloat angle)
{
	double k[7] = { cx, cy, shortSemi, longSemi, cos(angle), band, sin(angle) };
	mask_blur(m_ellipse, k);
}

/* sharp strip of half-width halfBand around the line through (cx,cy) with slope dy/dx */
JNIEXPORT void JNICALL JNI_FN(setMiniatureMaskAllIndex)(JNIEnv *env, jclass cls, jint cx, jint cy, jint w, jint h,
		jfloat halfBand, jfloat band, jfloat slope)
{
	double k[5] = { cx, cy, halfBand, band, slope };
	mask_blur(m_strip, k);
}

/* radial vignette toward grey level (1 dark .. 255 white) by strength 0..1 at the corners */
JNIEXPORT void JNICALL JNI_FN(setVignettingWithColorAllIndex)(JNIEnv *env, jclass cls, jfloat strength, jint grey, jint w, jint h)
{
	Slot *p = filled(SLOT_PREVIEW);
	double k[3];
	int g = BIO_CLAMP(grey);
	if (!p)
		return;
	k[0] = clampd(strength, 0, 1);
	k[1] = p->w / 2.0;
	k[2] = p->h / 2.0;
	mask_mix(p, NULL, BIO_ARGB(255, g, g, g), m_radial, k);
}

JNIEXPORT void JNICALL JNI_FN(setVignettingWithAlphaAllIndex)(JNIEnv *env, jclass cls, jfloat strength, jint w, jint h)
{
	JNI_FN(setVignettingWithColorAllIndex)(env, cls, strength, 0, w, h);
}

/* clear inside the ellipse, toward grey across band beyond it */
JNIEXPORT void JNICALL JNI_FN(setEllipseVignettingWithColorAllIndex)(JNIEnv *env, jclass cls, jint grey, jint cx, jint cy, jint w, jint h,
		jfloat shortSemi, jfloat longSemi, jfloat band, jfloat angle)
{
	Slot *p = filled(SLOT_PREVIEW);
	double k[7] = { cx, cy, shortSemi, longSemi, cos(angle), band, sin(angle) };
	int g = BIO_CLAMP(grey);
	if (p)
		mask_mix(p, NULL, BIO_ARGB(255, g, g, g), m_ellipse, k);
}

/* ---------------------------------------------------------------- frames */

/* white (or black) frame of width size on every side */
JNIEXPORT void JNICALL JNI_FN(setSystemFrameIndex)(JNIEnv *env, jclass cls, jboolean isBlack, jint size, jint w, jint h)
{
	frame(size, size, size, size, isBlack ? 0xff000000u : 0xffffffffu);
}

/* white instant-photo frame: size on top, left and right, bottom on the bottom */
JNIEXPORT void JNICALL JNI_FN(setSystemFramePolaroidIndex)(JNIEnv *env, jclass cls, jint size, jint bottom, jint w, jint h)
{
	frame(size, size, size, bottom, 0xffffffffu);
}

/* black letterbox bars of height size at the top and the bottom */
JNIEXPORT void JNICALL JNI_FN(setSystemFrameCinemaIndex)(JNIEnv *env, jclass cls, jint size, jint w, jint h)
{
	frame(0, size, 0, size, 0xff000000u);
}

/* mid-grey frame of width size */
JNIEXPORT void JNICALL JNI_FN(setSystemFrameGrayIndex)(JNIEnv *env, jclass cls, jint size, jint w, jint h)
{
	frame(size, size, size, size, 0xff808080u);
}

/* BORDER := copy of the pattern */
JNIEXPORT void JNICALL JNI_FN(setBorderIndex)(JNIEnv *env, jclass cls, jobject bmp)
{
	int w, h;
	uint32_t *px = bio_read_bitmap(env, bmp, &w, &h);
	if (px)
		bio_put(SLOT_BORDER, w, h, px);
}

/* BORDER -> the Bitmap at w x h (stretched when the sizes differ) */
JNIEXPORT void JNICALL JNI_FN(getBorderIndex)(JNIEnv *env, jclass cls, jint w, jint h, jobject bmp)
{
	Slot *b = filled(SLOT_BORDER);
	uint32_t *r;
	if (!b || w <= 0 || h <= 0)
		return;
	if (b->w == w && b->h == h) {
		bio_write_bitmap(env, bmp, b->px, w, h);
	} else if ((r = bio_resize_bilinear(b->px, b->w, b->h, w, h))) {
		bio_write_bitmap(env, bmp, r, w, h);
		free(r);
	}
}

/* frame of the pattern (side x side, tiled 1:1 from the nearest corner, so a frame artwork's
 * own edges meet every side) over the outer 5 % of the long side of PREVIEW, composited by the
 * pattern's alpha */
JNIEXPORT void JNICALL JNI_FN(setPatternFrame)(JNIEnv *env, jclass cls, jint w, jint h, jint side, jobject bmp)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *t;
	int tw, th, x, y, band;
	if (!p || !(t = bio_read_bitmap(env, bmp, &tw, &th)))
		return;
	band = (int)lround((p->w > p->h ? p->w : p->h) * 0.05);
	for (y = 0; y < p->h; y++)
		for (x = 0; x < p->w; x++)
			if (x < band || y < band || x >= p->w - band || y >= p->h - band) {
				long i = (long)y * p->w + x;
				int sx = x < p->w / 2 ? x % tw : tw - 1 - (p->w - 1 - x) % tw;
				int sy = y < p->h / 2 ? y % th : th - 1 - (p->h - 1 - y) % th;
				p->px[i] = over(t[(long)sy * tw + sx], p->px[i]);
			}
	free(t);
}

/* ---------------------------------------------------------------- 3.6 compositing, stamps */

/* the paint layer := layer over ORIGINAL, written into the Bitmap */
JNIEXPORT void JNICALL JNI_FN(setAlphaBlendIndexForPainting)(JNIEnv *env, jclass cls, jobject bmp)
{
	layer_over_slot(env, bmp, SLOT_ORIGINAL);
}

/* the frame := frame over ORIGINAL (over PREVIEW when toPreview), written into the Bitmap */
JNIEXPORT void JNICALL JNI_FN(setBorderToPicture)(JNIEnv *env, jclass cls, jboolean toPreview, jobject bmp)
{
	layer_over_slot(env, bmp, toPreview ? SLOT_PREVIEW : SLOT_ORIGINAL);
}

/* {left, right, top, bottom}, inclusive, of the pixels with alpha; the whole image if none */
JNIEXPORT jintArray JNICALL JNI_FN(setUserStamp)(JNIEnv *env, jclass cls, jobject bmp)
{
	int w = 0, h = 0, x, y;
	uint32_t *px = bio_read_bitmap(env, bmp, &w, &h);
	jint box[4] = { w, -1, h, -1 };
	jintArray out = (*env)->NewIntArray(env, 4);
	for (y = 0; px && y < h; y++)
		for (x = 0; x < w; x++)
			if (BIO_A(px[(long)y * w + x])) {
				if (x < box[0]) box[0] = x;
				if (x > box[1]) box[1] = x;
				if (y < box[2]) box[2] = y;
				if (y > box[3]) box[3] = y;
			}
	if (box[1] < 0) {
		box[0] = 0; box[1] = w > 0 ? w - 1 : 0;
		box[2] = 0; box[3] = h > 0 ? h - 1 : 0;
	}
	free(px);
	if (out)
		(*env)->SetIntArrayRegion(env, out, 0, 4, box);
	return out;
}

/* the inclusive box [left..right] x [top..bottom] of PREVIEW -> the Bitmap */
JNIEXPORT void JNICALL JNI_FN(setScaleStamp)(JNIEnv *env, jclass cls, jint left, jint right, jint top, jint bottom, jint srcW, jint srcH, jobject bmp)
{
	Slot *p = filled(SLOT_PREVIEW);
	uint32_t *c;
	int cw, ch, y;
	if (!p)
		return;
	left = left < 0 ? 0 : left;
	top = top < 0 ? 0 : top;
	right = right >= p->w ? p->w - 1 : right;
	bottom = bottom >= p->h ? p->h - 1 : bottom;
	cw = right - left + 1;
	ch = bottom - top + 1;
	if (cw <= 0 || ch <= 0 || !(c = malloc(sizeof(uint32_t) * cw * ch)))
		return;
	for (y = 0; y < ch; y++)
		memcpy(c + (long)y * cw, p->px + (long)(top + y) * p->w + left, sizeof(uint32_t) * cw);
	bio_write_bitmap(env, bmp, c, cw, ch);
	free(c);
}
