/*
 * Wraps one item or a batch together with a completion listener into a Runnable. When it runs, the
 * insert type hands the whole batch and the listener to the reopened DatabaseHelper's saveItems.
 */
package com.evtabex.redhawk.persistence;

import java.util.Collections;
import java.util.List;

/**
 * A queued database job: writes its items through DatabaseHelper on the database executor and
 * tells the listener when the batch is done.
 */
public class DataBaseWorker<T extends BaseItem> implements Runnable {

    public enum WorkerType {
        TypeInsert
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * The workers' name for the same listener.
     */
    public interface DataBaseWorkerCallback extends CompletionListener {
        void onFinished();

        @Override
        default void onComplete() {
            // Lets a callback written against onFinished be passed wherever a CompletionListener
            // is taken.
            onFinished();
        }
    }

    private final List<T> items;
    private final CompletionListener listener;
    private final WorkerType type;

    public DataBaseWorker(T item, CompletionListener listener, WorkerType type) {
        // A single item becomes a one-element list, so both constructors reach saveItems the same
        // way.
        this(Collections.singletonList(item), listener, type);
    }

    public DataBaseWorker(List<T> items, CompletionListener listener, WorkerType type) {
        this.items = items;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case TypeInsert:
                DatabaseHelper.reopenInstance().saveItems(items, listener);
                break;
        }
    }
}
