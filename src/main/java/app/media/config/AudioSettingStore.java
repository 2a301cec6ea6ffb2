/*
 * Keeps the audio processing settings (echo cancellation, CNG, VAD, AGC on both sides and an AGC
 * target) as a single row of an "Audio" SQLite table, cached in settings. createTable loads the
 * row. When the table is empty, loadSettings writes default values through saveSettings, which in
 * turn calls loadSettings again to cache the row it just stored. The getters read only the cache
 * and fall back to false, or 3 for the AGC target, while nothing is loaded.
 */
package app.media.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvalix.mobile.libcommon.bean.AudioData;

public final class AudioSettingStore extends TableStore {

    public static AudioSettingStore instance = null;

    //////////////////////////////////////////////
    // field for table schema

    public String tableName = "Audio";

    /**
     * AUTOINCREMENT key; toContentValues never sets it, so each insert receives a new number.
     */
    public String idColumn = "rowid";

    //////////////////////////////////////////////
    // cache variable

    public AudioData settings = null;

    /**
     * Constructor
     */
    public AudioSettingStore(Context context) {
        super.attach(context);

        createTable();
    }

    /**
     * Get AudioSettingStore instance
     *
     * @param context context
     *
     * @return instance
     */
    public synchronized static AudioSettingStore getInstance(Context context) {
        // Unlike the other stores, a null context never creates the store, so the result can still
        // be null.
        if (instance == null && context != null) {
            instance = new AudioSettingStore(context);
        }

        return instance;
    }

    /**
     * The last column is written without a trailing comma, so no trimming is needed. If makeTable
     * fails, returns -1 and nothing is loaded.
     */
    public int createTable() {
        synchronized (lock) {

            StringBuilder tableSchemaSql = new StringBuilder();

            //construct table schema
            tableSchemaSql.append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            tableSchemaSql.append("IsCancellation SMALLINT, ");
            tableSchemaSql.append("IsCNG SMALLINT, ");
            tableSchemaSql.append("IsVAD SMALLINT, ");
            tableSchemaSql.append("IsAGCSendingSide SMALLINT, ");
            tableSchemaSql.append("IsAGCReceivingSide SMALLINT, ");
            tableSchemaSql.append("AGCTarget INTEGER ");

            if (super.makeTable(tableName, tableSchemaSql.toString()) < 0) {
                return -1;
            }

            loadSettings();

            return 0;
        }
    }

    /**
     * Each flag is written as 1 or 0 and read back by loadSettings with a greater-than-zero test.
     */
    public final ContentValues toContentValues(AudioData audioData) {
        if (audioData == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put("IsCancellation", audioData.isEchoCancellation);
        values.put("IsCNG", audioData.isCNG);
        values.put("IsVAD", audioData.isVAD);
        values.put("IsAGCSendingSide", audioData.isAGCSendingSide);
        values.put("IsAGCReceivingSide", audioData.isAGCReceivingSide);
        values.put("AGCTarget", audioData.agcTarget);

        return values;
    }

    /**
     * 保存所有音频数据设置
     */
    public int saveSettings(AudioData settings) {
        synchronized (lock) {

            if (settings == null) {
                return -1;
            }

            ContentValues values = toContentValues(settings);
            // The one settings row is updated in place; only an empty table gets a new row, so
            // loadSettings reads back what was saved.
            int rowId = dbHelper.getWritableDatabase().update(tableName, values, null, null) > 0
                    ? 0 : super.insertRow(tableName, idColumn, values);

            // When the update touched rows, rowId is set to 0 only as a success marker; a negative
            // value can come only from insertRow.
            if (rowId < 0) {
                return -1;
            }

            // Refreshes the cache from the table. This call also completes the default path
            // started in loadSettings, since the row now exists and this read fills settings.
            loadSettings();

            return 0;
        }
    }

    /**
     * 加载所有音频数据设置
     */
    public void loadSettings() {
        // Not synchronized itself; createTable and saveSettings call it while holding lock.
        // Because Java monitors are reentrant, its nested saveSettings call can take the same lock
        // again.
        AudioData audioData = new AudioData();

        Cursor cur = super.queryAll(tableName);
        if (cur == null) {
            return;
        }

        if (cur.moveToFirst() == false) {
            cur.close();

            // On the default path, settings stays null while the defaults are saved; the
            // saveSettings call reloads, finds the new row and assigns settings. If that save
            // fails, settings stays null and the getters use their fallbacks.
            this.settings = null;

            // no row yet: store the defaults
            audioData = new AudioData();

            audioData.isEchoCancellation = true;
            audioData.isCNG = true;
            audioData.isVAD = true;
            audioData.isAGCSendingSide = true;
            audioData.isAGCReceivingSide = true;
            // Same value getAgcTarget returns when nothing is loaded.
            audioData.agcTarget = 3;

            saveSettings(audioData);

            return;
        }

        // Only the first row of the cursor is read.
        int columnIndex = cur.getColumnIndex("IsCancellation");
        audioData.isEchoCancellation = cur.getInt(columnIndex) > 0;
        columnIndex = cur.getColumnIndex("IsCNG");
        audioData.isCNG = cur.getInt(columnIndex) > 0;
        columnIndex = cur.getColumnIndex("IsVAD");
        audioData.isVAD = cur.getInt(columnIndex) > 0;
        columnIndex = cur.getColumnIndex("IsAGCSendingSide");
        audioData.isAGCSendingSide = cur.getInt(columnIndex) > 0;
        columnIndex = cur.getColumnIndex("IsAGCReceivingSide");
        audioData.isAGCReceivingSide = cur.getInt(columnIndex) > 0;
        columnIndex = cur.getColumnIndex("AGCTarget");
        audioData.agcTarget = cur.getInt(columnIndex);
        cur.close();

        this.settings = audioData;
    }

    /**
     * Reports false while no settings are cached; the other flag getters below follow the same
     * rule.
     */
    public boolean isEchoCancellation() {
        synchronized (lock) {
            if (settings == null) {
                return false;
            } else {
                return settings.isEchoCancellation;
            }
        }
    }

    public boolean isCng() {
        synchronized (lock) {
            if (settings == null) {
                return false;
            } else {
                return settings.isCNG;
            }
        }
    }

    public boolean isVad() {
        synchronized (lock) {
            if (settings == null) {
                return false;
            } else {
                return settings.isVAD;
            }
        }
    }

    public boolean isAgcSendingSide() {
        synchronized (lock) {
            if (settings == null) {
                return false;
            } else {
                return settings.isAGCSendingSide;
            }
        }
    }

    public boolean isAgcReceivingSide() {
        synchronized (lock) {
            if (settings == null) {
                return false;
            } else {
                return settings.isAGCReceivingSide;
            }
        }
    }

    /**
     * Falls back to 3, the same target loadSettings stores by default.
     */
    public int getAgcTarget() {
        synchronized (lock) {
            if (settings == null) {
                return 3;
            } else {
                return settings.agcTarget;
            }
        }
    }
}
