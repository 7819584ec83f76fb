/*
 * Defines and opens the app's local SQLite database, which caches users, error logs, version
 * numbers, home menu entries, downloaded courses, lesson playback and offline study progress,
 * welcome images, and in-video quiz points, questions and options. Each table's CREATE statement
 * is a static string, and onCreate runs all eleven of them. onUpgrade drops three tables, resets a
 * stored menu version and then reruns onCreate, so those three come back empty while the rest keep
 * their data. Callers get a helper from getInstance with the fixed file name and version. They
 * then open the database through getReadable or getWritable, which hold a fair read or write lock
 * around the open call.
 */
package cn.ixsaren.learningplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactsDBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it, for example
     * from 7 to 8, makes the framework call onUpgrade once on the next open of an existing file.
     */
    final static int dbVersion = 7;
    /**
     * This is a name inside the app's database directory, and every helper from getInstance opens
     * this same file.
     */
    static String fileName = "learning_plus_gome_app.db3";
    /**
     * IF NOT EXISTS lets onCreate be rerun from onUpgrade without failing on tables that were not
     * dropped.
     */
    static String T_Users = "CREATE TABLE IF NOT EXISTS T_Users (" +
            "Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "EmpId TEXT, " +
            "UserName TEXT, " +
            "UserId TEXT, " +
            "AvatarUrl TEXT, " +
            "Rank TEXT, " +
            "SessionId TEXT, " +
            "State INTEGER NOT NULL, " +
            "IsActive INTEGER, " +
            "CreateTime INTEGER, " +
            "UpdateTime INTEGER, " +
            "LoginEmail TEXT" +
            ")";
    static String T_ErrorLog = "CREATE TABLE IF NOT EXISTS T_ErrorLog(" +
            "CTId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "ErrorMessage TEXT, " +
            "ErrTime TEXT, " +
            "ExceptionType TEXT, " +
            "EmpId TEXT" +
            ") ";
    // 缓存版本号表
    static String T_AppVersion = "CREATE TABLE IF NOT EXISTS T_AppVersion (" +
            "VId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "VersionType INTEGER, " +
            "VersionCode TEXT, " +
            "VersionUpdateTime TEXT" +
            ")";
    /**
     * Rows belong to a user through userId. This table is dropped and rebuilt on every upgrade.
     */
    public static String T_HomeMenu = "CREATE TABLE IF NOT EXISTS T_HomeMenu(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "title TEXT," + // 标题
            "picUrl TEXT," + // 图标地址
            "targetKey TEXT," + // 目标key
            "webUrl TEXT," + // h5地址
            "icon INTEGER," + // 本地图标
            "position INTEGER," + // 位置
            "userId TEXT," + // 用户id
            "fn_key TEXT" + ")";
    // 缓存的课程，可以是视频音频等 视频课程为主
    static String T_CacheCourse = "CREATE TABLE IF NOT EXISTS T_CacheCourse(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "hourId TEXT," + "typeId TEXT," +
            "videoName TEXT," + // 视频中文名
            "downloadUrl TEXT," + // 下载地址
            "savePath TEXT," + // 保存路径
            "isDownComplete INTEGER," + // 是否下载完成
            "totalSize INTEGER," + // 总大小
            "downloadSize INTEGER," + // 已下载大小
            "downloadState INTEGER," + // 下载状态
            "courseName TEXT," + // 课程名称
            "coursePic TEXT," + // 课程图标
            "courseType TEXT," + // 课程类型
            "cId TEXT," + // 课程类型id
            "roomId TEXT," + // 教室id
            "classId TEXT," + // 班级id
            "objectId TEXT," + // 目标id
            "ua_status TEXT," + // ua状态
            "userId TEXT" + ")";
    // 课时状态表 记录课时的ua 课时播放到的最后的时间
    static String T_CourseHourStatus = "CREATE TABLE IF NOT EXISTS T_CourseHourStatus(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "hourId TEXT," + "typeId TEXT," + "objectId TEXT," + "lastTime TEXT," + "ua_status TEXT," +
            "userId TEXT" +
            ")";

    // 课程学习状态表 用于记录离线学习
    static String T_OfflineStudyStatus = "CREATE TABLE IF NOT EXISTS T_OfflineStudyStatus(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "hourId TEXT," + "typeId TEXT," + "videoName TEXT," + // 视频中文名
            "courseName TEXT," + // 课程名称
            "objectId TEXT," + // 目标id
            "ua_status TEXT," + // ua状态
            "userId TEXT," + "lastTime TEXT," + // 最后学习时间
            "time TEXT," + // 学习了多长时间
            "go_num INTEGER," +
            "isUpdata INTEGER," + // 是否可更新
            "c_id TEXT" + // 课程id
            ")";
    // 欢迎页图片信息 id 图片地址 目标地址 停留时间 图片本地缓存路径
    static String T_WelcomeImgInfo = "CREATE TABLE IF NOT EXISTS T_WelcomeImgInfo(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "imgUrl TEXT," + "targetUrl TEXT," + "stay INTEGER," + "savePath TEXT" + ")";
    // 课程插题题库表
    static String T_CourseVideoExamPoints = "CREATE TABLE IF NOT EXISTS T_CourseVideoExamPoints(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "type_id TEXT," + "c_id TEXT," + "lh_id INTEGER," + "point_id INTEGER,"
            + "point_time INTEGER," + "point_type TEXT," + "point_description TEXT,"
            + "que_count INTEGER" + ")";
    // 课程插题题库 题目表
    static String T_CourseVideoExamQuestions = "CREATE TABLE IF NOT EXISTS T_CourseVideoExamQuestions("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "point_id INTEGER," + "que_id INTEGER," + "que_text TEXT," + "que_def INTEGER,"
            + "que_type TEXT," + "is_opt_score TEXT," + "is_que_score TEXT," + "is_set_other TEXT,"
            + "score INTEGER," + "correct_text TEXT" + ")";
    // 课程插题题库 选项表
    static String T_CourseVideoExamOptions = "CREATE TABLE IF NOT EXISTS T_CourseVideoExamOptions("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT," + // id
            "option_id INTEGER," + "que_id INTEGER," + "is_correct TEXT," + "is_other TEXT,"
            + "opt_text TEXT," + "order_sort INTEGER," + "score INTEGER" + ")";
    // 删除用户表
    static String Drop_T_Users = "DROP TABLE IF EXISTS T_Users";
    // 删除异常表
    static String Drop_T_ErrorLog = "DROP TABLE IF EXISTS T_ErrorLog";
    // 删除版本表
    static String Drop_T_AppVersion = "DROP TABLE IF EXISTS T_AppVersion";
    // 删除课程缓存表
    static String Drop_T_CacheCourse = "DROP TABLE IF EXISTS T_CacheCourse";
    // 删除首页菜单表
    static String Drop_T_HomeMenu = "DROP TABLE IF EXISTS T_HomeMenu";
    // 删除课程状态表
    static String Drop_T_CourseHourStatus = "DROP TABLE IF EXISTS T_CourseHourStatus";
    // 删除离线学习状态表
    static String Drop_T_OfflineStudyStatus = "DROP TABLE IF EXISTS T_OfflineStudyStatus";
    // 删除欢迎页图片表
    static String Drop_T_WelcomeImgInfo = "DROP TABLE IF EXISTS T_WelcomeImgInfo";
    // 删除课程视频题库表
    static String Drop_T_CourseVideoExamPoints = "DROP TABLE IF EXISTS T_CourseVideoExamPoints";
    static String Drop_T_CourseVideoExamQuestions = "DROP TABLE IF EXISTS T_CourseVideoExamQuestions";
    static String Drop_T_CourseVideoExamOptions = "DROP TABLE IF EXISTS T_CourseVideoExamOptions";
    /**
     * Fair mode hands the lock to waiting threads roughly in arrival order, so a stream of readers
     * cannot keep a waiting writer blocked indefinitely.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock(true);
    /**
     * Shared lock: several threads can hold it at once, but none can while the write lock is held.
     */
    private Lock readLock = lock.readLock();
    /**
     * Exclusive lock: it waits until no thread holds either lock.
     */
    private Lock writeLock = lock.writeLock();

    /**
     * Nothing is opened here. The file is created or upgraded only when getReadableDatabase or
     * getWritableDatabase is first called.
     */
    public ContactsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Each call builds a new helper instead of returning a shared one, so its locks only
     * coordinate threads that use that same object.
     */
    public static ContactsDBHelper getInstance(Context context) {
        return new ContactsDBHelper(context, fileName, null, dbVersion);
    }

    /**
     * The framework calls this once, when the file has just been created. The statements can run
     * in any order because no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(T_Users);
        db.execSQL(T_ErrorLog);
        db.execSQL(T_AppVersion);
        db.execSQL(T_CacheCourse);
        db.execSQL(T_HomeMenu);
        db.execSQL(T_CourseHourStatus);
        db.execSQL(T_OfflineStudyStatus);
        db.execSQL(T_WelcomeImgInfo);
        db.execSQL(T_CourseVideoExamPoints);
        db.execSQL(T_CourseVideoExamQuestions);
        db.execSQL(T_CourseVideoExamOptions);
    }

    /**
     * This runs for any version increase, whatever oldVersion is. A file at version 5 opened with
     * version 7 gets the same three drops as one at version 6.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(Drop_T_ErrorLog);
        db.execSQL(Drop_T_AppVersion);
        db.execSQL(Drop_T_HomeMenu);
        // Sets the saved home menu version to -1 at the same moment the T_HomeMenu rows are
        // discarded. The application-wide context is used because none is passed in.
        SharedPrefUtils.writeIntToSP(MyApplication.context, "train_home_fn_version", -1);
        // Recreates the three dropped tables empty. The other eight already exist and are skipped
        // by IF NOT EXISTS, so their rows and columns stay as they were.
        onCreate(db);
    }

    /**
     * The lock covers only the open call. It is released in finally before the caller uses the
     * returned database, so queries made afterwards run outside it.
     */
    public SQLiteDatabase getReadable() {
        try {
            readLock.lock();
            // If the file still needs creating or upgrading, onCreate or onUpgrade runs here while
            // the read lock is held.
            return this.getReadableDatabase();
        } finally {
            // Runs on both return and exception, so a failed open never leaves the lock held.
            readLock.unlock();
        }

    }

    /**
     * Waits until every open in progress under either lock has finished, and blocks new opens
     * until it returns.
     */
    public SQLiteDatabase getWritable() {
        try {
            writeLock.lock();
            return this.getWritableDatabase();
        } finally {
            writeLock.unlock();
        }
    }
}
