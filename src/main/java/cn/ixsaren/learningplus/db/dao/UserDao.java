/*
 * Stores the signed-in account in T_Users, encrypting every field but AvatarUrl with SimpleCrypto
 * and decrypting on read through initUser. When a current user exists, addLoginUser first deletes
 * all rows, then inserts one row with State and IsActive set to 1. getCurrentUser needs both State
 * and IsActive to be 1, while getTopUser ignores State and takes the active row with the latest
 * UpdateTime. So after dsiableUser sets State to 0, the first returns null and the second still
 * finds the user. Lookups and updates by EmpId encrypt the argument and compare it with the stored
 * text.
 */
package cn.ixsaren.learningplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.db.ContactsDBHelper;
import cn.ixsaren.learningplus.utils.DBUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SimpleCrypto;

import java.util.Date;

public class UserDao {

    /**
     * The column order here fixes the cursor positions initUser reads: 0 EmpId, 1 UserName, 2
     * UserId, 3 AvatarUrl, 4 Rank, 5 SessionId, 7 IsActive and 10 LoginEmail.
     */
    private static String columns = "EmpId, UserName, UserId, AvatarUrl, Rank, SessionId, State, IsActive, CreateTime, UpdateTime, LoginEmail";
    private Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    public void addLoginUser(User addUser) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            // If no row has both State and IsActive at 1, nothing is deleted, so a row left with
            // State 0 by dsiableUser stays beside the new one.
            User user = getCurrentUser();
            if (user != null) {
                deleteUser();
            }
            SQLiteDatabase db = con.getWritableDatabase();
            // The same millisecond value goes into both CreateTime and UpdateTime; getTopUser
            // sorts on UpdateTime.
            Long date = new Date().getTime();
            db.execSQL(
                "insert into T_Users (EmpId, UserName, UserId, AvatarUrl, Rank, SessionId, State, IsActive, CreateTime, UpdateTime, LoginEmail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { SimpleCrypto.encrypt(addUser.getEmp_id()), SimpleCrypto.encrypt(addUser.getUserName()), SimpleCrypto.encrypt(addUser.getUserId()), addUser.getAvatarUrl(),
                    SimpleCrypto.encrypt(addUser.getRank()), SimpleCrypto.encrypt(addUser.getSessionId()), 1, 1, date, date, SimpleCrypto.encrypt(addUser.getEmail()) });
        } catch (Exception e) {
            LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }
    }

    public boolean updateUserInfo(Long empId, String userId, String userName, String avatarUrl, String rank) {
        String EmpId = empId + "";
        if (!TextUtils.isEmpty(EmpId)) {
            ContactsDBHelper con = ContactsDBHelper.getInstance(context);
            try {
                SQLiteDatabase db = con.getWritableDatabase();
                Long date = new Date().getTime();
                ContentValues cValues = new ContentValues();
                cValues.put("UserId", SimpleCrypto.encrypt(userId));
                cValues.put("UserName", SimpleCrypto.encrypt(userName));
                cValues.put("AvatarUrl", avatarUrl);
                cValues.put("Rank", SimpleCrypto.encrypt(rank));
                cValues.put("UpdateTime", date);
                // The row is found by encrypted EmpId, so this only matches if encrypting the same
                // id gives the same stored text. The count of updated rows is not checked, so true
                // is returned even when no row matched.
                db.update("T_Users", cValues, "EmpId = ?", new String[] { SimpleCrypto.encrypt(EmpId) });
                return true;
            } catch (Exception e) {
                LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
            } finally {
                close(con);
            }
        }
        return false;
    }

    public User getCurrentUser() {
        User user = null;
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            SQLiteDatabase db = con.getReadableDatabase();
            // There is no ORDER BY, so if several rows qualify, the query does not define which
            // one is read.
            Cursor cursor = db.rawQuery("select " + columns + " from T_Users where State = 1 and IsActive = 1", null);
            if (cursor.moveToNext()) {
                user = initUser(cursor);
            }
            DBUtil.closeCursor(cursor);
        } catch (Exception e) {
            LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }

        return user;
    }

    public User getTopUser() {
        User user = null;
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            SQLiteDatabase db = con.getReadableDatabase();
            // The descending UpdateTime order puts first the row last written by addLoginUser or
            // updateUserInfo; updateAvatarUrlByEmpId does not change UpdateTime.
            Cursor cursor = db.rawQuery("select " + columns + " from T_Users where IsActive = 1 order by UpdateTime desc", null);
            if (cursor.moveToNext()) {
                user = initUser(cursor);
            }
            DBUtil.closeCursor(cursor);
        } catch (Exception e) {
            LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }

        return user;
    }

    public void dsiableUser() {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            SQLiteDatabase db = con.getReadableDatabase();
            // Only State changes; IsActive stays 1, which keeps the row visible to getTopUser.
            db.execSQL("update T_Users Set State = 0 WHERE IsActive = 1");
        } catch (Exception e) {
            LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }
    }

    public void deleteUser() {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            SQLiteDatabase db = con.getReadableDatabase();
            // A null whereClause removes every row in the table, not only the current user's.
            db.delete("T_Users", null, null);
        } catch (Exception e) {
            LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }
    }

    public boolean updateAvatarUrlByEmpId(String avatarUrl, String empId) {
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            String encryptedEmpId = SimpleCrypto.encrypt(empId);
            SQLiteDatabase db = con.getReadableDatabase();
            // AvatarUrl is stored as plain text, as addLoginUser and updateUserInfo also write it.
            db.execSQL("update T_Users Set AvatarUrl = ? WHERE EmpId = ?", new Object[] { avatarUrl, encryptedEmpId });
            // Returns true whenever execSQL does not throw, even if no row had this EmpId.
            return true;
        } catch (Exception e) {
            LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
            return false;
        } finally {
            close(con);
        }
    }

    private void close(ContactsDBHelper conn) {
        try {
            conn.close();
        } catch (Exception e) {
            LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.SystemException);
        }
    }

    /**
     * Reads columns by position in the order of columns. State is always set to 1 rather than read.
     * If a decrypt throws, the fields set before it are kept and the rest stay unset.
     */
    public User initUser(Cursor cursor) {
        User user = new User();
        try {
            user.setEmp_id(SimpleCrypto.decrypt(cursor.getString(0)));
            user.setUserName(SimpleCrypto.decrypt(cursor.getString(1)));
            user.setUserId(SimpleCrypto.decrypt(cursor.getString(2)));
            user.setAvatarUrl(cursor.getString(3));
            user.setRank(SimpleCrypto.decrypt(cursor.getString(4)));
            user.setSessionId(SimpleCrypto.decrypt(cursor.getString(5)));
            user.setState(1l);
            user.setIsActive(cursor.getLong(7));
            user.setEmail(SimpleCrypto.decrypt(cursor.getString(10)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public User getUserByEmpId(String empId) {

        User user = null;
        ContactsDBHelper con = ContactsDBHelper.getInstance(context);
        try {
            SQLiteDatabase db = con.getReadableDatabase();
            // EmpId is stored encrypted, so the argument is encrypted before matching; columns gives
            // the column order that initUser reads.
            Cursor cursor = db.rawQuery("select " + columns + " from T_Users where EmpId = ?", new String[] { SimpleCrypto.encrypt(empId) });
            if (cursor.moveToNext()) {
                user = initUser(cursor);
            }

            DBUtil.closeCursor(cursor);
        } catch (Exception e) {
            LogerUtil.e("Error", e, SysProperty.ExceptionLogEnum.SystemException);
        } finally {
            close(con);
        }

        return user;
    }

}
