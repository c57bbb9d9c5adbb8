/*
 * Fits a thumbnail inside a view while keeping its aspect ratio, and records the shown size and
 * the scale used. setScaleShownSize computes them, and the getters return them. isViewSet turns
 * true once both shown sides are non-zero and is never cleared.
 */
package com.privodex.fx_sub;

public class ThumbnailController {

	private int shownW;
	private int shownH;
	private boolean isViewSet;
	private float shownViewRatio;

	public void setScaleShownSize(int thumb_w, int thumb_h, int view_w,
			int view_h) {

		// The smaller of the two ratios is used so that both sides fit. E.g. 192x128 in a 96x96
		// view gives ratios 0.5 and 0.75, so the shown size is 96x64 at 0.5.
		if (thumb_w > view_w || thumb_h > view_h) {

			float ratio_w = view_w / (float) thumb_w;
			float ratio_h = view_h / (float) thumb_h;

			// width 기준으로 맞추기
			if (ratio_w < ratio_h) {
				float ratio = view_w / (float) (thumb_w);
				shownW = Math.round((float) thumb_w * ratio);
				shownH = Math.round((float) thumb_h * ratio);
				shownViewRatio = ratio;
			}
			// height 기준으로 맞추기
			else {
				float ratio = view_h / (float) (thumb_h);
				shownW = Math.round((float) thumb_w * ratio);
				shownH = Math.round((float) thumb_h * ratio);
				shownViewRatio = ratio;
			}
		} else		
		{
			// A side already equal to the view is kept at scale 1.0; otherwise a smaller thumbnail
			// is enlarged, e.g. 64x32 in 200x200 becomes 200x100.
			if(thumb_w == view_w || thumb_h == view_h)
			{
				shownW = thumb_w;
				shownH = thumb_h;
				shownViewRatio = 1.0f;
			}
			else
			{
				float ratio_w = view_w / (float) thumb_w;
				float ratio_h = view_h / (float) thumb_h;
	
				// width 기준으로 맞추기
				if (ratio_w < ratio_h) {
					float ratio = view_w / (float) (thumb_w);
					shownW = Math.round((float) thumb_w * ratio);
					shownH = Math.round((float) thumb_h * ratio);
					shownViewRatio = ratio;
				}
				// height 기준으로 맞추기
				else {
					float ratio = view_h / (float) (thumb_h);
					shownW = Math.round((float) thumb_w * ratio);
					shownH = Math.round((float) thumb_h * ratio);
					shownViewRatio = ratio;
				}
			}					
		}

		// 확인
		this.checkShownSetting();
	}


	private void checkShownSetting() {
		
		if(shownW != 0 && shownH != 0)
		{
			isViewSet = true;
		}
	}

	// get
	public boolean isViewSet()
	{
		return isViewSet;
	}
	
	public int getShownWidth() {
		return shownW;
	}

	public int getShownHeight() {
		return shownH;
	}
	
	public float getShownRatio() {
		return shownViewRatio;
	}

	// 다른 이미지로 변경 되었을때
	public void sizeChange(int width, int height) {		
		//변경 값 다시 만듬
		this.shownW = width;
		// Only the shown size changes here; the ratio and isViewSet stay as they were.
		this.shownH = height;
	}
	
}
