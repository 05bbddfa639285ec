/*
 * Main menu screen. On creation it records the screen size and card, spacing and logo sizes from
 * Ui into public static fields. It wires the start, settings, more-games and exit buttons, and two
 * check boxes that save the sound and music switches to the "landlords" preferences. A settings
 * overlay is opened by the settings button and closed by tapping it or pressing Back. Back with no
 * overlay showing finishes the activity, and destroying it ends the whole process.
 */
package com.sellenor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crforme.myinterface.mcinterface;

public class DDZ extends Activity {
	// 屏幕的高宽以及扑克的高宽等尺寸
	// 大扑克牌的尺寸
	// 小扑克的尺寸
	// 牌之间的间隙
	// 左右边距
	// 人物图片尺寸
	public static int SCREEN_HEIGHT, SCREEN_WIDTH;
	/**
	 * These are filled in once in onCreate and stay zero until the menu has been created.
	 */
	public static int POKE_WIDTH_BIG, POKE_HIGHT_BIG, POKE_WIDTH, POKE_HIGHT,
			POKE_SPACE, SCREEN_BORDER, PLAYER_LOGO_SIZE;

	// 用于记录声音音量的开关
	private SharedPreferences sharedPreferences;
	// 用于记录声音音量的开关是否打开
	private SharedPreferences.Editor editor;
	// 点击设置按钮展开的设置界面
	private LinearLayout setView;
	private RelativeLayout setLayout;

	// 记录上下文
	private DDZ instance;

	// 引用视图更新对象
	private Ui ui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.menu);

		// The Ui instance must exist before the size fields below are read from it.
		ui = Ui.getInstance(this);

		// 获取手机屏幕的宽度以及高度
		Display display = this.getWindowManager().getDefaultDisplay();
		// Raw display pixels, read once, so a later rotation does not update them.
		SCREEN_HEIGHT = display.getHeight();
		SCREEN_WIDTH = display.getWidth();
		// 获取游戏界面的各项参数
		SCREEN_BORDER = 5;
		POKE_HIGHT_BIG = ui.getPokeHight(Ui.POKE_SIZE_BIG);
		POKE_WIDTH_BIG = ui.getPokeWidth(Ui.POKE_SIZE_BIG);
		POKE_HIGHT = ui.getPokeHight(Ui.POKE_SIZE_MID);
		POKE_WIDTH = ui.getPokeWidth(Ui.POKE_SIZE_MID);
		PLAYER_LOGO_SIZE = ui.getLogoWidth();
		POKE_SPACE = ui.getPokeSpace();

		// 获取sharedPreferences以及editor
		sharedPreferences = getSharedPreferences("landlords", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// 设置setLayout背景的整个的点击事件
		setView = (LinearLayout) findViewById(R.id.set_view);
		// A null listener still marks the panel clickable, so taps on it are consumed instead of
		// reaching a listener behind it, such as the one on setLayout.
		setView.setOnClickListener(null);
		// 设置setLayout按钮的点击事件
		setLayout = (RelativeLayout) findViewById(R.id.set_layout);
		setLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping anywhere on setLayout that the panel does not consume hides the overlay.
				setLayout.setVisibility(View.INVISIBLE);
			}
		});
		Button startBtn = (Button) findViewById(R.id.start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DDZ.this, GameActivity.class);
				startActivity(intent);
			}
		});

		Button setBtn = (Button) findViewById(R.id.set_btn);
		setBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSetLayout();
			}
		});

		// 该按钮点击后不做任何操作
		Button moregameBtn = (Button) findViewById(R.id.moregame_btn);
		moregameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 结束游戏
		Button exitBtn = (Button) findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instance.finish();
			}
		});

		CheckBox soundsBox = (CheckBox) findViewById(R.id.sounds_set);
		// The stored value is applied before the listener is attached, so loading the screen does
		// not write the preference back.
		soundsBox.setChecked(getGameVolume());
		soundsBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setGameVolume(isChecked);

					}
				});

		CheckBox musicBox = (CheckBox) findViewById(R.id.music_set);
		musicBox.setChecked(getBgVolume());
		musicBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setBgVolume(isChecked);
			}
		});
	}

	private void setesexit() {
		mcinterface inf = new mcinterface();
		inf.setmyinterfaceeSexit1(this);
	}

	private void showSetLayout() {
		// Opening the overlay when it is already visible does nothing.
		if (setLayout.getVisibility() != View.VISIBLE) {
			setLayout.setVisibility(View.VISIBLE);
		}
	}

	// 设置声音音量的开关以及保存对应的设置
	public void setBgVolume(boolean isOpen) {
		editor.putBoolean("bgVolume", isOpen);
		// commit writes synchronously, so the switch is saved before the listener returns.
		editor.commit();
	}

	public void setGameVolume(boolean isOpen) {
		editor.putBoolean("gameVolume", isOpen);
		editor.commit();
	}

	// 获取设置声音音量的开关的值
	public boolean getBgVolume() {
		// Defaults to true, so music counts as on until the user first turns it off.
		return sharedPreferences.getBoolean("bgVolume", true);
	}

	public boolean getGameVolume() {
		return sharedPreferences.getBoolean("gameVolume", true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open overlay first and returns without calling super, so the menu
			// stays on screen.
			if (setLayout.getVisibility() == View.VISIBLE) {
				setLayout.setVisibility(View.INVISIBLE);
				return false;
			} else {
				 // After finish, the event still passes to super below.
				 finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The process is ended here, so static state such as the size fields does not survive into
		// a later launch.
		System.exit(0);
		super.onDestroy();
	}
}
