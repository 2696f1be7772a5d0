/*
 * Reads cached venue data such as dining, games, offers, events and guest profiles through the
 * DatabaseHelper singleton, and turns JSON response text into model objects on a worker thread.
 * Each static getter queries one table, sometimes with an ORDER BY or a filter built from the
 * string constants below; setOfferStatus writes a single column. decodeResponse picks one of four
 * AsyncTask subclasses, depending on whether the payload is an array and whether a named node
 * wraps it. It registers the task in the shared static runningTasks list and then executes it.
 * Each task removes itself when it finishes or is cancelled and reports to a DecodeCallback on the
 * main thread, and cancelAllTasks cancels every registered task.
 */
package com.evtabex.redhawk.sync;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters are static, but the decode tasks are non-static inner classes, so decodeResponse
 * needs a StoreHelper instance. runningTasks is a plain ArrayList; it is changed in
 * decodeResponse, onCancelled and onPostExecute, and the last two run on the main thread.
 */
public class StoreHelper {

    //Call cancelAllTasks to cancel all the running tasks
    private static List<AsyncTask> runningTasks = new ArrayList<AsyncTask>();

    private static final String LOG_TAG = StoreHelper.class.getSimpleName();

    //region Database Fetch helpers

    public static final String EQ_QUESTION = "=?";
    public static final String NOT_NULL = " IS NOT NULL";
    public static final String ASC = " ASC";
    public static final String DESC = " DESC";
    /**
     * COLLATE NOCASE makes SQLite ignore ASCII letter case when sorting, so "apple" and "Apple"
     * sort together.
     */
    public static final String ASC_NOCASE = " COLLATE NOCASE ASC";
    public static final String DESC_NOCASE = " COLLATE NOCASE DESC";


    //endregion

    public static List<BusSchedulesVo> getBusSchedulesList() {
        // Each plain getter passes a table name and model class to DatabaseHelper with no filter
        // or ordering of its own.
        return DatabaseHelper.getInstance().queryAll("BUSSCHEDULES_ITEM", BusSchedulesVo.class);
    }

    public static List<DiningVo> getDiningList() {
        return DatabaseHelper.getInstance().queryAll("DINING_ITEM", DiningVo.class);
    }

    public static List<GamesVo> getGamesList() {
        return DatabaseHelper.getInstance().queryAll("GAMES_ITEM", GamesVo.class);
    }

    public static List<AmenitiesVo> getAmenitiesList() {
        return DatabaseHelper.getInstance().queryAll("AMENITY_ITEM", AmenitiesVo.class);
    }

    public static List<PromosVo> getPromosList() {
        return DatabaseHelper.getInstance().queryAll("PROMOS_ITEM", PromosVo.class);
    }

    public static List<OffersVo> getOffersList() {
        return DatabaseHelper.getInstance().queryAll("OFFER_ITEM", OffersVo.class);
    }

    public static List<EventListResultVo> getEventList() {
        // Newest month first; rows whose event item id is null are left out.
        return DatabaseHelper.getInstance().queryOrdered("EVENTS",
                EventListResultVo.class, EventListResultVo.EventColumns.month.name + DESC,
                EventListResultVo.EventColumns.eventItemId.name + NOT_NULL);
    }

    public static List<EventListResultVo> getEventMonths() {
        // Same not-null filter as getEventList, but the month column is passed as the grouping
        // argument instead of as an ordering.
        return DatabaseHelper.getInstance().queryGrouped("EVENTS",
                EventListResultVo.class, EventListResultVo.EventColumns.month.name,
                EventListResultVo.EventColumns.eventItemId.name + NOT_NULL);
    }

    public static List<EventListResultVo> getMonthEventList(String month) {
        // sqlEscapeString wraps the month in single quotes and doubles any quote inside it, so a
        // value like O'Neil stays one literal. Without a DESC suffix, SQLite sorts by month
        // ascending.
        return DatabaseHelper.getInstance().queryOrdered("EVENTS",
                EventListResultVo.class, EventListResultVo.EventColumns.month.name, EventListResultVo.EventColumns.month.name + "=" + DatabaseUtils.sqlEscapeString(month));

    }

    public static List<MobileGuestProfileVo> getMobileGuestProfileList() {
        return DatabaseHelper.getInstance().queryAll("GUEST_PROFILE", MobileGuestProfileVo.class);
    }

    /**
     * offerID is an int, so the concatenated WHERE clause holds only digits. The boolean is stored
     * through ContentValues, and the logged count is zero when no offer has that id.
     */
    public static void setOfferStatus(int offerID, boolean status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(OffersVo.OfferProperties.offerStatus.name, status);
        int rowsAffected = DatabaseHelper.getInstance().update("OFFER_ITEM", contentValues, OffersVo.OfferProperties.offerId.name + " = " + offerID);


        Logging.d(LOG_TAG, "Rows affected : " + rowsAffected);
    }

    public static List<MobileGuestCasinoContactVo> getMobileGuestCasinoContactList() {
        return DatabaseHelper.getInstance().queryAll("GUEST_CASINO_CONTACT", MobileGuestCasinoContactVo.class);
    }

    /**
     * Returns the first matching row, or null when the table has no offer with that id.
     */
    public static OffersVo getOfferDetails(int offerId){
        List<OffersVo> offersVoList = DatabaseHelper.getInstance().query("OFFER_ITEM", OffersVo.class
                , OffersVo.OfferProperties.offerId.name + " = " + offerId);
        if(offersVoList.size()>0){
            return offersVoList.get(0);
        }
        return null;
    }

    /**
     * String.valueOf turns a null eventId into the text "null", so the clause becomes eventId =
     * 'null' and the method returns null instead of throwing.
     */
    public static EventListResultVo getEventDetails(String eventId) {
        List<EventListResultVo> eventList = DatabaseHelper.getInstance().query("EVENTS", EventListResultVo.class
                , EventListResultVo.EventColumns.eventId.name + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(eventId)));

        if(eventList.size()>0){
            return eventList.get(0);
        }

        return null;
    }

    public static ArrayList<OffersVo> getRedeemedOffers(){
        // The cast holds only when queryOrdered returns an ArrayList; any other List type
        // throws ClassCastException here. The query keeps offers with Redeemed = 'Y', highest Id
        // first.
        return (ArrayList<OffersVo>) DatabaseHelper.getInstance().queryOrdered("OFFER_ITEM", OffersVo.class,
                OffersVo.OfferProperties.id.name + DESC, OffersVo.OfferProperties.redeemed.name + " = " + "'Y'");
    }

    /**
     * Mirror of getRedeemedOffers for rows marked 'N'; a row holding any other value in that
     * column appears in neither list.
     */
    public static ArrayList<OffersVo> getNonRedeemedOffers(){
        return (ArrayList<OffersVo>) DatabaseHelper.getInstance().queryOrdered("OFFER_ITEM", OffersVo.class,
                OffersVo.OfferProperties.id.name + DESC, OffersVo.OfferProperties.redeemed.name + " = " + "'N'");
    }

    /**
     * cancel(true) may interrupt the worker thread. Each task's onCancelled, which removes it from
     * the list, is posted to the main thread, so it runs after this loop when the loop itself runs
     * there. Tasks that already finished were removed in onPostExecute.
     */
    public static void cancelAllTasks() {
        for (AsyncTask runningTask : runningTasks) {
            runningTask.cancel(true);
        }
    }

    /**
     * Decodes the array found under node by passing the raw text, node and type to
     * NetworkUtil.inflateJson on a worker thread.
     */
    private class DecodeJSONArrayTask extends AsyncTask<String, Void, List<Object>> {
        private String node;
        private Class type;
        /**
         * Volatile because onCancelled writes it on the main thread while doInBackground reads it
         * on the worker; it is read only once, before parsing starts.
         */
        private volatile boolean running = true;
        private DecodeCallback callback;
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask makes the worker's
         * writes visible there.
         */
        private Exception exceptionThrown = null;

        public DecodeJSONArrayTask(String node, Class type, DecodeCallback callback) {
            this.node = node;
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            // When a task is cancelled, AsyncTask calls this instead of onPostExecute, so the
            // callback gets neither onSuccess nor onError.
            running = false;
            runningTasks.remove(this);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> objList = null;
            if (running) {
                // Null or empty input returns null without recording an exception, so
                // onPostExecute calls onSuccess(null).
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                String json = params[0];
                try {
                    objList = NetworkUtil.inflateJson(json, node, type);

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                } catch (IOException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                } catch (JSONException e) {
                    exceptionThrown = e;
                    e.printStackTrace();

                }

            }
            // On any caught failure objList is still null, but onError is chosen because
            // exceptionThrown is set.
            return objList;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            // Removing the task before calling back keeps finished tasks out of runningTasks even
            // if the callback throws.
            runningTasks.remove(this);
            if (exceptionThrown != null) {
                callback.onError(exceptionThrown);
            } else {
                callback.onSuccess(objects);
            }
        }
    }

    /**
     * Decodes the single object found under node into a one-element list.
     */
    private class DecodeJSONObjectTask extends AsyncTask<String, Void, List<Object>> {
        private String node;
        private Class type;
        private volatile boolean running = true;
        private DecodeCallback callback;
        private Exception exceptionThrown = null;

        public DecodeJSONObjectTask(String node, Class type, DecodeCallback callback) {
            this.node = node;
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            running = false;
            runningTasks.remove(this);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> objList = null;
            if (running) {
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                String json = params[0];
                try {
                    // The list is created before parsing, so a successful parse yields exactly one
                    // element; each catch resets it to null.
                    objList = new ArrayList<Object>();
                    // Throws JSONException when the text is not an object or node is missing or
                    // not an object. For example, {"data":{...}} with node "data" inflates only
                    // the inner object into type.
                    Object obj = NetworkUtil.inflateJson(new JSONObject(json).getJSONObject(node).toString(), type);
                    objList.add(obj);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                }

            }
            return objList;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            runningTasks.remove(this);
            if (exceptionThrown != null) {
                callback.onError(exceptionThrown);
            } else {
                callback.onSuccess(objects);
            }
        }
    }

    /**
     * Decodes the whole body as an array through NetworkUtil.inflateJsonArray; there is no
     * wrapping node.
     */
    private class DecodeNoNodeJSONArrayTask extends AsyncTask<String, Void, List<Object>> {
        private Class type;
        private volatile boolean running = true;
        private DecodeCallback callback;
        private Exception exceptionThrown = null;

        public DecodeNoNodeJSONArrayTask(Class type, DecodeCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            running = false;
            runningTasks.remove(this);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> objList = null;
            if (running) {
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                String json = params[0];
                try {
                    objList = null;
                    // A JSONException is recorded too, so the callback receives onError.
                    try {
                        objList = NetworkUtil.inflateJsonArray(json, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exceptionThrown = e;
                    }

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                }

            }
            return objList;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            runningTasks.remove(this);
            if (exceptionThrown != null) {
                callback.onError(exceptionThrown);
            } else {
                callback.onSuccess(objects);
            }
        }
    }

    /**
     * Decodes the whole body as one object into a one-element list; it catches only
     * JsonProcessingException and IOException.
     */
    private class DecodeNoNodeJSONObjectTask extends AsyncTask<String, Void, List<Object>> {
        private Class type;
        private volatile boolean running = true;
        private DecodeCallback callback;
        private Exception exceptionThrown = null;

        public DecodeNoNodeJSONObjectTask(Class type, DecodeCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            running = false;
            runningTasks.remove(this);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> objList = null;
            if (running) {
                // As in the other tasks, empty input leads to onSuccess(null), not onError.
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                String json = params[0];
                try {
                    objList = new ArrayList<Object>();
                    Object obj = NetworkUtil.inflateJson(json, type);
                    objList.add(obj);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    exceptionThrown = e;
                    objList = null;
                }

            }
            return objList;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            runningTasks.remove(this);
            if (exceptionThrown != null) {
                callback.onError(exceptionThrown);
            } else {
                callback.onSuccess(objects);
            }
        }
    }

    /**
     * isArrayResponse picks the array or single-object task. The task is added to runningTasks
     * before execute, so cancelAllTasks can reach it even before it starts. AsyncTask requires
     * execute to be called on the main thread, and each task instance runs only once.
     */
    public <T extends BaseItem> void decodeResponse(String json, String node, Class type, boolean isArrayResponse, DecodeCallback callback) {
        if (isArrayResponse) {
            DecodeJSONArrayTask task = new DecodeJSONArrayTask(node, type, callback);
            runningTasks.add(task);
            task.execute(json);
        } else {
            DecodeJSONObjectTask task = new DecodeJSONObjectTask(node, type, callback);
            runningTasks.add(task);
            task.execute(json);
        }

    }

    /**
     * Same dispatch as the node variant, but the whole JSON body is decoded without first
     * extracting a node.
     */
    public <T extends BaseItem> void decodeResponse(String json, Class type, boolean isArrayResponse, DecodeCallback callback) {
        if (isArrayResponse) {
            DecodeNoNodeJSONArrayTask task = new DecodeNoNodeJSONArrayTask(type, callback);
            runningTasks.add(task);
            task.execute(json);
        } else {
            DecodeNoNodeJSONObjectTask task = new DecodeNoNodeJSONObjectTask(type, callback);
            runningTasks.add(task);
            task.execute(json);
        }

    }

    /**
     * Pair of results for producing JSON text: the string on success, or the exception.
     */
    public interface EncodeCallback {
        void onSuccess(String json);

        void onError(Exception e);
    }

    /**
     * objects may be null on success when the input was empty.
     */
    public interface DecodeCallback {
        /**
         * Object tasks pass a one-element list; array tasks pass whatever the inflate call
         * returned.
         */
        void onSuccess(List<?> objects);

        void onError(Exception e);
    }

    public interface StoreCallback {
        /**
         * Boxed Boolean, so an implementation may also receive null here.
         */
        void onFinish(Boolean success);

        void onError(Exception e);

    }
}
