/*
 * Saves a list of hotels and then signals a Handler to refresh them. When keepCache is false, a
 * delete on HOTEL_ITEM runs first on the calling thread. The list then goes as one DataBaseWorker
 * to the shared DatabaseHelper executor, and the worker's completion sends the message.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class HotelsInsertTask implements Runnable {

	List<HotelsVo> hotels;
	private Handler handler = null;
	private boolean keepCache = false;

	public HotelsInsertTask(List<HotelsVo> hotels, Handler handler,
			boolean keepCache) {
		this.hotels = hotels;
		this.handler = handler;
		this.keepCache = keepCache;
	}

	private void insert(List<HotelsVo> hotels,
			DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete(
					"HOTEL_ITEM", "");
		}

		if(!DatabaseHelper.executor.isShutdown())
		DatabaseHelper.executor.execute(new DataBaseWorker<HotelsVo>(hotels,
				completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(hotels, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				msg.obj = NotificationCenter.NotificationType.REFRESH_HOTELS;
				// sendMessage queues the message for the Handler's looper thread, whichever thread
				// calls onComplete.
				handler.sendMessage(msg);
			}
		});
	}
}
