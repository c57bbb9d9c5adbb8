/*
 * Backs a list view of filter entries. Each row renders a preview of the shared thumbnail through
 * its filter, shows the filter's name, group and a date, and toggles a favorite flag stored in a
 * database table. A row's position maps through the filter list into filterAdapter.total and
 * through the date list to its date text, so both lists must line up by position. Rendered
 * previews are cached per position in an array sized at construction, and bitmap_recycle frees
 * them. Rendering drives Juliet through a fixed order of remove, set, process and read calls, with
 * setTexture and removeTextureBitmap managing the texture bitmap handed over in between.
 */
package com.privodex.fx_filter_sub;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;

import java.util.ArrayList;

public class ListViewHistoryAdapter extends BaseAdapter{
   /**
    * Decode options for texture drawables. inSampleSize 4 decodes at a quarter of each dimension,
    * so a 1024x768 drawable becomes 256x192, a sixteenth of the pixels. inScaled false skips
    * density scaling, so that size holds on every screen.
    */
   private BitmapFactory.Options options = new BitmapFactory.Options();
   private LayoutInflater mInflater;
   private Context context;
   private SQLlite sql;
   public Bitmap thumbnail;
   public Bitmap texture;
   /**
    * Indices into filterAdapter.total, one per row. A single -1 marks the empty state.
    */
   private ArrayList<Integer> filter;
   /**
    * Date text for each row, read by position, so it needs at least as many entries as filter
    * whenever filter rows are drawn.
    */
   private ArrayList<String> date;
   public FilterAdapter filterAdapter;
   /**
    * Cached previews by row position, filled lazily in getView. Its length is fixed here, so the
    * filter list must not grow afterward.
    */
   private Bitmap[] thumb_list;
   /**
    * One animation instance shared by every row. Its listener is replaced on each favorite add.
    */
   private Animation push_out ;
   
   public ListViewHistoryAdapter(  Context ctx,   ArrayList<Integer> filterList ,ArrayList<String> dateList, Bitmap thumbnailBitmap, FilterAdapter adapter  ){
      mInflater = LayoutInflater.from(ctx);
      context   = ctx;
      thumbnail = thumbnailBitmap;
      filterAdapter = adapter;
      sql = new SQLlite(context);
      
      options.inSampleSize  = 4;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      options.inScaled = false;
      
      this.filter        = filterList;
      this.date          = dateList; 
      // A null list becomes [-1], so getCount returns 1 and getView draws the single empty-state
      // row.
      if(filter == null){
         filter = new ArrayList<Integer>(); 
         filter.add(-1);
      }
      
      thumb_list = new Bitmap[filter.size()];
      
      push_out = AnimationUtils.loadAnimation(context ,  R.anim.push_up_out);
   }

   @Override public int getCount() {return filter.size();}
   /**
    * Returns the position itself rather than a row object.
    */
   @Override public Object getItem(int position) {return position;}
   @Override public long getItemId(int position) {return position;}
   /**
    * Holds the views of one row. The empty-state layout and the filter layout fill different
    * fields, so which fields are set depends on the layout that was inflated.
    */
   static class ViewHolder {
      ImageView iv , cBox , empty_favorite_img , empty_history_img;
      TextView text_name;
      TextView text_group;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      
      // Only element 0 is checked, so the empty state is taken to cover the whole list.
      if(  filter.get(0) == -1  ){
         if (convertView == null)  {
            convertView = mInflater.inflate(R.layout.filter_empty_layout, null);
            holder = new ViewHolder();
            
            holder.empty_favorite_img = (ImageView)convertView.findViewById(R.id.empty_favorite_img);
            holder.empty_history_img  = (ImageView)convertView.findViewById(R.id.empty_history_img);
            
            convertView.setTag(holder);
         }else{
            holder = (ViewHolder)convertView.getTag(); 
         }

         // Shows the history placeholder and hides the favorite one.
         holder.empty_favorite_img.setVisibility(View.INVISIBLE);
         holder.empty_history_img.setVisibility(View.VISIBLE);
      }
      else{   
         if (convertView == null)  {
            convertView = mInflater.inflate(R.layout.filter_listview_layout, null);
            holder = new ViewHolder();
            
            holder.iv      = (ImageView)convertView.findViewById(R.id.list_img);
            holder.text_name  = (TextView) convertView.findViewById(R.id.textView_name);
            holder.text_group = (TextView) convertView.findViewById(R.id.textView_group);
            holder.cBox    = (ImageView)convertView.findViewById(R.id.cBox);
            
            convertView.setTag(holder);
         }else{
            holder = (ViewHolder)convertView.getTag(); 
         }
   
         // The Handler is bound to the calling thread's looper, so the preview is applied when the
         // message is handled, not inside this call.
         Handler handler = new Handler(){
           public void handleMessage(Message msg) {
             //UIでの処理。msg.obj がBitmapになってる
              holder.iv.setImageBitmap((Bitmap)msg.obj);
              
           }
         };
         
         // Each position is rendered once; later calls reuse the cached bitmap.
         if( thumb_list[position] == null  ){
            // Grunge filters flagged needTexture hand their texture over through setBlurIndex.
            // Sketch and Cartoon use setTextureIndex with an explicit size. All other filters only
            // replace the preview.
            if(    filterAdapter.total.get(     filter.get(position)           ).groupName.equals("Grunge")     &&   filterAdapter.total.get(      filter.get(position)          ).needTexture       ){
               setTexture(position);
               
               // Clears the previous texture and preview before loading new ones. The texture
               // bitmap is recycled right after it is handed over, so texture is null again when
               // process runs.
               Juliet.removeTextureIndex();
               Juliet.removePreviewIndex();
               Juliet.setBlurIndex(texture);
               removeTextureBitmap();
               
               
               Juliet.setPreviewIndex(thumbnail);
               
               filterAdapter.total.get(  filter.get(position)    ).setSize( thumbnail.getWidth(),  thumbnail.getHeight());
               filterAdapter.total.get(  filter.get(position)    ).process();
               
               // The output bitmap matches the thumbnail size and is filled by getPreviewIndex
               // after process.
               thumb_list [position] = Bitmap.createBitmap(thumbnail.getWidth(),  thumbnail.getHeight(),  Bitmap.Config.ARGB_8888);   
               Juliet.getPreviewIndex(thumbnail.getWidth(),  thumbnail.getHeight(), thumb_list[position]);
            }
            else{
               if(      filterAdapter.total.get(     filter.get(position)           ).filterName.equals("Sketch")    ||   filterAdapter.total.get(      filter.get(position)          ).filterName.equals("Cartoon")      ){
                  setTexture(position);
                  
                  Juliet.removeTextureIndex();
                  Juliet.removePreviewIndex();
                  // Here the texture is the mutable copy of the thumbnail made by setTexture.
                  Juliet.setTextureIndex  ( texture.getWidth(),  texture.getHeight(),  texture);
                  removeTextureBitmap();
                  
                  
                  Juliet.setPreviewIndex(thumbnail);
                  
                  filterAdapter.total.get(  filter.get(position)    ).setSize( thumbnail.getWidth(),  thumbnail.getHeight());
                  filterAdapter.total.get(  filter.get(position)    ).process();
                  
                  thumb_list [position] = Bitmap.createBitmap(thumbnail.getWidth(),  thumbnail.getHeight(),  Bitmap.Config.ARGB_8888);   
                  Juliet.getPreviewIndex(thumbnail.getWidth(),  thumbnail.getHeight(), thumb_list[position]);
                  
               }else{
   
                  // No texture step here; only the preview is replaced before processing.
                  Juliet.removePreviewIndex();
                  Juliet.setPreviewIndex(thumbnail);
                  
                  filterAdapter.total.get(  filter.get(position)    ).setSize( thumbnail.getWidth(),  thumbnail.getHeight());
                  filterAdapter.total.get(  filter.get(position)    ).process();
                  
                  thumb_list [position] = Bitmap.createBitmap(thumbnail.getWidth(),  thumbnail.getHeight(),  Bitmap.Config.ARGB_8888);   
                  Juliet.getPreviewIndex(thumbnail.getWidth(),  thumbnail.getHeight(), thumb_list[position]);
               }
            }
         }
         
         // The message's what is 1, and the cached bitmap travels in obj.
         Message msg = handler.obtainMessage(1, thumb_list[position]);
         handler.sendMessage(msg);
         
         // A filter named Dirt with filterID 12 shows as "Dirt [12]".
         holder.text_name.setText( filterAdapter.total.get(     filter.get(position)           ).filterName + " [" +    filterAdapter.total.get(     filter.get(position)    ).filterID +"]");
         if( filterAdapter.total.get( filter.get(position)   ).isFavorites ){
            holder.cBox.setImageResource(R.drawable.fx_favorite_on);   
            // Favorite rows append a colored "Favorite!" to the group name through HTML, then put
            // the date on a second line.
            holder.text_group.setText( TextUtils.concat( Html.fromHtml(    filterAdapter.total.get(     filter.get(position)           ).groupName+ " <font color=#ff4433>"  + " " + " Favorite!" + "</font>"),    "\n" +    date.get(position) )    );
         }else{
            holder.cBox.setImageResource(R.drawable.fx_favorite_off);
            holder.text_group.setText( filterAdapter.total.get( filter.get(position)).groupName  + "\n" +   date.get(position)   );
         }
         
         // A new listener is set on every bind, so a recycled view acts on its current position.
         holder.cBox.setOnClickListener(new View.OnClickListener() 
         { 
            public void onClick(View v) 
            {  
               // The in-memory isFavorites flag decides the action, not a database lookup.
               if( filterAdapter.total.get(  filter.get(position) ).isFavorites ){//존재할경우
                  // This is the same setMenu(SQLlite.FAVORITES), openDb, createT sequence as insertFavorite, so
                  // add and remove work on the same table.
                  sql.setMenu(SQLlite.FAVORITES);
                  sql.openDb();                  
                  sql.createT();
                   
                  // Deletes the row keyed by this filter index.
                  sql.deleteD( filter.get(position) , null);
                  sql.closeDb();
                  
                  filterAdapter.total.get(  filter.get(position) ).isFavorites = false;
                  holder.text_group.setAnimation(  AnimationUtils.loadAnimation(   context, R.anim.fade_in  ));
                  holder.text_group.setText(  filterAdapter.total.get(     filter.get(position)           ).groupName  + "\n" +   date.get(position)  );
                  holder.cBox.setImageResource(R.drawable.fx_favorite_off);
                  
                  // This flag is raised on both add and remove.
                  PictureController.isFavoriteChange = true;
                  
               }else{//존재하지않을경우
                  // The database insert runs before the in-memory flag and the icon change.
                  insertFavorite(position);
                  filterAdapter.total.get(  filter.get(position) ).isFavorites = true;
                  holder.cBox.setImageResource(R.drawable.fx_favorite_on);
                  holder.cBox.setAnimation(  AnimationUtils.loadAnimation(   context, R.anim.rotate  ));
                  
                  // Both labels are tied to push_out, but only text_name starts it. The listener
                  // starts a separate push-up-out on text_group.
                  holder.text_name.setAnimation(  push_out  );
                  holder.text_group.setAnimation(  push_out  );
                  
                  Animation.AnimationListener aniListener = new Animation.AnimationListener() 
                   {
                       @Override
                       public void onAnimationStart(Animation animation) 
                       { 
                          holder.text_group.startAnimation(  AnimationUtils.loadAnimation(  context,  R.anim.push_up_out )  );
                       }
   
                       @Override
                       public void onAnimationRepeat(Animation animation) { }
   
                       @Override
                       public void onAnimationEnd(Animation animation) 
                       {   
                           
                          // After the name slides out, the group text is swapped to its favorite
                          // form and both labels are given push-up-in.
                          holder.text_name.setAnimation(  AnimationUtils.loadAnimation(     context,  R.anim.push_up_in )   );
                          holder.text_group.setText( TextUtils.concat( Html.fromHtml(       filterAdapter.total.get(     filter.get(position)           ).groupName + " <font color=#ff4433>"     + " " + " Favorite!" + "</font>"),    "\n" +    date.get(position) )   );   
                          holder.text_group.setAnimation(  AnimationUtils.loadAnimation(     context,  R.anim.push_up_in )  );
                          
                       }
                   };   
                   
                  // Replaces any listener left by an earlier row, since push_out is shared.
                  push_out.setAnimationListener(aniListener);   
                  holder.text_name.startAnimation(  push_out  );
                  
                  PictureController.isFavoriteChange = true;
               }
            } 
          });
      }

      return convertView;
   }
   
   /**
    * Picks a drawable by filter name and decodes it with the shared options. Sketch and Cartoon
    * instead get a mutable ARGB_8888 copy of the thumbnail. If no name matches, texture keeps its
    * current value.
    */
   private void setTexture(final int position){
      String currentFilterName = filterAdapter.total.get(      filter.get(position)          ).filterName;
      
      if(       currentFilterName.equals(  "Concrete"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.concrete,   options)    ;
      }
      else if(       currentFilterName.equals(  "Dirt"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.dirt, options)  ;         
      }
      else if(        currentFilterName.equals(  "Daguerreo"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.daggereo, options)  ;         
      }
      else if(        currentFilterName.equals(  "Aged"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.grungepaper, options)  ;         
      }
      else if(        currentFilterName.equals(  "80s Video"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.oldfilm, options)  ;         
      }
      else if(        currentFilterName.equals(  "Overdue"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.paper, options)  ;         
      }
      else if(        currentFilterName.equals(  "Sack"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.sack_fx, options)  ;         
      }
      else if(        currentFilterName.equals(  "Vertigo"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.crack, options)  ;         
      }
      else if(        currentFilterName.equals(  "Scratching"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.spray, options)  ;         
      }
      else if(        currentFilterName.equals(  "Slasher"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.splash, options)  ;         
      }
      else if(        currentFilterName.equals(  "Old Paper"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.vintagepaper, options)  ;         
      }
      else if(        currentFilterName.equals(  "Storm"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.watercolor, options)  ;         
      }
      else if(        currentFilterName.equals(  "Bark"   )      ) {
         texture  =  BitmapFactory.decodeResource(context.getResources(), R.drawable.filmgrain, options)  ;         
      }
      else if(        currentFilterName.equals(  "Sketch"   )||  currentFilterName.equals(  "Cartoon"   )){
         texture  = thumbnail.copy(Bitmap.Config.ARGB_8888, true) ;
      }   
   }
   
   /**
    * Recycles and clears texture; does nothing when texture is already null.
    */
   private void removeTextureBitmap(){
      if( texture !=null ){
         texture.recycle();
         texture = null;
      }
   }
   
   /**
    * Opens the favorites table, trims it when full, inserts this row's filter index and closes the
    * table.
    */
   private void insertFavorite( final int position){
      sql.setMenu(SQLlite.FAVORITES);
      
      sql.openDb();
      sql.createT();
      
      // Reads only FilterNumber from sql.TNAME, the table chosen by setMenu.
      Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM "+ sql.TNAME, null);
      
      // More than 29 rows means 30 or more. With 30 stored, the first row returned is deleted and
      // a toast is shown, then the insert brings the count back to 30.
      if( cursor.getCount() > 29 ){
         if( cursor != null && cursor.moveToFirst() ){ 
            
            sql.deleteD(   cursor.getInt(     cursor.getColumnIndex(       "FilterNumber"        )       )      , null)   ;      
            Toast.makeText(context, context.getString(R.string.fx_fav_full), Toast.LENGTH_SHORT).show();
         }
      }
      // The cursor is closed before the insert.
      cursor.close();
      
      sql.insertD(  filter.get(position) , null);   
      sql.closeDb();
   }
   
   /**
    * Frees every cached preview and nulls its slot. A later getView renders again for any position
    * it reaches.
    */
   public void bitmap_recycle(){
      for( int i=0; i<thumb_list.length; i++){
         if( thumb_list[i] !=null ){
            thumb_list[i].recycle();
            thumb_list[i] = null;
         }
      }
   }
}
