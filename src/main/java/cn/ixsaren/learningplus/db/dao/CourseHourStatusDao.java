/*
 * Caches each user's study progress for course hours in the T_CourseHourStatus table, one row per
 * hourId and userId pair. initCourseHourStatus is the bulk entry point: for each qualifying hour
 * it calls isContainTrainVideo and then either insertCourseHourStatus or the six-argument
 * upDataCourseHourStatus, so each hour costs one read and one write. The read methods map rows
 * back into TrainVideo objects. The three-argument update changes only lastTime. Every method gets
 * the shared helper from ContactsDBHelper.getInstance and closes it in finally. On any exception a
 * method only logs, so callers see null, an empty list, false or no change instead of an error.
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

public class CourseHourStatusDao {
	private Context context;
	private static final String TAG = "CourseHourStatusDao";
	
	public CourseHourStatusDao(Context context) {
		this.context = context;
	}
	
	/**
	 * 根据课时Id和用户Id查询视频的缓存学习状态
	 */
	public TrainVideo getVideoByHourId(String hourId, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		// Stays null when no row matches or the query throws, so callers must check for null.
		TrainVideo item = null;
		try {
			SQLiteDatabase db = con.getReadable();
			Cursor cur = db.query("T_CourseHourStatus", new String[] { "*" }, "hourId=? AND userId=?",
					new String[] { hourId , userId}, null, null, null);
			// Only the first matching row is read, which is enough because initCourseHourStatus
			// inserts a pair only after checking it is absent.
			if (cur.moveToFirst()) {
				item = new TrainVideo();
				item.setId(cur.getInt(cur.getColumnIndex("hourId")));
				item.setTypeId(cur.getString(cur.getColumnIndex("typeId")));
				item.setObject_id(cur.getInt(cur.getColumnIndex("objectId")));
				item.setLast_time(cur.getLong(cur.getColumnIndex("lastTime")));
				item.setUa_status(cur.getString(cur.getColumnIndex("ua_status")));
			}
			DBUtil.closeCursor(cur);
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return item;
	}
	
	/**
	 * 根据typeId查询课时学习状态列表
	 */
	public List<TrainVideo> getListByTypeId(String typeId, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		// Created before the try so a failed query still returns an empty list rather than null.
		List<TrainVideo> datas = new ArrayList<TrainVideo>();
		try {
			SQLiteDatabase db = con.getReadable();
			Cursor cur = db.query("T_CourseHourStatus", new String[] { "*" }, "typeId=? AND userId=?",
					new String[] { typeId + "" ,userId}, null, null, null);
			if (cur.moveToFirst()) {
				do {
					TrainVideo item = new TrainVideo();
					item.setId(cur.getInt(cur.getColumnIndex("hourId")));
					item.setTypeId(cur.getString(cur.getColumnIndex("typeId")));
					item.setObject_id(cur.getInt(cur.getColumnIndex("objectId")));
					item.setLast_time(cur.getLong(cur.getColumnIndex("lastTime")));
					item.setUa_status(cur.getString(cur.getColumnIndex("ua_status")));
					datas.add(item);
				} while (cur.moveToNext());
			}
			DBUtil.closeCursor(cur);
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return datas;
	}
	
	/**
	 * 判断某课时的学习状态是否在数据库中存在
	 */
	public boolean isContainTrainVideo(String hourId, String userId) {
		boolean isContain = false;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from T_CourseHourStatus where hourId = ? and userId = ?",
					new String[] { hourId, userId });
			// Only the row count matters: one match or several duplicates both give true.
			if (cursor.getCount() > 0) {
				isContain = true;
			} else {
				isContain = false;
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
		} finally {
			// Goes through the private close helper, so an exception while closing is logged and
			// not thrown.
			close(con);
		}
		return isContain;
	}
	
	/**
	 * 初始化TrainVideo信息到数据库中
	 */
	public void initCourseHourStatus(List<TrainVideo> datas, int objectId, String type_id, String userId) {
		// Items whose h_type is neither "H" nor "E" are skipped; for example, a list with types H,
		// C, E writes two rows and leaves the C item alone.
		for (int i = 0; i < datas.size(); i++) {
			String h_type = datas.get(i).getH_type();
			if ("H".equals(h_type) || "E".equals(h_type)) {
				int hourId = datas.get(i).getId();
				// The id is turned into text because the existence check binds it as a string
				// argument.
				if (!isContainTrainVideo(hourId + "", userId)) {
					insertCourseHourStatus(datas.get(i), type_id, objectId, userId);
				}else {
					// For a row that already exists, the stored typeId, objectId, lastTime and
					// ua_status are overwritten with the incoming item's values, so the list
					// passed in replaces local progress.
					upDataCourseHourStatus(datas.get(i).getId() + "", type_id, objectId, datas.get(i).getLast_time(), datas.get(i).getUa_status(), userId);
				}
			}
		}
	}
	
	/**
	 * 更新数据库中的学习进度、typeId、objectId信息
	 */
	public void upDataCourseHourStatus(String hourId, String typeId, int objectId, long lastTime, String ua_status, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "typeId", typeId);
			DBUtil.putContentValues(values, "objectId",
					objectId);
			DBUtil.putContentValues(values, "lastTime",
					lastTime);
			DBUtil.putContentValues(values, "ua_status",
					ua_status);
			// Rows must match both hourId and userId, so other users' rows are untouched; when
			// nothing matches, zero rows change and no row is created.
			db.update("T_CourseHourStatus", values, "hourId=? AND userId=?", new String[] {
					hourId , userId});
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	
	/**
	 * 更新数据库中的学习进度信息
	 */
	public void upDataCourseHourStatus(String hourId, long lastTime, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "lastTime",
					lastTime);
			// Only lastTime changes here; typeId, objectId and ua_status keep their stored values.
			db.update("T_CourseHourStatus", values, "hourId=? AND userId=?", new String[] {
					hourId , userId});
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	
	/**
	 * 插入TrainVideo信息到数据库中
	 */
	public void insertCourseHourStatus(TrainVideo video, String typeId, int objectId, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			// The transaction is marked successful only after db.insert returns, and the handle is
			// then passed to DBUtil.commitAndcloseQuietly in finally.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "hourId",
					video.getId() + "");
			DBUtil.putContentValues(values, "typeId",
					typeId);
			DBUtil.putContentValues(values,
					"objectId", objectId);
			DBUtil.putContentValues(values,
					"lastTime", video.getLast_time());
			DBUtil.putContentValues(values,
					"ua_status", video.getUa_status());
			DBUtil.putContentValues(values, "userId",
					userId);
			long num = db.insert("T_CourseHourStatus", null,
					values);
			// db.insert returns the new row id, or -1 when it fails without throwing.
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
	
	/**
	 * Catches exceptions from closing the helper so they cannot escape the caller's finally block.
	 */
	private void close(ContactsDBHelper conn) {
		try {
			conn.close();
		} catch (Exception e) {
			LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
		}
	}
}
