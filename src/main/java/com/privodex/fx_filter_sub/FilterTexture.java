/*
 * Chooses a texture resource by filter name and target size, decodes and scales it, and passes it
 * to Juliet through setBlurIndex before recycling it. Thumbnail-sized targets use the small
 * resource variants, and preview-sized targets decode at half resolution. For Venus at position 0
 * no texture is loaded; the stack blur is redone instead. Names that match no branch load nothing
 * and change nothing.
 */
package com.privodex.fx_filter_sub;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

public class FilterTexture {
	
	public static void setTextureResource(Resources res, String filterName, int width, int height, int effect_position, int blurStrong){
		
		Bitmap texture = null;
		// Picked by PictureController.viewType; bokeh textures are scaled to a long_size square.
		int long_size = (PictureController.viewType == PictureController.WIDTH)? width: height;
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
		// inScaled false keeps BitmapFactory from scaling the decode by screen density.
		option.inScaled = false;
		
		boolean thumbnail = false;
		
		// A target below both preview sizes uses the _s variants. A target matching neither full
		// picture side gets inSampleSize 2, which halves each decoded dimension. A full-size
		// target decodes at native size.
		if(long_size < PictureController.preview_width && long_size < PictureController.preview_height)
			thumbnail = true;
		else if(long_size != PictureController.width && long_size != PictureController.height)
			option.inSampleSize=2; 	
		
		// These six names use the vignetting texture scaled to the exact width and height; the
		// other names use square bokeh textures.
		if(!filterName.equals("Daisy") && !filterName.equals("Chic")&& !filterName.equals("Bewitch")
				&& !filterName.equals("Pastel") && !filterName.equals("Meadow") && !filterName.equals("Bailey")){
			
			if(filterName.equals("Daphne")){
			
				 if(thumbnail)
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh1_s, option);
				 else
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh1, option);
				 // For example, a long_size of 1080 turns the decoded bokeh into a 1080x1080
				 // bitmap.
				 texture = Bitmap.createScaledBitmap(texture, long_size, long_size, true);			
			}
			else if(filterName.equals("Athena")){
				
				 if(thumbnail)
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh2_s, option);
				 else
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh2, option);
				 texture = Bitmap.createScaledBitmap(texture, long_size, long_size, true);			
			}
			else if(filterName.equals("Selene")){
				
				 if(thumbnail)
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh3_s, option);
				 else
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh3, option);
				 texture = Bitmap.createScaledBitmap(texture, long_size, long_size, true);				
			}
			else if(filterName.equals("Venus") && effect_position == 0){
				
				// The texture stays null here, so the hand-off below is skipped and only the fresh
				// blur remains.
				Juliet.removeStackBlur();
				Juliet.setStackBlurAllIndex(blurStrong, width, height);
			}
			else if(filterName.equals("Venus") && effect_position == 1){
				
				 if(thumbnail)
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh4_s, option);
				 else
					 texture = BitmapFactory.decodeResource(res, R.drawable.bokeh4, option);
				 texture = Bitmap.createScaledBitmap(texture, long_size, long_size, true);
			}
		
		}
		else{
			 if(thumbnail)
				 texture = BitmapFactory.decodeResource(res, R.drawable.new_vignetting_s, option);
			 else
				 texture = BitmapFactory.decodeResource(res, R.drawable.new_vignetting, option);
			 // Unlike the bokeh branches, this fits the texture to width by height rather than to
			 // a square.
			 texture  = PictureController.scaleBitmap(texture, width, height);
		}
		if(texture != null){
			// Clears any stack blur before the texture is set, and recycles the bitmap right after
			// the hand-off, so it is not used again here.
			Juliet.removeStackBlur();
			Juliet.setBlurIndex(texture);
			texture.recycle();
		}
	}
}
