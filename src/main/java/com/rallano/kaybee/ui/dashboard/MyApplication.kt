/*
 * Keeps tracked locations in one SQLite database, opened on first use and reached by every caller
 * through this Application object. MyService inserts rows with addLocation.
 * UploadLocationJobService reads them with getAllLocation and removes each accepted row with
 * deleteLocation. The count and the bulk deletes let other code check or empty the store. The
 * location and visit tables share one schema.
 */
package com.rallano.kaybee.ui.dashboard

import android.app.Application
import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's Application. Holds the SQLite store of tracked locations, written by MyService and
 * sent by UploadLocationJobService, and the visit store.
 */
class MyApplication : Application() {

    /**
     * Row as read back for upload. The coordinates are the stored REAL values turned into text, so
     * 12.9 becomes "12.9". The time column is not carried over.
     */
    data class StoredLocation(val id: Long, val lat: String, val long: String, val area: String, val address: String)

    /**
     * The helper is built and the file opened on the first call to any method below. The first
     * open runs onCreate.
     */
    private val database: SQLiteDatabase by lazy {
        object : SQLiteOpenHelper(this, "kaybee.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                for (table in arrayOf(LOCATION_TABLE, VISIT_TABLE)) {
                    // Both tables get identical columns. AUTOINCREMENT keeps ids rising, so
                    // sorting by id gives insertion order.
                    db.execSQL("CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, long REAL, area TEXT, address TEXT, time INTEGER)")
                }
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    fun addLocation(lat: Double, long: Double, area: String, address: String, time: Long) {
        val values = ContentValues()
        values.put("lat", lat)
        values.put("long", long)
        values.put("area", area)
        values.put("address", address)
        values.put("time", time)
        database.insert(LOCATION_TABLE, null, values)
    }

    fun getAllLocation(): List<StoredLocation> {
        val locations = ArrayList<StoredLocation>()
        // Rows come back oldest first, and use closes the cursor even if reading throws. Column
        // indexes 0 to 4 follow the projection array.
        database.query(LOCATION_TABLE, arrayOf("id", "lat", "long", "area", "address"), null, null, null, null, "id").use {
            while (it.moveToNext()) {
                locations.add(StoredLocation(it.getLong(0), it.getDouble(1).toString(), it.getDouble(2).toString(), it.getString(3), it.getString(4)))
            }
        }
        return locations
    }

    /**
     * Returns the number of rows deleted, which is 0 when that id is already gone.
     */
    fun deleteLocation(id: Long) = database.delete(LOCATION_TABLE, "id = ?", arrayOf(id.toString()))

    fun deleteAllLocation() = database.delete(LOCATION_TABLE, null, null)

    fun deleteAllVisit() = database.delete(VISIT_TABLE, null, null)

    /**
     * Counts the rows without reading them.
     */
    fun getTotalLocationSize(): Int = DatabaseUtils.queryNumEntries(database, LOCATION_TABLE).toInt()

    companion object {
        private const val LOCATION_TABLE = "location"
        private const val VISIT_TABLE = "visit"
    }
}
