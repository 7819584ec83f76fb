/*
 * Keeps an error log in the T_ErrorLog table through static methods that reach the database via
 * the application-wide MyApplication.context. addLog appends one row stamped with the current time
 * and employee id, getErrorLog reads every row back into ErrorLog objects, and delete empties the
 * table. None of the methods catch exceptions: each closes the helper in finally and lets failures
 * reach the caller.
 */
package cn.ixsaren.learningplus.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.bean.ErrorLog;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ErrorLogDao {
	/**
	 * 添加日志信息
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void addLog(String msg, int exceptionType) {
		MyApplication context = MyApplication.context;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			String nowTime = DateFormatUtil.getDefaultTime(new Date());
			// Values are passed as bind arguments in column order; the employee id is stored as
			// text because it is joined with an empty string.
			db.execSQL("insert into T_ErrorLog (ErrorMessage, ErrTime, ExceptionType, EmpId) values (?, ?, ?, ?)", new Object[] {
					msg, nowTime, exceptionType, context.getEmpId() + "" });
		} finally {
			con.close();
		}
	}

	/**
	 * 删除所有的日志信息
	 */
	public static void delete() {
		ContactsDBHelper dbHelper = ContactsDBHelper.getInstance(MyApplication.context);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.execSQL("delete from T_ErrorLog");
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 获取所有的日志信息
	 * 
	 * @return 日志信息列表
	 */
	public static List<ErrorLog> getErrorLog() {
		ContactsDBHelper dbHelper = ContactsDBHelper.getInstance(MyApplication.context);
		try {
			List<ErrorLog> list = new ArrayList<ErrorLog>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select ErrorMessage, ErrTime, ExceptionType, EmpId from T_ErrorLog", null);
			// Column indexes 0 to 3 follow the order of the select list above, so changing that
			// list means changing these indexes too.
			while (cursor.moveToNext()) {
				ErrorLog log = new ErrorLog();
				// Device code and app version come from the running application, not from the
				// stored row, so every entry carries the current values. An empty table yields an
				// empty list.
				log.setDn(MyApplication.context.getDeviceCode());
				log.setErrorInfo(cursor.getString(0));
				log.setErrorTime(cursor.getString(1));
				log.setErrorType(cursor.getString(2));
				log.setEmp_id(cursor.getString(3));
				log.setAppVersion(MyApplication.version);
				list.add(log);
			}
			DBUtil.closeCursor(cursor);
			return list;
		} finally {
			dbHelper.close();
		}
	}
}
