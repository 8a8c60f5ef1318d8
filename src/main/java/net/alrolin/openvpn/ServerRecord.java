/*
 * An immutable row value. toValues maps its five fields to the columns version_code, version_name,
 * type, released_date and data, ready for an insert or update.
 */
package net.alrolin.openvpn;

import android.content.ContentValues;

/** One row of the resources table (ResourceDatabase) as the older client screens write it. */
public class ServerRecord {
    public final int versionCode;
    public final String versionName;
    public final String type;
    public final String releasedDate;
    public final String data;

    public ServerRecord(int versionCode, String versionName, String type, String releasedDate, String data) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.type = type;
        this.releasedDate = releasedDate;
        this.data = data;
    }

    public ContentValues toValues() {
        // A new ContentValues on each call, so a caller may add to it without affecting the
        // record.
        ContentValues values = new ContentValues();
        values.put("version_code", versionCode);
        values.put("version_name", versionName);
        values.put("type", type);
        values.put("released_date", releasedDate);
        values.put("data", data);
        return values;
    }
}
