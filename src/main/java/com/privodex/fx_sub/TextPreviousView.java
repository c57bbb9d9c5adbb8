/*
 * Keeps a list of Text items and the index of the one being edited, and draws only that item on
 * top of the image. Each setter forwards to the selected Text, and most call invalidate() to
 * repaint. selected_preview_stamp is -1 when nothing is selected, and every forwarding method
 * needs it to be a valid index. Items can be snapshotted and restored, duplicated, moved to the
 * end or rendered into a standalone bitmap.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class TextPreviousView extends ImageView {

	public int viewW;
	public int viewH;
	public ArrayList<Text> text_value = new ArrayList<Text>();
	/**
	 * A value of -1 means no item is selected, and onDraw and onSizeChanged then skip the list.
	 */
	public int selected_preview_stamp = -1;
	public Text saved_text_value;
	private Context context;

	public TextPreviousView(Context c) {
		super(c);
	}
	
	public TextPreviousView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Stored so that newly added or copied Text items get the current view size.
		viewW = w;
		viewH = h;
		
		if(selected_preview_stamp != -1) {
			if(text_value.get(selected_preview_stamp) != null)
				text_value.get(selected_preview_stamp).setViewSize(viewW, viewH);
		}
	}
	
	public void addText() {
		// The new item is appended and becomes the selected one.
		text_value.add(new Text(getContext(), viewW, viewH));
		selected_preview_stamp = text_value.size() - 1;
	}
	
	public void setSelectedStampIndex(int position) {
		selected_preview_stamp = position;
		invalidate();
	}
	
	public void setMsg(String msg){
		text_value.get(selected_preview_stamp).setMsg(msg, false);
		invalidate();
	}
	
	public void setColor(int set_value) {
		text_value.get(selected_preview_stamp).setColor(set_value);
		invalidate();
	}	
	
	public void setShadowStyle(boolean isSoft) {
		text_value.get(selected_preview_stamp).setShadowStyle(isSoft);
	}
	
	public void setShadow(int set_value) {
		text_value.get(selected_preview_stamp).setShadow(set_value);
		invalidate();
	}
	
	public void setStroke(int set_value) {
		text_value.get(selected_preview_stamp).setStroke(set_value);
		invalidate();
	}
	
	public boolean setShadowToggle() {
		return text_value.get(selected_preview_stamp).setShadowToggle();
	}
	
	public boolean setStrokeToggle() {
		return text_value.get(selected_preview_stamp).setStrokeToggle();
	}
	
	public void setLabel(int pos) {
		text_value.get(selected_preview_stamp).setLabel(pos);
	}
	
	public void setFont(int pos) {
		// The font file name is taken from ListViewFontAdapter.recommend at pos and loaded from
		// the assets fonts folder.
		text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + ListViewFontAdapter.recommend[pos]));
		invalidate();
	}
	
	public void setStyle(int pos) {
		text_value.get(selected_preview_stamp).setStyle(pos);
		invalidate();
	}
	
	public void setTextSize() {		
		text_value.get(selected_preview_stamp).adjustTextSize();
	}	
	
	public int getStylePosition() {
		return text_value.get(selected_preview_stamp).style_position;
	}
	
	public int getLabelPosition() {
		return text_value.get(selected_preview_stamp).label_position;
	}
	
	public int getTextLength() {
		return text_value.get(selected_preview_stamp).msg.length();
	}

	public String getMsg() {
		return text_value.get(selected_preview_stamp).msg;
	}	
	
	public Bitmap getTextStamp() {
		
		// The width adds a label cap on each side of the text, so textW 300 and label_cap_size 20
		// give a 340 x textH bitmap; ARGB_8888 keeps the area around the text transparent.
		Bitmap stamp = Bitmap.createBitmap(text_value.get(selected_preview_stamp).textW + 
				(text_value.get(selected_preview_stamp).label_cap_size * 2), text_value.get(selected_preview_stamp).textH, 
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(stamp);
		text_value.get(selected_preview_stamp).drawCanvas(canvas, true);
		
		return stamp;
	}
	
	public void sortList() {
		// Moves the selected item to the end of the list and keeps it selected, so index 1 of 4
		// becomes index 3.
		Text sort = text_value.remove(selected_preview_stamp);
		text_value.add(text_value.size(), sort);
		selected_preview_stamp = text_value.size() - 1;
	}
	
	public void saveTextValue() {
		
		// The copy is taken at the current view size, so edits to the live item can be undone
		// later.
		saved_text_value = text_value.get(selected_preview_stamp).copyForTextStamp(viewW, viewH);
	}
	
	public void copyTextValue() {
		
		text_value.add(text_value.get(selected_preview_stamp - 1).copyForTextStamp(viewW, viewH));
		selected_preview_stamp = text_value.size() - 1;
	}
	
	public void returnToSavedTextValue() {
		// Swaps the edited item for the snapshot, which is appended at the end rather than put
		// back at the old index.
		text_value.remove(selected_preview_stamp);
		text_value.add(saved_text_value);
		saved_text_value = null;
	}	
	
	public void removeStamp() {
		// After removal nothing is selected, so the setters need a new index before they are
		// called again.
		text_value.remove(selected_preview_stamp);
		selected_preview_stamp = -1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(selected_preview_stamp != -1)
			text_value.get(selected_preview_stamp).drawCanvas(canvas, false);
	}
	
}
