/*
 * Stores the timed quiz points of course videos in T_CourseVideoExamPoints, with each row
 * identified by lh_id together with point_id. insertCourseVideoExamPoints acts as an upsert: it
 * calls isContainExamPoint, sends existing pairs to upDataCourseVideoExamPoint and inserts a new
 * row otherwise. getVideoPointListByHourId reads all points for one lh_id back into VideoPoint
 * objects. Each method gets the shared helper from ContactsDBHelper.getInstance, closes it in
 * finally, and only logs exceptions.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.VideoPoint;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoExamPointsDao {
	private Context context;
	private static final String TAG = "CourseVideoExamPointsDao";
	
	public CourseVideoExamPointsDao(Context context) {
		this.context = context;
	}
	
	/**
	 * c_id is written only when a new row is inserted; the update path keeps whatever c_id is
	 * already stored.
	 */
	public void insertCourseVideoExamPoints(VideoPoint data, String c_id, String type_id) {
		if (isContainExamPoint(data)) {
			upDataCourseVideoExamPoint(data, type_id);
		}else {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			// The transaction is marked successful only after insert returns, and the handle is
			// then passed to DBUtil.commitAndcloseQuietly.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "type_id", type_id);
			DBUtil.putContentValues(values, "c_id", c_id);
			DBUtil.putContentValues(values, "lh_id",
					data.getLh_id());
			DBUtil.putContentValues(values, "point_id",
					data.getId());
			// The bean's time_point is stored as point_time and its type as point_type; the read
			// method maps them back the same way.
			DBUtil.putContentValues(values, "point_time",
					data.getTime_point());
			DBUtil.putContentValues(values, "point_type",
					data.getType());
			DBUtil.putContentValues(values, "point_description",
					data.getDescription());
			DBUtil.putContentValues(values, "que_count",
					data.getQue_count());
			long num = db.insert("T_CourseVideoExamPoints", null,
					values);
			LogerUtil.d(TAG, "插入第" + num + "行");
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
	 * 根据lh_Id查询VideoPoint信息
	 * @param hourId
	 * @return
	 */
	public List<VideoPoint> getVideoPointListByHourId(String hourId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		// Empty when nothing matches or the query fails, never null.
		List<VideoPoint> points = new ArrayList<VideoPoint>();
		try {
			SQLiteDatabase db = con.getReadable();
			// No ordering is requested, so points come back in database order rather than sorted
			// by point_time.
			Cursor cur = db.query("T_CourseVideoExamPoints", new String[] { "*" }, "lh_id=? ",
					new String[] { hourId }, null, null, null);
			if (cur.moveToFirst()) {
				do {
					VideoPoint mVideoPoint = new VideoPoint();
					mVideoPoint.setId(cur.getInt(cur.getColumnIndex("point_id")));
					// lh_id comes from the argument, not the row, and is parsed for every row; a
					// non-numeric hourId throws NumberFormatException on the first row before
					// anything is added, so the catch leaves the list empty.
					mVideoPoint.setLh_id(Integer.parseInt(hourId));
					mVideoPoint.setTime_point(cur.getInt(cur.getColumnIndex("point_time")));
					mVideoPoint.setType(cur.getString(cur.getColumnIndex("point_type")));
					mVideoPoint.setDescription(cur.getString(cur.getColumnIndex("point_description")));
					mVideoPoint.setQue_count(cur.getInt(cur.getColumnIndex("que_count")));
					points.add(mVideoPoint);
				} while (cur.moveToNext());
			}
			DBUtil.closeCursor(cur);
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return points;
	}
	
	/**
	 * 判断章节中是否存在推题
	 */
	public boolean isContainExamPoint(VideoPoint data) {
		boolean isContain = false;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from T_CourseVideoExamPoints"
					+ " where lh_id = " + data.getLh_id()
					+ " and point_id =" + data.getId(), null);
			// Any number of matches gives true; a failed query gives false, which leads the insert
			// method to add a new row.
			if (cursor.getCount() > 0) {
				isContain = true;
			} else {
				isContain = false;
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
		} finally {
			con.close();
		}
		return isContain;
	}
	
	/**
	 * lh_id is rewritten with the same value it is matched on. The row is selected by lh_id and
	 * point_id, as isContainExamPoint finds it, and takes the given type_id.
	 */
	public void upDataCourseVideoExamPoint(VideoPoint data, String type_id) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "lh_id",
					data.getLh_id());
			DBUtil.putContentValues(values, "point_time",
					data.getTime_point());
			DBUtil.putContentValues(values, "point_type",
					data.getType());
			DBUtil.putContentValues(values, "point_description",
					data.getDescription());
			DBUtil.putContentValues(values, "que_count",
					data.getQue_count());
			DBUtil.putContentValues(values, "type_id", type_id);
			db.update("T_CourseVideoExamPoints", values, "lh_id=? AND point_id=?", new String[] {
					data.getLh_id() + "" , data.getId() + ""});
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
}
