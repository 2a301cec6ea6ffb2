/*
 * Stores video codec settings in the VideoCodec table and mirrors it in codecs. The constructor
 * attaches, creates the table (which reloads the cache) and seeds defaults, and each insert
 * reloads the whole table, so readers see the rows in descending Priority. Table columns and
 * cached fields both come from the keys of a fresh VideoCodecData's intMap. All table and cache
 * work runs under lock.
 */
package app.media.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvalix.mobile.libcommon.bean.VideoCodecData;
import com.belvalix.mobile.libcommon.wrapper.jni.PROFILE_LEVEL;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Video codec table with one row per codec per account, and a cache in codecs ordered by the
 * Priority column. An empty table is seeded with H264 and H263 for account 0.
 */
public class VideoCodecStore extends TableStore {

    /**
     * Set only by getInstance; constructing the store directly does not register it here.
     */
    public static VideoCodecStore instance = null;

    public String tableName = "VideoCodec";

    /**
     * Declared as INTEGER PRIMARY KEY, so it aliases SQLite's own row id, which SQLite assigns on
     * insert.
     */
    public String idColumn = "rowid";
    public String nameColumn = "Name";

    /**
     * Stays null until a reload gets a cursor; findCodec returns null while it is null.
     */
    public ArrayList<VideoCodecData> codecs = null;

    public VideoCodecStore(Context context) {
        // The attach result is not checked. If attach fails, dbHelper stays null, makeTable
        // returns -1 and codecs stays null, so no seeding happens.
        super.attach(context);

        createTable();
        // Seeds only when a reload worked and found no rows; a null cache skips seeding.
        if (codecs != null && codecs.isEmpty()) {
            // Parallel arrays, one entry per codec; CodecId is the array position.
            String[] codecName = {
                "H264", "H263"
            };
            int[] codecPT = {
                96, 34
            };
            int[] profileLevel = {
                PROFILE_LEVEL.PROFILE_LEVEL_VGA, PROFILE_LEVEL.PROFILE_LEVEL_CIF
            };
            int[] packageMode = {
                1, 0
            };
            int[] maxBitRate = {
                2048, 1024
            };

            for (int j = 0; j < codecName.length; j++) {
                VideoCodecData videoCodec = new VideoCodecData();

                videoCodec.name = codecName[j];
                videoCodec.intMap.put("IsEnable", 1);
                videoCodec.intMap.put("AccountId", 0);
                videoCodec.intMap.put("CodecId", j);
                // Priority counts down, so H264 gets 2 and H263 gets 1, and the descending
                // Priority order loads H264 first.
                videoCodec.intMap.put("Priority", codecName.length - j);
                videoCodec.intMap.put("Payload", codecPT[j]);
                videoCodec.intMap.put("ProfileLevel", profileLevel[j]);
                videoCodec.intMap.put("PackageMode", packageMode[j]);
                videoCodec.intMap.put("MaxBR", maxBitRate[j]);
                // Bandwidth starts equal to MaxBR, for example 2048 for H264.
                videoCodec.intMap.put("Bandwidth", maxBitRate[j]);

                insertCodec(videoCodec);
            }
        }
    }

    public static synchronized VideoCodecStore getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCodecStore(context);
        }
        return instance;
    }

    /**
     * The schema is rowid, Name and one INTEGER column per key of a fresh VideoCodecData's intMap.
     */
    public int createTable() {
        synchronized (lock) {
            StringBuilder tableSchemaSql = new StringBuilder();

            tableSchemaSql.append(idColumn).append(" INTEGER PRIMARY KEY, ");
            tableSchemaSql.append(nameColumn).append(" VARCHAR");

            VideoCodecData videoCodec = new VideoCodecData();
            // LinkedHashMap keeps insertion order, so the schema is "rowid INTEGER PRIMARY KEY,
            // Name VARCHAR, IsEnable INTEGER, AccountId INTEGER, ..." in VideoCodecData's key
            // order.
            for (Iterator<String> iterator = videoCodec.intMap.keySet().iterator(); iterator.hasNext(); ) {
                tableSchemaSql.append(", ").append(iterator.next()).append(" INTEGER");
            }

            int result = super.makeTable(tableName, tableSchemaSql.toString());

            // Runs even when makeTable failed; reloadCodecs then keeps the earlier cache if no
            // cursor comes back.
            reloadCodecs();

            return result;
        }
    }

    public int insertCodec(VideoCodecData videoCodec) {
        synchronized (lock) {
            if (videoCodec == null) {
                return -1;
            }

            // rowid is never put into the values, so SQLite assigns it; idColumn serves only as
            // the null-column hack.
            if (super.insertRow(tableName, idColumn, toContentValues(videoCodec)) < 0) {
                return -1;
            }

            // A full reload keeps codecs in Priority order with the new row included.
            reloadCodecs();

            return 0;
        }
    }

    /**
     * Rebuilds the cache from the whole table; with no cursor the cache keeps its earlier value.
     */
    public void reloadCodecs() {
        synchronized (lock) {
            Cursor cur = dbHelper == null ? null : dbHelper.queryOrdered(tableName, "Priority", true);
            if (cur == null) {
                return;
            }

            ArrayList<VideoCodecData> codecs = new ArrayList<VideoCodecData>();
            for (boolean more = cur.moveToFirst(); more; more = cur.moveToNext()) {
                VideoCodecData videoCodecData = new VideoCodecData();

                // Only Name and the intMap columns are read back; rowid is not kept.
                videoCodecData.name = cur.getString(cur.getColumnIndex(nameColumn));
                for (Iterator<String> iterator = videoCodecData.intMap.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    videoCodecData.intMap.put(key, cur.getInt(cur.getColumnIndex(key)));
                }
                codecs.add(videoCodecData);
            }
            cur.close();

            // The new list replaces the field in one assignment, so code that still holds the old
            // list keeps reading it.
            this.codecs = codecs;
        }
    }

    /**
     * A null name or a null int value is left out, so that column takes its default on insert.
     */
    public final ContentValues toContentValues(VideoCodecData videoCodec) {
        ContentValues values = new ContentValues();

        if (videoCodec.name != null) {
            values.put(nameColumn, videoCodec.name);
        }
        for (Iterator<String> iterator = videoCodec.intMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (videoCodec.intMap.get(key) != null) {
                values.put(key, videoCodec.intMap.get(key));
            }
        }

        return values;
    }

    /**
     * The first cached row with both ids, or null (also for negative ids).
     */
    public final VideoCodecData findCodec(int accountId, int codecId) {
        // Checked before taking the lock; negative ids or a missing cache give null at once.
        if (accountId < 0 || codecId < 0 || codecs == null) {
            return null;
        }

        synchronized (lock) {
            for (VideoCodecData codecData : codecs) {
                // The first match in Priority order wins when an account has duplicate CodecIds.
                if (codecData.intMap.get("AccountId") == accountId
                        && codecData.intMap.get("CodecId") == codecId) {
                    return codecData;
                }
            }
        }

        return null;
    }
}
