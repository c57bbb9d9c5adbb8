/*
 * Builds a fixed catalog of two hundred photo filters, each a Filter holding a group name, a
 * display name, two integers and an ordered list of effect steps. Every step is an Object array
 * whose element 0 is an effect code and whose later elements are that effect's parameters,
 * appended by one of the private set helpers at the end of the class. Each Filter field is created
 * during instance initialization by calling its own builder method, which starts a fresh list,
 * calls helpers in the order the steps are to be stored and returns the list. The constructor then
 * stores the Context in a static field, gathers every Filter field into total group by group,
 * flags thirteen texture filters and numbers all filters from 1. getGroupCount maps a group name
 * to that group's fixed filter count.
 */
package com.privodex.fx_filter_sub;

import android.content.Context;

import java.util.ArrayList;

/**
 * Everything is settled by the time the constructor returns: no method in this class alters the
 * filter fields, the step lists, total or the IDs afterwards. Group sizes live in two places, the
 * Group_ constants and the run of add calls in the constructor, and they agree only because both
 * are edited by hand; adding or removing a filter means changing the add calls, the matching
 * Group_ constant and Group_Total together.
 */
public class FilterAdapter {
	
	/**
	 * These are the effect codes stored as element 0 of every step. They are final with constant
	 * initializers, so their values are in place before any Filter field below runs its builder.
	 * The SoftLight, AlphaBlend, Multiply and Set_Texture_Bitmap_to_Juliet setters use Filter's
	 * codes of those names.
	 */
	public final short Gray = (short) 0x0000;
	public final short WB = (short) 0x0001;
	public final short Tint = (short) 0x0002;
	public final short ConBright = (short) 0x0003;
	public final short HueSat = (short) 0x0004;
	public final short Selective = (short) 0x0005;
	
	/**
	 * Histogram at 0x0006 through HDR at 0x000D continue the sequence one apart, and no value in
	 * this class is used twice, so element 0 of a step is enough to tell which of these effects it
	 * holds.
	 */
	public final short Histogram = (short) 0x0006;
	public final short Curve = (short) 0x0007;
	public final short Vignetting = (short) 0x0008;
	public final short Blur = (short) 0x0009;
	public final short Outfocus = (short) 0x000A;
	public final short Miniature = (short) 0x000B;
	public final short HighPass = (short) 0x000C;
	public final short HDR = (short) 0x000D;
	
	/**
	 * Overlay_Texture, Overlay_RGB and Overlay_Self get separate codes, as do Screen_Texture and
	 * Screen_RGB, because their steps differ in length: the texture and self variants are
	 * one-element arrays while the RGB variants carry three extra Integers.
	 */
	public final short ColorDodge = (short) 0x000E;
	public final short Invert = (short) 0x000F;
	public final short Exclusion = (short) 0x0010;
	public final short Colorize = (short) 0x0011;
	public final short Overlay_Texture = (short) 0x0012;
	public final short Overlay_RGB = (short) 0x0013;
	public final short Overlay_Self = (short) 0x0014;
	
	public final short Screen_Texture = (short) 0x0015;
	public final short Screen_RGB = (short) 0x0016;
	public final short MakeUp = (short) 0x0017;
	public final short HalfSkyGround = (short) 0x0018;
	public final short ChannelSwap = (short) 0x0019;
	/**
	 * GrayChannel is the highest code here; Filter's SoftLight, AlphaBlend and Multiply continue
	 * from 0x001B.
	 */
	public final short GrayChannel = (short) 0x001A;
	

	/**
	 * Checked against the constructor, the add calls per group are Scene 20, HDR 15, Blur 10, Art
	 * 20, Vintage 25, Grunge 15, Beauty 25, Professional 25, Color Splash 20 and Black & White 25,
	 * matching these constants one for one.
	 */
	final public int Group_Scene = 20;		// 장면
	final public int Group_HDR = 15;			// 하이다이내믹 레인지(High Dynamic Range)
	final public int Group_Blur = 10;		// 블러 (Blur)
	final public int Group_Art = 20;			// 아트 (Art)
	final public int Group_Vintage = 25;		// 빈티지 (Vintage)
	final public int Group_Grunge = 15;		// 그런지 (Grunge)
	final public int Group_Beauty = 25;		// 뷰티 (Beauty)
	final public int Group_Professional = 25;// 프로페셔널 (Professional)
	final public int Group_ColorSplash = 20;	// 컬러 스플래쉬 (Color Splash)
	final public int Group_BnW = 25;			// 흑백 (Black and White)
	
	/**
	 * Equals the sum of the ten group counts, 20 + 15 + 10 + 20 + 25 + 15 + 25 + 25 + 20 + 25 =
	 * 200, and the size of total after construction; it is its own literal, so it does not follow
	 * a change to any group constant.
	 */
	final public int Group_Total = 200;
	
	/**
	 * Static, so all FilterAdapter instances share one Context and each new adapter overwrites the
	 * one stored by the previous adapter. It starts null and is assigned only in the constructor.
	 */
	public static Context context = null;
	
	/**
	 * Java runs every field initializer, and with it every builder method below, after the
	 * implicit super call and before the first statement here, so by this point all two hundred
	 * Filter objects and their step lists already exist and only storing the Context, collecting,
	 * flagging and numbering remain.
	 */
	public FilterAdapter(Context c) {
		// Because the Filter fields are built before this assignment, anything they do while being
		// constructed sees context as left by an earlier adapter, or null if this is the first
		// one.
		FilterAdapter.context = c;
		
		// total has no initializer at its declaration, so it stays null until this line; the order
		// of the add calls that follow, not the order of the field declarations, decides each
		// filter's position and ID.
		total = new ArrayList<Filter>();
		
		// 장면 (Scene)
		total.add(auto);
		total.add(flash);
		total.add(blacklit);
		total.add(darken);
		total.add(cloudy);
		total.add(sunset);
		total.add(night);
		total.add(portrait);
		total.add(beach);
		total.add(scenery);
		total.add(food);
		total.add(fluorescent);
		total.add(tungsten);
		total.add(concert);
		total.add(text);
		total.add(snow);
		total.add(party);
		total.add(aquarium);
		total.add(foliage);
		total.add(shade);
		
		
		// 하이다이내믹 레인지(High Dynamic Range)
		total.add(hdr_Drama);
		total.add(hdr_Drama_Plus);
		total.add(hdr_Detail);
		total.add(hdr_Bright);
		total.add(hdr_Darken);
		total.add(hdr_Sunrise);
		total.add(hdr_Sunset);
		total.add(hdr_Afternoon);
		total.add(hdr_Vintage);
		total.add(hdr_Sky1);
		total.add(hdr_Sky2);
		total.add(hdr_Sky3);
		total.add(hdr_Ground1);
		total.add(hdr_Ground2);
		total.add(hdr_Ground3);
		
		
		// 블러 (Blur)
		total.add(blur);
		total.add(focus_Center);
		total.add(focus_Left);
		total.add(focus_Right);
		total.add(miniature_Center);
		total.add(miniature_High);
		total.add(miniature_Low);
		total.add(vertical_Center);
		total.add(vertical_Left);
		total.add(vertical_Right);
		
		
		// 아트 (Art)
		total.add(cartoon);
		total.add(sketch);
		total.add(negative);
		total.add(flaming);
		total.add(shocking);
		total.add(purple_cow);
		total.add(predator);
		total.add(vanilla_Sky);
		total.add(yellow_Submarine);
		total.add(hotNcold);
		total.add(nancy);
		total.add(juneBug);
		total.add(fpm);
		total.add(sync);
		total.add(toxic);
		total.add(neon);
		total.add(frogtoon);
		total.add(mint);
		total.add(icy);
		total.add(gaga);
		
		
		// 빈티지 (Vintage)
		total.add(lomo);
		total.add(lucid_Dream);
		total.add(siesta);
		total.add(one_Day);
		total.add(miami);
		total.add(pomade);
		total.add(enciel);
		total.add(sawyer);
		total.add(fermata);
		total.add(humming);
		total.add(camden);
		total.add(sadness);
		total.add(classic);
		total.add(expired);
		total.add(warmth);
		total.add(pastel);
		total.add(chic);
		total.add(meadow);
		total.add(bicycle);
		total.add(pennylane);
		total.add(bailey);
		total.add(toy);
		total.add(milky);
		total.add(leon);
		total.add(jude);
		
		
		// 그런지 (Grunge)
		concrete.needTexture = true;
		// needTexture is set only on the thirteen Grunge filters whose step lists start with an
		// Overlay_Texture step, this assignment and the one on concrete just above included.
		dirt.needTexture = true;
		daguerreo.needTexture = true;
		aged.needTexture = true;
		video80s.needTexture = true;
		overdue.needTexture = true;
		sack.needTexture = true;
		vertigo.needTexture = true;
		scratching.needTexture = true;
		slasher.needTexture = true;
		old_Paper.needTexture = true;
		storm.needTexture = true;
		bark.needTexture = true;
		
		// total stores references, so the flags set just above are visible through total as well;
		// setting them before or after these add calls gives the same result.
		total.add(concrete);
		total.add(dirt);
		total.add(daguerreo);
		total.add(aged);
		total.add(video80s);
		total.add(overdue);
		total.add(sack);
		total.add(vertigo);
		total.add(scratching);
		total.add(slasher);
		total.add(old_Paper);
		total.add(storm);
		total.add(bark);
		// SinCity and Sparta belong to Grunge but hold no Overlay_Texture step and are not
		// flagged; SinCity is HighPass, HueSat and ConBright, Sparta is Curve, HighPass, HueSat
		// and Histogram.
		total.add(sincity);
		total.add(sparta);
		
		
		// 뷰티 (Beauty)
		total.add(narciss);
		total.add(blusher);
		total.add(purpler);
		total.add(belle);
		total.add(victor);
		total.add(maryJane);
		
		total.add(make_Up);
		total.add(goldish);
		total.add(bikini);
		total.add(april);
		total.add(liz);
		
		total.add(rapunzel);
		total.add(giselle);
		total.add(scarlett);
		total.add(emma);
		total.add(annie);
		total.add(camille);
		total.add(anastasia);
		total.add(nana);
		total.add(madonna);
		total.add(irene);
		total.add(matilda);
		total.add(yuki);
		total.add(rose);
		total.add(iu);
		
		
		// 프로페셔널 (Professional)
		total.add(ektaChrome);
		total.add(kodaChrome);
		total.add(fujiChrome);
		total.add(reala);
		total.add(portra);
		
		total.add(cross_Process);
		total.add(bleach_Bypass);
		total.add(hollywood1);
		total.add(hollywood2);
		
		total.add(fashion1);
		total.add(fashion2);
		
		total.add(seoul);
		total.add(milano);
		total.add(bradford);
		total.add(vancouver);
		total.add(bakersfield);
		total.add(koeln);
		total.add(osaka);
		total.add(bangkok);
		total.add(jakarta);
		total.add(philadelphia);
		
		total.add(sevilla);
		total.add(sao_paulo);
		total.add(thane);
		total.add(kuala_lumpur);
		
		
		// 컬러 스플래쉬 (Color Splash)
		total.add(red_Splash);
		total.add(green_Splash);
		total.add(blue_Splash);
		total.add(red_Pop);
		total.add(orange_Pop);
		total.add(yellow_Pop);
		total.add(grass_Pop);
		total.add(green_Pop);
		total.add(emerald_Pop);
		total.add(sky_Pop);
		total.add(blue_Pop);
		total.add(purple_Pop);
		total.add(pink_Pop);
		
		total.add(red2blue);
		total.add(red2green);
		total.add(green2red);
		total.add(green2yellow);
		total.add(blue2red);
		total.add(blue2emerald);
		total.add(blue2grass);
		
		
		// 흑백 (Black and White)
		total.add(bnW);
		total.add(chaplain);
		total.add(sepia);
		total.add(dramatic_BnW);
		total.add(tMAX);
		total.add(delta);
		total.add(cyano);
		total.add(retro);
		total.add(blueJean);
		total.add(redScale);
		total.add(silvertone);
		total.add(high_Key);
		total.add(low_Key);
		total.add(noir);
		total.add(red_Channel);
		total.add(green_Channel);
		total.add(blue_Channel);
		total.add(deepBlue);
		total.add(reddish);
		total.add(redscale2);
		total.add(vintageBW);
		total.add(littleSky);
		total.add(turquoise);
		total.add(orchid);
		total.add(plum);
		
		// Filter IDs are 1-based in list order
		int index = 0;
		// Numbering walks total in insertion order, so IDs come out as contiguous blocks per
		// group: Scene 1 to 20, HDR 21 to 35, Blur 36 to 45, Art 46 to 65, Vintage 66 to 90,
		// Grunge 91 to 105, Beauty 106 to 130, Professional 131 to 155, Color Splash 156 to 175
		// and Black & White 176 to 200.
		for (Filter f : total) {
			// index++ yields the old value before incrementing, so the first filter gets 0 + 1 = 1
			// and leaves index at 1, the second gets 2, and plum ends with 200. Inserting or
			// moving an add call shifts the ID of every filter after it.
			f.setFilterID(index++ + 1);
		}
	}
	
	/**
	 * Matches with String.equals, so names must be exact and case sensitive; the accepted strings
	 * are the same ones passed as the first Filter argument, including "Color Splash" and "Black &
	 * White". A null groupName throws NullPointerException on the first comparison. Example:
	 * "Vintage" fails the Scene, HDR, Blur and Art checks and returns 25.
	 */
	public int getGroupCount(String groupName) {
		if (groupName.equals("Scene")) {
			return Group_Scene;
		}
		else if (groupName.equals("HDR")) {
			return Group_HDR;
		}
		else if (groupName.equals("Blur")) {
			return Group_Blur;
		}
		else if (groupName.equals("Art")) {
			return Group_Art;
		}
		else if (groupName.equals("Vintage")) {
			return Group_Vintage;
		}
		else if (groupName.equals("Grunge")) {
			return Group_Grunge;
		}
		else if (groupName.equals("Beauty")) {
			return Group_Beauty;
		}
		else if (groupName.equals("Professional")) {
			return Group_Professional;
		}
		else if (groupName.equals("Color Splash")) {
			return Group_ColorSplash;
		}
		else if (groupName.equals("Black & White")) {
			return Group_BnW;
		}
		else {
			// 0 is also what an unknown or misspelled name such as "scene" or "BnW" returns; no
			// real group here has a count of 0, so a 0 result only ever comes from this branch.
			return 0;
		}
	}
	
	
	
	
	
	
	/**
	 * Each Filter field is paired with a private builder of the same or a similar name; Java keeps
	 * fields and methods in separate namespaces, so the field auto and the method auto() coexist.
	 * The builder runs during field initialization and its returned list is passed straight into
	 * the Filter constructor.
	 */
	Filter auto = new Filter("Scene", "Auto", 2008, 2010, auto());
	private ArrayList<Object[]> auto() {
		// A new list on every call, so no two filters in this class are handed the same list
		// object and editing one builder cannot change another filter's steps.
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Only Auto and Sunset pass isAuto true; every other histogram step in this class passes
		// false with explicit percent, black and white values. Auto's single step is [Histogram,
		// true, 50, 0, 250].
		setHistogram(true, 50, 0, 250, totalFilter);
		return totalFilter;
	}
	
	Filter flash = new Filter("Scene", "Flash", 2008, 2010, flash());
	private ArrayList<Object[]> flash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 90, 10, 230, totalFilter);
		return totalFilter;
	}
	
	Filter blacklit = new Filter("Scene", "Blacklit", 2008, 2010, blacklit());
	private ArrayList<Object[]> blacklit() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 10, 255, totalFilter);
		return totalFilter;
	}
	
	Filter darken = new Filter("Scene", "Darken", 2008, 2010, darken());
	private ArrayList<Object[]> darken() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 170, 20, 235, totalFilter);
		return totalFilter;
	}
	
	Filter cloudy = new Filter("Scene", "Cloudy", 2008, 2010, cloudy());
	private ArrayList<Object[]> cloudy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 130, 20, 235, totalFilter);
		// Steps pile up in call order, so Cloudy's list is the Histogram step with 130, 20, 235
		// followed by a white-balance step holding 0.15f.
		setWhiteBalance(0.15f, totalFilter);
		return totalFilter;
	}
	
	Filter sunset = new Filter("Scene", "Sunset", 2008, 2010, sunset());
	private ArrayList<Object[]> sunset() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(true, 50, 0, 250, totalFilter);
		// con is boxed to Integer and bright to Float; bright is 0.0f in every ConBright step in
		// this class except Fashion I's.
		setConBright(50, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter night = new Filter("Scene", "Night", 2008, 2010, night());
	private ArrayList<Object[]> night() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 10, 200, totalFilter);
		return totalFilter;
	}
	
	Filter portrait = new Filter("Scene", "Portrait", 2008, 2010, portrait());
	private ArrayList<Object[]> portrait() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		return totalFilter;
	}
	
	Filter beach = new Filter("Scene", "Beach", 2008, 2010, beach());
	private ArrayList<Object[]> beach() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 125, 20, 235, totalFilter);
		setTint(-0.2f, totalFilter);
		return totalFilter;
	}
	
	Filter scenery = new Filter("Scene", "Scenery", 2008, 2010, scenery());
	private ArrayList<Object[]> scenery() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 150, 10, 240, totalFilter);
		return totalFilter;
	}
	
	Filter food = new Filter("Scene", "Food", 2010, 2010, food());
	private ArrayList<Object[]> food() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 120, 15, 220, totalFilter);
		setWhiteBalance(0.25f, totalFilter);
		return totalFilter;
	}
	
	Filter fluorescent = new Filter("Scene", "Fluorescent", 2010, 2010, fluorescent());
	private ArrayList<Object[]> fluorescent() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Fluorescent and Tungsten are the only Scene filters with no Histogram step; their lists
		// start with the white-balance step, -0.5f here and -1.0f for Tungsten, followed by a Tint
		// step.
		setWhiteBalance(-0.5f, totalFilter);
		setTint(0.1f, totalFilter);
		return totalFilter;
	}
	
	Filter tungsten = new Filter("Scene", "Tungsten", 2010, 2010, tungsten());
	private ArrayList<Object[]> tungsten() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(-1.0f, totalFilter);
		setTint(0.2f, totalFilter);
		return totalFilter;
	}
	
	Filter concert = new Filter("Scene", "Concert", 2010, 2010, concert());
	private ArrayList<Object[]> concert() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 40, 200, totalFilter);
		return totalFilter;
	}
	
	Filter text = new Filter("Scene", "Text", 2010, 2010, text());
	private ArrayList<Object[]> text() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// The tightest histogram bounds in the Scene group: black 50 and white 150, a span of 100,
		// where the others span from 160 (Concert and Party, 40 to 200) up to 250.
		setHistogram(false, 90, 50, 150, totalFilter);
		return totalFilter;
	}
	
	Filter snow = new Filter("Scene", "Snow", 2010, 2010, snow());
	private ArrayList<Object[]> snow() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 125, 20, 235, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		return totalFilter;
	}
	
	Filter party = new Filter("Scene", "Party", 2010, 2010, party());
	private ArrayList<Object[]> party() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 40, 200, totalFilter);
		// Party stores three steps in this order: Histogram (false, 100, 40, 200), HueSat with hue
		// 0.0f and saturation 20.0f, then white balance 0.2f.
		setHueSaturation(0.0f, 20.0f, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		return totalFilter;
	}
	
	Filter aquarium = new Filter("Scene", "Aquarium", 2010, 2010, aquarium());
	private ArrayList<Object[]> aquarium() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 80, 0, 250, totalFilter);
		setWhiteBalance(0.3f, totalFilter);
		setTint(0.3f, totalFilter);
		return totalFilter;
	}
	
	Filter foliage = new Filter("Scene", "Foliage", 2010, 2010, foliage());
	private ArrayList<Object[]> foliage() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 127, 15, 230, totalFilter);
		setHueSaturation(0.0f, 50.0f, totalFilter);
		return totalFilter;
	}
	
	Filter shade = new Filter("Scene", "Shade", 2010, 2010, shade());
	private ArrayList<Object[]> shade() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 80, 0, 200, totalFilter);
		setWhiteBalance(0.2f, totalFilter);
		setTint(0.2f, totalFilter);
		return totalFilter;
	}
	
	

	/**
	 * Every HDR-group list starts with a parameterless step: HDR Detail and HDR Bright use
	 * HighPass, all thirteen others use the HDR code.
	 */
	Filter hdr_Drama = new Filter("HDR", "HDR Drama", 2000, 2010, hdr_drama());
	private ArrayList<Object[]> hdr_drama() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Drama_Plus = new Filter("HDR", "HDR Drama+", 2000, 2010, hdr_drama_plus());
	private ArrayList<Object[]> hdr_drama_plus() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setConBright(50, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Detail = new Filter("HDR", "HDR Detail", 2000, 2010, hdr_detail());
	private ArrayList<Object[]> hdr_detail() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Bright = new Filter("HDR", "HDR Bright", 2000, 2010, hdr_bright());
	private ArrayList<Object[]> hdr_bright() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Darken = new Filter("HDR", "HDR Darken", 2000, 2010, hdr_darken());
	private ArrayList<Object[]> hdr_darken() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// HDR Darken, Sunrise, Sunset, Afternoon and Vintage build equal lists, HDR then Curve,
		// and neither step carries a parameter; this adapter passes nothing else that tells those
		// five apart except their names, their two integer arguments and their IDs.
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Sunrise = new Filter("HDR", "HDR Sunrise", 1999, 2010, hdr_sunsize());
	private ArrayList<Object[]> hdr_sunsize() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Sunset = new Filter("HDR", "HDR Sunset", 1999, 2010, hdr_sunset());
	private ArrayList<Object[]> hdr_sunset() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Afternoon = new Filter("HDR", "HDR Afternoon", 1999, 2010, hdr_afternoon());
	private ArrayList<Object[]> hdr_afternoon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Vintage = new Filter("HDR", "HDR Vintage", 1995, 2005, hdr_vintage());
	private ArrayList<Object[]> hdr_vintage() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Sky1 = new Filter("HDR", "HDR Sky1", 2000, 2005, hdr_sky1());
	private ArrayList<Object[]> hdr_sky1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		// The nine-element step here is [HalfSkyGround, 62, 62, 252, 0, 0, 0, 0.6f, 0.0f]. In
		// every call in this class the first triplet is all zero exactly when range1 is 0.0f, and
		// the second triplet likewise with range2: the Sky filters fill the first pair, the Ground
		// filters the second.
		setHalfSkyGround(62, 62, 252, 0, 0, 0, 0.6f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Sky2 = new Filter("HDR", "HDR Sky2", 2000, 2005, hdr_sky2());
	private ArrayList<Object[]> hdr_sky2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(252, 196, 62, 0, 0, 0, 0.7f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Sky3 = new Filter("HDR", "HDR Sky3", 2000, 2005, hdr_sky3());
	private ArrayList<Object[]> hdr_sky3() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(255, 133, 34, 0, 0, 0, 0.6f, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Ground1 = new Filter("HDR", "HDR Ground1", 2000, 2005, hdr_ground1());
	private ArrayList<Object[]> hdr_ground1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(0, 0, 0, 116, 166, 83, 0.0f, 0.7f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Ground2 = new Filter("HDR", "HDR Ground2", 2000, 2005, hdr_ground2());
	private ArrayList<Object[]> hdr_ground2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		setHalfSkyGround(0, 0, 0, 83, 100, 166, 0.0f, 0.7f, totalFilter);
		return totalFilter;
	}
	
	Filter hdr_Ground3 = new Filter("HDR", "HDR Ground3", 2000, 2005, hdr_ground3());
	private ArrayList<Object[]> hdr_ground3() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHDR(totalFilter);
		// Ground3 fills both halves by reusing Sky1's first triplet and range (62, 62, 252, 0.6f)
		// together with Ground1's second (116, 166, 83, 0.7f).
		setHalfSkyGround(62, 62, 252, 116, 166, 83, 0.6f, 0.7f, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	/**
	 * Blur is the only filter in its group that uses setBlur; the other nine each store a single
	 * position Integer through setOutFocus or setMiniature.
	 */
	Filter blur = new Filter("Blur", "Blur", 2008, 2010, blur());
	private ArrayList<Object[]> blur() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setBlur(totalFilter);
		return totalFilter;
	}
	
	Filter focus_Center = new Filter("Blur", "Focus-Center", 2008, 2010, focus_center());
	private ArrayList<Object[]> focus_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Focus positions by filter: Focus-Left passes 0, Focus-Center 1, Focus-Right 2, so the
		// value rather than the declaration order (Center, Left, Right) fixes which variant a step
		// records.
		setOutFocus(1, totalFilter);
		return totalFilter;
	}
	
	Filter focus_Left = new Filter("Blur", "Focus-Left", 2008, 2010, focus_left());
	private ArrayList<Object[]> focus_left() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOutFocus(0, totalFilter);
		return totalFilter;
	}
	
	Filter focus_Right = new Filter("Blur", "Focus-Right", 2008, 2010, focus_right());
	private ArrayList<Object[]> focus_right() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOutFocus(2, totalFilter);
		return totalFilter;
	}
	
	Filter miniature_Center = new Filter("Blur", "Mini-Center", 2008, 2010, miniature_center());
	private ArrayList<Object[]> miniature_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Miniature positions by filter: Mini-High 0, Mini-Center 1, Mini-Low 2, Vertical-Left 3,
		// Vertical-Center 4, Vertical-Right 5; as with focus, the declaration order differs from
		// the numeric order.
		setMiniature(1, totalFilter);
		return totalFilter;
	}
	
	Filter miniature_High = new Filter("Blur", "Mini-High", 2008, 2010, miniature_high());
	private ArrayList<Object[]> miniature_high() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(0, totalFilter);
		return totalFilter;
	}
	
	Filter miniature_Low = new Filter("Blur", "Mini-Low", 2008, 2010, miniature_low());
	private ArrayList<Object[]> miniature_low() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(2, totalFilter);
		return totalFilter;
	}
	
	Filter vertical_Center = new Filter("Blur", "Vertical-Center", 2008, 2010, vertical_center());
	private ArrayList<Object[]> vertical_center() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(4, totalFilter);
		return totalFilter;
	}
	
	Filter vertical_Left = new Filter("Blur", "Vertical-Left", 2008, 2010, vertical_left());
	private ArrayList<Object[]> vertical_left() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(3, totalFilter);
		return totalFilter;
	}
	
	Filter vertical_Right = new Filter("Blur", "Vertical-Right", 2008, 2010, vertical_right());
	private ArrayList<Object[]> vertical_right() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setMiniature(5, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	Filter cartoon = new Filter("Art", "Cartoon", 1983, 1993, cartoon());
	/**
	 * Seven steps: Gray 1.0f, Invert, Blur, ColorDodge, Histogram (false, 240, 225, 255),
	 * Histogram (false, 40, 0, 100), Multiply 1. The first five match Sketch's list step for step,
	 * so Cartoon is Sketch with a second Histogram and a Multiply step appended; it holds the only
	 * setMultiply call in this class.
	 */
	private ArrayList<Object[]> cartoon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setInvert(totalFilter);
		setBlur(totalFilter);
		setColorDodge(totalFilter);
		setHistogram(false, 240, 225, 255, totalFilter);
		setHistogram(false, 40, 0, 100, totalFilter);
		setMultiply(1, totalFilter);
		return totalFilter;
	}
	
	Filter sketch = new Filter("Art", "Sketch", 1983, 1993, sketch());
	private ArrayList<Object[]> sketch() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setInvert(totalFilter);
		setBlur(totalFilter);
		setColorDodge(totalFilter);
		setHistogram(false, 240, 225, 255, totalFilter);
		return totalFilter;
	}
	
	Filter negative = new Filter("Art", "Negative", 1975, 1985, negative());
	private ArrayList<Object[]> negative() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter flaming = new Filter("Art", "Flaming", 1975, 1985, flaming());
	private ArrayList<Object[]> flaming() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(0.7f, totalFilter);
		// Flaming and Shocking mirror each other: white balance 0.7f with Selective 0 here, -0.7f
		// with Selective 2 for Shocking, each followed by Curve; only Flaming adds a Vignetting
		// step of 0.5f.
		setSelectiveColor(0, totalFilter);
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}
	
	Filter shocking = new Filter("Art", "Shocking", 1975, 1985, shocking());
	private ArrayList<Object[]> shocking() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setWhiteBalance(-0.7f, totalFilter);
		setSelectiveColor(2, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter purple_cow = new Filter("Art", "Purple Cow", 1975, 1985, purple_cow());
	private ArrayList<Object[]> purple_cow() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// One of just three HueSat steps in this class with a nonzero hue, beside Expired (-10.0f)
		// and Bleach Bypass (5.0f); all others pass 0.0f for hue.
		setHueSaturation(-14.0f, 30.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter predator = new Filter("Art", "Predator", 1976, 1986, predator());
	private ArrayList<Object[]> predator() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter vanilla_Sky = new Filter("Art", "Vanilla Sky", 1977, 1987, vanilla_Sky());
	private ArrayList<Object[]> vanilla_Sky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter yellow_Submarine = new Filter("Art", "Yellow Sub", 1978, 1989, yellow_Submarine());
	private ArrayList<Object[]> yellow_Submarine() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hotNcold = new Filter("Art", "Hot & Cold", 1982, 1989, hotNcold());
	private ArrayList<Object[]> hotNcold() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// ChannelSwap values 1, 2 and 3 go to Hot & Cold, Nancy and JuneBug; no call in this class
		// passes 0 to setChannelSwap, whereas setGrayChannel is passed 0, 1 and 2.
		setChannelSwap(1, totalFilter);
		return totalFilter;
	}
	
	Filter nancy = new Filter("Art", "Nancy", 1982, 1989, nancy());
	private ArrayList<Object[]> nancy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setChannelSwap(2, totalFilter);
		return totalFilter;
	}
	
	Filter juneBug = new Filter("Art", "JuneBug", 1982, 1989, juneBug());
	private ArrayList<Object[]> juneBug() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setChannelSwap(3, totalFilter);
		return totalFilter;
	}
	
	Filter fpm = new Filter("Art", "FPM", 2002, 2003, fpm());
	private ArrayList<Object[]> fpm() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Exclusion colours are stored as boxed Integers in red, green, blue order; every
		// Exclusion call in this class stays within 0 to 255, FPM's being (0, 140, 175).
		setExclusion(0, 140, 175, totalFilter);
		return totalFilter;
	}
	
	Filter sync = new Filter("Art", "Sync", 2003, 2004, sync());
	private ArrayList<Object[]> sync() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(115, 0, 175, totalFilter);
		return totalFilter;
	}
	
	Filter toxic = new Filter("Art", "Toxic", 2010, 2010, toxic());
	private ArrayList<Object[]> toxic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(255, 70, 70, totalFilter);
		return totalFilter;
	}
	
	Filter neon = new Filter("Art", "Neon", 2010, 2010, neon());
	private ArrayList<Object[]> neon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(70, 255, 255, totalFilter);
		return totalFilter;
	}
	
	Filter frogtoon = new Filter("Art", "Frogtoon", 2010, 2010, frogtoon());
	private ArrayList<Object[]> frogtoon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(150, 100, 150, totalFilter);
		return totalFilter;
	}
	
	Filter mint = new Filter("Art", "Mint", 2010, 2010, mint());
	private ArrayList<Object[]> mint() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(175, 100, 100, totalFilter);
		return totalFilter;
	}
	
	Filter icy = new Filter("Art", "Icy", 2010, 2010, icy());
	private ArrayList<Object[]> icy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Icy and GaGa are the only Art filters built from an Overlay_RGB step, and both use only
		// 0 or 255 per channel, (0, 255, 255) here and (255, 0, 255) for GaGa.
		setOverlayRGB(0, 255, 255, totalFilter);
		return totalFilter;
	}
	
	Filter gaga = new Filter("Art", "GaGa", 2010, 2010, gaga());
	private ArrayList<Object[]> gaga() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(255, 0, 255, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	Filter lomo = new Filter("Vintage", "Lomo", 1982, 1994, lomo());
	private ArrayList<Object[]> lomo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Lomo and Lucid Dream build the same two steps, Curve and Vignetting 0.5f; Leon and Jude
		// further down build the same pair with 0.3f.
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}
	
	Filter lucid_Dream = new Filter("Vintage", "Lucid Dream", 1982, 1994, lucid_Dream());
	private ArrayList<Object[]> lucid_Dream() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.5f, totalFilter);
		return totalFilter;
	}
	
	Filter siesta = new Filter("Vintage", "Siesta", 1985, 1995, siesta());
	private ArrayList<Object[]> siesta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter one_Day = new Filter("Vintage", "One Day", 1978, 1988, one_day());
	private ArrayList<Object[]> one_day() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setConBright(-50, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter miami = new Filter("Vintage", "Miami", 1988, 1998, miami());
	private ArrayList<Object[]> miami() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter pomade = new Filter("Vintage", "Pomade", 1962, 1972, pomade());
	private ArrayList<Object[]> pomade() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter enciel = new Filter("Vintage", "Enciel", 1970, 1980, enciel());
	private ArrayList<Object[]> enciel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sawyer = new Filter("Vintage", "Sawyer", 1990, 2000, sawyer());
	private ArrayList<Object[]> sawyer() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter fermata = new Filter("Vintage", "Fermata", 1962, 1972, fermata());
	private ArrayList<Object[]> fermata() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter humming = new Filter("Vintage", "Humming", 1978, 1988, humming());
	private ArrayList<Object[]> humming() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter camden = new Filter("Vintage", "Camden", 1985, 1995, camden());
	private ArrayList<Object[]> camden() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sadness = new Filter("Vintage", "Sadness", 1985, 1995, sadness());
	private ArrayList<Object[]> sadness() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// The lowest saturation in this class; helpers store whatever value they receive with no
		// range check, so -225.0f reaches the step as is, while other saturations run from -200.0f
		// up to 50.0f.
		setHueSaturation(0.0f, -225.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter classic = new Filter("Vintage", "Classic", 1978, 1988, classic());
	private ArrayList<Object[]> classic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(0.0f, -200.0f, totalFilter);
		setWhiteBalance(0.3f, totalFilter);
		return totalFilter;
	}
	
	Filter expired = new Filter("Vintage", "Expired", 1985, 1995, expired());
	private ArrayList<Object[]> expired() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(-10.0f, -60.0f, totalFilter);
		setWhiteBalance(-0.25f, totalFilter);
		return totalFilter;
	}
	
	Filter warmth = new Filter("Vintage", "Warmth", 1984, 1994, warmth());
	private ArrayList<Object[]> warmth() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setWhiteBalance(0.5f, totalFilter);
		return totalFilter;
	}
	
	Filter pastel = new Filter("Vintage", "Pastel", 1980, 1985, pastel());
	private ArrayList<Object[]> pastel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		// Pastel, Chic, Meadow and Bailey share one pattern: Curve, a colour SoftLight (isTexture
		// false, opacity 0.0f), a texture-index step of 0, then a texture SoftLight (isTexture
		// true, colour 0, 0, 0, opacity 0.5f). Pastel alone appends HueSat (0.0f, -15.0f), and
		// Meadow and Bailey append ConBright 20.
		setSoftLight(false, 208, 179, 139, 0.0f, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		setHueSaturation(0.0f, -15.0f, totalFilter);
		return totalFilter;
	}
	
	Filter chic = new Filter("Vintage", "Chic", 1995, 1999, chic());
	private ArrayList<Object[]> chic() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setSoftLight(false, 44, 50, 100, 0.0f, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		return totalFilter;
	}
	
	Filter meadow = new Filter("Vintage", "Meadow", 1970, 1975, meadow());
	private ArrayList<Object[]> meadow() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setSoftLight(false, 111, 130, 108, 0.0f, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		setConBright(20, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter bicycle = new Filter("Vintage", "Bicycle", 1992, 1995, bicycle());
	private ArrayList<Object[]> bicycle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter pennylane = new Filter("Vintage", "PennyLane", 1982, 1985, pennylane());
	private ArrayList<Object[]> pennylane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter bailey = new Filter("Vintage", "Bailey", 1998, 2005, bailey());
	private ArrayList<Object[]> bailey() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		// Bailey's five steps are identical to Meadow's, colour 111, 130, 108 and the closing
		// ConBright 20 included.
		setSoftLight(false, 111, 130, 108, 0.0f, totalFilter);
		setTextureBitmapIndex(0, totalFilter);
		setSoftLight(true, 0, 0, 0, 0.5f, totalFilter);
		setConBright(20, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter toy = new Filter("Vintage", "Toy", 1980, 1989, toy());
	private ArrayList<Object[]> toy() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter milky = new Filter("Vintage", "Milky", 1988, 1995, milky());
	private ArrayList<Object[]> milky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter leon = new Filter("Vintage", "Leon", 1992, 2000, leon());
	private ArrayList<Object[]> leon() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.3f, totalFilter);
		return totalFilter;
	}
	
	Filter jude = new Filter("Vintage", "Jude", 1955, 1965, jude());
	private ArrayList<Object[]> jude() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.3f, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	Filter concrete = new Filter("Grunge", "Concrete", 1960, 1970, concrete());
	private ArrayList<Object[]> concrete() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Eleven Grunge filters build Overlay_Texture then Curve; Storm and Bark keep the texture
		// step but follow it with an Exclusion colour instead. The texture step itself carries no
		// parameter.
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter dirt = new Filter("Grunge", "Dirt", 1960, 1970, dirt());
	private ArrayList<Object[]> dirt() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter daguerreo = new Filter("Grunge", "Daguerreo", 1950, 1960, daguerreo());
	private ArrayList<Object[]> daguerreo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter aged = new Filter("Grunge", "Aged", 1950, 1965, aged());
	private ArrayList<Object[]> aged() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter video80s = new Filter("Grunge", "80s Video", 1975, 1985, video80s());
	private ArrayList<Object[]> video80s() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter overdue = new Filter("Grunge", "Overdue", 1965, 1975, overdue());
	private ArrayList<Object[]> overdue() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sack = new Filter("Grunge", "Sack", 1970, 1980, sack());
	private ArrayList<Object[]> sack() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter vertigo = new Filter("Grunge", "Vertigo", 1958, 1968, vertigo());
	private ArrayList<Object[]> vertigo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter scratching = new Filter("Grunge", "Scratching", 1985, 1995, scratching());
	private ArrayList<Object[]> scratching() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter slasher = new Filter("Grunge", "Slasher", 1974, 1984, slasher());
	private ArrayList<Object[]> slasher() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter old_Paper = new Filter("Grunge", "Old Paper", 1970, 1980, old_Paper());
	private ArrayList<Object[]> old_Paper() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter storm = new Filter("Grunge", "Storm", 1980, 1990, storm());
	private ArrayList<Object[]> storm() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setExclusion(0, 73, 91, totalFilter);
		return totalFilter;
	}
	
	Filter bark = new Filter("Grunge", "Bark", 1950, 1965, bark());
	private ArrayList<Object[]> bark() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayTexture(totalFilter);
		setExclusion(13, 30, 75, totalFilter);
		return totalFilter;
	}
	
	Filter sincity = new Filter("Grunge", "SinCity", 1960, 1970, sincity());
	private ArrayList<Object[]> sincity() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setHueSaturation(0.0f, -200.0f, totalFilter);
		setConBright(50, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter sparta = new Filter("Grunge", "Sparta", 1975, 1985, sparta());
	private ArrayList<Object[]> sparta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHighPass(totalFilter);
		setHueSaturation(0.0f, -160.0f, totalFilter);
		setHistogram(false, 100, 60, 200, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	
	Filter narciss = new Filter("Beauty", "Narciss", 1992, 2002, narciss());
	private ArrayList<Object[]> narciss() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Narciss, Purpler and Belle add an Overlay_RGB step then a Screen_RGB step; Victor calls
		// them the other way round, and since lists keep call order its first step is the
		// Screen_RGB one.
		setOverlayRGB(215, 207, 165, totalFilter);
		setScreenRGB(8, 20, 75, totalFilter);
		return totalFilter;
	}
	
	Filter blusher = new Filter("Beauty", "Blusher", 1992, 2002, blusher());
	private ArrayList<Object[]> blusher() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter purpler = new Filter("Beauty", "Purpler", 1970, 1980, purpler());
	private ArrayList<Object[]> purpler() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(187, 203, 136, totalFilter);
		setScreenRGB(123, 42, 153, totalFilter);
		return totalFilter;
	}
	
	Filter belle = new Filter("Beauty", "Belle", 1978, 1988, belle());
	private ArrayList<Object[]> belle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(231, 197, 222, totalFilter);
		setScreenRGB(51, 51, 0, totalFilter);
		return totalFilter;
	}
	
	Filter victor = new Filter("Beauty", "Victor", 1985, 1995, victor());
	private ArrayList<Object[]> victor() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setScreenRGB(66, 123, 114, totalFilter);
		setOverlayRGB(45, 31, 83, totalFilter);
		return totalFilter;
	}
	
	Filter maryJane = new Filter("Beauty", "MaryJane", 1995, 2005, maryJane());
	private ArrayList<Object[]> maryJane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(162, 147, 102, totalFilter);
		return totalFilter;
	}
	
	Filter make_Up = new Filter("Beauty", "Make-Up", 2001, 2010, make_Up());
	private ArrayList<Object[]> make_Up() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// A single parameterless MakeUp step; Silvertone in the Black & White group also calls
		// setMakeUp, between its Gray and Overlay_RGB steps.
		setMakeUp(totalFilter);
		return totalFilter;
	}
	
	Filter goldish = new Filter("Beauty", "Goldish", 1988, 1998, goldish());
	private ArrayList<Object[]> goldish() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		// Goldish mixes three step kinds, Histogram, Exclusion (8, 17, 56) and ConBright 50; its
		// histogram values 100, 15, 200 are the same as Portrait's.
		setExclusion(8, 17, 56, totalFilter);
		setConBright(50, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter bikini = new Filter("Beauty", "Bikini", 1995, 2005, bikini());
	private ArrayList<Object[]> bikini() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 177, 128, totalFilter);
		// A list may hold the same effect more than once: Bikini has two Overlay_RGB steps with
		// different colours, and Irene, Yuki and IU each have three.
		setOverlayRGB(137, 138, 174, totalFilter);
		return totalFilter;
	}
	
	Filter april = new Filter("Beauty", "April", 1992, 2002, april());
	private ArrayList<Object[]> april() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter liz = new Filter("Beauty", "Liz", 1995, 2005, liz());
	private ArrayList<Object[]> liz() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(149, 148, 94, totalFilter);
		return totalFilter;
	}
	
	Filter rapunzel = new Filter("Beauty", "Rapunzel", 2000, 2010, rapunzel());
	private ArrayList<Object[]> rapunzel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// The later Beauty filters draw on a small set of colours; (193, 181, 137) appears here
		// and in Emma, Annie, Anastasia, Irene and Yuki, yet each call still creates its own
		// array.
		setOverlayRGB(149, 148, 94, totalFilter);
		setOverlayRGB(193, 181, 137, totalFilter);
		return totalFilter;
	}
	
	Filter giselle = new Filter("Beauty", "Giselle", 2000, 2010, giselle());
	private ArrayList<Object[]> giselle() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(167, 179, 117, totalFilter);
		setOverlayRGB(126, 145, 174, totalFilter);
		return totalFilter;
	}
	
	Filter scarlett = new Filter("Beauty", "Scarlett", 2000, 2010, scarlett());
	private ArrayList<Object[]> scarlett() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(167, 179, 117, totalFilter);
		setOverlayRGB(186, 129, 183, totalFilter);
		return totalFilter;
	}
	
	Filter emma = new Filter("Beauty", "Emma", 2000, 2010, emma());
	private ArrayList<Object[]> emma() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 181, 137, totalFilter);
		return totalFilter;
	}
	
	Filter annie = new Filter("Beauty", "Annie", 2000, 2010, annie());
	private ArrayList<Object[]> annie() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 181, 137, totalFilter);
		setOverlayRGB(186, 129, 183, totalFilter);
		return totalFilter;
	}
	
	Filter camille = new Filter("Beauty", "Camille", 2000, 2010, camille());
	private ArrayList<Object[]> camille() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(202, 182, 107, totalFilter);
		setOverlayRGB(126, 145, 174, totalFilter);
		return totalFilter;
	}
	
	Filter anastasia = new Filter("Beauty", "Anastasia", 2000, 2010, anastasia());
	private ArrayList<Object[]> anastasia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 181, 137, totalFilter);
		setOverlayRGB(175, 198, 232, totalFilter);
		return totalFilter;
	}
	
	Filter nana = new Filter("Beauty", "Nana", 2000, 2010, nana());
	private ArrayList<Object[]> nana() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(226, 197, 224, totalFilter);
		return totalFilter;
	}
	
	Filter madonna = new Filter("Beauty", "Madonna", 2000, 2010, madonna());
	private ArrayList<Object[]> madonna() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(186, 129, 183, totalFilter);
		setOverlayRGB(126, 145, 174, totalFilter);
		return totalFilter;
	}
	
	Filter irene = new Filter("Beauty", "Irene", 2000, 2010, irene());
	private ArrayList<Object[]> irene() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(186, 129, 183, totalFilter);
		setOverlayRGB(193, 181, 137, totalFilter);
		setOverlayRGB(126, 145, 174, totalFilter);
		return totalFilter;
	}
	
	Filter matilda = new Filter("Beauty", "Matilda", 2000, 2010, matilda());
	private ArrayList<Object[]> matilda() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(226, 197, 224, totalFilter);
		setOverlayRGB(136, 112, 159, totalFilter);
		return totalFilter;
	}
	
	Filter yuki = new Filter("Beauty", "Yuki", 2000, 2010, yuki());
	private ArrayList<Object[]> yuki() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(193, 181, 137, totalFilter);
		setOverlayRGB(175, 198, 232, totalFilter);
		setOverlayRGB(136, 112, 159, totalFilter);
		return totalFilter;
	}
	
	Filter rose = new Filter("Beauty", "Rose", 2000, 2010, rose());
	private ArrayList<Object[]> rose() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(226, 197, 224, totalFilter);
		setOverlayRGB(186, 129, 183, totalFilter);
		return totalFilter;
	}
	
	Filter iu = new Filter("Beauty", "IU", 2000, 2010, iu());
	private ArrayList<Object[]> iu() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(186, 129, 183, totalFilter);
		setOverlayRGB(126, 145, 174, totalFilter);
		setOverlayRGB(202, 182, 107, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	Filter ektaChrome = new Filter("Professional", "E-Chrome", 1975, 1995, ektaChrome());
	private ArrayList<Object[]> ektaChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter kodaChrome = new Filter("Professional", "K-Chrome", 1963, 1985, kodaChrome());
	private ArrayList<Object[]> kodaChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter fujiChrome = new Filter("Professional", "F-Chrome", 1980, 1999, fujiChrome());
	private ArrayList<Object[]> fujiChrome() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter reala = new Filter("Professional", "Real-a", 1988, 2000, reala());
	private ArrayList<Object[]> reala() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Real-a is the only filter using setOverlaySelf, a one-element step with no colour.
		setOverlaySelf(totalFilter);
		return totalFilter;
	}
	
	Filter portra = new Filter("Professional", "Port-a", 1992, 2005, portra());
	private ArrayList<Object[]> portra() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter cross_Process = new Filter("Professional", "Cross Process", 1955, 1970, cross_Process());
	private ArrayList<Object[]> cross_Process() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter bleach_Bypass = new Filter("Professional", "Bleach Bypass", 1960, 1975, bleach_Bypass());
	private ArrayList<Object[]> bleach_Bypass() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(5.0f, -55.0f, totalFilter);
		return totalFilter;
	}
	
	Filter hollywood1 = new Filter("Professional", "Hollywood I", 1975, 1985, hollywood1());
	private ArrayList<Object[]> hollywood1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter hollywood2 = new Filter("Professional", "Hollywood II", 1995, 2005, hollywood2());
	private ArrayList<Object[]> hollywood2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter fashion1 = new Filter("Professional", "Fashion I", 2000, 2010, fashion1());
	private ArrayList<Object[]> fashion1() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(33, 8, 85, totalFilter);
		// The one ConBright step with a nonzero bright: con -50 stored as Integer and bright 55.0f
		// stored as Float.
		setConBright(-50, 55.0f, totalFilter);
		return totalFilter;
	}
	
	Filter fashion2 = new Filter("Professional", "Fashion II", 2000, 2010, fashion2());
	private ArrayList<Object[]> fashion2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(16, 26, 67, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter seoul = new Filter("Professional", "Seoul", 2002, 2006, seoul());
	private ArrayList<Object[]> seoul() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter milano = new Filter("Professional", "Milano", 1970, 1980, milano());
	private ArrayList<Object[]> milano() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter bradford = new Filter("Professional", "Bradford", 1955, 1959, bradford());
	private ArrayList<Object[]> bradford() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Bradford, Philadelphia, SinCity and Sparta each combine HighPass with a negative
		// saturation; Philadelphia and Sparta also add Curve, Bradford and SinCity add ConBright
		// instead.
		setHighPass(totalFilter);
		setHueSaturation(0.0f, -50.0f, totalFilter);
		setConBright(30, 0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter vancouver = new Filter("Professional", "Vancouver", 1983, 1988, vancouver());
	private ArrayList<Object[]> vancouver() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter bakersfield = new Filter("Professional", "Bakersfield", 2000, 2005, bakersfield());
	private ArrayList<Object[]> bakersfield() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter koeln = new Filter("Professional", "Koeln", 1968, 1975, koeln());
	private ArrayList<Object[]> koeln() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter osaka = new Filter("Professional", "Osaka", 1967, 1977, osaka());
	private ArrayList<Object[]> osaka() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter bangkok = new Filter("Professional", "Bangkok", 1966, 1976, bangkok());
	private ArrayList<Object[]> bangkok() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter jakarta = new Filter("Professional", "Jakarta", 1970, 1980, jakarta());
	private ArrayList<Object[]> jakarta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter philadelphia = new Filter("Professional", "Philadelphia", 1970, 1980, philadelphia());
	private ArrayList<Object[]> philadelphia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHighPass(totalFilter);
		setHueSaturation(0.0f, -75.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sevilla = new Filter("Professional", "Sevilla", 1970, 1980, sevilla());
	private ArrayList<Object[]> sevilla() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sao_paulo = new Filter("Professional", "Sao Paulo", 1970, 1980, sao_paulo());
	private ArrayList<Object[]> sao_paulo() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter thane = new Filter("Professional", "Thane", 1970, 1980, thane());
	private ArrayList<Object[]> thane() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter kuala_lumpur = new Filter("Professional", "Kuala Lumpur", 1970, 1980, kuala_lumpur());
	private ArrayList<Object[]> kuala_lumpur() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	
	Filter red_Splash = new Filter("Color Splash", "Red Splash", 1950, 1960, red_Splash());
	private ArrayList<Object[]> red_Splash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Selective values by filter: Red Splash 0, Green Splash 1, Blue Splash 2; the two-colour
		// filters at the end of this group pass the same numbers before their Colorize step.
		setSelectiveColor(0, totalFilter);
		return totalFilter;
	}
	
	Filter green_Splash = new Filter("Color Splash", "Green Splash", 1950, 1962, green_Splash());
	private ArrayList<Object[]> green_Splash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		return totalFilter;
	}
	
	Filter blue_Splash = new Filter("Color Splash", "Blue Splash", 1950, 1965, blue_Splash());
	private ArrayList<Object[]> blue_Splash() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		return totalFilter;
	}
	
	Filter red_Pop = new Filter("Color Splash", "Red Pop", 1965, 1974, red_Pop());
	private ArrayList<Object[]> red_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Colorize stores one Float; the Pop filters pass 0, 15, 30, 60, 85, 110, 130, 160, 180
		// and 220 in add order, a strictly increasing run.
		setColorize(0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter orange_Pop = new Filter("Color Splash", "Orange Pop", 1966, 1975, orange_Pop());
	private ArrayList<Object[]> orange_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(15.0f, totalFilter);
		return totalFilter;
	}
	
	Filter yellow_Pop = new Filter("Color Splash", "Yellow Pop", 1967, 1976, yellow_Pop());
	private ArrayList<Object[]> yellow_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(30.0f, totalFilter);
		return totalFilter;
	}
	
	Filter grass_Pop = new Filter("Color Splash", "Grass Pop", 1968, 1977, grass_Pop());
	private ArrayList<Object[]> grass_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(60.0f, totalFilter);
		return totalFilter;
	}
	
	Filter green_Pop = new Filter("Color Splash", "Green Pop", 1969, 1978, green_Pop());
	private ArrayList<Object[]> green_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(85.0f, totalFilter);
		return totalFilter;
	}
	
	Filter emerald_Pop = new Filter("Color Splash", "Emerald Pop", 1970, 1979, emerald_Pop());
	private ArrayList<Object[]> emerald_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(110.0f, totalFilter);
		return totalFilter;
	}
	
	Filter sky_Pop = new Filter("Color Splash", "Sky Pop", 1971, 1980, sky_Pop());
	private ArrayList<Object[]> sky_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(130.0f, totalFilter);
		return totalFilter;
	}
	
	Filter blue_Pop = new Filter("Color Splash", "Blue Pop", 1972, 1981, blue_Pop());
	private ArrayList<Object[]> blue_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(160.0f, totalFilter);
		return totalFilter;
	}
	
	Filter purple_Pop = new Filter("Color Splash", "Purple Pop", 1973, 1982, purple_Pop());
	private ArrayList<Object[]> purple_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(180.0f, totalFilter);
		return totalFilter;
	}
	
	Filter pink_Pop = new Filter("Color Splash", "Pink Pop", 1974, 1983, pink_Pop());
	private ArrayList<Object[]> pink_Pop() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setColorize(220.0f, totalFilter);
		return totalFilter;
	}
	
	Filter red2blue = new Filter("Color Splash", "Red-to-Blue", 2010, 2010, r2b());
	private ArrayList<Object[]> r2b() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		// Red-to-Blue pairs Selective 0 with Colorize 160.0f, the value Blue Pop uses; each X-to-Y
		// filter reuses the Colorize value of the Pop filter named after its target, e.g.
		// Blue-to-Grass passes 60.0f like Grass Pop.
		setColorize(160.0f, totalFilter);
		return totalFilter;
	}
	
	Filter red2green = new Filter("Color Splash", "Red-to-Green", 2010, 2010, r2g());
	private ArrayList<Object[]> r2g() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		setColorize(85.0f, totalFilter);
		return totalFilter;
	}
	
	Filter green2red = new Filter("Color Splash", "Green-to-Red", 2010, 2010, g2r());
	private ArrayList<Object[]> g2r() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		setColorize(0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter green2yellow = new Filter("Color Splash", "Green-to-Yellow", 2010, 2010, g2y());
	private ArrayList<Object[]> g2y() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		setColorize(30.0f, totalFilter);
		return totalFilter;
	}
	
	Filter blue2red = new Filter("Color Splash", "Blue-to-Red", 2010, 2010, b2r());
	private ArrayList<Object[]> b2r() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(0.0f, totalFilter);
		return totalFilter;
	}
	
	Filter blue2emerald = new Filter("Color Splash", "Blue-to-Emerald", 2010, 2010, b2e());
	private ArrayList<Object[]> b2e() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(110.0f, totalFilter);
		return totalFilter;
	}
	
	Filter blue2grass = new Filter("Color Splash", "Blue-to-Grass", 2010, 2010, b2g());
	private ArrayList<Object[]> b2g() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		setColorize(60.0f, totalFilter);
		return totalFilter;
	}
	
	
	
	
	
	
	Filter bnW = new Filter("Black & White", "B&W", 1950, 1960, bnW());
	private ArrayList<Object[]> bnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// Every setGray call in this class passes 1.0f. B&W is that single step, and 21 of the 25
		// filters in this group start with it; the exceptions are the three channel filters and
		// RedScale#2.
		setGray(1.0f, totalFilter);
		return totalFilter;
	}
	
	Filter chaplain = new Filter("Black & White", "Chaplain", 1950, 1961, chaplain());
	private ArrayList<Object[]> chaplain() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter sepia = new Filter("Black & White", "Sepia", 1950, 1965, sepia());
	private ArrayList<Object[]> sepia() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter dramatic_BnW = new Filter("Black & White", "Dramatic B&W", 1995, 2005, dramatic_BnW());
	private ArrayList<Object[]> dramatic_BnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		// Gray followed by the same parameterless HDR step the HDR group uses, so this HDR step is
		// equal to HDR Drama's only step.
		setHDR(totalFilter);
		return totalFilter;
	}
	
	Filter tMAX = new Filter("Black & White", "TMAX", 1968, 1978, tMAX());
	private ArrayList<Object[]> tMAX() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setHighPass(totalFilter);
		return totalFilter;
	}
	
	Filter delta = new Filter("Black & White", "Delta", 1967, 1977, delta());
	private ArrayList<Object[]> delta() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter cyano = new Filter("Black & White", "Cyano", 1966, 1976, cyano());
	private ArrayList<Object[]> cyano() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter retro = new Filter("Black & White", "Retro", 1950, 1960, retro());
	private ArrayList<Object[]> retro() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter blueJean = new Filter("Black & White", "BlueJean", 1950, 1966, blueJean());
	private ArrayList<Object[]> blueJean() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter redScale = new Filter("Black & White", "RedScale", 1950, 1967, redScale());
	private ArrayList<Object[]> redScale() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter silvertone = new Filter("Black & White", "Silvertone", 1950, 1961, silvertone());
	private ArrayList<Object[]> silvertone() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setMakeUp(totalFilter);
		setOverlayRGB(128, 113, 105, totalFilter);
		return totalFilter;
	}
	
	Filter high_Key = new Filter("Black & White", "High Key", 1950, 1960, high_Key());
	private ArrayList<Object[]> high_Key() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		// High Key stores Histogram (false, 62, 0, 127) and Low Key (false, 190, 127, 255); the
		// two share 127, as white for one and black for the other.
		setHistogram(false, 62, 0, 127, totalFilter);
		return totalFilter;
	}
	
	Filter low_Key = new Filter("Black & White", "Low Key", 1950, 1960, low_Key());
	private ArrayList<Object[]> low_Key() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setHistogram(false, 190, 127, 255, totalFilter);
		return totalFilter;
	}
	
	Filter noir = new Filter("Black & White", "Noir", 1950, 1959, noir());
	private ArrayList<Object[]> noir() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setHighPass(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter red_Channel = new Filter("Black & White", "Red-Channel", 1955, 1965, red_channel());
	private ArrayList<Object[]> red_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// A GrayChannel step holds one Integer: 0 for Red-Channel, 1 for Green-Channel, 2 for
		// Blue-Channel; these three filters have no separate Gray step.
		setGrayChannel(0, totalFilter);
		return totalFilter;
	}
	
	Filter green_Channel = new Filter("Black & White", "Green-Channel", 1956, 1966, green_channel());
	private ArrayList<Object[]> green_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGrayChannel(1, totalFilter);
		return totalFilter;
	}
	
	Filter blue_Channel = new Filter("Black & White", "Blue-Channel", 1957, 1967, blue_channel());
	private ArrayList<Object[]> blue_channel() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGrayChannel(2, totalFilter);
		return totalFilter;
	}
	
	Filter deepBlue = new Filter("Black & White", "Deep Blue", 1983, 1993, deep_blue());
	private ArrayList<Object[]> deep_blue() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter reddish = new Filter("Black & White", "Reddish", 1983, 1993, reddish());
	private ArrayList<Object[]> reddish() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter redscale2 = new Filter("Black & White", "RedScale#2", 1983, 1993, redscale2());
	private ArrayList<Object[]> redscale2() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		// The only Black & White filter with neither a Gray nor a GrayChannel step; it starts with
		// HueSat (0.0f, -75.0f) and then Curve.
		setHueSaturation(0.0f, -75.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter vintageBW = new Filter("Black & White", "Vintage B&W", 1975, 1985, vintage_BnW());
	private ArrayList<Object[]> vintage_BnW() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter littleSky = new Filter("Black & White", "Little Sky", 1976, 1986, little_sky());
	private ArrayList<Object[]> little_sky() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter turquoise = new Filter("Black & White", "Turquoise", 1977, 1987, turquoise());
	private ArrayList<Object[]> turquoise() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter orchid = new Filter("Black & White", "Orchid", 1978, 1988, orchid());
	private ArrayList<Object[]> orchid() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	Filter plum = new Filter("Black & White", "Plum", 1978, 1988, plum());
	private ArrayList<Object[]> plum() {
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(1.0f, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	
	
	
	/**
	 * Public and not final; after construction it holds all two hundred filters in ID order, so
	 * index i holds the filter whose ID is i + 1. It is null until the constructor body creates
	 * it.
	 */
	public ArrayList<Filter> total;
	
	
	
	
	/**
	 * Parameterless effects become one-element arrays holding only the code; assigning the short
	 * constant to an Object slot autoboxes it to Short.
	 */
	private void setInvert(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Invert;
		
		totalFilter.add(value);
	}
	
	/**
	 * Two elements: the code Filter.Multiply and an Integer opacity.
	 */
	private void setMultiply(int opacity, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		
		value[0] = Filter.Multiply;
		// opacity is boxed to Integer; the only call in this class passes 1, from Cartoon.
		value[1] = opacity;
		
		totalFilter.add(value);
	}
	
	/**
	 * Same layout as setMultiply, using the code Filter.AlphaBlend.
	 */
	private void setAlphaBlend(int opacity, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		
		value[0] = Filter.AlphaBlend;
		value[1] = opacity;
		
		totalFilter.add(value);
	}
	
	/**
	 * Two elements: the code Filter.Set_Texture_Bitmap_to_Juliet and an Integer index. Every call
	 * here passes 0 and places the step directly before a texture SoftLight step.
	 */
	private void setTextureBitmapIndex(int effect_position, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		
		value[0] = Filter.Set_Texture_Bitmap_to_Juliet;
		value[1] = effect_position;
		
		totalFilter.add(value);
	}
	
	/**
	 * Used by most HDR-group filters and by Dramatic B&W, always as the step right after any Gray
	 * step and before Curve or HalfSkyGround.
	 */
	private void setHDR(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = HDR;
		
		totalFilter.add(value);
	}
	
	/**
	 * Called by eight filters: HDR Detail, HDR Bright, SinCity, Sparta, Bradford, Philadelphia,
	 * TMAX and Noir.
	 */
	private void setHighPass(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = HighPass;
		
		totalFilter.add(value);
	}
	
	/**
	 * Index 1 holds an Integer and index 2 a Float; code reading these steps must cast each to the
	 * matching wrapper, since casting to the other one throws ClassCastException.
	 */
	private void setConBright(int con, float bright, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[3];
		value[0] = ConBright;
		value[1] = con;
		value[2] = bright;
		
		totalFilter.add(value);
	}
	
	/**
	 * Both values are boxed to Float, hue at index 1 and saturation at index 2, stored unchecked.
	 */
	private void setHueSaturation(float hue, float saturation, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[3];
		value[0] = HueSat;
		value[1] = hue;
		value[2] = saturation;
		
		totalFilter.add(value);
	}
	
	/**
	 * The Curve step is the code alone, so every curve-only filter in this class gets equal step
	 * arrays; more filters call this helper than any other.
	 */
	private void setCurve(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Curve;
		
		totalFilter.add(value);
	}
	
	/**
	 * Used by Blur alone and, between Invert and ColorDodge, by Sketch and Cartoon.
	 */
	private void setBlur(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Blur;
		
		totalFilter.add(value);
	}
	
	/**
	 * Two elements, the code and position boxed to Integer; the positions passed in this class are
	 * 0, 1 and 2.
	 */
	private void setOutFocus(int position, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Outfocus;
		value[1] = position;
		
		totalFilter.add(value);
	}
	
	/**
	 * Same two-element layout as setOutFocus under the Miniature code; positions 0 through 5 are
	 * passed, one per filter.
	 */
	private void setMiniature(int position, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Miniature;
		value[1] = position;
		
		totalFilter.add(value);
	}
	
	/**
	 * amount is boxed to Float; the calls pass 0.5f or 0.3f.
	 */
	private void setVignetting(float amount, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Vignetting;
		value[1] = amount;
		
		totalFilter.add(value);
	}
	
	/**
	 * opacity is boxed to Float and stored at index 1.
	 */
	private void setGray(float opacity, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Gray;
		value[1] = opacity;
		
		totalFilter.add(value);
	}
	
	/**
	 * Five elements: the code, isAuto boxed to Boolean, then percent, black and white boxed to
	 * Integer in that order. The three numbers are stored even when isAuto is true, e.g. Auto
	 * stores 50, 0 and 250.
	 */
	private void setHistogram(boolean isAuto, int percent, int black, int white, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[5];
		value[0] = Histogram;
		value[1] = isAuto;
		value[2] = percent;
		value[3] = black;
		value[4] = white;
		
		totalFilter.add(value);
	}
	
	/**
	 * amount is boxed to Float; the calls span -1.0f (Tungsten) to 0.7f (Flaming), negatives
	 * included.
	 */
	private void setWhiteBalance(float amount, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = WB;
		value[1] = amount;
		
		totalFilter.add(value);
	}
	
	/**
	 * Same layout as setWhiteBalance under the Tint code; the calls span -0.2f (Beach) to 0.3f
	 * (Aquarium).
	 */
	private void setTint(float amount, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Tint;
		value[1] = amount;
		
		totalFilter.add(value);
	}
	
	/**
	 * Four elements: the code, then red, green and blue boxed to Integer; there is no range check,
	 * though every call here stays within 0 to 255.
	 */
	private void setOverlayRGB(int red, int green, int blue, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[4];
		value[0] = Overlay_RGB;
		value[1] = red;
		value[2] = green;
		value[3] = blue;
		
		totalFilter.add(value);
	}
	
	/**
	 * One-element step holding only the Overlay_Self code.
	 */
	private void setOverlaySelf(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Overlay_Self;
		
		totalFilter.add(value);
	}
	
	/**
	 * One-element step; the thirteen filters that start with it are exactly those the constructor
	 * flags with needTexture.
	 */
	private void setOverlayTexture(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Overlay_Texture;
		
		totalFilter.add(value);
	}
	
	/**
	 * Same four-element layout as setOverlayRGB, so swapping one helper for the other keeps the
	 * arguments valid and changes only element 0.
	 */
	private void setScreenRGB(int red, int green, int blue, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[4];
		value[0] = Screen_RGB;
		value[1] = red;
		value[2] = green;
		value[3] = blue;
		
		totalFilter.add(value);
	}
	
	/**
	 * One-element step holding only the Screen_Texture code.
	 */
	private void setScreenTexture(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = Screen_Texture;
		
		totalFilter.add(value);
	}
	
	/**
	 * Same four-element layout as setOverlayRGB under the Exclusion code, channels boxed to
	 * Integer in red, green, blue order.
	 */
	private void setExclusion(int red, int green, int blue, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[4];
		value[0] = Exclusion;
		value[1] = red;
		value[2] = green;
		value[3] = blue;
		
		totalFilter.add(value);
	}
	
	/**
	 * One-element step holding only the MakeUp code.
	 */
	private void setMakeUp(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = MakeUp;
		
		totalFilter.add(value);
	}
	
	/**
	 * rgb is boxed to Integer; the values passed in this class are 0, 1 and 2.
	 */
	private void setSelectiveColor(int rgb, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Selective;
		value[1] = rgb;
		
		totalFilter.add(value);
	}
	
	/**
	 * color is boxed to Float, unlike the Integer channel arguments of the RGB helpers.
	 */
	private void setColorize(float color, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = Colorize;
		value[1] = color;
		
		totalFilter.add(value);
	}
	
	/**
	 * One-element step; Sketch and Cartoon place it right after Blur.
	 */
	private void setColorDodge(ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[1];
		value[0] = ColorDodge;
		
		totalFilter.add(value);
	}
	
	/**
	 * Nine elements: the code, color_r, color_g, color_b and color_r2, color_g2, color_b2 as
	 * Integers at indexes 1 to 6, then range1 and range2 as Floats at 7 and 8. Example: HDR Sky2
	 * stores [HalfSkyGround, 252, 196, 62, 0, 0, 0, 0.7f, 0.0f].
	 */
	private void setHalfSkyGround(int color_r, int color_g, int color_b, int color_r2, int color_g2, int color_b2, float range1, float range2, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[9];
		value[0] = HalfSkyGround;
		value[1] = color_r;
		value[2] = color_g;
		value[3] = color_b;
		value[4] = color_r2;
		value[5] = color_g2;
		value[6] = color_b2;
		value[7] = range1;
		value[8] = range2;
		
		totalFilter.add(value);
	}
	
	/**
	 * channel is boxed to Integer; the calls pass 1, 2 or 3.
	 */
	private void setChannelSwap(int channel, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = ChannelSwap;
		value[1] = channel;
		
		totalFilter.add(value);
	}
	
	/**
	 * channel is boxed to Integer; the calls pass 0, 1 or 2. The code comes from this class,
	 * unlike the SoftLight and texture steps, whose codes come from Filter.
	 */
	private void setGrayChannel(int channel, ArrayList<Object[]> totalFilter) {
		Object[] value = new Object[2];
		value[0] = GrayChannel;
		value[1] = channel;
		
		totalFilter.add(value);
	}
	
	/**
	 * Six elements: the code Filter.SoftLight, a Boolean isTexture, Integer red, green and blue, and
	 * a Float opacity.
	 */
	private void setSoftLight(boolean isTexture, int color_r, int color_g, int color_b, float opacity, ArrayList<Object[]> totalFilter) {
		// isTexture is boxed to Boolean, the colour to Integers and opacity to Float. In every
		// call here a texture step has colour 0, 0, 0 and opacity 0.5f, and a colour step has
		// opacity 0.0f.
		Object[] value = new Object[6];
		value[0] = Filter.SoftLight;
		value[1] = isTexture;
		value[2] = color_r;
		value[3] = color_g;
		value[4] = color_b;
		value[5] = opacity;
		
		totalFilter.add(value);
	}
	
}
