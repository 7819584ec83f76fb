/*
 * Application subclass whose onCreate runs once per process at start-up. It starts the download
 * service if it is not yet running and records the app version, device code and screen size. It
 * loads the logged-in user from the database, picks the crash-report settings from the build
 * status and package name, and configures the image picker. It keeps the current user in a cached
 * field that the getters fill lazily from UserDao, while loginUser, updateUserInfo and logout
 * write to the database. The static context field lets other code reach this instance once
 * onCreate has run.
 */
package cn.ixsaren.learningplus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.LoginResult;
import cn.ixsaren.learningplus.db.dao.UserDao;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.download.DownLoadService;
import cn.ixsaren.learningplus.imagepicker.ImagePicker;
import cn.ixsaren.learningplus.imagepicker.loader.GlideImageLoader;
import cn.ixsaren.learningplus.imagepicker.view.CropImageView;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/***
 * 全局管理类
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate before initUser, so it is null until the application has been created.
     */
    public static MyApplication context;//上下文变量


    /**
     * Cache of the logged-in user; null means not yet loaded or logged out, and several getters
     * reload it from the database when null.
     */
    private User user = null;

    public UserDao userDao;  //用户Dao

    public static int errorlogin=0;//点击登录的出错记录
    public static int topColorCount = 2;//底部菜单的文字显示图标大小

    /**
     * Zero until onCreate fills these from DensityUtil.
     */
    public static float ScreenHeight=0;//屏幕高
    public static float ScreenWidth=0;//屏幕宽
    public static float ScreenDensity = 0.0f; // 屏幕密度

    public static boolean isUpdata = true;//是否自动更新
    public static boolean isDownloadNow = false;//后台下载

    public static  String version;//版本号
    private String deviceCode;//设备号
    public static final boolean isRepoot = true;

    public static boolean isSDKInit = true;//是否初始化成功
    public static boolean isForceUpdate = false;

    public static boolean isFreeVersion = false;

    public static String BUGLY_APP_ID;

    public static String BUGLY_APP_ID_GOME_TEST = "YOUR_BUGLY_TEST_APP_ID";
    public static String BUGLY_APP_ID_GOME = "YOUR_BUGLY_APP_ID";

    private static boolean isDebug = true;

    @Override
    public void onCreate() {

        // A failure while checking or starting the service is only printed, so the rest of
        // start-up still runs.
        try{
            //判断service是否已经开启
            boolean flag = CommonUtil.isServiceRunning(this,"cn.ixsaren.learningplus.download.DownLoadService");

            if(!flag){
                //开始下载service服务
                Intent intentBrochure = new Intent(this, DownLoadService.class);
                startService(intentBrochure);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String packageName = this.getPackageName();
        CommonUtil.mAppStatus = SysProperty.AppStatus.Release;

        userDao=new UserDao(this);

        //App版本号
        version = CommonUtil.getAppVersionName(this);

        //手机设备号
        deviceCode =  CommonUtil.getDeviceCode(this);

        //屏幕参数
        ScreenHeight= DensityUtil.getScreenHeight(this);
        ScreenWidth=DensityUtil.getScreenWidth(this);
        ScreenDensity = DensityUtil.getDensity(this);

        context = this;

        /* 初始化用户信息 */
        initUser();

        super.onCreate();

        // 发布版本关闭调试信息，否则打开
        if (CommonUtil.mAppStatus.equals(SysProperty.AppStatus.Release)) {
            isDebug = false;
            LogerUtil.isLogOn = false;
        }else{
            isDebug = true;
            LogerUtil.isLogOn = true;
        }

        // 按包名选择Bugly应用ID
        if(packageName.equals("cn.ixsaren.learningplus.gome.test")){
            BUGLY_APP_ID = BUGLY_APP_ID_GOME_TEST;
        }else if(packageName.equals("cn.ixsaren.learningplus.gome")){
            BUGLY_APP_ID = BUGLY_APP_ID_GOME;
        }

        //初始化Bugly bug收集平台
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, isDebug);

        //初始化图片选择器
        initImagePicker();

    }

    /***
     * 从数据库获取当前登录用户
     */
    public void initUser(){
        user = userDao.getCurrentUser();
    }

    /***
     * 用户信息，如果没有登录，不采用缓存的方式
     */
    public User getUserNoCache(){
        return userDao.getTopUser();
    }

    /**
     * *如果为空则直接去数据库查一次
     * 判断是否已经登录
     */
    public boolean isLoginNoCache() {
        // Unlike getCurrentUser this fills the cache from getTopUser, so whichever of the two runs
        // first decides which stored user is cached.
        if (user == null) {
            user = userDao.getTopUser();
        }

        return user != null ? true : false;
    }

    public User getCurrentUser() {
        if (user == null) {
            user = userDao.getCurrentUser();
        }
        return user;
    }

    public boolean isLogin() {
        // Reads only the cached field and never queries the database, so it reflects whatever
        // initUser or a lazy getter last loaded.
        return user != null ? true : false;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * With no user this returns "", while getCurrentUserId and getEmpId return null.
     */
    public String getSessionId() {
        if (user == null) {
            initUser();
        }
        return user != null ? user.getSessionId() : "";
    }

    public String getCurrentUserId() {
        if (user == null) {
            initUser();
        }
        return user != null ? user.getUserId() : null;
    }

    public String getEmpId() {
        if (user == null) {
            initUser();
        }
        return user != null ? user.getEmp_id() : null;
    }

    /***
     * 得到当前登录用户的电子邮箱
     */
    public String getUserEmail() {
        if (user == null) {
            initUser();
        }
        return user != null ? user.getEmail() : "";
    }

    /**
     * *用户登录
     *
     * @param loginResult
     * @param userName
     */
    public void loginUser(LoginResult loginResult, String userName) {
        // This local user shadows the field, so the cache keeps its previous value here until it
        // is reloaded from the database.
        User user = new User();
        user.setEmp_id(loginResult.getEmp_id());
        user.setUserId(loginResult.getUser_id());
        user.setUserName(loginResult.getFull_name());

        //设置用户头像地址
        if (!TextUtils.isEmpty(loginResult.getAvatarUrl())) {
            // A value not starting with "http", such as "/upload/a.png", is passed with the flag
            // true; one beginning with https is passed with false.
            user.setAvatarUrl(NetUtil.getUrl(
                    loginResult.getAvatarUrl(),
                    !loginResult.getAvatarUrl().startsWith("http")));
        }

        userDao.addLoginUser(user);
        // Runs after the user is stored, with the new user's id.
        DownLoadManager.getInstance().init(this, user.getUserId());
    }

    /***
     * 更新用户信息
     *
     * @param empId
     * @param userId
     * @param userName
     * @param newAvatar
     * @param rank
     * @return
     */
    public boolean updateUserInfo(Long empId, String userId,
                                  String userName, String newAvatar, String rank) {
        boolean result = false;
        // Concatenation turns a null empId into the text "null", so the isEmpty check passes for
        // any input. The match is on string forms: for example, 42L and a stored emp id 42 both
        // give "42".
        String EmpId = "" + empId;
        if (!TextUtils.isEmpty(EmpId) && user != null &&
                !TextUtils.isEmpty("" + user.getEmp_id()) && EmpId.equals("" + user.getEmp_id())) {
            result = userDao.updateUserInfo(empId, userId, userName, newAvatar, rank);
            // The cached user is changed only after the database update succeeds, and its emp id
            // is left as is.
            if (result) {
                user.setAvatarUrl(newAvatar);
                user.setUserId(userId);
                user.setUserName(userName);
                user.setRank(rank);
            }
        }
        return result;
    }

    /**
     * 用户退出
     */
    public void logout() {
        // The cache is cleared before the stored user is deleted, so isLogin reports false
        // straight away.
        user = null;
        userDao.deleteUser();
    }



    /***
     * 通过进程ID获取进程名字
     *
     * @param cxt
     * @param pid
     * @return
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns null both when the system gives no process list and when no process has the
        // given pid.
        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }






    /**
     * Passed to the picker as its selection limit.
     */
    private int maxImgCount = 9;                 //允许选择图片最大数,最多可选9张

    /**
     * 图片选择器初始化
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }
}
