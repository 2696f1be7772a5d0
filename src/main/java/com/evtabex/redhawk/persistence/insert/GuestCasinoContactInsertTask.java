/*
 * Saves one guest casino contact and then signals a Handler to refresh. run() passes a completion
 * listener to insert(). Unless keepCache is set, insert() first deletes from GUEST_CASINO_CONTACT
 * on the calling thread. It then queues a DataBaseWorker on the shared DatabaseHelper executor,
 * and the listener sends the message once that worker completes.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class GuestCasinoContactInsertTask implements Runnable {

	MobileGuestCasinoContactVo contact;
	private Handler handler = null;
	private boolean keepCache = false;

	public GuestCasinoContactInsertTask(MobileGuestCasinoContactVo contact,
			Handler handler, boolean keepCache) {
		this.contact = contact;
		this.handler = handler;
		this.keepCache = keepCache;
	}

	private void insert(MobileGuestCasinoContactVo contact,
			DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete(
					"GUEST_CASINO_CONTACT", "");
		}

		// A shut-down executor queues nothing, so the listener never fires and no refresh is sent,
		// though any delete above has already run.
		if(!DatabaseHelper.executor.isShutdown())
		DatabaseHelper.executor
				.execute(new DataBaseWorker<MobileGuestCasinoContactVo>(contact,
						completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(contact, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				msg.obj = NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT;
				handler.sendMessage(msg);
			}
		});
	}
}
