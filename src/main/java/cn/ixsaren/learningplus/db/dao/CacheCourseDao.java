/*
 * Reads and writes rows of the T_CacheCourse SQLite table, where each row describes one cached
 * lesson download (hourId) under a course grouping (typeId) for one userId, and maps those rows to
 * and from DownLoadInfo objects. Each query method gets the shared ContactsDBHelper instance
 * through the stored Context, queries through getReadable, copies each cursor row column by column
 * into a DownLoadInfo, and calls con.close() in a finally block. insertCacheCourse first looks the
 * row up with getInfoByHourId, then either inserts a full row or hands off to updataInfo. The
 * updata methods rewrite only some columns of the row matched by hourId and userId. Every
 * selection includes userId, so a call made for one user never reads, changes or deletes another
 * user's rows.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 与缓存课程有关的数据库操作类
 */
public class CacheCourseDao {
	/**
	 * Kept only so each method can call ContactsDBHelper.getInstance(context) again; no database
	 * handle is held between calls.
	 */
	private Context context;
	//TAG
	private static final String sTAG = "CacheCourseDao";

	/**
	 * 构造函数
	 * @param context
	 */
	public CacheCourseDao(Context context) {
		// Stores the Context without touching the database, so building a CacheCourseDao costs
		// nothing until a method runs.
		this.context = context;
	}
	/**
	 * 根据课时id查询缓存课程信息
	 * @param hourId
	 * @return
	 */
	public DownLoadInfo getInfoByHourId(String hourId, String userId) {
		// Stays null when no row matches or when the query throws, so callers such as
		// insertCacheCourse treat null as "not cached yet".
		DownLoadInfo info = null;
		// Every method fetches the helper itself and closes it in its own finally block, so no
		// connection state is shared across calls.
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Both hourId and userId are bound as selection arguments rather than concatenated, so
			// the same hourId under another userId is never returned here.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "hourId=? AND userId=?", new String[] { hourId, userId }, null, null, null);
			// Only the first matching row is mapped; if several rows share this hourId and userId,
			// the rest are ignored.
			if(cursor.moveToFirst()) {
				info = new DownLoadInfo();
				info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
				info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
				info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
				info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
				info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
				// The column is stored as an integer flag, and only the exact value 1 maps to
				// true. For example, a stored 0, or any other number such as 2, yields isCompleted
				// == false.
				info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
				info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
				info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
				info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
				info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
				info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
				info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
				info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
				info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
				info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
				info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
				info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
				info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			}
			// The cursor is closed before the finally block closes the helper. On the exception
			// path this line is skipped, and only the helper is closed.
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			// Exceptions are swallowed after logging, so a failing query looks the same to the
			// caller as a missing row: the method returns null.
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on both the success and the exception path, after the cursor work is done.
			con.close();
		}
		// Returns a DownLoadInfo built from the single matching row, or null.
		return info;
	}
	/**
	 * 根据typeId查询所有课程信息
	 * @param typeId
	 * @return
	 */
	public List<DownLoadInfo> getAllInfosByTypeId(String typeId, String userId) {
		// Created before the query so that the method always returns a list, never null: it is
		// empty when nothing matches or when the query fails.
		List<DownLoadInfo> infos = new ArrayList<DownLoadInfo>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Matches every lesson of one typeId for this user, whether or not its download has
			// finished.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "typeId=? AND userId=?", new String[] { typeId, userId }, null, null, null);
			// moveToFirst is false for an empty result, so the do-while body never runs on a
			// cursor with no rows.
			if(cursor.moveToFirst()) {
				do {
					DownLoadInfo info = new DownLoadInfo();
					info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
					info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
					info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
					info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
					info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
					info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
					info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
					info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
					info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
					info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
					info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
					info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					// Rows are added in cursor order; no ORDER BY is passed, so the list order is
					// whatever SQLite returns.
					infos.add(info);
				} while (cursor.moveToNext());
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		// The result may hold rows mapped before an exception stopped the loop, because the list
		// is filled as the loop runs.
		return infos;
	}
	/**
	 * 根据typeId查询所有下载完成的课程
	 * @param typeId
	 * @return
	 */
	public List<DownLoadInfo> getCompletedInfosByTypeId(String typeId, String userId) {
		List<DownLoadInfo> infos = new ArrayList<DownLoadInfo>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// The completion flag is bound as the string "1", which SQLite compares against the
			// stored integer flag, so only rows that insertCacheCourse or an update wrote with
			// isCompleted true are matched.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "typeId=? AND isDownComplete=? AND userId=?", new String[] { typeId, "1", userId }, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					DownLoadInfo info = new DownLoadInfo();
					info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
					info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
					info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
					info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
					info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
					info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
					info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
					info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
					info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
					info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
					info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
					info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					infos.add(info);
				} while (cursor.moveToNext());
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		// An empty list means either that no finished lesson exists for this typeId and user, or
		// that the query failed.
		return infos;
	}
	/**
	 * 查询所有下载完成的课程
	 * @param userId
	 * @return
	 */
	public List<DownLoadInfo> getAllCompleteInfos(String userId) {
		List<DownLoadInfo> infos = new ArrayList<DownLoadInfo>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Same filter as getCompletedInfosByTypeId but across all typeIds: finished downloads
			// only, for one user.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "isDownComplete=? AND userId=?", new String[] { "1", userId }, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					DownLoadInfo info = new DownLoadInfo();
					info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
					info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
					info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
					info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
					info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
					info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
					info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
					info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
					info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
					info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
					info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
					info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					infos.add(info);
				} while (cursor.moveToNext());
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return infos;
	}
	/**
	 * 查询所有下载未完成的课程
	 * @param userId
	 * @return
	 */
	public List<DownLoadInfo> getAllUnCompleteInfos(String userId) {
		List<DownLoadInfo> infos = new ArrayList<DownLoadInfo>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Binds "0", so only rows whose flag was written as 0 are returned. A row holding any
			// other non-1 value would appear in neither this list nor getAllCompleteInfos.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "isDownComplete=? AND userId=?", new String[] { "0", userId }, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					DownLoadInfo info = new DownLoadInfo();
					info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
					info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
					info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
					info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
					info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
					info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
					info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
					info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
					info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
					info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
					info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
					info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					infos.add(info);
				} while (cursor.moveToNext());
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return infos;
	}
	/**
	 * 查询所有下载课程
	 * @param userId
	 * @return
	 */
	public List<DownLoadInfo> getAllInfos(String userId) {
		List<DownLoadInfo> infos = new ArrayList<DownLoadInfo>();
		// Unlike the other query methods, an empty or null userId returns an empty list without
		// opening the database, so it never falls back to matching on an empty userId.
		if(TextUtils.isEmpty(userId)) {
			return infos;
		}
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Filters only by userId, so this returns every cached lesson of the user, both
			// finished and unfinished.
			Cursor cursor = db.query("T_CacheCourse", new String[] { "*" }, "userId=?", new String[] { userId }, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					DownLoadInfo info = new DownLoadInfo();
					info.setHourId(cursor.getString(cursor.getColumnIndex("hourId")));
					info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
					info.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
					info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
					info.setIsCompleted(1 == cursor.getInt(cursor.getColumnIndex("isDownComplete")) ? true : false);
					info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
					info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					info.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
					info.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					info.setCoursePic(cursor.getString(cursor.getColumnIndex("coursePic")));
					info.setCourseType(cursor.getString(cursor.getColumnIndex("courseType")));
					info.setcId(cursor.getString(cursor.getColumnIndex("cId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
					info.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
					info.setUa_status(cursor.getString(cursor.getColumnIndex("ua_status")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					infos.add(info);
				} while (cursor.moveToNext());
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return infos;
	}
	/**
	 * 将对象信息插入到数据库，已存在则更新
	 * @param info
	 */
	public void insertCacheCourse(DownLoadInfo info, String userId) {
		// The lookup opens and closes the helper on its own, before this method opens it again for
		// the write.
		DownLoadInfo infoTemp = getInfoByHourId(info.getHourId(), userId);
		// A null result or a row with no hourId counts as absent and leads to a full insert; any
		// existing row goes to updataInfo instead, so calling this twice for one hourId and user
		// updates rather than adding a second row.
		if(infoTemp == null || infoTemp.getHourId() == null) {
			ContactsDBHelper con = ContactsDBHelper.getInstance(context);
			SQLiteDatabase db = null;
			try {
				db = con.getWritable();
				// The insert runs inside an explicit transaction. The transaction is marked
				// successful only if every put and the insert complete without throwing.
				db.beginTransaction();

				ContentValues values = new ContentValues();
				DBUtil.putContentValues(values, "hourId", info.getHourId());
				DBUtil.putContentValues(values, "typeId", info.getTypeId());
				DBUtil.putContentValues(values, "videoName", info.getVideoName());
				DBUtil.putContentValues(values, "downloadUrl", info.getDownloadUrl());
				DBUtil.putContentValues(values, "savePath", info.getSavePath());
				// The boolean is written as 1 or 0, which is the form that the read paths and the
				// "1"/"0" selection arguments expect.
				DBUtil.putContentValues(values, "isDownComplete", info.isCompleted() ? 1 : 0);
				DBUtil.putContentValues(values, "totalSize", info.getTotalSize());
				DBUtil.putContentValues(values, "downloadSize", info.getDownloadSize());
				DBUtil.putContentValues(values, "downloadState", info.getDownloadState());
				DBUtil.putContentValues(values, "courseName", info.getCourseName());
				DBUtil.putContentValues(values, "coursePic", info.getCoursePic());
				DBUtil.putContentValues(values, "courseType", info.getCourseType());
				DBUtil.putContentValues(values, "cId", info.getcId());
				DBUtil.putContentValues(values, "roomId", info.getRoomId());
				DBUtil.putContentValues(values, "classId", info.getClassId());
				DBUtil.putContentValues(values, "objectId", info.getObjectId());
				DBUtil.putContentValues(values, "ua_status", info.getUa_status());
				// The userId argument is stored, not info.getUserId(), so the row belongs to the
				// user the caller names even if the object carries a different one.
				DBUtil.putContentValues(values, "userId", userId);

				// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails
				// without throwing, and this value is only logged.
				long insert = db.insert("T_CacheCourse", null, values);
				LogerUtil.d(sTAG, "插入第" + insert + "行");

				// Not reached if anything above throws, so in that case the transaction is left
				// unmarked before the finally block runs.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogerUtil.e(sTAG, e.getMessage());
				e.printStackTrace();
			} finally {
				// The database is passed to DBUtil.commitAndcloseQuietly before the helper is
				// closed, on both the success and the failure path.
				DBUtil.commitAndcloseQuietly(db);
				con.close();
			}
		} else {
			// For an existing row, only the download-related columns are refreshed; the course
			// metadata stored by the first insert is kept.
			updataInfo(info, userId);
		}

	}
	/**
	 * 根据课时id更新数据库中相关信息
	 * @param info
	 */
	private void updataInfo(DownLoadInfo info, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();

			ContentValues values = new ContentValues();
			// Only the download fields are written here. For example, a changed courseName or
			// videoName on info leaves the stored row unchanged.
			DBUtil.putContentValues(values, "downloadUrl", info.getDownloadUrl());
			DBUtil.putContentValues(values, "savePath", info.getSavePath());
			DBUtil.putContentValues(values, "isDownComplete", info.isCompleted() ? 1 : 0);
			DBUtil.putContentValues(values, "totalSize", info.getTotalSize());
			DBUtil.putContentValues(values, "downloadSize", info.getDownloadSize());
			DBUtil.putContentValues(values, "downloadState", info.getDownloadState());
			// Writes back the same userId used in the where clause, so the row keeps its owner.
			DBUtil.putContentValues(values, "userId", userId);
			// Matches by hourId and userId; if no row matches, nothing is changed and no error is
			// raised.
			db.update("T_CacheCourse", values, "hourId=? AND userId=?", new String[] { info.getHourId(), userId });
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	/**
	 * 根据课时id更新下载状态相关信息
	 * @param hourId
	 * @param isDownComplete
	 * @param totalSize
	 * @param downloadSize
	 * @param downloadState
	 */
	public void updataDownStatusByHourId(String hourId, boolean isDownComplete, long totalSize, long downloadSize, int downloadState, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();

			ContentValues values = new ContentValues();
			// This overload rewrites the completion flag and both sizes together, so the stored
			// totalSize and downloadSize always come from the same call.
			DBUtil.putContentValues(values, "isDownComplete", isDownComplete ? 1 : 0);
			DBUtil.putContentValues(values, "totalSize", totalSize);
			DBUtil.putContentValues(values, "downloadSize", downloadSize);
			DBUtil.putContentValues(values, "downloadState", downloadState);
			DBUtil.putContentValues(values, "userId", userId);
			// The number of rows changed is not returned, so callers cannot tell whether a row
			// with this hourId existed.
			db.update("T_CacheCourse", values, "hourId=? AND userId=?", new String[] { hourId, userId });
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	/**
	 * 根据课时id更新下载进度相关信息
	 * @param hourId
	 * @param downloadSize
	 * @param downloadState
	 */
	public void updataDownStatusByHourId(String hourId, long downloadSize, int downloadState, String userId) {
		// This overload leaves isDownComplete and totalSize as they are and records only progress.
		// For example, a row stored with totalSize 1000 keeps 1000 while downloadSize moves from
		// 200 to 600.
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();

			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "downloadSize", downloadSize);
			DBUtil.putContentValues(values, "downloadState", downloadState);
			DBUtil.putContentValues(values, "userId", userId);
			// Same hourId and userId match as the other updates; the userId value written equals
			// the one matched, so it does not move the row to another user.
			db.update("T_CacheCourse", values, "hourId=? AND userId=?", new String[] { hourId, userId });
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	/**
	 * 根据课时id更新该课时学员状态uastatus
	 * @param hourId
	 * @param ua_status
	 */
	public void updataStuStatusByHourId(String hourId, String ua_status, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		// Looked up first to decide whether to skip the write; this opens and closes the helper
		// before the write below.
		DownLoadInfo infoTemp = getInfoByHourId(hourId, userId);
		// Returns early only when a row came back but its hourId is empty. When the lookup returns
		// null, the method goes on to the update, which then matches whatever rows exist for this
		// hourId and userId.
		if(infoTemp != null && TextUtils.isEmpty(infoTemp.getHourId())) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();

			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "ua_status", ua_status);
			DBUtil.putContentValues(values, "userId", userId);
			// Only ua_status and userId are written, so download progress and completion fields
			// are untouched.
			db.update("T_CacheCourse", values, "hourId=? AND userId=?", new String[] { hourId, userId });
		} catch (Exception e) {
			LogerUtil.e(sTAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	/**
	 * 根据课时id删除该课时缓存信息
	 * @param hourId
	 * @return
	 */
	public int deleteInfoByHourId(String hourId, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = con.getWritable();
		// Deletes by the same hourId and userId pair the other methods use. The count is 0 when
		// nothing matched; only the row is removed, and any file at savePath is not touched by
		// this method.
		int delete = db.delete("T_CacheCourse", "hourId=? AND userId=?", new String[] { hourId, userId });
		LogerUtil.d(sTAG, "删除" + delete + "行");
		// Returns the count from SQLiteDatabase.delete, which callers can check against 0 to see
		// if anything was removed.
		return delete;
	}
	/**
	 * 根据typeId删除该课程缓存信息
	 * @param typeId
	 * @return
	 */
	public int deleteCourseByTypeId(String typeId, String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = con.getWritable();
		// Removes every lesson row of this typeId for the user, finished or not, and returns how
		// many were deleted.
		return db.delete("T_CacheCourse", "typeId=? AND userId=?", new String[] { typeId, userId });
	}
	/**
	 * 删除所有缓存信息
	 * @return
	 */
	public int deleteAllInfos(String userId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = con.getWritable();
		// Matches on userId alone, so every cached lesson row of that user is deleted and the row
		// count is returned.
		return db.delete("T_CacheCourse", "userId=?", new String[] { userId });
	}
}
