/*
 * Keeps a per-user table of offline video study records, T_OfflineStudyStatus, keyed by hourId and
 * userId, and maps its rows to and from TrainVideo. Most methods get the helper from
 * ContactsDBHelper.getInstance, run one query or write, then close the helper in finally. Reads
 * and single writes log a failure and return a default such as 0, null, false or an empty list.
 * The two delete methods have no try block, so their exceptions reach the caller. New rows are
 * written with isUpdata 0, and getAllDatas reads back the rows still at 0. allDatasUpdata then
 * sets every row of the user to 1 and zeroes go_num and time, and initOfflineStudyStatus chooses
 * between replacing a row and inserting one.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.TrainVideo;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineStudyStatusDao {
    private static final String TAG = "OfflineStudyStatusDao";

    /**
     * Used only to obtain the ContactsDBHelper on each call; no database handle is kept between
     * calls.
     */
    private Context context;

    public OfflineStudyStatusDao(Context context) {
        this.context = context;
    }

    /**
     * 根据课件Id查询go_num
     */
    public int getGoNumByHourId(String hourId, String userId) {
        // Stays 0 when no row matches or the query throws, so a caller can't tell a missing record
        // from a stored go_num of 0.
        int go_num = 0;
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // 获得读数据库的对象
            SQLiteDatabase db = con.getReadable();
            String table = "T_OfflineStudyStatus";
            String[] columns = { "*" };
            String selection = "hourId=? AND userId=?";
            String[] selectionArgs = { hourId, userId };
            Cursor cur = db.query(table, columns, selection, selectionArgs, null, null, null);
            // Only the first matching row is read; saving through initOfflineStudyStatus replaces
            // an existing hourId and userId pair rather than adding a second row.
            if (cur.moveToFirst()) {
                go_num = cur.getInt(cur.getColumnIndex("go_num"));
            }
            DBUtil.closeCursor(cur);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            con.close();
        }
        return go_num;
    }

    /**
     * 根据HourId查询OfflineStudyStatus
     */
    public TrainVideo getVideoByHourId(String hourId, String userId) {
        // Null means no row matched or the query failed.
        TrainVideo trainVideo = null;
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // 获得读数据库的对象
            SQLiteDatabase db = con.getReadable();
            String table = "T_OfflineStudyStatus";
            String[] columns = { "*" };
            String selection = "hourId=? AND userId=?";
            String[] selectionArgs = { hourId, userId };
            Cursor cur = db.query(table, columns, selection, selectionArgs, null, null, null);
            if (cur.moveToFirst()) {
                trainVideo = new TrainVideo();
                // hourId is written as text (video.getId() + "" in insertOfflineStudyStatus) and
                // read back here as an int.
                trainVideo.setId(cur.getInt(cur.getColumnIndex("hourId")));
                trainVideo.setTypeId(cur.getString(cur.getColumnIndex("typeId")));
                trainVideo.setTitle(cur.getString(cur.getColumnIndex("videoName")));
                trainVideo.setCourse_name(cur.getString(cur.getColumnIndex("courseName")));
                trainVideo.setObject_id(cur.getInt(cur.getColumnIndex("objectId")));
                trainVideo.setUa_status(cur.getString(cur.getColumnIndex("ua_status")));
                trainVideo.setLast_time(cur.getLong(cur.getColumnIndex("lastTime")));
                trainVideo.setD_time(cur.getLong(cur.getColumnIndex("time")));
                trainVideo.setGo_num(cur.getInt(cur.getColumnIndex("go_num")));
                // isUpdata is 0 after any insert and 1 after allDatasUpdata; any value other than
                // 1 maps to false.
                trainVideo.setIsUpdata((1 == cur.getInt(cur.getColumnIndex("isUpdata")) ? true : false));
                trainVideo.setC_id(cur.getString(cur.getColumnIndex("c_id")));
            }
            DBUtil.closeCursor(cur);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            con.close();
        }
        return trainVideo;
    }

    /**
     * 根据课件分类查询课程
     */
    public List<TrainVideo> getListByTypeId(String typeId, String userId) {
        List<TrainVideo> trainVideos = new ArrayList<TrainVideo>();
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // 获得读数据库的对象
            SQLiteDatabase db = con.getReadable();
            String table = "T_OfflineStudyStatus";
            String[] columns = { "*" };
            String selection = "typeId=? AND userId=?";
            // Prefixing with "" means a null typeId is bound as the text "null" rather than as a
            // null argument.
            String[] selectionArgs = { "" + typeId, userId };
            Cursor cur = db.query(table, columns, selection, selectionArgs, null, null, null);
            // On an empty result moveToFirst returns false and the do-while is skipped, so the
            // method returns an empty list instead of reading a row that doesn't exist.
            if (cur.moveToFirst()) {
                do {
                    TrainVideo trainVideo = new TrainVideo();
                    trainVideo.setId(cur.getInt(cur.getColumnIndex("hourId")));
                    trainVideo.setTypeId(cur.getString(cur.getColumnIndex("typeId")));
                    trainVideo.setTitle(cur.getString(cur.getColumnIndex("videoName")));
                    trainVideo.setCourse_name(cur.getString(cur.getColumnIndex("courseName")));
                    trainVideo.setObject_id(cur.getInt(cur.getColumnIndex("objectId")));
                    trainVideo.setUa_status(cur.getString(cur.getColumnIndex("ua_status")));
                    trainVideo.setLast_time(cur.getLong(cur.getColumnIndex("lastTime")));
                    trainVideo.setD_time(cur.getLong(cur.getColumnIndex("time")));
                    trainVideo.setGo_num(cur.getInt(cur.getColumnIndex("go_num")));
                    trainVideo.setIsUpdata((1 == cur.getInt(cur.getColumnIndex("isUpdata")) ? true : false));
                    trainVideo.setC_id(cur.getString(cur.getColumnIndex("c_id")));
                    trainVideos.add(trainVideo);
                    // The cursor moves forward before the isAfterLast test, so the loop ends right
                    // after the last row; for example, three rows give three passes.
                    cur.moveToNext();
                } while (!cur.isAfterLast());
            }
            DBUtil.closeCursor(cur);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            con.close();
        }
        return trainVideos;
    }

    /**
     * 查询所有未上传的数据
     */
    public List<TrainVideo> getAllDatas(String userId) {
        List<TrainVideo> trainVideos = new ArrayList<TrainVideo>();
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // 获得读数据库的对象
            SQLiteDatabase db = con.getReadable();
            String table = "T_OfflineStudyStatus";
            String[] columns = { "*" };
            String selection = "userId=? AND isUpdata=? ";
            // The text "0" matches the value insertOfflineStudyStatus writes, so this picks the
            // rows allDatasUpdata has not yet marked.
            String[] selectionArgs = { userId, "0" };
            Cursor cur = db.query(table, columns, selection, selectionArgs, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    TrainVideo trainVideo = new TrainVideo();
                    trainVideo.setId(cur.getInt(cur.getColumnIndex("hourId")));
                    trainVideo.setTypeId(cur.getString(cur.getColumnIndex("typeId")));
                    trainVideo.setTitle(cur.getString(cur.getColumnIndex("videoName")));
                    trainVideo.setCourse_name(cur.getString(cur.getColumnIndex("courseName")));
                    trainVideo.setObject_id(cur.getInt(cur.getColumnIndex("objectId")));
                    trainVideo.setUa_status(cur.getString(cur.getColumnIndex("ua_status")));
                    trainVideo.setLast_time(cur.getLong(cur.getColumnIndex("lastTime")));
                    trainVideo.setD_time(cur.getLong(cur.getColumnIndex("time")));
                    trainVideo.setGo_num(cur.getInt(cur.getColumnIndex("go_num")));
                    trainVideo.setIsUpdata((1 == cur.getInt(cur.getColumnIndex("isUpdata")) ? true : false));
                    trainVideo.setC_id(cur.getString(cur.getColumnIndex("c_id")));
                    trainVideos.add(trainVideo);
                    cur.moveToNext();
                } while (!cur.isAfterLast());
            }
            DBUtil.closeCursor(cur);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            con.close();
        }
        return trainVideos;
    }

    // 判断课程是否存在于本地
    public boolean isContainTrainVideo(String hourId, String userId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        boolean isContain = false;
        try {
            // Only the row count of the result is used, so any row for the pair makes the answer
            // true; if the query throws, the answer stays false.
            SQLiteDatabase db = con.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from T_OfflineStudyStatus where hourId = ? and userId = ?",
                new String[] { hourId, userId });
            if (cursor.getCount() > 0) {
                isContain = true;
            } else {
                isContain = false;
            }
            DBUtil.closeCursor(cursor);
        } catch (Exception e) {
            LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            // close(con) wraps the close in its own try, so an exception while closing is logged
            // instead of escaping.
            close(con);
        }
        return isContain;
    }

    // 插入或更新离线课程状态
    public void initOfflineStudyStatus(TrainVideo video, String userId) {
        // A null video is ignored without any log entry.
        if (null != video) {
            // The id is checked as text, the same form insertOfflineStudyStatus stores.
            if (isContainTrainVideo("" + video.getId(), userId)) {
                upDataOfflineStudyStatus(video, userId);
            } else {
                insertOfflineStudyStatus(video, userId);
            }
        }
    }

    /**
     * 更新 OfflineStudyStatus里面的HourId课件学习状态
     * 
     * @param video
     */
    public void upDataOfflineStudyStatus(TrainVideo video, String userId) {
        // Updating is done by deleting and then inserting, so every column is rewritten, including
        // isUpdata, which goes back to 0. As a result, an updated record shows up again in
        // getAllDatas.
        deleteTrainVideo("" + video.getId(), userId);
        insertOfflineStudyStatus(video, userId);
    }

    /**
     * 更新 OfflineStudyStatus里面objectId对应课程的go_num
     * 
     * @param object_id
     */
    public void upDataOfflineCourseStudy(int object_id, String userId, int go_num) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = con.getWritable();
            // 创建ContentValues对象
            ContentValues values = new ContentValues();
            // go_num is set on every row of the user that has this objectId, not on a single
            // hourId.
            DBUtil.putContentValues(values, "go_num", go_num);
            String table = "T_OfflineStudyStatus";
            String whereClause = "objectId=? AND userId=?";
            String[] whereArgs = { object_id + "", userId };
            // The number of updated rows is discarded, so an objectId with no rows passes
            // silently.
            db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            DBUtil.commitAndcloseQuietly(db);
            con.close();
        }
    }

    /**
     * 插入一条OfflineStudyStatus
     * 
     * @param video
     */
    public void insertOfflineStudyStatus(TrainVideo video, String userId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = con.getWritable();
            // setTransactionSuccessful below is reached only if the insert does not throw; the
            // open transaction is then handed to DBUtil.commitAndcloseQuietly in finally.
            db.beginTransaction();
            // 创建ContentValues对象
            ContentValues values = new ContentValues();
            DBUtil.putContentValues(values, "hourId", video.getId() + "");
            DBUtil.putContentValues(values, "typeId", video.getTypeId() + "");
            DBUtil.putContentValues(values, "videoName", video.getTitle());
            DBUtil.putContentValues(values, "courseName", video.getCourse_name());
            DBUtil.putContentValues(values, "objectId", video.getObject_id());
            DBUtil.putContentValues(values, "ua_status", video.getUa_status());
            DBUtil.putContentValues(values, "userId", userId);
            DBUtil.putContentValues(values, "lastTime", video.getLast_time());
            DBUtil.putContentValues(values, "time", video.getD_time());
            DBUtil.putContentValues(values, "go_num", video.getGo_num());
            // Every insert, including the one made by upDataOfflineStudyStatus, starts as not
            // uploaded.
            DBUtil.putContentValues(values, "isUpdata", "0");
            DBUtil.putContentValues(values, "c_id", video.getC_id());
            String table = "T_OfflineStudyStatus";
            String nullColumnHack = null;
            // insert returns the new row id, or -1 when SQLite rejects the row without throwing;
            // the value is only logged.
            long insert = db.insert(table, nullColumnHack, values);
            LogerUtil.d(TAG, "插入第" + insert + "行");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            DBUtil.commitAndcloseQuietly(db);
            con.close();
        }
    }

    /**
     * 将所有数据改成已上传状态，并清零go_num和time
     */
    public void allDatasUpdata(String userId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = con.getWritable();
            // 创建ContentValues对象
            ContentValues values = new ContentValues();
            DBUtil.putContentValues(values, "isUpdata", "1");
            DBUtil.putContentValues(values, "go_num", "0");
            DBUtil.putContentValues(values, "time", "0");
            String table = "T_OfflineStudyStatus";
            String whereClause = "userId=?";
            String[] whereArgs = { userId };
            // This updates every row of the user, not just those getAllDatas returned earlier, so
            // a row inserted between the two calls is also marked as uploaded.
            db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            DBUtil.commitAndcloseQuietly(db);
            con.close();
        }
    }

    /**
     * 删除TrainVideo
     * 
     * @param hourId
     */
    public int deleteTrainVideo(String hourId, String userId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        // Without a try block, a database exception reaches the caller, including
        // upDataOfflineStudyStatus and initOfflineStudyStatus. The return value is the number of
        // rows removed, which is 0 when the pair is absent.
        SQLiteDatabase db = con.getWritable();
        String table = "T_OfflineStudyStatus";
        String whereClause = "hourId=? AND "
            + "userId=?";
        String[] whereArgs = { hourId, userId };
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * 清除全部数据
     */
    public int deleteAllInfos(String userId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        SQLiteDatabase db = con.getWritable();
        String table = "T_OfflineStudyStatus";
        String whereClause = "userId=?";
        String[] whereArgs = { userId };
        // Only the given user's rows are deleted; the returned count is 0 when that user has none,
        // and exceptions reach the caller.
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Logs, rather than throws, any exception raised while closing the helper.
     */
    private void close(ContactsDBHelper conn) {
        try {
            conn.close();
        } catch (Exception e) {
            LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
        }
    }
}
