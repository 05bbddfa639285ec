/*
 * Shows the end-of-round score screen: the bundle from the starting intent gives each player's
 * round change and new total, index 0 being the local player. A background thread counts each
 * total from its old value to its new one, one point at a time, by posting messages to mHandler.
 * The handler updates the views on the thread that created the activity. When counting ends it
 * shows the local player's level text, reveals the restart button and may open a rating prompt. A
 * counter in shared preferences controls how often that prompt appears.
 */
package com.sellenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultActivity extends Activity {

	/**
	 * Static, so every instance of this activity shares the one Sounds object; each onCreate
	 * reassigns it.
	 */
	private static Sounds sounds;
	private Button restartBtn;
	private LinearLayout adLayout;
	/**
	 * Replaced by the bundle arrays in onCreate; both are read by index 0 to 2, so the bundle
	 * arrays need at least three entries.
	 */
	private int[] scoreUpdate = new int[3];
	private int[] scoreTotal = new int[3];
	private TextView[] playerTotalScore = new TextView[3];
	private final int UPDATE_SCORE = 1;
	private final int UPDATE_SCORE_FINISH = 2;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private boolean gameVolume;

	/**
	 * Returns the index of the highest threshold in levelScore that the score reaches. For
	 * example, 30 passes 0, 10 and 25 and stops at 40, giving level 2; a negative score stops at
	 * index 0 and gives 0; a score of 70000 or more never breaks and gives the last index, 22.
	 */
	private int getLevel(int score)
	{
		int level = levelScore.length-1;
		for (int i=0; i < levelScore.length; i++)
		{
			if (score >= levelScore[i])
				continue;
			if (i < 1)
				level = 0;
			else
				level = i-1;
			break;
		}
		return level;
	}

	private String getLevelText(int level)
	{
		if (level >= 0 && level < levelText.length)
			return levelText[level];
		else
			return "";
	}

	/**
	 * The bound check uses levelText.length, which matches levelScore because both arrays hold 23
	 * entries; out-of-range levels give 0.
	 */
	private int getLevelScore(int level)
	{
		if (level >= 0 && level < levelText.length)
			return levelScore[level];
		else
			return 0;
	}

	private  final int[] levelScore = {0,10,25,40,80,140,230,365,500,700,1000,1500,2200,3000,4000,5500,7700,10000,14000,20000,30000,45000,70000};

	private  final String[] levelText = {"包身工","短工","长工","佃户","贫农","渔夫","猎人","中农","富农","掌柜","商人","衙役","小财主","大财主",
	                       "小地主","大地主","知县","通判","知府","总督","巡抚","丞相","帝王"};
	                        
	
	/**
	 * Compares the level of the new total with the level of the total before this round. For
	 * example, a total of 30 after +10 gives level 2 against 1, so it reports a promotion. A total
	 * of 30 after +2 compares 2 with 2 and reports the 40 - 30 = 10 points still needed. The
	 * top-level case is tested first, so curLevel+1 in the last branch is always a valid index.
	 */
	private void showLevel()
	{
		int curLevel = getLevel(scoreTotal[0]);
		int perLevel = getLevel(scoreTotal[0] - scoreUpdate[0]);
		String showTextString;
		TextView levelTextView;
		levelTextView = (TextView)findViewById(R.id.show_level_text);
		if (scoreTotal[0] >=  levelScore[levelScore.length - 1])
			showTextString = "你的当前身份是\"" + getLevelText(curLevel) + "\"，已经达到斗地主的最高境界";
		else if (curLevel > perLevel)
			showTextString = "恭喜，你已经从\"" + getLevelText(perLevel) + "\"晋级为\"" + getLevelText(curLevel);
		else if (curLevel < perLevel)
			showTextString = "对不起，你从\"" + getLevelText(perLevel) + "\"贬为\"" + getLevelText(curLevel);
		else
			showTextString = "你的当前身份是\"" + getLevelText(curLevel) + "\"，还需 " + (getLevelScore(curLevel+1)-scoreTotal[0]) + " 分升级到\"" + getLevelText(curLevel+1)+"\"";
		levelTextView.setText(showTextString);
		levelTextView.setVisibility(View.VISIBLE);
		// The sound and the upgrade animation play only on a promotion, not on a demotion.
		if (curLevel > perLevel)
		{
			sounds.playFlower(gameVolume);
			showUpgradeAntimation();
		}
	}
	
	/**
	 * Messages come from the counting thread. UPDATE_SCORE carries the player index in arg1 and
	 * the score to display in arg2.
	 */
	private Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case UPDATE_SCORE:
				sounds.playUpdateScore(gameVolume);
				playerTotalScore[msg.arg1].setText("" + msg.arg2);
				break;
			case UPDATE_SCORE_FINISH:
				showLevel();
				restartBtn.setVisibility(View.VISIBLE);
                                // The counter reaches 0 or more only on the first result or after
                                // enough later results. Setting it to -10 means the prompt returns
                                // on the tenth following result, because onCreate adds one each
                                // time. "No" leaves the counter at -10.
                                if (getRateTimer() >= 0)
                                {
                                    setRateTimer(-10);
                                    rateApp();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Picks the win image for a positive round change and the loss image otherwise, zero included.
	 * Timeline: it fades in and grows to 1.2 over 500 ms, settles to 1.0 over the next 200 ms,
	 * then shrinks and fades out from 2000 to 2200 ms. This ends before the counting thread's 3000
	 * ms wait is over.
	 */
	private void showResultAntimation()
	{
		ScaleAnimation scaleShowAnim = new ScaleAnimation(0.1f,1.2f,0.1f,1.2f,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleShowAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
		scaleShowAnim.setDuration(500);
		
		AlphaAnimation alphaShowAnim = new AlphaAnimation(0.1f,1.0f);
		alphaShowAnim.setDuration(500);

		ScaleAnimation duraAnim = new ScaleAnimation(1.2f,1.0f,1.2f,1.0f,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		duraAnim.setStartOffset(500);
		duraAnim.setDuration(200);
		
		ScaleAnimation scaleHideAnim = new ScaleAnimation(1.0f,0.01f,1.0f,0.01f,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleHideAnim.setStartOffset(2000);
		scaleHideAnim.setDuration(200);
		
		AlphaAnimation alphaHideAnim = new AlphaAnimation(1.0f,0.0f);
		alphaHideAnim.setStartOffset(2000);
		alphaHideAnim.setDuration(200);
		
		AnimationSet winAnimation = new AnimationSet(true);
		winAnimation.addAnimation(alphaShowAnim);
		winAnimation.addAnimation(scaleShowAnim);
		winAnimation.addAnimation(duraAnim);
		winAnimation.addAnimation(scaleHideAnim);
		winAnimation.addAnimation(alphaHideAnim);
		
		ImageView winImageView;
		winImageView = (ImageView)findViewById(scoreUpdate[0] > 0 ? R.id.win_show : R.id.loss_show);
		winImageView.startAnimation(winAnimation);

	}
	
	/**
	 * The image fades in over 500 ms and grows while making one full turn over 1000 ms. It then
	 * fades out from 2000 to 3000 ms, and fillAfter keeps it transparent afterwards.
	 */
	private void showUpgradeAntimation()
	{
		AlphaAnimation alphaShowAnim = new AlphaAnimation(0.1f,1.0f);
		alphaShowAnim.setDuration(500);

		ScaleAnimation scaleShowAnim = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,
				Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleShowAnim.setDuration(1000);
		
		RotateAnimation rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(1000);

		AlphaAnimation alphaHideAnim = new AlphaAnimation(1.0f,0.0f);
		alphaHideAnim.setStartOffset(2000);
		alphaHideAnim.setDuration(1000);
		alphaHideAnim.setFillAfter(true);
		
		AnimationSet winAnimation = new AnimationSet(true);
		winAnimation.addAnimation(alphaShowAnim);
		winAnimation.addAnimation(scaleShowAnim);
		winAnimation.addAnimation(rotateAnimation);
		winAnimation.addAnimation(alphaHideAnim);
		winAnimation.setFillAfter(true);
		
		ImageView winImageView;
		winImageView = (ImageView)findViewById(R.id.upgrade_show);
		winImageView.startAnimation(winAnimation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultview);
		
		sounds = Sounds.getInstance(this);
		
		sharedPreferences = getSharedPreferences("landlords", MODE_PRIVATE);
                editor = sharedPreferences.edit();
                
                // Counts every time this screen opens, including when there is no bundle, even
                // though the prompt check runs only when counting finishes.
                int t = getRateTimer();
                setRateTimer(t+1);
		
		restartBtn = (Button)findViewById(R.id.restart_game);
		adLayout = (LinearLayout)findViewById(R.id.ad_layout);
		
		TextView player1Name = (TextView)findViewById(R.id.player1_name);
		TextView player2Name = (TextView)findViewById(R.id.player2_name);
		TextView playerName  = (TextView)findViewById(R.id.player_name);
		TextView player1Score = (TextView)findViewById(R.id.player1_score);
		TextView player2Score = (TextView)findViewById(R.id.player2_score);
		TextView playerScore  = (TextView)findViewById(R.id.player_score);
		playerTotalScore[0]  = (TextView)findViewById(R.id.player_total_score);
		playerTotalScore[1] = (TextView)findViewById(R.id.player1_total_score);
		playerTotalScore[2] = (TextView)findViewById(R.id.player2_total_score);
		
		player1Name.setText("上家");
		player2Name.setText("下家");
		playerName.setText("本家");
		
		// Without extras, nothing is counted and UPDATE_SCORE_FINISH is never sent, so the restart
		// button stays in its layout state.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			scoreUpdate = bundle.getIntArray("score");
			scoreTotal  = bundle.getIntArray("scoreTotal");
			gameVolume = bundle.getBoolean("gameVolume");
			
			player1Score.setText("" + scoreUpdate[1]);
			player2Score.setText("" + scoreUpdate[2]);
			playerScore.setText("" + scoreUpdate[0]);
			
			// The totals start at their values before this round; the thread then counts them up
			// to scoreTotal.
			playerTotalScore[0].setText("" + (scoreTotal[0]-scoreUpdate[0]));
			playerTotalScore[1].setText("" + (scoreTotal[1]-scoreUpdate[1]));
			playerTotalScore[2].setText("" + (scoreTotal[2]-scoreUpdate[2]));
			
			showResultAntimation();
			

			// The 3000 ms wait lets the result animation finish. Players are counted in the order
			// 1, 2, 0, so the local player's total changes last, just before the level text
			// appears.
			Thread thread = new Thread() {
				public void run() {
					try 
					{
						sleep(3000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					
					int id;
					for (int p=1; p < 4; p++)
					{
						if (p > 2)
							id = 0;
						else
							id = p;
						int tmpScore = scoreTotal[id]-scoreUpdate[id];
						int loop_times,add_per_times;
						// The step count is the absolute change and each step adds +1 or -1. For
						// example, -15 sends 15 messages 100 ms apart, about 1.5 s; a change of 0
						// sends none. An interrupted sleep is only printed, and counting goes on.
						if (scoreUpdate[id] > 0)
							loop_times = scoreUpdate[id];
						else
							loop_times = 0 - scoreUpdate[id];
						if (scoreUpdate[id] > 0)
							add_per_times = 1;
						else
							add_per_times = -1;
						
						for (int i=1; i <= loop_times; i++)
						{
							tmpScore += add_per_times;
							Message msg = new Message();
							msg.what = UPDATE_SCORE;
							msg.arg1 = id;
							msg.arg2 = tmpScore;
							mHandler.sendMessage(msg);
							try 
							{
								sleep(100);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
						try 
						{
							sleep(500);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
					// Sent after every player is counted; messages to one handler are handled in
					// order, so it arrives after the last score update.
					Message msg = new Message();
					msg.what = UPDATE_SCORE_FINISH;
					mHandler.sendMessage(msg);
				}
			};

			thread.start();

		}
		
		restartBtn.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
        
        //Rate app
	private void rateApp()
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.text_on_rate))
            .setCancelable(false)
            .setTitle(R.string.rate_title)
            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Uri uri = Uri.parse("market://details?id="+getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app here opens market links
                    }
                    // Runs even when no app can open the market link; -100 then holds off the
                    // prompt for the next hundred results.
                    setRateTimer(-100);
                }
            })
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
               }
            });
            builder.create().show();
        }

    private void setRateTimer(int n)
    {
		// commit writes synchronously, so the value is stored before the dialog or the next screen
		// reads it.
		editor.putInt("rateTimer",n);
		editor.commit();
    }
    private int getRateTimer()
    {
    	return sharedPreferences.getInt("rateTimer", 0);
    }
    
 	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 	
	        // Back and home return false without calling the superclass, so they don't get the
	        // default key handling; the restart button calls finish instead.
	        if ((keyCode == KeyEvent.KEYCODE_BACK ) || (keyCode == KeyEvent.KEYCODE_HOME)) { 
			return false;	
		} 	
		return super.onKeyDown(keyCode, event);
	}
}
