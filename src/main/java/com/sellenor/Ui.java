/*
 * Loads the card game's bitmaps from Android resources once and hands out source rectangles that
 * cut single cells out of sprite-sheet images: cards, suit marks, card values, digits, text
 * labels, buttons, speech bubbles and player logos. A lazily created singleton holds the bitmaps
 * and the card sizes read from them. Each rectangle getter checks its index, returns null when it
 * is out of range, and otherwise computes the cell from the sheet's dimensions on first request
 * and caches it for later calls. The target-rect getters derive where a value and a suit mark go
 * on a card face from those cached cells, and getButtonTextRect centres a text cell on a given
 * button.
 */
package com.sellenor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * 负责管理斗地主使用的每一个界面元素
 * 
 */
public class Ui {
	private static Ui ui = null;

	/**
	 * The first call builds the instance from the given context; later calls ignore the argument
	 * and return that same instance.
	 */
	public static Ui getInstance(Context context) {
		if (ui == null) {
			ui = new Ui(context);
		}
		return ui;
	}
	
	/**
	 * Row indices into the button sheet, passed as the id to getButtonRect.
	 */
	public static final int BUTTON_BLUE = 0;
	public static final int BUTTON_GREEN = BUTTON_BLUE + 1;
	public static final int BUTTON_GRAY = BUTTON_GREEN + 1;

	/**
	 * Index into pokeHight, pokeWidth and the first dimension of pokeRect and the other per-size
	 * caches; getters accept only 0 and 1.
	 */
	public static final int POKE_SIZE_BIG = 0;
	public static final int POKE_SIZE_MID = POKE_SIZE_BIG + 1;

	public static final int POKE_VALUE_COLOR_RED = 0;
	public static final int POKE_VALUE_COLOR_BLACK = POKE_VALUE_COLOR_RED + 1;

	/**
	 * Values 0 to 3 are columns of the suit-mark sheet in getPokeMarkRect; the two joker values
	 * instead select separate bitmaps in getPokeWang.
	 */
	public static final int POKE_MARK_FANGPIAN = 0;
	public static final int POKE_MARK_MEIHUA = POKE_MARK_FANGPIAN + 1;
	public static final int POKE_MARK_HONGTAO = POKE_MARK_MEIHUA + 1;
	public static final int POKE_MARK_HEITAO = POKE_MARK_HONGTAO + 1;
	public static final int POKE_MARK_XIAOWANG = POKE_MARK_HEITAO + 1;
	public static final int POKE_MARK_DAWANG = POKE_MARK_XIAOWANG + 1;

	/**
	 * Ids index a 6-column, 3-row grid in getTextRect (column id%6, row id/6). Adding 2 skips the
	 * sixth column so each group starts a new row: TEXT_TISHI_GRAY is 6 (row 1), TEXT_1 is 12 (row
	 * 2) and TEXT_3_GRAY is 17.
	 */
	public static final int TEXT_TISHI = 0;
	public static final int TEXT_CHONGXUAN = TEXT_TISHI + 1;
	public static final int TEXT_CHUPAI = TEXT_CHONGXUAN + 1;
	public static final int TEXT_BUCHU = TEXT_CHUPAI + 1;
	public static final int TEXT_BUJIAO = TEXT_BUCHU + 1;
	public static final int TEXT_TISHI_GRAY = TEXT_BUJIAO + 2;
	public static final int TEXT_CHONGXUAN_GRAY = TEXT_TISHI_GRAY + 1;
	public static final int TEXT_CHUPAI_GRAY = TEXT_CHONGXUAN_GRAY + 1;
	public static final int TEXT_BUCHU_GRAY = TEXT_CHUPAI_GRAY + 1;
	public static final int TEXT_BUJIAO_GRAY = TEXT_BUCHU_GRAY + 1;
	public static final int TEXT_1 = TEXT_BUJIAO_GRAY + 2;//数字1-3
	public static final int TEXT_2 = TEXT_1 + 1;
	public static final int TEXT_3 = TEXT_2 + 1;
	public static final int TEXT_1_GRAY = TEXT_3 + 1;
	public static final int TEXT_2_GRAY = TEXT_1_GRAY + 1;
	public static final int TEXT_3_GRAY = TEXT_2_GRAY + 1;
	
	public static final int ERROR_CARD_GROUP = 0;
	public static final int ERROR_CARD_SMALL = ERROR_CARD_GROUP + 1;
	
	/**
	 * Filled in the constructor from the card background bitmaps, indexed by POKE_SIZE_BIG and
	 * POKE_SIZE_MID.
	 */
	private int pokeHight[] = new int[3];
	private int pokeWidth[] = new int[3];
	private int logoWidth;
	private int pokeSpace;
	
	private Bitmap exitIcon;
	private Bitmap backgroundImage;
	private Bitmap pokeBgBig;
	private Bitmap pokeBgMaskBig;
	private Bitmap pokeBackMid;
	private Bitmap pokeDawang;
	private Bitmap pokeXiaowang;
	private Bitmap pokeDawangBig;
	private Bitmap pokeXiaowangBig;
	private Bitmap pokeBgMid;
	private Bitmap numbers;
	private Bitmap playerLogo;
	private Bitmap pokeMarkBig;
	private Bitmap pokeMarkMid;
	private Bitmap pokeValueBig;
	private Bitmap pokeValueMid;
	private Bitmap fenshuTitleImage;
	private Bitmap speakPop;
	private Bitmap tipsImage;
	private Bitmap textImage;
	private Bitmap buttonImage;
	
	/**
	 * Indexed [size][card id]; entries start null and are filled by getPokeRect.
	 */
	private Rect[][] pokeRect;
	private Rect[] logoRect;
	private Rect[] numberRect;
	private Rect pokeBackRect;
	private Rect pokeMaskRect;
	private Rect[] speakPopRect;
	private Rect[][] pokeMarkRect;
	/**
	 * Indexed [size][color][value - 3], matching the layout of the value sheets.
	 */
	private Rect[][][] pokeValueRect;
	private Rect[] pokeMarkTargetRect;
	private Rect[] pokeValueTargetRect;
	private Rect[] tipRect;
	private Rect[] textRect;
	private Rect[] buttonRect;
	private Rect buttonTextRectDes;
	
	/**
	 * DDZ.SCREEN_WIDTH and DDZ.SCREEN_HEIGHT must already hold the screen size, because the
	 * background is scaled against them here.
	 */
	public Ui(Context context){
		exitIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.exitbutton);
		backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.vbg2);
		pokeBgBig = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_gb_big);
		pokeBgMaskBig = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_gb_mask_big);
		pokeBgMid = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_gb_mid);
		pokeBackMid = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_back_mid);
		numbers = BitmapFactory.decodeResource(context.getResources(), R.drawable.number);
		playerLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.playerlogo);
		pokeMarkBig  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_mark_big);
		pokeMarkMid  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_mark_mid);
		pokeValueBig  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_value_big);
		pokeValueMid  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poke_value_mid);
		fenshuTitleImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.fenshutitle);
		speakPop = BitmapFactory.decodeResource(context.getResources(), R.drawable.pop);
		tipsImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.tip);
		textImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.text);
		buttonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.button);
		pokeDawangBig  = BitmapFactory.decodeResource(context.getResources(), R.drawable.dawang_big);
		pokeXiaowangBig  = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiaowang_big);
		pokeDawang  = BitmapFactory.decodeResource(context.getResources(), R.drawable.dawang);
		pokeXiaowang  = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiaowang);
		// The background is stretched to exactly the screen size only when it is smaller in either
		// dimension; an image at least as large in both stays unscaled.
		if(backgroundImage.getHeight() < DDZ.SCREEN_HEIGHT || backgroundImage.getWidth() < DDZ.SCREEN_WIDTH){
			backgroundImage = Bitmap.createScaledBitmap(backgroundImage, DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, false);
		}
		pokeHight[POKE_SIZE_BIG] = pokeBgBig.getHeight();
		pokeWidth[POKE_SIZE_BIG] = pokeBgBig.getWidth();
		pokeHight[POKE_SIZE_MID] = pokeBgMid.getHeight();
		pokeWidth[POKE_SIZE_MID] = pokeBgMid.getWidth();
		// Horizontal step between overlapping cards: with a mid card 50 pixels wide it is 50 * 2 /
		// 5 = 20.
		pokeSpace = pokeWidth[POKE_SIZE_MID] * 2 / 5;
		// The logo sheet's height serves as each cell's width, since getPlayerLogoRect cuts square
		// cells.
		logoWidth = playerLogo.getHeight();//宽高相等
		// The rectangle caches are created empty here and filled lazily by their getters.
		pokeRect = new Rect[2][54];
		speakPopRect = new Rect[3];
		textRect = new Rect[18];
		buttonRect = new Rect[3];
		buttonTextRectDes = new Rect();
		logoRect = new Rect[5];
		numberRect = new Rect[11];
		tipRect = new Rect[2];
		pokeMarkRect = new Rect[2][4];
		pokeValueRect = new Rect[2][2][13];
		pokeMarkTargetRect = new Rect[2];
		pokeValueTargetRect = new Rect[2];
	}
	
	public Bitmap getExitIcon(){
		return exitIcon;
	}
	
	public Bitmap getBackgroundImg(){
		return backgroundImage;
	}
	
	public Bitmap getTipImg(){
		return tipsImage;
	}
	
	/**
	 * The tip sheet is split into two halves stacked vertically; type 0 is the top half and type 1
	 * the bottom half.
	 */
	public Rect getTipRect(int type){
		if(type < 0 || type > 1){
			return null;
		}
		// An empty cached rectangle is rebuilt as well as a missing one.
		if(tipRect[type] == null || tipRect[type].isEmpty()){
			tipRect[type] = new Rect();
			int hight = tipsImage.getHeight() / 2;
			int width = tipsImage.getWidth();
			tipRect[type].set(0, hight * type, width, hight * (type + 1));
		}
		return tipRect[type];
	}
	
	public Bitmap getFenshuTitleImg(){
		return fenshuTitleImage;
	}
	
	public int getPokeHight(int size){
		return (size < 0 || size > 1) ? 0 : pokeHight[size];
	}
	
	public int getPokeSpace(){
		return pokeSpace;
	}
	
	public int getLogoWidth(){
		return logoWidth;
	}
	
	public int getPokeWidth(int size){
		return (size < 0 || size > 1) ? 0 : pokeWidth[size];
	}
	
	public Bitmap getPlayerLogoImg(){
		return playerLogo;
	}
	
	/**
	 * Logos sit side by side in one row of square cells; with logoWidth 60, id 2 gives left 120
	 * and right 180.
	 */
	public Rect getPlayerLogoRect(int id){
		if(id < 0 || id > 4){
			return null;
		}
		if(logoRect[id] == null || logoRect[id].isEmpty()){
			logoRect[id] = new Rect();
			int left = id * logoWidth;
			logoRect[id].set(left, 0, left + logoWidth, logoWidth);
		}
		return logoRect[id];
	}
	
	public Bitmap getNumberImg(){
		return numbers;
	}
	
	/**
	 * The digit sheet is cut into 11 equal columns, though only 0 to 9 are accepted. Each cell is
	 * trimmed 2 pixels on both sides and its height equals the cell width: a 220-pixel sheet gives
	 * 20-pixel cells, so digit 3 spans x 62 to 78 and y 0 to 20.
	 */
	public Rect getNumberRect(int number){
		if(number < 0 || number > 9){
			return null;
		}
		if(numberRect[number] == null || numberRect[number].isEmpty()){
			numberRect[number] = new Rect();
			int width = numbers.getWidth() / 11;
			numberRect[number].set(2 + number * width, 0, (number + 1) * width - 2, width);
		}
		return numberRect[number];
	}
	
	/**
	 * Any size other than POKE_SIZE_BIG gets the mid bitmap.
	 */
	public Bitmap getPokeBgImg(int size){
		switch(size){
		case POKE_SIZE_BIG:
			return pokeBgBig;
		case POKE_SIZE_MID:
			return pokeBgMid;
		default:
			return pokeBgMid;
		}
	}
	
	public Bitmap getPokeBgMaskImg(){
		return pokeBgMaskBig;
	}
	
	public Bitmap getPokeBackImg(){
		return pokeBackMid;
	}
	
	/**
	 * value must be POKE_MARK_XIAOWANG or POKE_MARK_DAWANG, or null is returned; any size other
	 * than POKE_SIZE_BIG gives the smaller joker image.
	 */
	public Bitmap getPokeWang(int value, int size){
		Bitmap wang = null;
		switch(value){
		case POKE_MARK_XIAOWANG:
			wang = size == POKE_SIZE_BIG? pokeXiaowangBig : pokeXiaowang;
			break;
		case POKE_MARK_DAWANG:
			wang = size == POKE_SIZE_BIG? pokeDawangBig : pokeDawang;
			break;
		}
		return wang;
	}
	
	public Bitmap getPokeMarkImg(int size){
		switch(size){
		case POKE_SIZE_BIG:
			return pokeMarkBig;
		case POKE_SIZE_MID:
			return pokeMarkMid;
		default:
			return pokeMarkMid;
		}
	}
	
	/**
	 * The chosen mark sheet holds four equal columns at full height, one per suit in POKE_MARK
	 * order.
	 */
	public Rect getPokeMarkRect(int mark, int size){
		if(mark < 0 || mark > 3 || size < 0 || size > 1){
			return null;
		}
		if(pokeMarkRect[size][mark] == null || pokeMarkRect[size][mark].isEmpty()){
			pokeMarkRect[size][mark] = new Rect();
			Bitmap img = getPokeMarkImg(size);
			int hight= img.getHeight();
			int width= img.getWidth() / 4;
			pokeMarkRect[size][mark].set(width * mark, 0, width * mark + width, hight);
		}
		return pokeMarkRect[size][mark];
	}
	
	/**
	 * The mark goes 2 pixels below the value target and is centred under it; the diamond cell
	 * gives the size, since all four suit cells share one width. For example, value left 4 and
	 * width 20 with mark width 16 gives left 4 + (20 - 16) / 2 = 6.
	 */
	public Rect getPokeMarkTargetRect(int size){
		if(size < 0 || size > 1){
			return null;
		}
		if(pokeMarkTargetRect[size] == null || pokeMarkTargetRect[size].isEmpty()){
			Rect valSrc = getPokeValueTargetRect(size);
			Rect markSrc = getPokeMarkRect(POKE_MARK_FANGPIAN, size);
			pokeMarkTargetRect[size] = new Rect();
			pokeMarkTargetRect[size].top = valSrc.bottom + 2;
			pokeMarkTargetRect[size].bottom = pokeMarkTargetRect[size].top + markSrc.height();
			pokeMarkTargetRect[size].left = valSrc.left + (valSrc.width() - markSrc.width()) / 2;
			pokeMarkTargetRect[size].right = pokeMarkTargetRect[size].left + markSrc.width();
		}
		return pokeMarkTargetRect[size];
	}
	
	public Bitmap getPokeValueImg(int size){
		switch(size){
		case POKE_SIZE_BIG:
			return pokeValueBig;
		case POKE_SIZE_MID:
			return pokeValueMid;
		default:
			return pokeValueMid;
		}
	}
	
	/**
	 * The value sheet has 13 columns and two rows, red on top and black below. Card values 3 to 15
	 * map to columns 0 to 12; anything else returns null.
	 */
	public Rect getPokeValueRect(int value, int color, int size){
		value -= 3;//ui图片用0~12表示3~2这13个值
		if(value < 0 || value > 12 || color < 0 || color > 1 || size < 0 || size > 1){
			return null;
		}
		if(pokeValueRect[size][color][value] == null || pokeValueRect[size][color][value].isEmpty()){
			pokeValueRect[size][color][value] = new Rect();
			int hight = getPokeValueImg(size).getHeight() / 2;
			int width = getPokeValueImg(size).getWidth() / 13;
			pokeValueRect[size][color][value].set(width * value, hight * color, width * value + width, hight * color + hight);
		}
		return pokeValueRect[size][color][value];
	}
	
	/**
	 * Uses the size of the red value-3 cell, inset from the card's top-left corner by a fourteenth
	 * of the card width: a 70-pixel card gives a 5-pixel inset.
	 */
	public Rect getPokeValueTargetRect(int size){
		if(size < 0 || size > 1){
			return null;
		}
		if(pokeValueTargetRect[size] == null || pokeValueTargetRect[size].isEmpty()){
			Rect src = getPokeValueRect(3, POKE_VALUE_COLOR_RED, size);
			int space = getPokeWidth(size)/14;
			pokeValueTargetRect[size] = new Rect(space, space, space + src.width(), space+src.height());
		}
		return pokeValueTargetRect[size];
	}
	
	/**
	 * Card ids 0 to 53 fill a grid 13 cards wide, row id/13 and column id%13, so id 27 is row 2,
	 * column 1.
	 */
	public Rect getPokeRect(int id, int size){
		if(id < 0 || id > 53 || size < 0 || size > 1){
			return null;
		}
		if(pokeRect[size][id] == null || pokeRect[size][id].isEmpty()){
			int h = id / 13;
			int w = id % 13;
			pokeRect[size][id] = new Rect();
			pokeRect[size][id].set(pokeWidth[size] * w, pokeHight[size] * h, (w + 1) * pokeWidth[size], (h + 1) * pokeHight[size]);
		}
		return pokeRect[size][id];
	}
	
	
	/**
	 * The card back is the cell at column 2, row 4 of the mid-size card grid; it is built once
	 * and, unlike the indexed caches, only rebuilt if null.
	 */
	public Rect getPokeBackRect() {
		if(pokeBackRect == null){
			pokeBackRect = new Rect();
			pokeBackRect.set(pokeWidth[POKE_SIZE_MID] * 2, pokeHight[POKE_SIZE_MID] * 4, pokeWidth[POKE_SIZE_MID] * 3, pokeHight[POKE_SIZE_MID] * 5);
		}
		return pokeBackRect;
	}

	/**
	 * The mask is the cell at column 3, row 4 of the big-size card grid.
	 */
	public Rect getPokeMaskRect() {
		if(pokeMaskRect == null){
			pokeMaskRect = new Rect();
			pokeMaskRect.set(pokeWidth[POKE_SIZE_BIG] * 3, pokeHight[POKE_SIZE_BIG] * 4, pokeWidth[POKE_SIZE_BIG] * 4, pokeHight[POKE_SIZE_BIG] * 5);
		}
		return pokeMaskRect;
	}

	public Bitmap getSpeakPopImg() {
		return speakPop;
	}
	
	public Bitmap getTextImg(){
		return textImage;
	}

	/**
	 * The bubble sheet holds three equal cells side by side at full height.
	 */
	public Rect getSpeakPop(int id) {
		if(id < 0 || id > 2){
			return null;
		}
		if(speakPopRect[id] == null || speakPopRect[id].isEmpty()){
			int hight = speakPop.getHeight();
			int width = speakPop.getWidth() / 3;
			speakPopRect[id] = new Rect();
			speakPopRect[id].set(width * id, 0, width * id + width, hight);
		}
		return speakPopRect[id];
	}
	
	public Rect getTextRect(int id){
		if(id < 0 || id > 17){
			return null;
		}
		if(textRect[id] == null || textRect[id].isEmpty()){
			textRect[id] = new Rect();
			int hight = textImage.getHeight()/3;
			int width = textImage.getWidth()/6;
			textRect[id].set(id%6*width, id/6*hight, id%6*width+width, id/6*hight+hight);
		}
		return textRect[id];
	}

	
	public Bitmap getButtonImg(){
		return buttonImage;
	}

	
	/**
	 * The button sheet holds three rows, matching BUTTON_BLUE, BUTTON_GREEN and BUTTON_GRAY, with
	 * the bottom 2 pixels of each row left out.
	 */
	public Rect getButtonRect(int id){
		if(id < 0 || id > 2){
			return null;
		}
		if(buttonRect[id] == null || buttonRect[id].isEmpty()){
			buttonRect[id] = new Rect();
			int hight = buttonImage.getHeight() / 3;
			int width = buttonImage.getWidth();
			buttonRect[id].set(0, hight * id, width, hight * (id + 1) - 2);
		}
		return buttonRect[id];
	}
	
	/**
	 * textId must be 0 to 17 (getTextRect returns null otherwise). The result is one shared Rect
	 * overwritten on every call, so callers must use it before calling again.
	 */
	public Rect getButtonTextRect(Rect buttonRect, int textId){
		Rect rc = getTextRect(textId);
		
		int left = buttonRect.left + (buttonRect.width() - rc.width()) / 2;
		// The text is centred vertically within the top 90% of the button: with top 0, height 40
		// and a 20-pixel text, (36 - 20) / 2 gives top 8.
		int top = (int) (buttonRect.top + (buttonRect.height() * 0.9 - rc.height()) / 2);
		
		buttonTextRectDes.set(left, top, left + rc.width(), top + rc.height());
		
		return buttonTextRectDes;
	}
}
