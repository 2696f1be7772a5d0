/*
 * Saves one promo and then signals a Handler with REFRESH_PROMO_DETAIL. Unlike the other insert
 * tasks, insert() deletes only the PROMOS_ITEM rows whose promoId column equals the promoId given
 * to the constructor. It then queues the promo on the shared executor.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class PromoDetailInsertTask implements Runnable {

	private PromosVo promo;
	private Handler handler = null;
	private boolean keepCache = false;
	/**
	 * Used only as the delete filter. It is separate from the promo object, so callers must pass
	 * the id of the promo being saved for its old row to be removed.
	 */
	private String promoId;

	public PromoDetailInsertTask(PromosVo promo, Handler handler,
			boolean keepCache, String promoId) {
		this.promo = promo;
		this.handler = handler;
		this.keepCache = keepCache;
		this.promoId = promoId;
	}

	private void insert(PromosVo promo, DataBaseWorker.CompletionListener completionListener) {
		if (!keepCache) {
			DatabaseHelper.reopenInstance().delete(
					"PROMOS_ITEM",
					PromosVo.Properties.promoId.name + " =? ",
					promoId);
		}

		if (!DatabaseHelper.executor.isShutdown())
			DatabaseHelper.executor.execute(new DataBaseWorker<PromosVo>(promo,
					completionListener, DataBaseWorker.WorkerType.TypeInsert));
	}

	@Override
	public void run() {
		insert(promo, new DataBaseWorker.CompletionListener() {

			@Override
			public void onComplete() {
				Message msg = new Message();
				msg.obj = NotificationCenter.NotificationType.REFRESH_PROMO_DETAIL;
				handler.sendMessage(msg);
			}
		});
	}
}
