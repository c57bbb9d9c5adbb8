package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.fx_border_sub.BorderView;
import com.privodex.fx_border_sub.HorizontalBorderAdapter;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.HorizontalColorIconListAdapter;
import com.privodex.fx_sub.HorizontialListView;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_sub.ViewResizeAnimation;

public class Activity_Border_LiveBorder extends Activity {

	/**
	 * Variables
	 */

	// main view
    private BorderView border_view; // 이미지, 캔버스 영역
    private Bitmap preview; // 액티비티 원본 이미지
    private ThumbnailController tc = new ThumbnailController(); // BorderView(이미지, 캔버스) 관리하는 클래스
    private boolean isAnimationWorking; // 모션중임을 알식함

    // 화면 클릭 안되게 막는 레이어 View
    private ImageView empty_view; // 화면 클릭 안되게 막는 ImageView
    private TextView empty_text_view; // empty_view 에대한 textview - 마찬가지로 클릭 안되게 막는 TextView

    // compare
    private ImageView border_button_compare; // 왼쪽 위에 버튼 부분
    private TextView border_compare_info; // Before 또는 조서 값등이 표시되는 textview

    // border sub 전체
    private ImageView border_button_sub; // 보더 서브 표시 버튼
    private LinearLayout border_sub_layout; // border sub 전체 레이아웃

    // border sub top - 라운드, bold 사이즈 seekbar
    private SeekBar border_seekbar_first; // 라운드를 설정하는 bar
    private SeekBar border_seekbar_second; // bold 사이즈를 설정하는 bar
    private TextView border_seekbar_first_text; // 라운드 seekbar 라벨
    private boolean isSubOn = true; // sub 는 처음에 켜져있으며 토글해서 on / off 할수가 있음

    // sub top - 각 버튼 없음(색상), 이미지....
    private HorizontialListView border_horizontal; // 보더들이 포함되어있는 리스트 갯수가 상단의 각 버튼 갯수임
    
    // sub bottom - 색상 변경
    private HorizontialListView border_color_horizontal; // 해당 컬러 리스트가 나와있는 가로 리스트
    private RelativeLayout sub_color_layout; // 해당 리스트가 들어있는 레이아웃
    private ViewFlipper sub_color_flipper_layout; // 색상 리스트를 담는 flipper, setDisplayedChild(0) 사용
    private int Sub_Border_Color_Height; // 색상 표시되는 레이아웃 전체 높이

   

	/**
	 * Fixed Variables
	 */

    public static int selected_border = 1; // 선택된 border 값 -> 1이 default
    /**
     * Both statics outlive this activity. apply_handler and goBack reset them to 1 and this color,
     * so keep those resets in step with these defaults.
     */
    public static String selected_border_color = "#ffa300"; // 선택된 color border값 -> ffa300 이 default
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a picture nothing is initialised and no handler is posted; the activity only
		// redirects and finishes.
		if(!PictureController.hasBitmap) {
			// 사진이 없으면 메인으로 돌아감
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish(); // 이펙트 사용 전이므로 액티비티 바로 마무리
		} else { // 사진이 있을 경우만 보여짐

			// BASIC SETTINGS - content View / flag on
			// ----------------------------------------------------------------------------
			setContentView(R.layout.activity_border_liveborder);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


	        // border live view
	        // ----------------------------------------------------------------------------
            border_view = (BorderView)findViewById(R.id.border_view); // 이미지, 캔버스 영역
            border_view.setOnTouchListener(compare_listener); // 클릭시 before 화면 나오는 리스너

           


	        // compare
	        // ----------------------------------------------------------------------------
            border_compare_info = (TextView)findViewById(R.id.border_compare_info); // Before 또는 조서 값등이 표시되는 텍스트뷰
            border_sub_layout = (LinearLayout)findViewById(R.id.border_sub_layout); // border sub 화면 모두
            // Consuming touches here keeps them from reaching border_view underneath, which would
            // otherwise trigger the compare listener.
            border_sub_layout.setOnTouchListener(none_listener); // none listener로 touch 안되게 막음

            border_button_compare = (ImageView)findViewById(R.id.border_button_compare); // sub 화면 안에 있는 before 관련 이미지뷰
            border_button_compare.setOnTouchListener(compare_listener); // Before 화면 나오는 리스너로 상동
         
           

	        // border sub bar setting
	        // ----------------------------------------------------------------------------
            border_button_sub = (ImageView)findViewById(R.id.border_button_sub); // sub 레이아웃 토글 버튼


	        // border sub top setting - 각 border name
	        // ----------------------------------------------------------------------------
            border_horizontal = (HorizontialListView)findViewById(R.id.border_horizontal); // 가로 리스트 뷰
            border_horizontal.setAdapter(new HorizontalBorderAdapter(getApplicationContext())); // 가로 리스트 border adapter 설정
            border_horizontal.setOnItemClickListener(border_listener); // 가로 리스트 보더 value 선택 리스너
            
            

	        // border sub bottom setting - color value
	        // ----------------------------------------------------------------------------
            sub_color_layout = (RelativeLayout)findViewById(R.id.sub_color_layout); // 해당 레이아웃에 color 설정하는 서브 값 들어있음
            sub_color_flipper_layout = (ViewFlipper)findViewById(R.id.sub_color_flipper_layout); // 색상 리스트를 담는 flipper
            border_color_horizontal = (HorizontialListView)findViewById(R.id.border_color_horizontal); // 색상 가로 리스트 뷰
            border_color_horizontal.setAdapter(new HorizontalColorIconListAdapter(getApplicationContext(), HorizontalColorIconListAdapter.LIVE_BORDER)); // 가로 리스트 HorizontalColorIconListAdapter: color value 가 setting 되어있는 곳임
            border_color_horizontal.setOnItemClickListener(border_color_listener); // 가로 리스트(-> HorizontalColorIconListAdapter 인풋으로 설정됨) 클릭시 리스너


	        // border seekbar setting
	        // ----------------------------------------------------------------------------
            border_seekbar_first = (SeekBar)findViewById(R.id.border_seekbar_first); // 라운드를 표시하는 seekbar (TextView는 뒷 부분에서 진행)
            border_seekbar_second = (SeekBar)findViewById(R.id.border_seekbar_second); // 사이즈를 표시하는 seekbar
            border_seekbar_first.setThumbOffset(0); // 라운드 thumb offset(0)
            border_seekbar_second.setThumbOffset(0); // 사이즈 offset(0)
            setBorderRoundMax(); // round seekbar progress 최대값 설정 setting함수
            border_seekbar_first_text = (TextView)findViewById(R.id.border_seekbar_first_text); // 라운드 seekbar 라벨
            border_seekbar_first.setProgress(0); // 첫 order_seekbar progress setting -> 라운드 0 만큼
            border_seekbar_second.setProgress(20); // 베이직 setting 값
            // Listeners are attached after the initial progress values are set. Those two
            // setProgress calls therefore never reach border_view or the info label.
            border_seekbar_first.setOnSeekBarChangeListener(progress_Listener); // progress 변경시 리스너
            border_seekbar_second.setOnSeekBarChangeListener(progress_Listener); // progress 변경시 리스너


            // bitmap load
            // ----------------------------------------------------------------------------
            preview = Bitmap.createBitmap(PictureController.preview_width,PictureController.preview_height, Bitmap.Config.ARGB_8888); // preview 비트맵 생성
            Juliet.getPreviewIndex(PictureController.preview_width,PictureController.preview_height, preview); // 비트맵 가져오기
            border_view.setImageBitmap(preview); // 비트맵 set하기


            // white empty view
            // ----------------------------------------------------------------------------
            empty_view = (ImageView)findViewById(R.id.empty_view); // 화면 클릭 안되게 막는 ImageView
            empty_text_view = (TextView)findViewById(R.id.empty_text_view); // empty_view 에대한 textview - 마찬가지로 클릭 안되게 막는 TextView


            // apiVersion setting
            // ----------------------------------------------------------------------------
            if(PictureController.apiVersion < 11) {
                // ImageView.setAlpha(int) takes 0–255 and View.setAlpha(float) needs API 11. 150 /
                // 255 is about 0.59, slightly lighter than the 0.7 used above.
                empty_view.setAlpha(150); // API 11 미만은 int alpha 사용
            } else {
                empty_view.setAlpha(0.7f); // API 11 이상은 float alpha 사용
            }
            empty_text_view.setText(getString(R.string.basic_process)); // 기본 empty_text_view text value -> 프로세스 중
            empty_view.setOnTouchListener(none_listener); // 화면 클릭 안되게 막는 view touch리스너
            empty_text_view.setOnTouchListener(none_listener); // 화면 클릭 안되게 막는 text touch리스너
            empty_view.setVisibility(View.VISIBLE); // 초기 프로세스 있으므로 visible 설정
            empty_text_view.setVisibility(View.VISIBLE); // 초기 프로세스 있으므로 visible 설정


            // 아래에 view를 셋팅하가위한 핸들러 그후 진행
            // ----------------------------------------------------------------------------
            view_size_handler.sendEmptyMessageDelayed(0, 1000);

		}

	}
    /**
     * border_view has no size until layout, so this polls every 1000 ms until tc.isViewSet()
     * returns true. The overlay stays up and input stays blocked until then.
     */
    private final Handler view_size_handler = new Handler() {
        public void handleMessage(Message msg) {
            tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, border_view.getWidth(), border_view.getHeight()); // View or Bitmap 사이즈 설정하기 위함
            if(tc.isViewSet()) { // setting view
                resettingTouchView(); // 사이즈 변경에 따라 view 변경시
                // The list height must be read here, while it is still laid out. The collapsed
                // layout below is later grown back to this stored value.
                Sub_Border_Color_Height = border_color_horizontal.getMeasuredHeight(); // 색상 리스트 높이 저장
                sub_color_layout.getLayoutParams().height = 1; // 색상 레이아웃 높이 1로 축소
                sub_color_layout.requestLayout();
                sub_color_layout.setVisibility(View.GONE); // 베이직 GONE 설정
                empty_view.setVisibility(View.INVISIBLE); // 뷰 셋되면 invisible
                empty_text_view.setVisibility(View.INVISIBLE); // 뷰 셋되면 invisible
                // goBack only leaves when isViewSet is true, so back does nothing until this line
                // runs.
                border_view.isViewSet = true; // 플래그 변경
                border_view.invalidate(); // 뷰 갱신
            } else {
                view_size_handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    private void resettingTouchView() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(tc.getShownWidth(), tc.getShownHeight());
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        border_view.setLayoutParams(param);
        border_view.invalidate();
    }
    /**
     * The round maximum is 30% of the shorter preview side, capped at 250. A 640x480 preview gives
     * 144; 1000x900 gives 270, which is capped to 250.
     */
    private void setBorderRoundMax() {
        int max = (int)(Math.min(PictureController.preview_width, PictureController.preview_height)*0.3f);
        if(max > 250) {
            max = 250;
        }
        border_seekbar_first.setMax(max);
    }





    /* ##############################################################
        LISTENER
        ############################################################## */

    // 터치를 소비해서 아래 뷰로 전달되지 않도록 함
    private View.OnTouchListener none_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };


    // 원본 및 bar 클릭시 before 화면 표시하는 touch listener
    private View.OnTouchListener compare_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true on ACTION_DOWN is what gets the matching ACTION_UP delivered. All
            // other actions return false.
            switch (event.getAction()) {
                // 화면을 누르고 있을때
                case MotionEvent.ACTION_DOWN: {
                    border_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
                    // The press shows the "Before" state. ACTION_UP restores isViewSet and brings
                    // the sub layout back only if isSubOn, so a user-hidden layout stays hidden.
                    border_view.isViewSet = false;
                    border_view.invalidate();
                    border_compare_info.setText("Before");
                    border_compare_info.setVisibility(View.VISIBLE);
                    if(border_sub_layout.isShown()) {
                        border_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                        border_sub_layout.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
                // 화면에서 손을 떼었을때
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    border_button_compare.setImageResource(R.drawable.fx_sub_compare);
                    border_view.isViewSet = true;
                    border_view.invalidate();
                    border_compare_info.setVisibility(View.INVISIBLE);
                    if(isSubOn) {
                        border_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                        border_sub_layout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    // progress 바 변경시 텍스트 표시 리스너 [ = onProgressChanged ]
    private SeekBar.OnSeekBarChangeListener progress_Listener = new SeekBar.OnSeekBarChangeListener() {
        // Removing any pending message restarts the 800 ms fade-out timer, so the label stays
        // visible while changes keep coming.
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 핸들러 체크 remove 이후 적용
            if(text_handler.hasMessages(0))
                text_handler.removeMessages(0);
            text_handler.sendEmptyMessageDelayed(0, 800);
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 핸들러 체크 remove
            if(text_handler.hasMessages(0))
                text_handler.removeMessages(0);

            if(!border_compare_info.isShown()) {
                border_compare_info.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                border_compare_info.setVisibility(View.VISIBLE);
            }
        }
        public void onProgressChanged(SeekBar v, int progress, boolean fromUser) {
            // The label shows progress as a truncated percentage of the max: 36 of 144 shows 25.
            // border_view receives the raw progress, not the percentage.
            float process = (float)progress / v.getMax() * 100;
            int process_int = (int)process;
            switch (v.getId()) {
                case R.id.border_seekbar_first:
                    border_view.setRoundSize(progress);
                    border_compare_info.setText(getString(R.string.main_border_border_round) + " : " + process_int);
                    break;
                case R.id.border_seekbar_second:
                    border_view.setScaleSize(progress);
                    border_compare_info.setText(getString(R.string.main_border_border_bold) + " : " + process_int);
                    break;
            }
        }
    };


    // 가로 리스트 보더 value 선택 리스너 [ = 인풋: HorizontalBorderAdapter ]
    private AdapterView.OnItemClickListener border_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int l_position, long position) {

            // Clicks are ignored while the color list resize animation runs. isAnimationWorking is
            // set and cleared only by that animation's listener.
            if(!isAnimationWorking) { // 모션 진행중이지 않을 경우
                // sync to subbar
                ((HorizontalBorderAdapter)border_horizontal.getAdapter()).notifyDataSetChanged(); // 어댑터 갱신
                // The list position is used directly as the border index, so the adapter order
                // must match the index rules in apply_handler.
                selected_border = l_position; // 가로 리스트 보더 value 선택시 이미지 변경을 위함
                border_view.setCurrentBorder(selected_border); // 현재 보더 설정
                
                // round가 필요하지 않은 경우 texture -> round seekbar 없앰
                if(l_position == 6 || l_position == 5) {
                    // Textures 5 and 6 never use border_round when applied, so the round bar is
                    // hidden for them.
                    setRoundSeekbarVisible(false);
                } else {
                    setRoundSeekbarVisible(true);
                }
                
                
                // value 데이터 변경시 텍스트 변경 설정해줌
                if(l_position == 0) {
                	border_compare_info.setText(getString(R.string.main_border_color_border));
                } else {
                	border_compare_info.setText(getString(R.string.main_border_border) + " " + selected_border);
                }
                
                border_compare_info.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                border_compare_info.setVisibility(View.VISIBLE);
                // 핸들러 체크 remove 이후 적용
                if(text_handler.hasMessages(0))
                    text_handler.removeMessages(0);
                text_handler.sendEmptyMessageDelayed(0, 800);

                // 색상의 경우 아래 리스트 보이기
                if(l_position == 0) {
                	
                    // The color list opens only when hidden, so repeated taps on position 0 do not
                    // restart the animation.
                    if(!sub_color_layout.isShown()) {
                        sub_color_flipper_layout.getLayoutParams().height = Sub_Border_Color_Height;
                        sub_color_flipper_layout.setDisplayedChild(0);
                        ViewResizeAnimation ani = new ViewResizeAnimation(sub_color_layout, Sub_Border_Color_Height, Sub_Border_Color_Height, false);
                        ani.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {isAnimationWorking = true;}
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {isAnimationWorking = false;}
                        });
                        sub_color_layout.startAnimation(ani);
                        sub_color_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(sub_color_layout.isShown()) {
                        ViewResizeAnimation ani = new ViewResizeAnimation(sub_color_layout, Sub_Border_Color_Height, 0, true);
                        Animation.AnimationListener push_down_end = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {isAnimationWorking = true;} // 시작시 true
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {isAnimationWorking = false;} // 끝날시 false
                        };
                        ani.setAnimationListener(push_down_end);
                        sub_color_layout.startAnimation(ani);
                    }
                }
            }
        }
    };
    
    
    // 해당 컬러 리스트가 나와있는 가로 리스트 리스너 [ = HorizontalColorIconListAdapter(color listAdapter) ]
    private AdapterView.OnItemClickListener border_color_listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int l_position, long position) {
            // This string later goes through Color.parseColor when border 0 is applied, and it is
            // shown as the label text.
            selected_border_color = ((HorizontalColorIconListAdapter)parent.getAdapter()).getColor(l_position);
            ((HorizontalColorIconListAdapter)parent.getAdapter()).notifyDataSetChanged(); // renew horizontial listview
            border_view.invalidate();
            
            // 뷰 애니메이션 시작
            border_compare_info.setText(selected_border_color);
            border_compare_info.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            border_compare_info.setVisibility(View.VISIBLE);
            
            // 색상 리스트 클릭시 실행되어지는 핸들러 처리
            if(text_handler.hasMessages(0))
                text_handler.removeMessages(0);
            text_handler.sendEmptyMessageDelayed(0, 800);
        }
    };


    // 핸들러 - 복합적으로 쓰임, 메시지를 받으면 border_compare_info는 무조건 out 애니메이션 시작함
    private final Handler text_handler = new Handler() {
        // Every message fades the label out. Senders clear the pending one first, so only the
        // latest timer fires.
        public void handleMessage(Message msg) {
            border_compare_info.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            border_compare_info.setVisibility(View.INVISIBLE);
        }
    };

    // sub border view 토글 리스너
    public void border_button_sub_listener(View v) {
        if(border_sub_layout.isShown()) {
            border_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            border_sub_layout.setVisibility(View.INVISIBLE);
            border_button_sub.setImageResource(R.drawable.fx_sub_bar_off);
            isSubOn = false;
        } else {
            border_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            border_sub_layout.setVisibility(View.VISIBLE);
            border_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
            isSubOn = true;
        }
    }
    

    // 적용 시 최종 보더 이미지를 만드는 핸들러
    private final Handler apply_handler = new Handler() {
        public void handleMessage(Message msg) {
            // Clearing isViewSet during apply also makes goBack ignore a back press while the
            // final image is built.
            border_view.isViewSet = false; // 다시 터치 못하게 막을수 있도록 설정
            border_view.invalidate(); // view 호출

            // remove gray, remove pattern
            border_view.removeGray();
            border_view.removePattern();
            
            removeBitmap(); // clear preview bitmap
            
            // 실행 취소 사용을 위한 undo, redo 리스트 시작
            UndoRedo urDo = new UndoRedo(); // 객체 생성
            // Only the first edit in the undo list stores the untouched full-size original, so
            // undo can always return to it. Later applies push just their result.
            if(UndoRedo.list.size() == 0) { // undo 리스트가 비어있으면 원본을 먼저 저장
                preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
                Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
                urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_border)); // add list
                removeBitmap(); // clear preview bitmap
            }
            // original_r converts view pixels to full image pixels, using width when viewType is 1
            // and height otherwise. With a 2400 px wide image in a 600 px wide view, r = 4, so a
            // 10 px view border becomes 40 px.
            float original_r = 1;
            if(PictureController.viewType == PictureController.WIDTH) {
                original_r = PictureController.width / (float)border_view.getWidth();
            } else {
                original_r = PictureController.height / (float)border_view.getHeight();
            }
            float border_size = border_view.border_size * original_r; // view 사이즈
            float border_vertical_size = border_view.border_vertical_size * original_r; // view 사이즈
            RectF rect = null;
            RectF shadow = null;
            // Film (3) frames only top and bottom with border_vertical_size, so its rect spans the
            // full width. Polaroid (4) uses border_vertical_size only for the bottom. The shadow
            // rect sits 0.4 px outside the frame rect, and 1 px past the sides for film.
            if(selected_border == 3) {
            	// film
                rect = new RectF(0, border_vertical_size, PictureController.width, PictureController.height - border_vertical_size);
                shadow = new RectF(-1, border_vertical_size-0.4f, PictureController.width+1, PictureController.height - border_vertical_size + 0.4f);
            } else if(selected_border == 4) {
            	// polaroid
                rect = new RectF(border_size, border_size, PictureController.width - border_size, PictureController.height - border_vertical_size);
                shadow = new RectF(border_size-0.4f, border_size-0.4f, PictureController.width - border_size + 0.4f, PictureController.height - border_vertical_size + 0.4f);
            } else {
                rect = new RectF(border_size, border_size, PictureController.width - border_size, PictureController.height - border_size);
                shadow = new RectF(border_size-0.4f, border_size-0.4f, PictureController.width - border_size + 0.4f, PictureController.height - border_size + 0.4f);
            }
            // The corner radius is rounded to whole image pixels after scaling.
            float border_round = Math.round(border_view.border_round * original_r); // 라운드 설정 값

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.FILL);

            // 패턴 가져오기
            Bitmap pattern = null; // 패턴 비트맵
            // Indexes below 7 are solid: 0 uses selected_border_color, 1 and 3 are black, and the
            // rest are white. Indexes 7 and up pick border_idx[selected_border - 7], so border_idx
            // must be longer than the highest list position minus 7.
            if(selected_border < 7) { // 7 미만은 단색 보더
                if(selected_border == 0) {
                    paint.setColor(Color.parseColor(selected_border_color));
                    rectPaint.setColor(Color.parseColor(selected_border_color));
                } else if(selected_border == 1 || selected_border == 3) {
                    paint.setColor(Color.BLACK);
                    rectPaint.setColor(Color.BLACK);
                } else {
                    paint.setColor(Color.WHITE);
                    rectPaint.setColor(Color.WHITE);
                }
            } else if(selected_border != 6 && selected_border != 5) {
                // if bitmap size isn't 1200, must be scaled
                // ----------------------------------------------------------------
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // inScaled false keeps the resource at its raw pixel size whatever the screen
                // density, so the 1200-based ratio below applies to real tile pixels.
                options.inScaled = false;
                pattern = BitmapFactory.decodeResource(getResources(), border_view.border_idx[selected_border - 7], options);
                // Pattern tiles are kept as is only when the longer image side is 1200. Otherwise
                // they are scaled by width or height over 1200, following viewType. With width
                // 2400 and viewType 1 the ratio is 2, so a 200 px tile becomes 400 px.
                if(Math.max(PictureController.width, PictureController.height) != 1200) {
                    float pattern_ratio = 1;
                    if(PictureController.viewType == PictureController.WIDTH) {
                        pattern_ratio = PictureController.width / 1200.0f;
                    } else {
                        pattern_ratio = PictureController.height / 1200.0f;
                    }
                    pattern = Bitmap.createScaledBitmap(pattern, (int)(pattern.getWidth() * pattern_ratio), (int)(pattern.getHeight() * pattern_ratio), true);
                }
                Shader mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                rectPaint.setShader(mShader);
            }

            // 보더 중앙 처리에 관한 부분
            Bitmap border = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888); // 이미지 만들기
            // Only border 25 starts from getOriginalIndex output. Every other border starts from a
            // new ARGB_8888 bitmap, which is fully transparent.
            if(selected_border == 25)
                Juliet.getOriginalIndex(PictureController.width, PictureController.height, border);
            Canvas canvasBorder = new Canvas(border);
            canvasBorder.clipRect(0, 0, PictureController.width, PictureController.height, Region.Op.REPLACE);



            // 최종 보더 처리 부분 시작
            if(selected_border == 6 || selected_border == 5) {
                // texture 보더 -> 바깥 테두리를 칠한 후 texture 이미지를 덮음
                int texture_border_size = (int)(border_size - 1);
                // The stroke is 10 + border_size wide and centred at border_size / 2. With
                // border_size 40 it is 50 wide at 20, covering -5..45. The texture, inset by 39,
                // overlaps it, so no gap shows at its edge.
                Paint outter_paint = new Paint();
                outter_paint.setStyle(Paint.Style.STROKE);
                outter_paint.setStrokeWidth(10 + border_size);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 is only preferred: the texture PNG has alpha, so it decodes as ARGB_8888
                // and the picture shows through its clear middle.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inScaled = false;
                if(selected_border == 6) {
                    pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_6_s, options);
                    outter_paint.setColor(Color.BLACK);
                } else {
                    pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_5_s, options);
                    outter_paint.setColor(Color.WHITE);
                }
                float outter_size = border_size / 2;
                canvasBorder.drawRect(outter_size, outter_size, PictureController.width - outter_size, PictureController.height - outter_size, outter_paint);
                Drawable texture = new BitmapDrawable(getResources(), pattern);
                texture.setBounds(texture_border_size, texture_border_size, PictureController.width - texture_border_size, PictureController.height - texture_border_size);
                texture.draw(canvasBorder);
                if(pattern != null)
                    pattern.recycle();
                Juliet.setAlphaBlendIndexForPainting(border);
            } else {
                // 색상, 패턴 보더
                canvasBorder.drawPaint(rectPaint);
                // The whole canvas was just filled with the border paint. DST_OUT with this opaque
                // paint then erases the rounded inner rect, leaving only the frame. The xfermode
                // is cleared before the later strokes so they draw normally.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Path path = new Path();
                path.addRoundRect(rect, border_round, border_round, Path.Direction.CCW);
                canvasBorder.drawPath(path, paint);
                paint.setXfermode(null);
                Juliet.setBorderToPicture(false, border);
                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setStrokeWidth(2.5f);
                rectPaint.setAlpha(255);
                canvasBorder.drawRoundRect(shadow, border_round, border_round, rectPaint);
                if(pattern != null)
                    pattern.recycle();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                // The inner line widens with image scale: r = 4 gives a 6 px line. The white
                // variant is blurred by a 0.5 * r radius.
                paint.setStrokeWidth(1.5f * original_r);
                // 안쪽 그림자 색상
                if(border_view.isWhiteShadow) {
                    paint.setColor(Color.WHITE);
                    MaskFilter blur = new BlurMaskFilter(0.5f * original_r, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(blur);
                    // setAlpha comes after setColor because setColor replaces the alpha too.
                    // Reversing the order would make the inner line fully opaque.
                    paint.setAlpha(30);
                } else {
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(50);
                }
                canvasBorder.drawRoundRect(rect, border_round, border_round, paint);
            }



            // Merge bitmap finished
            // ----------------------------------------------------------------
            urDo.removeRedoList(getApplicationContext()); // 리두 리스트 제거

            
            // 리스트 최신화
            urDo.saveUnReImage(getApplicationContext(), border, getString(R.string.main_border_border)); // 최근 실행 취소 add하기
            // The result goes into the undo list before it replaces the original. The preview copy
            // is then scaled down from that same full-size result.
            Juliet.removeAllIndex(); // 모든 bitmap remove
            Juliet.setOriginalIndex(border); // 최종 완성된 이미지를 원본 이미지로 set
            Bitmap full = border;
            border = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
            if (full != border) full.recycle();
            Juliet.setPreviewIndex(border); // 최종 완성된 이미지를 preview 이미지로 set
            border.recycle(); // remove bitmap
            

            // 초기화 작업 시작
            selected_border = 1; 
            selected_border_color = "#ffa300";

            // -> 메인화면 전환 작업
            Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent_main);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // fade 전환
        }
    };
  
    // seek bar round 설정 함수
    public void setRoundSeekbarVisible(boolean turnOn) {
        // INVISIBLE keeps the bar's layout space. The isShown checks stop the fade from replaying
        // when the state is already right.
        if(turnOn) {
        	// round seek bar 가 보이는 Layout일경우
            if(!border_seekbar_first.isShown()) {
                border_seekbar_first.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                border_seekbar_first.setVisibility(View.VISIBLE);
                border_seekbar_first_text.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                border_seekbar_first_text.setVisibility(View.VISIBLE);
            }
        } else {
        	// 숨겨지는 Layout일경우
            if(border_seekbar_first.isShown()) {
                border_seekbar_first.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                border_seekbar_first.setVisibility(View.INVISIBLE);
                border_seekbar_first_text.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                border_seekbar_first_text.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    // 값을 적용하는 리스너
    public void border_button_apply_listener(View v) {
        // The overlay is made visible before the apply work is posted. The heavy rendering then
        // runs on a later message, after the overlay has had a chance to draw and block input.
        empty_view.setVisibility(View.VISIBLE);
        empty_text_view.setVisibility(View.VISIBLE);

        // Flurry 이벤트 값 설정
        String border_name;
        // These names are only the logged value. Pattern borders log the resource name of their
        // border_idx entry.
        if(selected_border == 0){
        	border_name = "Color";
        }
        else if(selected_border == 2){
        	border_name = "White";
        }
        else if(selected_border == 1){
        	border_name = "Black";
        }
        else if(selected_border == 4){
        	border_name = "Polaroid";
        }
        else if(selected_border == 3){
        	border_name = "Film";
        }
        else if(selected_border == 5){
        	border_name = "Texture White";
        }
        else if(selected_border == 6){
        	border_name = "Texture Black";
        }
        else{
        	border_name = getResources().getResourceName(border_view.border_idx[selected_border - 7]);
        }
        
        border_name = PictureController.getResourceName(getPackageName(), border_name);
        FlurryLogEventCommon.logEventFlurryDate("Border", "Border value", border_name);
        apply_handler.sendEmptyMessage(0);
    }

    // remove bitmap 
    private void removeBitmap() {
        // The image is detached from the view before recycling, so the view never draws a recycled
        // bitmap. Calling this twice is harmless.
        if(preview != null) {
            border_view.setImageBitmap(null); // VIEW에서 IMAGEVIEW remove
            preview.recycle(); // Bitmap remove
            preview = null; // restore null
        }
    }

    public void border_button_cancel_listener(View v) {
        goBack();
    }
 

    // 실제 종료전 동작하는 함수들(onBackPressed 포함)
    // ----------------------------------------------------------------
    @Override
    public void onBackPressed() { // 뒤로가기 버튼을 누를경우
        goBack();
    }
    private void goBack() { // 변경 취소 후 메인으로 복귀
        if(isAnimationWorking == false) {
            if(border_view.isViewSet) {
            	empty_view.setVisibility(View.VISIBLE); // 액티비티가 변경됨에 따른 visibility 처리
                removeBitmap();

                // 초기화
                selected_border = 1;
                selected_border_color = "#ffa300";
                border_view.isViewSet = false;
                border_view.removeGray();
                border_view.removePattern();
                
            
                // -> 메인화면 전환 작업
                Intent intent_main = new Intent(this, Activity_Main.class);
                startActivity(intent_main);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // fade 전환

            }
        }
    }
}
