/*
 * Holds the app's one SQLite connection, builds the tables of its model classes, and wraps reads
 * and writes in checks of an open connection and a global enabled flag. getInstance or
 * reopenInstance constructs the helper, whose constructor opens the file and so runs onCreate or
 * onUpgrade, then onOpen. Write tasks queue their jobs on the shared single-thread executor.
 * shutdownAndDelete turns enabled off, drains that executor, then closes and deletes the file,
 * after which the next getInstance recreates it.
 */
package com.evtabex.redhawk.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    static {
        String databasePath = MyApp.getAppContext().getFilesDir().getPath() + "/data/com.evtabex.redhawk.persistence/databases/";
    }


    private static DatabaseHelper instance = null;

    public static String databaseName = "RH.sqlite" ;



    private boolean upgrading = false;

    /**
     * The connection every instance method uses; each constructor call overwrites it, and
     * getInstance rebuilds the helper whenever it is null or closed, as it is after
     * shutdownAndDelete.
     */
    private static SQLiteDatabase database = null;



    /**
     * A single worker thread, so queued database jobs run one at a time in submission order.
     * getInstance and reopenInstance replace it once it has been shut down.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);




    private DatabaseHelper(final Context context){

        // Version 3: a file stored at a lower version is passed to onUpgrade, which rebuilds every
        // table.
        super(context, databaseName, null, 3);

        // Opening here runs the create or upgrade step and onOpen before the constructor returns.
        database = getWritableDatabase();

    }

    /**
     * Builds a new helper whenever the shared connection is missing or closed, so a closed
     * connection is never handed back from here. A database reopened after shutdownAndDelete gets
     * a fresh executor too, so the workers' writes run again.
     */
    public static synchronized DatabaseHelper getInstance() {

        if(database == null || !database.isOpen()){

            instance = new DatabaseHelper(MyApp.getAppContext());
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(1);
            }
        }


        return instance;

    }



    /**
     * Foreign key enforcement is off while each model's dropTable runs, so the drop order need not
     * follow any references between tables; it is switched back on at the end.
     */
    private void dropTables(SQLiteDatabase database){
        database.execSQL("PRAGMA foreign_keys=false;");
        OffersVo.dropTable(database, upgrading);
        MobileGuestPrizesVo.dropTable(database,upgrading);
        MobileGuestProfileVo.dropTable(database,upgrading);
        MobileGuestCasinoContactVo.dropTable(database,upgrading);
        EventListResultVo.dropTable(database,upgrading);
        AmenitiesVo.dropTable(database, upgrading);
        BusSchedulesVo.dropTable(database, upgrading);
        GamesVo.dropTable(database,upgrading);
        DiningVo.dropTable(database,upgrading);
        PromosVo.dropTable(database,upgrading);
        BadgesVo.dropTable(database,upgrading);
        DirectionVo.dropTable(database, upgrading);
        HotelsVo.dropTable(database, upgrading);
        MobileGuestDrawingsVo.dropTable(database,upgrading);


        database.execSQL("PRAGMA foreign_keys=true;");
    }

    /**
     * Read by update, insert, rawQuery and delete, which return -1 or null, or do nothing, while
     * it is false. shutdownAndDelete clears it, and no method here but onCreate, run for a new
     * file or after an upgrade, sets it again.
     */
    public static boolean enabled = true;

    /**
     * Waits up to two seconds for queued jobs before closing and deleting the file; on a timeout
     * or an interrupted wait the file stays and enabled stays false. Does nothing while no helper
     * has been built.
     */
    public static void shutdownAndDelete(){

       if ( instance != null ){

            // Turned off before draining, so queued jobs that reach update, insert, rawQuery or
            // delete have no effect.
            enabled = false;
        // Queued jobs still run, but new ones are refused; the write tasks test isShutdown before
        // queueing.
        executor.shutdown();

           try{
               if(executor.awaitTermination(2, TimeUnit.SECONDS)) {

                   // Held like getInstance and reopenInstance, so no other thread reopens the
                   // file between its close and its delete.
                   synchronized (DatabaseHelper.class) {
                       if (instance != null) {
                           instance.close();
                       }
                       MyApp.getAppContext().deleteDatabase(DatabaseHelper.databaseName);
                   }
               }
            }catch(Exception ex){
                Logger2.logDebug(TAG, ex.getMessage());
            }

        }
    }


    /**
     * Like getInstance, this builds a new helper when the shared connection is missing or closed,
     * so a database deleted by shutdownAndDelete is created again with writes enabled. It starts
     * a fresh executor when the old one was shut down.
     */
    public static synchronized DatabaseHelper reopenInstance() {

        // Tests instance first, so a first call builds the helper without reading the still-null
        // database field. The executor check sits outside this test, so a shut-down executor is
        // replaced even when the connection was open.
        if(instance == null || !database.isOpen()){ instance = new DatabaseHelper(MyApp.getAppContext());}

        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }


        return instance;

    }

    /**
     * -1 marks a skipped update (writes disabled, connection missing or closed), distinct from 0
     * rows matched.
     */
    public int update(String table, ContentValues values, String whereClause, String...whereArgs){

        if( !enabled ) {

            return -1;
        }

        if( database != null && database.isOpen()) {
            return database.update(table, values, whereClause, whereArgs);
        }

        return -1;

    }

    public long insert(String table, ContentValues values){

            if( database != null && enabled && database.isOpen()) {

                long rowId = -1;

                // endTransaction without setTransactionSuccessful rolls the insert back if it
                // throws.
                database.beginTransaction();

                try {

                    rowId = database.insert(table, null, values);

                    database.setTransactionSuccessful();
                } finally {

                    database.endTransaction();
                }

                return rowId;

            }

        return -1;
    }

    public Cursor rawQuery(String query, String[] whereArgs){

        // The query methods below pass this null on, so a disabled database yields null rather
        // than an empty list.
        return enabled ? database.rawQuery(query,whereArgs): null;

    }
    public <T extends BaseItem> List<T> toList(final Cursor cursor, final T item){
        return toList(cursor,item,0);
    }

    /**
     * Calls fromCursor on the given item once per row, at column offset colIndexStart, and closes
     * the cursor in finally even if a conversion throws, so the cursor cannot be reused
     * afterwards. A cursor with no rows gives an empty list.
     */
    public <T extends BaseItem> List<T> toList(final Cursor cursor, final T item, int colIndexStart){

        List<T> result = null;

        try{

            int count = cursor.getCount();

            result = new ArrayList<T>(count);

            if( cursor.moveToFirst() ){

                do{

                    result.add((T) item.fromCursor(cursor, colIndexStart));

                }while( cursor.moveToNext() );
            }

        }finally{

            cursor.close();

        }

        return result;

    }


    public <T extends BaseItem> List<T> queryAll(String tableName, Class<T> clazz){

        Cursor c = rawQuery("SELECT * FROM " + tableName, null);

        BaseItem.ItemFactory<T> factory = new BaseItem.ItemFactory<T>();

        return c == null ? null: toList(c, factory.create(clazz));

    }

      public <T extends BaseItem> List<T> queryOrdered(String tableName, Class<T> clazz, String orderedBy, String wherePattern, String...params){

        // Table, where pattern and order are pasted into the SQL and only the ? marks in
        // wherePattern are bound; for example table EVENTS, orderedBy A and wherePattern "B = ?"
        // with param 5 run SELECT * FROM EVENTS WHERE B = ? ORDER BY A with 5 bound.
        Cursor c = rawQuery("SELECT * FROM " + tableName + " WHERE " + wherePattern + " ORDER BY " + orderedBy, params);

        BaseItem.ItemFactory<T> factory = new BaseItem.ItemFactory<T>();

        return c == null ? null: toList(c, factory.create(clazz));

    }

    /**
     * One row for each value of groupBy among the rows that match wherePattern.
     */
    public <T extends BaseItem> List<T> queryGrouped(String tableName, Class<T> clazz, String groupBy, String wherePattern, String...params){

        // SQLite fills the non-grouped columns from one row of each group, with no fixed rule for
        // which row.
        Cursor c = rawQuery("SELECT * FROM " + tableName + " WHERE " + wherePattern + " GROUP BY " + groupBy, params);

        return c == null ? null: toList(c, new BaseItem.ItemFactory<T>().create(clazz));

    }


    public <T extends BaseItem> List<T> query(String tableName, Class<T> clazz, String wherePattern, String...params){

        Cursor c = rawQuery("SELECT * FROM " + tableName + " WHERE " + wherePattern, params);

        BaseItem.ItemFactory<T> factory = new BaseItem.ItemFactory<T>();

        return c == null ? null: toList(c, factory.create(clazz));

    }


    /**
     * Runs at once on the caller's thread and reports nothing, so a skipped delete cannot be told
     * from one that matched no rows.
     */
    public void delete(String tableName, String wherePattern, String...params){
        if( enabled ) {
            if (database != null && database.isOpen()) {
                database.delete(tableName, wherePattern, params);
            }
        }
    }



    /**
     * All deletes share one transaction and commit together only if none throws. The listener runs
     * in finally, even after a failure, but is never called when the connection is missing or
     * closed.
     */
    public <T extends BaseItem> void  deleteItems(List<T> items, DataBaseWorker.CompletionListener listener){

        if( database != null && database.isOpen()) {

            database.beginTransaction();

            try {

                for (T item : items){
                    this.delete(item.getTableName() ,"ID=" + item.getId() );
                }

                database.setTransactionSuccessful();

            } finally {

                database.endTransaction();

                if ( listener != null){ listener.onComplete(); }
            }
        }
    }

    /**
     * Each item's save runs inside one transaction, so saves on this connection commit together
     * or, if one throws, roll back; the listener still runs before the exception leaves. With no
     * open connection nothing is saved and the listener is not called.
     */
    public <T extends BaseItem> void saveItems(List<T> items, DataBaseWorker.CompletionListener listener){

        if( database != null && database.isOpen()) {

            database.beginTransaction();

            try {

                for (T item : items){item.save();}

                database.setTransactionSuccessful();

            } finally {

                database.endTransaction();

                if ( listener != null){ listener.onComplete(); }
            }
        }
    }

    public <T extends BaseItem> void updateItems(List<T> items, DataBaseWorker.CompletionListener listener){

        if( database != null && database.isOpen() ) {

            database.beginTransaction();

            try {

                for (T item : items){item.save();}

                database.setTransactionSuccessful();

            } finally {

                database.endTransaction();

                if ( listener != null){ listener.onComplete(); }
            }
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db){

        // Set at the start of creating the tables, re-enabling access that shutdownAndDelete
        // turned off.
        enabled = true;

        OffersVo.createTable(db,false);
        MobileGuestPrizesVo.createTable(db,false);
        MobileGuestProfileVo.createTable(db,false);
        MobileGuestCasinoContactVo.createTable(db,false);
        EventListResultVo.createTable(db, false);
        AmenitiesVo.createTable(db, false);
        BusSchedulesVo.createTable(db, false);
        GamesVo.createTable(db,false);
        DiningVo.createTable(db,false);
        PromosVo.createTable(db,false);
        BadgesVo.createTable(db,false);
        DirectionVo.createTable(db, false);
        HotelsVo.createTable(db, false);
        MobileGuestDrawingsVo.createTable(db, false);

    }

    @Override
    public void onOpen(final SQLiteDatabase db) {

        super.onOpen(db);
        // SQLite keeps foreign key enforcement off by default and per connection, so it is
        // switched on at each open of a writable connection.
        if (!db.isReadOnly()) {

            db.execSQL("PRAGMA foreign_keys=ON;");
            db.setMaxSqlCacheSize(100);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion){

        // Any version change runs dropTables and then onCreate, so onCreate's reset of enabled
        // happens on upgrades too.
        upgrading = true;
        dropTables(db);
        onCreate(db);
    }


}
