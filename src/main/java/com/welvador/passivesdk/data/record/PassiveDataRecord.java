package com.welvador.passivesdk.data.record;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One CSV row of a passive table, with the table's header; a table is written to one file a day.
 */
public class PassiveDataRecord {

    private final String tableName;
    private final String header;
    private final String row;

    public PassiveDataRecord(String tableName, String header, String row) {
        this.tableName = tableName;
        this.header = header;
        this.row = row;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * One file per table per day, in local time. For example, table cell gives cell_ followed by
     * today's yyyyMMdd.
     */
    public String getFileName() {
        return tableName + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public String buildFileName(Context context, String tableName, String fileName) {
        return fileName + ".csv";
    }

    /**
     * The path is relative, under a directory named after this record's own table.
     */
    public String resolvePath(Context context, String fileName) {
        return tableName + File.separator + fileName;
    }

    public String getHeader() {
        return header;
    }

    public String getRow() {
        return row;
    }
}
