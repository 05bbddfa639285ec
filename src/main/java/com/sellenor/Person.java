/*
 * Models one player seat at a three-seat table: the hand of pokes, per-poke selection flags, the
 * last Card played, a bid and a pass flag. The constructor lays out the logo, hand and speech
 * bubble for seat 0 (bottom, face-up fan), 1 (left) or 2 (right), and paint draws them from that
 * state. A touch selection marks pokes in waitForFlag while the finger moves and commits them to
 * pokesFlag on release. chupai turns the selected pokes into a Card, while chupaiAI and onTishi
 * let Poke choose one, using the neighbouring seats set by setPosition.
 */
package com.sellenor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class Person {
	
	private Desk desk ;
	private Person last ;
	private Person next ;
	private int[] pokes ;
	private boolean[] pokesFlag ;
	private boolean[] waitForFlag ;
	private Card card ;
	private boolean isMan ;
	private Ui ui ;
	private int id ;
	private Rect pokeRect ;
	private Rect rcLogo ;
	private int pokeLeft ;
	private int pokeTop ;
	private Rect rcSpeakPop ;
	private Rect rcSpeakPopText ;
	private int pokeSpace ;
	private int cardLeft ;
	private int cardTop ;
	public boolean bBuyao ;
	public int iQiangFen ;
	private int pokesSelectCount ;
	private int score ;
	/**
	 * The hand array is stored as given, not copied; isMan is false only for seat 2.
	 */
	public Person(int[] pokes , int id , Desk desk,Context con) {
		this.desk = desk ;
		this.id = id ;
		this.pokes = pokes ;
		// The flag arrays get three more slots than the starting hand, so they still cover the
		// hand after addPokes appends up to three pokes, since addPokes does not resize them.
		this.pokesFlag = new boolean[pokes.length+3] ;
		this.waitForFlag = new boolean[pokes.length+3] ;
		this.isMan = true ;
		if (this.id==2) this.isMan = false ;
		this.ui = Ui.getInstance(con) ;
		this.pokesSelectCount = 0 ;
		this.score = 0 ;
		
		this.rcLogo = new Rect() ;
		this.pokeRect = new Rect() ;
		this.rcSpeakPop = new Rect() ;
		this.rcSpeakPopText = new Rect() ;
		this.bBuyao = false ;
		this.iQiangFen = -1 ;
		
		initPosition() ;
		
		
	}
	
	/**
	 * Speech-bubble size comes from Ui for this seat; seat 0 gets no pokeRect or pokeLeft here
	 * because paintPokeH computes its left edge on every paint.
	 */
	private void initPosition () {
		int popHight = this.ui.getSpeakPop(this.id).height() ;
		int popWidth = this.ui.getSpeakPop(this.id).width() ;
		switch(this.id){
		case 0:
			this.rcLogo.set(DDZ.SCREEN_BORDER, DDZ.SCREEN_HEIGHT - DDZ.POKE_HIGHT_BIG-DDZ.SCREEN_BORDER*2 - DDZ.PLAYER_LOGO_SIZE,  
					DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE, DDZ.SCREEN_HEIGHT - DDZ.POKE_HIGHT_BIG-DDZ.SCREEN_BORDER*2) ;
			this.pokeTop = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER - DDZ.POKE_HIGHT_BIG ;
			
			this.rcSpeakPop.left = this.rcLogo.right ;
			this.rcSpeakPop.bottom = this.rcLogo.top + DDZ.PLAYER_LOGO_SIZE/2 ;
			this.rcSpeakPop.top = this.rcSpeakPop.bottom - popHight ;
			this.rcSpeakPop.right = this.rcSpeakPop.left + popWidth ;
			break ;
		case 1:
			this.rcLogo.set(DDZ.SCREEN_BORDER, DDZ.SCREEN_BORDER, 
					DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE, DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE) ;
			
			this.pokeLeft = DDZ.SCREEN_BORDER ;
			this.pokeTop = (int)(DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE * 1.2) ;
			this.pokeRect.set(this.pokeLeft, this.pokeTop, this.pokeLeft+DDZ.POKE_WIDTH, this.pokeTop+DDZ.POKE_HIGHT) ;
			this.rcSpeakPop.left = this.rcLogo.right+5 ;
			this.rcSpeakPop.top = (int) (this.rcLogo.top + DDZ.PLAYER_LOGO_SIZE * 0.9) ;
			this.rcSpeakPop.right = this.rcSpeakPop.left + popWidth ;
			this.rcSpeakPop.bottom = this.rcSpeakPop.top + popHight ;
			break ;
		case 2:
			this.rcLogo.set(DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - DDZ.PLAYER_LOGO_SIZE, DDZ.SCREEN_BORDER,
					DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER, DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE) ;
		
			this.pokeLeft = DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - DDZ.POKE_WIDTH ;
			this.pokeTop = (int) (DDZ.SCREEN_BORDER + DDZ.PLAYER_LOGO_SIZE * 1.2 ) ;
			this.pokeRect.set(this.pokeLeft, this.pokeTop, this.pokeLeft+DDZ.POKE_WIDTH, this.pokeTop+DDZ.POKE_HIGHT) ;
			this.rcSpeakPop.right = this.rcLogo.left ;
			this.rcSpeakPop.top = (int) (this.rcLogo.top + DDZ.PLAYER_LOGO_SIZE * 0.9) ;
			this.rcSpeakPop.left = this.rcSpeakPop.right - popWidth ;
			this.rcSpeakPop.bottom = this.rcSpeakPop.top + popHight ;
			break ;
		default :
			break;
		}
	}

	public boolean isMan() {
		return isMan;
	}

	public int getPlayerId() {
		return id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int[] getPokes() {
		return pokes;
	}

	public void setPokes(int[] pokes) {
		this.pokes = pokes;
	}

	
	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}
	
	/**
	 * Appends the new pokes after the current hand and re-sorts with Poke.sort; pokesFlag and
	 * waitForFlag keep their size.
	 */
	public void addPokes(int[] pokes){
		int len = this.pokes.length + pokes.length ;
		int[] newPersonPokes = new int[len] ;
		
		int i ;
		for (i = 0 ; i<this.pokes.length ; i++){
			newPersonPokes[i] = this.pokes[i] ;
		}
		
		for (int j =0 ; j<pokes.length; j++){
			newPersonPokes[i+j] = pokes[j] ;
		}
		
		this.pokes = newPersonPokes ;
		
		Poke.sort(this.pokes) ;
				
	}

	
	public void setPosition(Person last,Person next) {
		this.last = last ;
		this.next = next ;
	}
	
	/**
	 * Rolls 0..6. A non-zero roll is added to the current bid, which starts at -1, and the result
	 * must beat currentFen; it is then capped at 3, otherwise the bid becomes 0, meaning pass.
	 * Example: currentFen 1 and roll 5 give -1+5=4, which beats 1 and is capped to 3; a roll of 0
	 * gives 0, which does not beat 1, so 0 is returned.
	 */
	public int qiangDiZhu(int currentFen) {
		Random random = new Random() ;
		int iq = random.nextInt(7) ;
		if(iq>0){
			iq = iQiangFen + iq ;
			iQiangFen = iq ;
		}else{
			iq = 0 ;
		}
		
		iQiangFen = iq ;
		if (iQiangFen>currentFen) {
			if (iQiangFen>3){
				iQiangFen = 3 ;
			}
			
		}else{
			iQiangFen = 0 ;
		}
		return iQiangFen ;
	}
	
	
	/**
	 * Logo type is 3 while no boss is set (Desk.boss < 0), 0 for the boss seat, and otherwise 2 or
	 * 1 depending on isMan.
	 */
	private void paintLogo(Canvas canvas){
		int type = 0 ;
		if (Desk.boss<0) {
			type = 3 ;
		}else if (Desk.boss == this.id){
			type = 0 ;
		}else if(this.isMan){
			type = 2 ;
		}
		else {
			type = 1 ;
		}
		
		Rect src = ui.getPlayerLogoRect(type) ;
		// The current seat gets logo rect 4 drawn 3 pixels larger on each side behind its logo, as
		// a highlight frame.
		if (Desk.currentPerson == this.id) {
			Rect rcHightLight = new Rect() ;
			rcHightLight.set(this.rcLogo.left-3, this.rcLogo.top-3, this.rcLogo.right+3, this.rcLogo.bottom+3) ;
			canvas.drawBitmap(this.ui.getPlayerLogoImg(), this.ui.getPlayerLogoRect(4), rcHightLight, null) ;
		}
		
		canvas.drawBitmap(this.ui.getPlayerLogoImg(), src, this.rcLogo, null) ;
		
	}
	
	
	/**
	 * Draws the count digit by digit, centred on pokeRect. For 17 the string "17" has two digits,
	 * and with 15-pixel digits startX is centerX - 7*2 because nWidth/2 is integer division.
	 */
	private void showPokeCount(Canvas canvas,int number) {
		int centerX = this.pokeRect.left + this.pokeRect.width()/2 ;
		int centerY = this.pokeRect.top + this.pokeRect.height()/2 ;
		
		String strN = number + "" ;
		int iN ;
		int nHight = this.ui.getNumberRect(0).height() ;
		int nWidth = this.ui.getNumberRect(0).width() ;
		
		Rect des = new Rect() ;
		int startX = centerX - nWidth/2*strN.length() ;
		for (int i=0 ; i<strN.length() ; i++) {
			iN = Integer.parseInt(strN.substring(i,i+1)) ;
			des.set(i*nWidth+ startX, centerY - nHight/2, (i+1)*nWidth+ startX, nHight/2 + centerY) ;
			canvas.drawBitmap(this.ui.getNumberImg(), this.ui.getNumberRect(iN), des, null) ;
		}
		 
	}
	
	/**
	 * Opponents show a single card back with the remaining count over it; an empty hand draws
	 * nothing.
	 */
	private void paintPokeV(Canvas canvas){
		 if (this.pokes.length<1) return ;
		 canvas.drawBitmap(this.ui.getPokeBackImg(), this.pokeRect.left, this.pokeRect.top, null);
		
		showPokeCount(canvas, this.pokes.length) ;
	}
	
	/**
	 * Spreads the hand across the screen width and centres it. With SCREEN_WIDTH 800,
	 * POKE_WIDTH_BIG 100 and 17 pokes, the spacing is 700/16 = 43 and pokeLeft is (700-688)/2 = 6.
	 * With 3 pokes the spacing 350 is capped at 80 and pokeLeft is (700-160)/2 = 270. The spacing
	 * and pokeLeft stored here are also what onTuch hit-tests against.
	 */
	private void paintPokeH(Canvas canvas){
		if (this.pokes == null) return ;
		int pokesLen ;
		try{
			pokesLen = this.pokes.length ;
		}catch(Exception e){
			return ;
		}
		int i ;
		
		if (pokesLen<=1){
			this.pokeSpace = 0 ;
		}else{
			this.pokeSpace = (DDZ.SCREEN_WIDTH - DDZ.POKE_WIDTH_BIG) / (pokesLen-1)  ;
			
			if (this.pokeSpace>(DDZ.POKE_WIDTH_BIG*4/5)) {
				this.pokeSpace = (DDZ.POKE_WIDTH_BIG*4/5) ;
			}
		}
		
		
		int pokeMark ;
		int pokeValue ;
		int pokeColor ;
		this.pokeLeft = (DDZ.SCREEN_WIDTH - DDZ.POKE_WIDTH_BIG - this.pokeSpace*(pokesLen-1))/2 ;
		int select = 0 ;
		
		for (i=0 ; i<pokesLen ; i++){
			try{
			pokeMark = Poke.getPokeMark(this.pokes[i]) ;
			pokeValue = Poke.getPokeValue(this.pokes[i]) ;
			pokeColor = Poke.getPokeColor(this.pokes[i]) ;
			}catch(Exception e){
				return ;
			}
			// Selected pokes are drawn raised by a fifth of the card height.
			if (this.pokesFlag[i]){
				select = DDZ.POKE_HIGHT/5 ;
			}else{
				select = 0 ;
			}
			
			canvas.save() ;
			canvas.translate(this.pokeLeft + this.pokeSpace*i, this.pokeTop - select) ;
			// The jokers use a single whole-card image instead of background, value and mark.
			if (pokeMark !=Ui.POKE_MARK_XIAOWANG && pokeMark !=Ui.POKE_MARK_DAWANG) {
				canvas.drawBitmap(this.ui.getPokeBgImg(Ui.POKE_SIZE_BIG), 0f, 0f, null) ;
				canvas.drawBitmap(this.ui.getPokeValueImg(Ui.POKE_SIZE_BIG), this.ui.getPokeValueRect(pokeValue,pokeColor,Ui.POKE_SIZE_BIG), this.ui.getPokeValueTargetRect(Ui.POKE_SIZE_BIG), null) ;
				canvas.drawBitmap(this.ui.getPokeMarkImg(Ui.POKE_SIZE_BIG), this.ui.getPokeMarkRect(pokeMark,Ui.POKE_SIZE_BIG), this.ui.getPokeMarkTargetRect(Ui.POKE_SIZE_BIG), null) ;
				
				// Rotating 180 degrees about the card centre redraws the same value and mark
				// upside down in the opposite corner.
				canvas.rotate(180, DDZ.POKE_WIDTH_BIG/2, DDZ.POKE_HIGHT_BIG/2) ;
				canvas.drawBitmap(this.ui.getPokeValueImg(Ui.POKE_SIZE_BIG), this.ui.getPokeValueRect(pokeValue,pokeColor,Ui.POKE_SIZE_BIG), this.ui.getPokeValueTargetRect(Ui.POKE_SIZE_BIG), null) ;
				canvas.drawBitmap(this.ui.getPokeMarkImg(Ui.POKE_SIZE_BIG), this.ui.getPokeMarkRect(pokeMark,Ui.POKE_SIZE_BIG), this.ui.getPokeMarkTargetRect(Ui.POKE_SIZE_BIG), null) ;
			}else{
				canvas.drawBitmap(this.ui.getPokeWang(pokeMark,Ui.POKE_SIZE_BIG), 0f, 0f, null) ;
			}
			
			canvas.restore() ;
			// Pokes touched during the current gesture but not yet committed get a mask overlay.
			if (this.waitForFlag[i]) {
				canvas.drawBitmap(this.ui.getPokeBgMaskImg(), this.pokeLeft + this.pokeSpace*i, this.pokeTop - select, null) ;
			}
		}
		
	}
	
	/**
	 * Centres the pass text inside this seat's speech bubble.
	 */
	private void paintBuyao(Canvas canvas) {
		Rect src = this.ui.getTextRect(Ui.TEXT_BUCHU) ;
		this.rcSpeakPopText.left = this.rcSpeakPop.left + (this.rcSpeakPop.width() - src.width())/2 ; 
		this.rcSpeakPopText.top = this.rcSpeakPop.top + (this.rcSpeakPop.height() - src.height())/2 ;
		this.rcSpeakPopText.right = this.rcSpeakPopText.left + src.width() ;
		this.rcSpeakPopText.bottom = this.rcSpeakPopText.top + src.height() ;
		canvas.drawBitmap(this.ui.getTextImg(), src, this.rcSpeakPopText, null) ;
		canvas.drawBitmap(this.ui.getSpeakPopImg(), this.ui.getSpeakPop(this.id), this.rcSpeakPop, null) ;
	}
	
	/**
	 * paint calls this only when iQiangFen >= 0, and qiangDiZhu keeps the bid within 0..3, so one
	 * of the four texts is chosen.
	 */
	private void paintQiangdizhu(Canvas canvas) {
		Rect src=null ;
		switch(this.iQiangFen) {
		case 0:
			src = this.ui.getTextRect(Ui.TEXT_BUJIAO);
			break ;
		case 1:
			src = this.ui.getTextRect(Ui.TEXT_1);
			break ;
		case 2:
			src = this.ui.getTextRect(Ui.TEXT_2);
			break ;
		case 3:
			src = this.ui.getTextRect(Ui.TEXT_3);
			break ;
		default:
			break ;
		}
		this.rcSpeakPopText.left = this.rcSpeakPop.left + (this.rcSpeakPop.width() - src.width())/2 ; 
		this.rcSpeakPopText.top = this.rcSpeakPop.top + (this.rcSpeakPop.height() - src.height())/2 ;
		this.rcSpeakPopText.right = this.rcSpeakPopText.left + src.width() ;
		this.rcSpeakPopText.bottom = this.rcSpeakPopText.top + src.height() ;
		canvas.drawBitmap(this.ui.getTextImg(), src, this.rcSpeakPopText, null) ;
		canvas.drawBitmap(this.ui.getSpeakPopImg(), this.ui.getSpeakPop(this.id), this.rcSpeakPop, null) ;
		
	}
	
	/**
	 * Lays the played pokes out with POKE_SPACE steps in mid size: centred above the hand for seat
	 * 0, to the right of the left logo for seat 1, and ending just left of the right logo for seat
	 * 2.
	 */
	private void paintCard(Canvas canvas) {
		if (this.card==null) return ;
		int cardLen ;
		try{
			cardLen = this.card.pokes.length ;
		}catch(Exception e){
			return ;
		}
		switch(this.id){
		case 0:
			this.cardLeft = (DDZ.SCREEN_WIDTH - (DDZ.POKE_SPACE * cardLen)-DDZ.POKE_WIDTH)/2 ;
			this.cardTop = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER - DDZ.POKE_HIGHT_BIG - DDZ.POKE_HIGHT-30 ;
			break ;
		case 1:
			this.cardLeft = DDZ.SCREEN_BORDER+DDZ.PLAYER_LOGO_SIZE+15 ;
			this.cardTop = this.pokeTop ;
			break ;
		case 2:
			this.cardLeft = DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - DDZ.PLAYER_LOGO_SIZE -(DDZ.POKE_SPACE * cardLen)-DDZ.POKE_WIDTH-5 ;
			this.cardTop = this.pokeTop ;
			break ;
		default:
			break ;
		}
		int pokeMark ;
		int pokeValue ;
		int pokeColor ;
		
		for(int i=0 ; i<cardLen ; i++) {
			try{
			pokeMark = Poke.getPokeMark(this.card.pokes[i]) ;
			pokeValue = Poke.getPokeValue(this.card.pokes[i]) ;
			pokeColor = Poke.getPokeColor(this.card.pokes[i]) ;
			}catch(Exception e){
			return ;	
			}
			
			canvas.save() ;
			canvas.translate(this.cardLeft + DDZ.POKE_SPACE * i, this.cardTop) ;
			if (pokeMark !=Ui.POKE_MARK_XIAOWANG && pokeMark !=Ui.POKE_MARK_DAWANG) {
			canvas.drawBitmap(this.ui.getPokeBgImg(Ui.POKE_SIZE_MID), 0f, 0f, null) ;
			canvas.drawBitmap(this.ui.getPokeValueImg(Ui.POKE_SIZE_MID), this.ui.getPokeValueRect(pokeValue,pokeColor,Ui.POKE_SIZE_MID), this.ui.getPokeValueTargetRect(Ui.POKE_SIZE_MID), null) ;
			canvas.drawBitmap(this.ui.getPokeMarkImg(Ui.POKE_SIZE_MID), this.ui.getPokeMarkRect(pokeMark,Ui.POKE_SIZE_MID), this.ui.getPokeMarkTargetRect(Ui.POKE_SIZE_MID), null) ;
			canvas.rotate(180, DDZ.POKE_WIDTH/2, DDZ.POKE_HIGHT/2) ;
			canvas.drawBitmap(this.ui.getPokeValueImg(Ui.POKE_SIZE_MID), this.ui.getPokeValueRect(pokeValue,pokeColor,Ui.POKE_SIZE_MID), this.ui.getPokeValueTargetRect(Ui.POKE_SIZE_MID), null) ;
			canvas.drawBitmap(this.ui.getPokeMarkImg(Ui.POKE_SIZE_MID), this.ui.getPokeMarkRect(pokeMark,Ui.POKE_SIZE_MID), this.ui.getPokeMarkTargetRect(Ui.POKE_SIZE_MID), null) ;
			}else{
				canvas.drawBitmap(this.ui.getPokeWang(pokeMark,Ui.POKE_SIZE_MID), 0f, 0f, null) ;
			}
			
			canvas.restore() ;	
			
		}
		
	}
	
	
	
	/**
	 * Draw order is logo, bid bubble, pass text or played card, then the hand, so the hand is
	 * painted over anything it overlaps.
	 */
	public void paint(Canvas canvas){
		paintLogo(canvas) ;
		

		if (this.iQiangFen >=0) {
			paintQiangdizhu(canvas) ;
		}
		
		// A pass is shown only while no card is held; onTouchBuyao clears card so that this branch
		// is taken.
		if (this.bBuyao && this.card==null) {
			paintBuyao(canvas) ;
		}else{
			paintCard(canvas) ;
		}
		
		
		if (this.id==0) {
			paintPokeH(canvas);
		}else{
		paintPokeV(canvas);
		}
		
		
	}
	
	
	/**
	 * Marks the seat as passing, drops its last played card and clears the selection.
	 */
	public void onTouchBuyao() {
		this.bBuyao= true ;
		this.card = null ;
		this.clearFlag() ;
	}
	
	
	/**
	 * Leading (card is null) asks Poke for a free play; otherwise it asks for a response to card.
	 * A null choice means the AI passes and the hand is unchanged.
	 */
	public Card chupaiAI(Card card){
		int[] pokeWanted ;
		Card thiscard = null ;
		if (card==null) {
			pokeWanted = Poke.outCardByItsself(this.pokes,this.last,this.next) ;
		}else {
			pokeWanted = Poke.findTheRightCard(card,this.pokes,this.last,this.next) ;
		}
		
		if (pokeWanted==null)return null ;
		
		
		 synchronized(this.pokes){	
			 
			 int i,j ;
			 // Each wanted poke blanks only the first matching hand entry with -1, so duplicates
			 // are removed once each. Example: hand [3,5,5,9] and wanted [5,9] give [3,-1,5,-1],
			 // which compacts to [3,5]. This relies on -1 never being a poke value.
			 for (i=0 ; i<pokeWanted.length ; i++) {
					for (j=0 ; j<this.pokes.length ; j++ ) {
						if (this.pokes[j] == pokeWanted[i]) {
							this.pokes[j] = -1 ;
							break ;
						}
						
					}
				}
				
				
				int[] newpokes = new int[0] ;
				
				// The new length assumes every wanted poke was found in the hand; if all pokes are
				// played, the hand becomes an empty array.
				if (this.pokes.length-pokeWanted.length>0) {
					newpokes = new int[this.pokes.length-pokeWanted.length] ;
				} 
				
				
				
				for (i=0, j=0 ; i<this.pokes.length ; i++) {
					if (this.pokes[i] != -1) {
						newpokes[j] = this.pokes[i] ;
						j++ ;
					}
				}
				
				this.pokes = newpokes ;
		 }
		 
		 
		if (pokeWanted != null) {
			
			thiscard=new Card(pokeWanted,this.id) ;
			if (this.card==null) {
				this.card = thiscard ;
			}else{
				synchronized(this.card) {
					this.card = thiscard ;
				}
				
			}
			
		}
		
		return thiscard ;
		
	}
	
	
	/**
	 * Collects the flagged pokes in hand order and plays them as one Card. When leading, any valid
	 * type is accepted; otherwise Poke.compare must rate the new card above card. Either way the
	 * played pokes leave the hand and the selection is reset; a rejected play shows a tip and
	 * returns null with the hand untouched.
	 */
	public Card chupai(Card card) {		
		int i,j ;
		
		
		j=0 ;
		int selectPokesCount = 0 ;
		
		
		for (i=0 ; i<this.pokes.length ; i++) {
			if (this.pokesFlag[i]) {
				selectPokesCount ++ ;
			}
		}

		int[] cardPokes = new int[selectPokesCount] ;

		
		
		for (i=0 ; i<this.pokes.length ; i++) {
			if (this.pokesFlag[i]) {
				cardPokes[j] = this.pokes[i] ;
				j++ ;
			}
		}
		
		// the selected pokes form no valid card type
		if (Poke.getPokeType(cardPokes) == Poke.ERROR) {
			desk.showTips(Ui.ERROR_CARD_GROUP) ;
			return null ;
		}

		
		Card thiscard = new Card(cardPokes,this.id) ;
		
		if (card==null) {
			if (this.card == null) {
				this.card = thiscard ;
			}else{
				synchronized(this.card) {
					this.card = thiscard ;
				}
				
			}
			
			// The new hand keeps the unflagged pokes in order; pokesFlag is replaced with a fresh
			// array matching the new hand length.
			int[] newPokes = new int[this.pokes.length-selectPokesCount] ;
			int ni=0 ;
			for (i=0 ; i<this.pokes.length ; i++) {
				if (!this.pokesFlag[i]) {
					newPokes[ni] = this.pokes[i] ;
					ni++ ;
				}
			}
			
			synchronized(this.pokes){				
				this.pokes = newPokes ;		
			}
			this.pokesFlag = new boolean[this.pokes.length] ;
			this.pokesSelectCount = 0 ;
			
			return thiscard ;
		}

		
		if (Poke.compare(thiscard,card)) {
			if (this.card == null) {
				this.card = thiscard ;
			}else{
				synchronized(this.card) {
					this.card = thiscard ;
				}
				
			}
			
			int[] newPokes = new int[this.pokes.length-selectPokesCount] ;
			int ni=0 ;
			for (i=0 ; i<this.pokes.length ; i++) {
				if (!this.pokesFlag[i]) {
					newPokes[ni] = this.pokes[i] ;
					ni++ ;
				}
			}
			
			synchronized(this.pokes){				
				this.pokes = newPokes ;		
			}
			this.pokesFlag = new boolean[this.pokes.length] ;
			this.pokesSelectCount = 0 ;
			return thiscard ;
		}
		
		desk.showTips(Ui.ERROR_CARD_SMALL) ;
		
		return null ;
		
	}
	
	
	
	/**
	 * Hint: clears the selection, then flags the pokes that Poke suggests, taking the first match
	 * for each. Returns false and leaves nothing selected when there is no suggestion.
	 */
	public boolean onTishi(Card card) {
		clearFlag() ;
		int[] pokeWanted ;
		if (card==null) {
			pokeWanted = Poke.outCardByItsself(this.pokes,this.last,this.next) ;
		}else {
			
			pokeWanted = Poke.findBigThanCardSimple2(card,this.pokes,100) ;
		}
		
		if (pokeWanted==null){
			return false ;
		} 
		
		int i,j ;
		this.pokesSelectCount = 0 ;
		for (i=0 ; i<pokeWanted.length ; i++) {
			for (j=0 ; j<this.pokes.length ; j++ ) {
				if (this.pokes[j] == pokeWanted[i]) {
					this.pokesFlag[j] = true ;
					this.pokesSelectCount ++ ;
					break ;
				}
					
			}
		}
		return true ;
	}
	
	
	/**
	 * Commits a gesture: each pending slot inside the hand flips its selection, every pending slot
	 * is cleared, and the selected count is rebuilt from pokesFlag.
	 */
	private void commitFlag() {
		for (int i=0 ; i<waitForFlag.length ; i++) {
			if (i<this.pokes.length && this.waitForFlag[i]) {
				// toggle the selection of every poke touched during this gesture
				this.pokesFlag[i] = !this.pokesFlag[i] ;
			}
			waitForFlag[i] = false ;
		}
		
		this.pokesSelectCount = 0 ;
		for (int i=this.pokes.length-1 ; i>=0 ; i--) {
			if (this.pokesFlag[i]) {
				this.pokesSelectCount ++ ;
			} 
		}
	}

	/**
	 * Ignores touches above the highest raised card. Each poke except the last is hit-tested only
	 * on its visible strip, pokeSpace wide, while the last uses the full card width, so overlapped
	 * cards map to the strip the user sees. Every move event adds to waitForFlag, so dragging
	 * across several cards marks all of them, and ACTION_UP commits the whole set.
	 */
	public void onTuch(View v,MotionEvent event) {
		int x = (int)event.getX() ;
		int y = (int)event.getY() ;
		
		if (y<this.pokeTop-DDZ.POKE_HIGHT/5) return ;
		
		
		
		for (int i=this.pokes.length-1 ; i>=0 ; i--) {
			int pokeWidth = i==(this.pokes.length-1)?DDZ.POKE_WIDTH_BIG:this.pokeSpace ;
			
			if (Poke.inRect(x,y,this.pokeLeft+this.pokeSpace*i, this.pokeTop-(this.pokesFlag[i]?(DDZ.POKE_HIGHT/5):0)
					,pokeWidth, DDZ.POKE_HIGHT_BIG)) {
				waitForFlag[i] = true ;
			}
		}
		
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			commitFlag() ;
		}
	}

	/**
	 * Clears only the slots that cover the current hand and resets the count.
	 */
	public void clearFlag() {
		for (int i=this.pokes.length-1 ; i>=0 ; i--) {
			this.pokesFlag[i] = false ;
		}
		this.pokesSelectCount = 0 ;
	}
	public int getSelectPokeCount() {
		return this.pokesSelectCount ;
		
	}
	

}
