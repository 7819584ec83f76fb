/*
 * Checks UserDao against the app's database: a logged-in user is written with EmpId and UserName
 * encrypted and read back in plain form. A newer login replaces the stored user, and an update
 * locates the row by its employee id. Logging out through the application removes the current
 * user.
 */
package cn.ixsaren.learningplus.db;

import static org.junit.Assert.*;

import android.database.Cursor;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.db.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own dao.
     */
    private final UserDao dao = new UserDao(RuntimeEnvironment.getApplication());

    private User user(String empId, String name) {
        User user = new User();
        user.setEmp_id(empId);
        // The user id is derived from the employee id, giving "u7" for "7", so each field can be
        // told apart.
        user.setUserId("u" + empId);
        user.setUserName(name);
        user.setAvatarUrl("http://host/a.png");
        return user;
    }

    @Test
    public void loginUserIsStoredEncryptedAndReadBackDecrypted() {
        dao.addLoginUser(user("7", "张三"));

        User current = dao.getCurrentUser();
        assertEquals("7", current.getEmp_id());
        assertEquals("u7", current.getUserId());
        assertEquals("张三", current.getUserName());
        assertEquals("http://host/a.png", current.getAvatarUrl());
        // Session id and rank were never set, so both come back null.
        assertNull(current.getSessionId());
        assertNull(current.getRank());
        // Reads the raw columns, bypassing the dao, to see what is actually stored.
        Cursor c = ContactsDBHelper.getInstance(MyApplication.context).getReadable()
                .rawQuery("select EmpId, UserName from T_Users", null);
        assertTrue(c.moveToFirst());
        // Stored values differ from the plain ones, showing that the dao encrypts on write.
        assertNotEquals("7", c.getString(0));
        assertNotEquals("张三", c.getString(1));
        c.close();
    }

    @Test
    public void newLoginReplacesUserAndUpdateFindsRowByEncryptedEmpId() {
        dao.addLoginUser(user("7", "a"));
        dao.addLoginUser(user("8", "b"));
        // Employee id 8 is passed as a number; the update must still find the row stored under the
        // encrypted "8".
        assertTrue(dao.updateUserInfo(8L, "u80", "bb", "p", "r8"));

        User current = dao.getCurrentUser();
        assertEquals("8", current.getEmp_id());
        assertEquals("u80", current.getUserId());
        assertEquals("bb", current.getUserName());
        assertEquals("r8", current.getRank());
        // The top user and the lookup by employee id agree with the current user after the update.
        assertEquals("8", dao.getTopUser().getEmp_id());
        User found = dao.getUserByEmpId("8");
        assertEquals("8", found.getEmp_id());
        assertEquals("bb", found.getUserName());
    }

    @Test
    public void deleteUserLogsOut() {
        dao.addLoginUser(user("7", "a"));
        // Logout goes through the application, and the dao then finds no current user.
        MyApplication.context.logout();

        assertNull(dao.getCurrentUser());
        assertNull(MyApplication.context.getCurrentUserId());
    }
}
