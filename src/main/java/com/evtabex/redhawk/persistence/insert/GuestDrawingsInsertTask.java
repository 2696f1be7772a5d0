/*
 * Saves a list of guest drawings and then signals a Handler to refresh them. run() hands a
 * listener to insert(). Unless keepCache is set, insert() deletes from MOBILE_GUEST_DRAWING on the
 * calling thread, then queues one DataBaseWorker for the whole list on the shared executor.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class GuestDrawingsInsertTask implements Runnable {

	List<MobileGuestDrawingsVo> drawings;
	private Handler handler = null;
	private boolean keepCache = false;

	public GuestDrawingsInsertTask(List<MobileGuestDrawingsVo> drawings,
			Handler handler, boolean keepCache) {
		this.drawings = drawings;
		this.handler = handler;
		this.keepCache = keepCache;
	}

	private void insert(List<MobileGuestDrawingsVo> drawings,
			DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete(
					"MOBILE_GUEST_DRAWING", "");
		}

		if(!DatabaseHelper.executor.isShutdown())
		DatabaseHelper.executor
				.execute(new DataBaseWorker<MobileGuestDrawingsVo>(drawings,
						completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(drawings, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				// The notification type travels in obj while what keeps its default, so the
				// receiving Handler has to switch on obj.
				msg.obj = NotificationCenter.NotificationType.REFRESH_DRAWINGS;
				handler.sendMessage(msg);
			}
		});
	}
}
