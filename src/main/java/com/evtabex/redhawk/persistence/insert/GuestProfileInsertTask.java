/*
 * Saves one guest profile and then signals a Handler to refresh it. Unless keepCache is set,
 * insert() deletes from GUEST_PROFILE on the caller's thread, so that delete always comes before
 * the queued insert. The worker on the shared executor then invokes the listener built in run().
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class GuestProfileInsertTask implements Runnable {

	MobileGuestProfileVo profile;
	private Handler handler = null;
	private boolean keepCache = false;

	public GuestProfileInsertTask(MobileGuestProfileVo profile, Handler handler,
			boolean keepCache) {
		this.profile = profile;
		this.handler = handler;
		this.keepCache = keepCache;
	}

	private void insert(MobileGuestProfileVo contact,
			DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete(
					"GUEST_PROFILE", "");
		}

		// Nothing is queued once the executor is shut down, and in that case no refresh message is
		// ever sent.
		if(!DatabaseHelper.executor.isShutdown())
		DatabaseHelper.executor
				.execute(new DataBaseWorker<MobileGuestProfileVo>(contact,
						completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(profile, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				msg.obj = NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE;
				handler.sendMessage(msg);
			}
		});
	}
}
