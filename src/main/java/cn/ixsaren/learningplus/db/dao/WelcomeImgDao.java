/*
 * Keeps the welcome-screen images in T_WelcomeImgInfo, one row per image with its URL, target URL,
 * stay value and local save path. insertWelcomeImg adds rows one at a time and
 * deleteAllWelcomeImgs clears them all at once. updataWelcomeImgSavepath fills in a save path
 * later, finding the row by its stored imgUrl. getAllWelcomeImgs returns every row in whatever
 * order the query yields. Read and write failures are logged and give an empty list or no change,
 * while the delete lets its exceptions reach the caller.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.bean.TrainWelcomeImg;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeImgDao {
    private static final String TAG = "WelcomeImgDao";

    /**
     * The read, insert and update paths share these table and column names, so each column is read
     * under the same name it was written with.
     */
    private static final String T_WelcomeImgInfo = "T_WelcomeImgInfo";
    private static final String IMGURL = "imgUrl";
    private static final String TARGETURL = "targetUrl";
    private static final String STAY = "stay";
    private static final String SAVEPATH = "savePath";

    private Context context;

    public WelcomeImgDao(Context context) {
        this.context = context;
    }

    /**
     * 获取所有欢迎界面图片
     * 
     * @return
     */
    public List<TrainWelcomeImg> getAllWelcomeImgs() {
        List<TrainWelcomeImg> imgInfos = new ArrayList<TrainWelcomeImg>();
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // 获得读数据库的对象
            SQLiteDatabase db = con.getReadable();
            String table = T_WelcomeImgInfo;
            String[] columns = { "*" };
            // A null selection reads every row; with no orderBy, SQLite decides the row order.
            String selection = null;
            String[] selectionArgs = null;
            Cursor cur = db.query(table, columns, selection, selectionArgs, null, null, null);
            // An empty table makes moveToFirst return false, so the loop is skipped and an empty
            // list is returned.
            if (cur.moveToFirst()) {
                do {
                    TrainWelcomeImg imgInfo = new TrainWelcomeImg();
                    imgInfo.setImgUrl(cur.getString(cur.getColumnIndex(IMGURL)));
                    imgInfo.setTargetUrl(cur.getString(cur.getColumnIndex(TARGETURL)));
                    imgInfo.setStay(cur.getInt(cur.getColumnIndex(STAY)));
                    imgInfo.setSavePath(cur.getString(cur.getColumnIndex(SAVEPATH)));
                    imgInfos.add(imgInfo);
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
        return imgInfos;
    }

    /**
     * 插入一条WelcomeImgInfo
     * 
     * @param imgInfo
     */
    public void insertWelcomeImg(TrainWelcomeImg imgInfo) {
        // A null imgInfo is ignored and nothing is written.
        if (null != imgInfo) {
            ContactsDBHelper con = ContactsDBHelper.getInstance(context);
            SQLiteDatabase db = null;
            try {
                db = con.getWritable();
                db.beginTransaction();
                // 创建ContentValues对象
                ContentValues values = new ContentValues();
                // The stored imgUrl is the result of TrainCommenUtils.getUrl rather than the raw
                // value, so updataWelcomeImgSavepath must be given that stored form for its match
                // to hit.
                DBUtil.putContentValues(values, IMGURL, TrainCommenUtils.getUrl(imgInfo.getImgUrl()));
                DBUtil.putContentValues(values, TARGETURL, imgInfo.getTargetUrl());
                DBUtil.putContentValues(values, STAY, imgInfo.getStay());
                DBUtil.putContentValues(values, SAVEPATH, imgInfo.getSavePath());
                String table = T_WelcomeImgInfo;
                String nullColumnHack = null;
                // insert returns -1 when SQLite rejects the row without throwing; the value is
                // only logged.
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

    }

    /**
     * 清除全部数据
     */
    public int deleteAllWelcomeImgs() {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        // Without a try block, exceptions reach the caller; the return value is the number of rows
        // removed.
        SQLiteDatabase db = con.getWritable();
        String table = T_WelcomeImgInfo;
        String whereClause = null;
        String[] whereArgs = null;
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * 更新图片保存路径
     * 
     * @param imgUrl
     * @param savePath
     */
    public void updataWelcomeImgSavepath(String imgUrl, String savePath) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = con.getWritable();
            // 创建ContentValues对象
            ContentValues values = new ContentValues();
            DBUtil.putContentValues(values, SAVEPATH, savePath);
            String table = T_WelcomeImgInfo;
            // The match on imgUrl is exact: every row with the same stored URL gets the new path,
            // and a URL with no row leaves the table unchanged without any notice.
            String whereClause = IMGURL + "=?";
            String[] whereArgs = { imgUrl };
            db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogerUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            DBUtil.commitAndcloseQuietly(db);
            con.close();
        }
    }
}
