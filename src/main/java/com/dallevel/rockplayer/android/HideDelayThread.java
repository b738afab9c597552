/*
 * Background thread that sleeps delaySeconds, then sends message 0 to the player's updateHandler
 * if the controls are still visible, and clears the player's updateThread reference. An interrupt
 * skips both steps.
 */
package com.dallevel.rockplayer.android;

import android.os.Message;

public class HideDelayThread extends Thread {
	public long delaySeconds = 5L; // 延迟5秒
	final RockPlayer player;

	// 构造方法
	public HideDelayThread(RockPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		// 延迟
		try {
			// 线程睡眠
			sleep(delaySeconds * 1000);
			if (player.controlsVisible) {
				// 创建消息对象
				Message msg = new Message();
				msg.what = 0;
				player.updateHandler.sendMessage(msg);
			}
			player.updateThread = null; // 得到处理之后，将线程对象置空
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
