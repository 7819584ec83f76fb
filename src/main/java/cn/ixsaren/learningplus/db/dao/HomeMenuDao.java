/*
 * Keeps per-user home menu entries in the T_HomeMenu table. Entries are added one at a time or
 * from a list, and each add first checks isContainHomeMenu so that only one row exists for each
 * pair of fn_key and userId. Reads return a user's entries ordered by position,
 * updataHomeMenuPosition moves entries by title and user, and deleteAllHomeMenuByUserId clears a
 * user's entries. Each query and write gets the ContactsDBHelper from getInstance with the stored
 * Context and closes it before returning, logging exceptions instead of throwing them.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.HomeMenu;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeMenuDao {
	private static final String TAG = "HomeMenuDao";
	private Context context;

	public HomeMenuDao(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Duplicates within the list are skipped after the first one, because each addHomeMenu call
	 * sees the rows written by the earlier calls.
	 */
	public void addHomeMenuDatas(List<HomeMenu> datas){
		Iterator<HomeMenu> mIterator = datas.iterator();
		while (mIterator.hasNext()) {
			HomeMenu mHomeMenu = mIterator.next();
			addHomeMenu(mHomeMenu);
		}
	}

	/**
	 * 插入homeMenu
	 */
	public void addHomeMenu(HomeMenu mHomeMenu) {
		// An entry whose fn_key and userId already exist is left as it is; its other fields are
		// not updated.
		if (!isContainHomeMenu(mHomeMenu)) {
			ContactsDBHelper con = ContactsDBHelper.getInstance(context);
			SQLiteDatabase db = null;
			long insertRaw = 0;
			try {
				db = con.getWritable();
				db.beginTransaction();
				ContentValues values = new ContentValues();
				DBUtil.putContentValues(values, "title", mHomeMenu.getTitle());
				DBUtil.putContentValues(values, "picUrl", mHomeMenu.getPicUrl());
				DBUtil.putContentValues(values, "targetKey", mHomeMenu.getTargetKey());
				DBUtil.putContentValues(values, "webUrl", mHomeMenu.getWebUrl());
				DBUtil.putContentValues(values, "icon", mHomeMenu.getIcon());
				DBUtil.putContentValues(values, "position", mHomeMenu.getPosition());
				DBUtil.putContentValues(values, "userId", mHomeMenu.getUserId());
				DBUtil.putContentValues(values, "fn_key", mHomeMenu.getFn_key());
				LogerUtil.d(TAG, "userId=" + mHomeMenu.getUserId());
				// The returned row id, or -1 on failure, is only logged.
				insertRaw = db.insert("T_HomeMenu", null, values);
				LogerUtil.d("T_HomeMenu", "插入第" + insertRaw + "行");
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
	 * 根据用户Id查询出userId下的所有HomeMenu
	 */
	public List<HomeMenu> getHomeMenuDatasByUserId(String userId) {
		List<HomeMenu> datas = new ArrayList<HomeMenu>();
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadable();
			// Sorted by the position column in ascending order, so the list comes back in menu
			// order. The list is empty if the user has no rows or if the query throws.
			Cursor cur = db.query("T_HomeMenu", new String[] { "*" }, "userId=?", new String[] { "" + userId }, null,
					null, "position");
			if (cur.moveToFirst()) {
				do {
					HomeMenu mHomeMenu = new HomeMenu();
					mHomeMenu.setTitle(cur.getString(cur.getColumnIndex("title")));
					mHomeMenu.setPicUrl(cur.getString(cur.getColumnIndex("picUrl")));
					mHomeMenu.setTargetKey(cur.getString(cur.getColumnIndex("targetKey")));
					mHomeMenu.setWebUrl(cur.getString(cur.getColumnIndex("webUrl")));
					mHomeMenu.setIcon(cur.getInt(cur.getColumnIndex("icon")));
					int position = cur.getInt(cur.getColumnIndex("position"));
					mHomeMenu.setPosition(position);
					mHomeMenu.setUserId(cur.getString(cur.getColumnIndex("userId")));
					mHomeMenu.setFn_key(cur.getString(cur.getColumnIndex("fn_key")));
					datas.add(mHomeMenu);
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
	 * 数据库是否存在该HomeMenu
	 */
	public boolean isContainHomeMenu(HomeMenu mHomeMenu) {
		boolean isContain = false;
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		try {
			SQLiteDatabase db = con.getReadableDatabase();
			// Matching uses fn_key and userId, the same pair addHomeMenu relies on to avoid
			// duplicates.
			Cursor cursor = db.query("T_HomeMenu", null, "fn_key=? And userId=?", new String[] { mHomeMenu.getFn_key(), mHomeMenu.getUserId()},
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				isContain = true;
			} else {
				isContain = false;
			}
			DBUtil.closeCursor(cursor);
		} catch (Exception e) {
			LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
		} finally {
			close(con);
		}
		return isContain;
	}

	/**
	 * 初始化HomeMenu
	 */
	public HomeMenu initHome(Cursor cur) {
		// Reads the cursor's current row with the same column mapping as getHomeMenuDatasByUserId,
		// so the caller must already have moved the cursor onto a row. If a read throws, the
		// fields set so far are kept and the rest stay at their defaults.
		HomeMenu mHomeMenu = new HomeMenu();
		try {
			mHomeMenu.setTitle(cur.getString(cur.getColumnIndex("title")));
			mHomeMenu.setPicUrl(cur.getString(cur.getColumnIndex("picUrl")));
			mHomeMenu.setTargetKey(cur.getString(cur.getColumnIndex("targetKey")));
			mHomeMenu.setWebUrl(cur.getString(cur.getColumnIndex("webUrl")));
			mHomeMenu.setIcon(cur.getInt(cur.getColumnIndex("icon")));
			int position = cur.getInt(cur.getColumnIndex("position"));
			mHomeMenu.setPosition(position);
			mHomeMenu.setUserId(cur.getString(cur.getColumnIndex("userId")));
			mHomeMenu.setFn_key(cur.getString(cur.getColumnIndex("fn_key")));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHomeMenu;
	}

	public void updataHomeMenuPosition(String title, String userId, int newPosition){
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		LogerUtil.d("HomeMenuDao", "title="+title+",userId="+userId +",newPosition=" +newPosition);
		SQLiteDatabase db = null;
		try {
			db = con.getWritable();
			ContentValues values = new ContentValues();
			DBUtil.putContentValues(values, "position", newPosition);
			// Rows are matched on title and userId, not on fn_key, so every entry of that user
			// with this title gets the new position.
			db.update("T_HomeMenu", values, "title=? AND userId=?", new String[]{ title, userId});
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
	}
	
	public int deleteAllHomeMenuByUserId(String userId){
		ContactsDBHelper con = ContactsDBHelper.getInstance(context);
		SQLiteDatabase db = null;
		// Stays -1 when the delete throws, so callers can tell a failure from zero deleted rows.
		int deleteRaw = -1;
		try {
			db = con.getWritable();
			// Returns how many rows were removed, which is 0 when the user had none.
			deleteRaw = db.delete("T_HomeMenu", "userId=?", new String[]{userId});
			LogerUtil.d(TAG, "删除" + deleteRaw + "行");
		} catch (Exception e) {
			LogerUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			DBUtil.commitAndcloseQuietly(db);
			con.close();
		}
		return deleteRaw;
		
	}
	
	/**
	 * 关闭ContactsDBHelper
	 * 
	 * @param conn
	 */
	private void close(ContactsDBHelper conn) {
		// Exceptions from closing are logged and swallowed, so isContainHomeMenu still returns its
		// result.
		try {
			conn.close();
		} catch (Exception e) {
			LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
		}
	}
}
