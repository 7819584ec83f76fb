/*
 * Stores answer options for video quiz questions in T_CourseVideoExamOptions, with each row
 * identified by que_id together with option_id. insertCourseVideoExamOptions acts as an upsert: it
 * calls isContainExamOption first and sends pairs that already exist to
 * upDataCourseVideoExamOption, so repeated syncs do not add duplicate rows. Options are read back
 * per question and are deleted per question with deleteOptionByQueId. Each method gets the shared
 * helper from ContactsDBHelper.getInstance, closes it in finally, and only logs failures.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.VideoOption;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoExamOptionsDao {
	private Context context;
	private static final String TAG = "CourseVideoExamOptionsDao";
	/**
	 * Table name used by every method except the update, which spells it out.
	 */
	private String TableName = "T_CourseVideoExamOptions";
	
	public CourseVideoExamOptionsDao(Context context) {
		this.context = context;
	}
	
	/**
	 * Each call makes two round trips: the existence check opens and closes the helper, then the
	 * insert or the update opens it again.
	 */
	public void insertCourseVideoExamOptions(VideoOption data) {
		
		if (isContainExamOption(data)) {
			upDataCourseVideoExamOption(data);
		}else {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			// The transaction is marked successful only after insert returns, and the handle then
			// goes to DBUtil.commitAndcloseQuietly.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "que_id",
					data.getQue_id());
			DBUtil.putContentValues(values, "option_id",
					data.getId());
			DBUtil.putContentValues(values, "is_correct",
					data.getIs_correct());
			DBUtil.putContentValues(values, "is_other",
					data.getIs_other());
			DBUtil.putContentValues(values, "opt_text",
					data.getOpt_text());
			DBUtil.putContentValues(values, "order_sort",
					data.getOrder_sort());
			DBUtil.putContentValues(values, "score",
					data.getScore());
			long num = db.insert(TableName, null, values);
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
	 * 根据que_id查询Option信息
	 * @param que_id
	 * @return
	 */
	public List<VideoOption> getVideoOptionListByQueId(int que_id) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		// Returned unchanged when the query throws or finds nothing, so callers get an empty list
		// rather than null.
		List<VideoOption> optionDatas = new ArrayList<VideoOption>();
		try {
			SQLiteDatabase db = con.getReadable();
			// No ORDER BY is given, so rows come back in database order; order_sort is read into
			// each option but not applied, so callers who need display order must sort by it
			// themselves.
			Cursor cur = db.query(TableName, new String[] { "*" }, "que_id=?",
					new String[] { que_id + "" }, null, null, null);
			if (cur.moveToFirst()) {
				do {
					VideoOption mVideoOption = new VideoOption();
					mVideoOption.setId(cur.getInt(cur.getColumnIndex("option_id")));
					// que_id is filled from the argument rather than from the row, since every
					// returned row matched it.
					mVideoOption.setQue_id(que_id);
					mVideoOption.setOpt_text(cur.getString(cur.getColumnIndex("opt_text")));
					mVideoOption.setIs_other(cur.getString(cur.getColumnIndex("is_other")));
					mVideoOption.setIs_correct(cur.getString(cur.getColumnIndex("is_correct")));
					mVideoOption.setOrder_sort(cur.getInt(cur.getColumnIndex("order_sort")));
					mVideoOption.setScore(cur.getInt(cur.getColumnIndex("score")));
					optionDatas.add(mVideoOption);
				} while (cur.moveToNext());
			}
			DBUtil.closeCursor(cur);
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			con.close();
		}
		return optionDatas;
	}
	
	public boolean isContainExamOption(VideoOption option) {
		boolean isContain = false;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TableName
					+ " where que_id= " + option.getQue_id()
					+ " and option_id=" + option.getId(), null);
			// Any number of matches gives true, and a failed query gives false, which sends the
			// insert path into a fresh insert.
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
	
	public void upDataCourseVideoExamOption(VideoOption option) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "is_correct",
					option.getIs_correct());
			DBUtil.putContentValues(values, "is_other",
					option.getIs_other());
			DBUtil.putContentValues(values, "opt_text",
					option.getOpt_text());
			DBUtil.putContentValues(values, "order_sort",
					option.getOrder_sort());
			DBUtil.putContentValues(values, "score",
					option.getScore());
			// que_id and option_id only select the row and are never rewritten; just the content
			// columns change.
			db.update("T_CourseVideoExamOptions", values, "option_id=? AND que_id=?", new String[] {
					option.getId() + "" , option.getQue_id() + "" });
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	
	public void deleteOptionByQueId(int queId) {
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
	        db = con.getWritable();
			// Removes every option of the question in one statement; count is zero when the
			// question had none.
			int count = db.delete(TableName, "que_id=?"  , new String[] {queId+""});
			LogerUtil.d(TAG, "删除" + count + "行");
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
}
