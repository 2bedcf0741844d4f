/*
 * Stores records that pair a video URL with a local file path in an ORMLite table, with the DAO
 * obtained from DataHelper. The static helpers insert a record, delete every record with a given
 * URL, and return the first record that matches a URL. Each helper catches any exception and logs
 * it. Failure is then reported as a null or false return instead of being thrown.
 */
package com.pelvilix.frameworktb.orm;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "TBVideoDownloads")
public class TBVideoDownloads implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key column; id = true marks it as the identifier but not as a generated value.
     */
    @DatabaseField(columnName = "identifier", id = true)
    private Integer identifier;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "localPath")
    private String localPath;

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Inserts the given entity as it is. Returns that same instance on success, or null if getting
     * the DAO or the insert throws.
     */
    public static TBVideoDownloads saveData(TBVideoDownloads entity) {
        try {
            Dao<TBVideoDownloads, Integer> dao = DataHelper.getInstance().getDao(TBVideoDownloads.class);
            dao.create(entity);
        } catch (Exception ex) {
            Log.e(TBVideoDownloads.class.getSimpleName(), "Error log message", ex);
            entity = null;

        }
        return entity;
    }

    /**
     * Builds a new record from url and localPath and inserts it. Returns the record, or null when
     * any step throws.
     */
    public static TBVideoDownloads save(String url, String localPath) {
        TBVideoDownloads entity;
        try {
            entity = new TBVideoDownloads();
            entity.setUrl(url);
            entity.setLocalPath(localPath);

            Dao<TBVideoDownloads, Integer> dao = DataHelper.getInstance().getDao(TBVideoDownloads.class);
            dao.create(entity);
        } catch (Exception ex) {
            Log.e(TBVideoDownloads.class.getSimpleName(), "Error log message", ex);
            entity = null;

        }
        return entity;
    }


    /**
     * Deletes every row whose url column equals url. Returns true only when at least one row was
     * removed, and false when none matched or an exception was logged.
     */
    public static boolean deleteVideo(String url) {
        boolean delete = false;
        try {
            Dao<TBVideoDownloads, Integer> dao = DataHelper.getInstance().getDao(TBVideoDownloads.class);
            DeleteBuilder<TBVideoDownloads, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("url", url);

            if (deleteBuilder.delete() > 0) {
                delete = true;
            } else {
                delete = false;
            }

        } catch (Exception ex) {
            Log.e(TBVideoDownloads.class.getSimpleName(), "Error log message", ex);
        }
        return delete;
    }

    /**
     * Returns the first row whose url equals the argument, or null when there is none or the query
     * fails. When several rows share a URL, the query's order decides which one is returned.
     */
    public static TBVideoDownloads searchVideoForURL(String url) {
        TBVideoDownloads entity = null;
        try {
            List<TBVideoDownloads> videos = DataHelper.getInstance().getDao(TBVideoDownloads.class).queryForEq("url", url);
            if (videos.size() > 0) {
                entity = videos.get(0);
            } else {
                entity = null;
            }
        } catch (Exception ex) {
            Log.e(TBVideoDownloads.class.getSimpleName(), "Error log message", ex);
        }
        return entity;
    }


}
