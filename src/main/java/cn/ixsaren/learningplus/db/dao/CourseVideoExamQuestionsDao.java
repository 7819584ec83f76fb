/*
 * Stores and reads exam questions attached to video points in the T_CourseVideoExamQuestions
 * table, where a row is identified by the pair of point id and question id. Inserting first asks
 * isContainExamQuestion whether that pair already has a row, then either updates that row or
 * inserts a new one, so saving the same question again behaves as an upsert. Reading returns every
 * question for one point id. Each query and write gets the ContactsDBHelper from getInstance with
 * the stored Context and closes it before returning, and each logs its own exceptions rather than
 * throwing them.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.VideoQuestions;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoExamQuestionsDao {

	private static final String TAG = "CourseVideoExamQuestionsDao";
	/**
	 * Set by the constructor; every query and write in this class targets this table.
	 */
	private String TableName;
	private Context context;

	public CourseVideoExamQuestionsDao(Context context) {
		super();
		TableName = "T_CourseVideoExamQuestions";
		this.context = context;
	}

	/**
	 * 插入题库
	 */
	public void insertCourseVideoExamQuestions(VideoQuestions questions) {
		// An existing (point_id, que_id) row is updated instead of inserted, so saving the same
		// question twice leaves one row. If the lookup throws, it reports false and a new row is
		// inserted.
		if(isContainExamQuestion(questions)){
			upDataCourseVideoExamQuestion(questions);
		}else{
			ContactsDBHelper con = ContactsDBHelper.getInstance(context);
			SQLiteDatabase db = null;
			long insertRaw = 0;
			try {
				db = con.getWritable();
				db.beginTransaction();
				ContentValues values = new ContentValues();
				// These column names are the ones getVideoQuestionsListByPointId reads back, with
				// the question id stored as que_id and the difficulty level as que_def.
				DBUtil.putContentValues(values, "point_id", questions.getPoint_id());
				DBUtil.putContentValues(values, "que_id", questions.getId());
				DBUtil.putContentValues(values, "que_text", questions.getQue_text());
				DBUtil.putContentValues(values, "que_def", questions.getDifficulty_level());
				DBUtil.putContentValues(values, "que_type", questions.getType());
				DBUtil.putContentValues(values, "is_opt_score", questions.getIs_opt_score());
				DBUtil.putContentValues(values, "is_que_score", questions.getIs_que_score());
				DBUtil.putContentValues(values, "is_set_other", questions.getIs_set_other());
				DBUtil.putContentValues(values, "score", questions.getScore());
				DBUtil.putContentValues(values, "correct_text", questions.getCorrect_text());
				// insert returns the new row id, or -1 when SQLite rejects the row; the value is
				// only logged.
				insertRaw = db.insert(TableName, null, values);
				LogerUtil.d(TAG, "插入第" + insertRaw + "行");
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
	 * 根据point_id查询出相应的题目列表
	 */
	public List<VideoQuestions> getVideoQuestionsListByPointId(String point_id) {
		List<VideoQuestions> questionses = new ArrayList<VideoQuestions>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Returns an empty list when no row matches or when the query throws, since the catch
			// only logs.
			Cursor cur = db.query(TableName, new String[] { "*" }, "point_id=?", new String[] { "" + point_id }, null, null, null);
			if (cur.moveToFirst()) {
				do {
					VideoQuestions mVideoQuestions = new VideoQuestions();
					// Each column is looked up by name, so this mapping does not depend on the
					// column order in the table.
					mVideoQuestions.setId(cur.getInt(cur.getColumnIndex("que_id")));
					mVideoQuestions.setPoint_id(cur.getInt(cur.getColumnIndex("point_id")));
					mVideoQuestions.setQue_text(cur.getString(cur.getColumnIndex("que_text")));
					mVideoQuestions.setDifficulty_level(cur.getInt(cur.getColumnIndex("que_def")));
					mVideoQuestions.setType(cur.getString(cur.getColumnIndex("que_type")));
					mVideoQuestions.setIs_opt_score(cur.getString(cur.getColumnIndex("is_opt_score")));
					mVideoQuestions.setIs_que_score(cur.getString(cur.getColumnIndex("is_que_score")));
					mVideoQuestions.setIs_set_other(cur.getString(cur.getColumnIndex("is_set_other")));
					mVideoQuestions.setCorrect_text(cur.getString(cur.getColumnIndex("correct_text")));
					mVideoQuestions.setScore(cur.getInt(cur.getColumnIndex("score")));
					questionses.add(mVideoQuestions);
				} while (cur.moveToNext());
			}
			DBUtil.closeCursor(cur);
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		}finally{
			con.close();
		}
		return questionses;
	}
	
	public boolean isContainExamQuestion(VideoQuestions question){
		boolean isContain = false;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			// The point id and question id are joined into the SQL text; for point 3 and question
			// 7 the clause reads "point_id= 3 and que_id =7".
			Cursor cursor = db.rawQuery("select * from " + TableName + " where point_id= " + question.getPoint_id() + " and que_id =" +question.getId(),null); 
			// Any matching row counts as present; the rows themselves are never read.
			if(cursor.getCount() > 0){
				isContain = true;
			}else{
				isContain = false;
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
		}finally{
			con.close();
		}
		return isContain;
	}
	
	public void upDataCourseVideoExamQuestion(VideoQuestions questions){
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			// point_id and que_id are left out because they select the row in the where clause and
			// stay unchanged.
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "que_text", questions.getQue_text());
			DBUtil.putContentValues(values, "que_def", questions.getDifficulty_level());
			DBUtil.putContentValues(values, "que_type", questions.getType());
			DBUtil.putContentValues(values, "is_opt_score", questions.getIs_opt_score());
			DBUtil.putContentValues(values, "is_que_score", questions.getIs_que_score());
			DBUtil.putContentValues(values, "is_set_other", questions.getIs_set_other());
			DBUtil.putContentValues(values, "score", questions.getScore());
			DBUtil.putContentValues(values, "correct_text", questions.getCorrect_text());
			// Both key values are turned into strings for the bind arguments; if no row matches,
			// nothing changes and no error is raised.
			db.update(TableName, values, "point_id=? AND que_id=?", new String[] {"" + questions.getPoint_id(), "" + questions.getId()});
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
}
