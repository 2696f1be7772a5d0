/*
 * Saves a list of offers and then signals a Handler to refresh them. Unless keepCache is set,
 * insert() first deletes from both OFFER_ITEM and MOBILE_GUEST_PRIZES on the calling thread. It
 * then queues one DataBaseWorker for the list on the shared executor, whose completion sends
 * REFRESH_OFFERS.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class OffersInsertTask implements Runnable {

	List<OffersVo> offers;
	private Handler handler = null;
	private boolean keepCache = false;

	public OffersInsertTask(List<OffersVo> offers, Handler handler,
			boolean keepCache) {
		this.offers = offers;
		this.handler = handler;
		this.keepCache = keepCache;
	}

	private void insert(List<OffersVo> offers,
			DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete("OFFER_ITEM", "");
			// MOBILE_GUEST_PRIZES gets the same delete as OFFER_ITEM, although this task inserts
			// only offers.
			DatabaseHelper.reopenInstance().delete(
					"MOBILE_GUEST_PRIZES", "");
		}

		if(!DatabaseHelper.executor.isShutdown())
		DatabaseHelper.executor.execute(new DataBaseWorker<OffersVo>(offers,
				completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(offers, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				msg.obj = NotificationCenter.NotificationType.REFRESH_OFFERS;
				handler.sendMessage(msg);
			}
		});
	}
}
