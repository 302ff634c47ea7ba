/*
 * Queues onUIThreadRun on the Android UI thread and blocks the caller on a one-count latch until
 * the callback counts it down or the timeout passes. On timeout or interrupt the current _result
 * is returned, which is "" on a fresh instance.
 */
package com.mitalio.engine.thread.concurrent;

import android.app.Activity;

import com.mitalio.engine.EngineActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 在 UI 线程执行取值回调，调用线程挂起等待结果，超时后返回当前结果
 */
public abstract class SafeGLGetter {
	private String _result = "";
	
	public String result() {
		return result(3);
	}
	
	public String result(long timeoutSeconds) {
		final CountDownLatch cdl = new CountDownLatch(1);
		final EngineActivity act = EngineActivity.singleton();

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_result = onUIThreadRun(act);
				cdl.countDown();
			}
		});

		try {
			cdl.await(timeoutSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return _result;
	}

	protected abstract String onUIThreadRun(Activity activity);
}
