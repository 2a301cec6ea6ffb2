/*
 * Keeps per-account audio codec entries in an "AudioCodec" SQLite table, with a rowid key, a Name
 * column and one INTEGER column per key of AudioCodecData.intMap. Rows are cached in codecs,
 * ordered by Priority. The constructor creates the table and seeds four codecs for account 0 when
 * the table is empty. Every insert reloads the whole cache, and findCodec, which AccountStore's
 * codec-enabled check calls, answers only from that cache.
 */
package app.media.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvalix.mobile.libcommon.bean.AudioCodecData;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioCodecStore extends TableStore {

    public static AudioCodecStore instance = null;

    public String tableName = "AudioCodec";

    /**
     * Declared INTEGER PRIMARY KEY, which makes this column an alias of SQLite's rowid, so inserts
     * that leave it out receive a new number automatically.
     */
    public String idColumn = "rowid";
    public String nameColumn = "Name";

    //////////////////////////////////////////////
    // cache variable

    public ArrayList<AudioCodecData> codecs = null;

    public AudioCodecStore(Context context) {
        super.attach(context);

        // createTable fills the cache first, and loadCodecs then counts the rows. With exactly one
        // row the log branch runs, and the seeding loop below runs only when the count is 0.
        createTable();
        if (loadCodecs().size() == 1) {
            AppLog.log("Codes already loaded");
        } else {
            // Payload numbers are paired by position with the names below, so PCMU gets 0, PCMA 8,
            // G729 18 and G722 9.
            int codecPT[] = {
                0, 8, 18, 9
            };
            String[] codecName = {
                "PCMU", "PCMA", "G729", "G722"
            };

            for (int i = loadCodecs().size(); i < 1; i++) {
                for (int j = 0; j < 4; j++) {
                    AudioCodecData audioCodec = new AudioCodecData();

                    audioCodec.name = codecName[j];
                    audioCodec.intMap.put("IsEnable", 1);
                    audioCodec.intMap.put("AccountId", i);
                    audioCodec.intMap.put("CodecId", j);
                    // Gives the first listed codec the highest number: PCMU 4, PCMA 3, G729 2,
                    // G722 1.
                    audioCodec.intMap.put("Priority", 4 - j);
                    audioCodec.intMap.put("Payload", codecPT[j]);

                    // Each insert reloads the cache, so seeding four codecs means four full table
                    // reads.
                    insertCodec(audioCodec);
                }
            }
        }
    }

    /**
     * Builds the store only on the first call; a context passed later is ignored.
     */
    public static synchronized AudioCodecStore getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCodecStore(context);
        }
        return instance;
    }

    /**
     * Unlike AccountStore, returns the makeTable result directly and reloads the cache whatever
     * that result was.
     */
    public int createTable() {
        synchronized (lock) {
            AppLog.log("createTable");

            StringBuilder tableSchemaSql = new StringBuilder();

            //construct table schema
            tableSchemaSql.append(idColumn).append(" INTEGER PRIMARY KEY, ");
            tableSchemaSql.append(nameColumn).append(" VARCHAR, ");

            AudioCodecData audioCodec = new AudioCodecData();
            Iterator<String> iterator = audioCodec.intMap.keySet().iterator();
            for (; iterator.hasNext(); ) {
                String columnName = iterator.next();
                tableSchemaSql.append(columnName).append(" INTEGER, ");
            }

            // Removes the trailing ", " left after the last column.
            tableSchemaSql = new StringBuilder(
                tableSchemaSql.substring(0, tableSchemaSql.length() - 2));

            int result = super.makeTable(tableName, tableSchemaSql.toString());

            reloadCodecs(null);

            return result;
        }
    }

    /**
     * Returns -1 for a null codec or a negative insertRow result; otherwise reloads the cache and
     * returns 0.
     */
    public int insertCodec(AudioCodecData audioCodec) {
        synchronized (lock) {

            if (audioCodec == null) {
                return -1;
            }

            ContentValues values = toContentValues(audioCodec);
            int rowId = super.insertRow(tableName, idColumn, values);
            if (rowId < 0) {
                return -1;
            }

            reloadCodecs(null);

            return 0;
        }
    }

    /**
     * Repeats the unfiltered reload without taking the lock and also returns the list. A null
     * cursor returns a fresh empty list and leaves the cache untouched; an empty table installs
     * and returns an empty list.
     */
    public ArrayList<AudioCodecData> loadCodecs() {
        ArrayList<AudioCodecData> codecs = new ArrayList<AudioCodecData>();

        Cursor cur = null;
        if (tableName == null) {
            cur = null;
        } else {
            cur = dbHelper.queryOrdered(tableName, "Priority", true);
        }
        if (cur == null) {
            return codecs;
        }

        if (!cur.moveToFirst()) {
            cur.close();

            this.codecs = codecs;

            return codecs;
        }

        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            AudioCodecData audioCodecData = new AudioCodecData();

            int columnIndex = cur.getColumnIndex(idColumn);
            audioCodecData.id = cur.getInt(columnIndex);
            columnIndex = cur.getColumnIndex(nameColumn);
            audioCodecData.name = cur.getString(columnIndex);

            for (Iterator<String> iterator = audioCodecData.intMap.keySet().iterator();
                iterator.hasNext(); ) {
                String key = iterator.next();
                columnIndex = cur.getColumnIndex(key);
                audioCodecData.intMap.put(key, cur.getInt(columnIndex));
            }
            codecs.add(audioCodecData);

            cur.moveToNext();
        }

        cur.close();

        this.codecs = codecs;

        return codecs;
    }

    /**
     * Null reads every row ordered by Priority; a given codec restricts the read to rows matching
     * its name and its non-null intMap entries. The list is built locally and assigned only at the
     * end, so a null cursor keeps the previous cache.
     */
    public void reloadCodecs(AudioCodecData audioCodec) {
        synchronized (lock) {
            ArrayList<AudioCodecData> codecs = new ArrayList<AudioCodecData>();

            Cursor cur = null;
            if (audioCodec == null) {
                if (tableName == null) {
                    cur = null;
                } else {
                    cur = dbHelper.queryOrdered(tableName, "Priority", true);
                }
            } else {
                ContentValues values = toContentValues(audioCodec);
                if (tableName == null || values == null) {
                    cur = null;
                } else {
                    cur = dbHelper.queryByValuesOrdered(tableName, values,
                        "Priority", true, -1);
                }
            }
            if (cur == null) {
                return;
            }

            if (!cur.moveToFirst()) {
                cur.close();
                this.codecs = codecs;

                return;
            }

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                AudioCodecData audioCodecData = new AudioCodecData();

                int columnIndex = cur.getColumnIndex(idColumn);
                audioCodecData.id = cur.getInt(columnIndex);
                columnIndex = cur.getColumnIndex(nameColumn);
                audioCodecData.name = cur.getString(columnIndex);

                for (Iterator<String> iterator = audioCodecData.intMap.keySet().iterator();
                    iterator.hasNext(); ) {
                    String key = iterator.next();
                    columnIndex = cur.getColumnIndex(key);
                    audioCodecData.intMap.put(key, cur.getInt(columnIndex));
                }
                codecs.add(audioCodecData);

                cur.moveToNext();
            }

            cur.close();

            this.codecs = codecs;
        }
    }

    /**
     * The id is never included, so inserted rows get a fresh rowid. A null name or a null intMap
     * value is left out, so it neither overwrites a column nor acts as a filter.
     */
    public final ContentValues toContentValues(AudioCodecData audioCodec) {
        if (audioCodec == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        if (audioCodec.name != null) {
            values.put(nameColumn, audioCodec.name);
        }

        //save normal other info
        for (Iterator<String> iterator = audioCodec.intMap.keySet().iterator();
            iterator.hasNext(); ) {
            String key = iterator.next();
            if (audioCodec.intMap.get(key) != null) {
                values.put(key, audioCodec.intMap.get(key));
            }
        }

        return values;
    }

    //////////////////////////////////////////////////////////////
    // normal function

    public final AudioCodecData findCodec(int accountId, int codecId) {
        // Scans the cache in its Priority order and returns the first entry whose AccountId and
        // CodecId both match; negative ids return null without scanning. The Integer values are
        // unboxed for the comparison, so equal numbers match.
        if (accountId < 0 || codecId < 0) {
            return null;
        }

        for (int i = 0; i < codecs.size(); i++) {
            AudioCodecData codecData = codecs.get(i);
            if (codecData.intMap.get("AccountId") != accountId) {
                continue;
            }
            if (codecData.intMap.get("CodecId") == codecId) {
                return codecData;
            }
        }

        return null;
    }
}
