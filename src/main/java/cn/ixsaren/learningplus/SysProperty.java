/*
 * Groups the app's shared constants into nested interfaces and one enum, so callers write names
 * such as SysProperty.TopicType.HotTopic instead of raw values. Fields declared in an interface
 * are implicitly public, static and final. Since each is an int or String literal, they are
 * compile-time constants that can serve as switch labels. MyApplication compares
 * CommonUtil.mAppStatus against AppStatus.Release with equals.
 */
package cn.ixsaren.learningplus;

/***
 * 系统参数
 */
public class SysProperty {

    // 应用启动状态
    public interface  AppStatus{
        /**
         * Compared with equals against CommonUtil.mAppStatus in MyApplication.onCreate; Release
         * turns off debug logging and crash-report debug mode.
         */
        String Debug="D";//调试版本
        String Release="R";  //发布版本
    }


    // 页面回调返回值
    public interface ActivityResultStatus{
        /**
         * Result codes in the 100 range; a receiver tells callbacks apart by these numbers alone.
         */
        int RESULT_EXAM_STATUS= 101;//考试介绍回调
        int RESULT_DOC_STATUS= 102;// 分享文件回调
        int RESULT_NOTES_ADD= 103; //添加笔记回调
        int RESULT_NOTES_EDIT= 104;//编辑笔记
        int RESULT_EVALUATION_ADD = 105;// 课程评论回调
        int RESULT_COURSE_VIDEO_EXAM = 105;// 视频课程考试回调
    }

    // 网页js状态码
    public interface WebBrowserJSStatus{
        /**
         * Kept at 201, outside the 100-range result codes.
         */
        int JS_EXAM_STATUS= 201;//考试介绍回调
    }


    /* 枚举状态定义 */
    public enum RequestState {
//         Success,服务器返回数据后，是否json解析成功成功
//         Failure,服务器返回数据后，是否json解析成功失败
//         ServerException,服务器异常
//         SessionTimeout,用户sessionId过期
//         NetworkException,服务器端网络错误
//         ServerInterfaceError,服务器接口异常
//         NetworkFail,网络错误
//         ResolveAnomalies,数据解析异常错误
//         WrongWebSite,错误的网址
//         Info,没有登录
//         AccountOverdue 设备账号停用或过期 OnGome

        Success, Failure, ServerException, SessionTimeout,DeviceFail, AccountOverdue,NetworkException, ServerInterfaceError,
        /**
         * Compared by identity; ordinal() follows declaration order, so inserting a constant
         * shifts the ordinals of those after it.
         */
        NetworkFail,ResolveAnomalies, WrongWebSite,Info,AccountSignInAnotherDevice;
    }

    /* 异常日志 */
    public interface ExceptionLogEnum {
        /**
         * Category numbers 1 to 8, one per kind of exception log.
         */
        public final static int ApplicationException = 1;// 自定义异常
        public final static int LogicException = 2;// 逻辑异常
        public final static int NetWorkException = 3;// 网络异常
        public final static int BeanException = 4;// 实体异常
        public final static int CallBackException = 5;// 回调异常
        public final static int ServerException = 6;// 服务器异常
        public final static int SystemException = 7;// 系统异常
        public final static int PushMessageServiceException = 8;// 消息推送异常
    }

    /***
     * 页面请求状态码
     */
    public interface PageRequestEnum {
        /**
         * Codes run from 100 to 110, with 101 and 104 not used.
         */
        public final static int Backstage = 100;// 后台处理
        public final static int SessionTimeout = 102;// 用户sessionId过期
        public final static int Login = 103;//  登录
        public final static int UserSessionTimeout = 105;// 账号已在别处登录
        public final static int DeviceFail = 106;// 设备账号停用或过期 OnGome
        public final static int EmailOrPswChanged = 107;// 电子邮箱或密码发生变化 OnGome
        public final static int AccountOverdue = 108;// 账号己过期
        public final static int AccountOut = 109;// 账号己停用
        public final static int AccountSignInAnotherDevice = 110;// 账号在另外一台设备上登录
    }

    /***
     * 准备使用的Title类型
     */
    public interface TitleBarType {
        /**
         * Title bar kinds are numbered 301 to 305, so a value here never equals a page request,
         * result or script code, all of which are 201 or below.
         */
        public final static int SearchTitleBar = 301;// 功能搜索栏
        public final static int SwitchTitleBar= 302;// 切换模块栏
        public final static int NormalTitleBar= 303; // 一般标题栏
        public final static int WebbrowserTitleBar= 304;//  网页标题栏
        public final static int HomeTitleBar= 305; //  我的标题栏
    }

    /***
     * 资源搜索类型
     */
    public interface SearchType {
        /**
         * Each search type's value is the same text as its name.
         */
        public final static String SearchCourser= "SearchCourser";// 课程搜索
        public final static String SearchDocument= "SearchDocument";// 文档搜索
        public final static String SearchTopic= "SearchTopic";// 话题搜索
    }


    /***
     * 全部课程类型
     */
    public interface CourseType {
        public final static String AllCourser = "";// 全部课程
        /**
         * Two kinds of value share this interface: list orderings spelled as words, and single
         * letters for online, face-to-face and live delivery.
         */
        public final static String NewCourser = "NEW";// 最新发布
        public final static String HotCourser = "HOT";// 热门
        public final static String CategoryCourser = "CATEGORY";// 分类查询
        public final static String RecommendCourser = "RECOMMEND";// 推荐学习
        public final static String OnlineCourser = "O";// 线上课程
        public final static String FaceCourser = "C";// 面授课程
        public final static String LiveCourser = "L";// 直播课程

    }

    /***
     * 圈子类型
     */
    public interface CircleType {
        /**
         * Sort values are digit strings, while the two ownership filters are words.
         */
        public final static String NewCircle = "0";// 最新
        public final static String HotCircle = "1";// 最热
        public final static String MyCreateCircle = "manage";// 我创建的
        public final static String JoinedCircle = "join";// 我加入的

    }

    /***
     * 话题类型
     */
    public interface TopicType {
        /**
         * Topic kinds are the digit strings "0" to "5"; DeleteTopic alone is an int, so it belongs
         * to a different type from them.
         */
        public final static String NewTopic = "0";// 最新
        public final static String HotTopic = "1";// 最热
        public final static String JingTopic = "2";// 精华
        public final static String WendaTopic = "3";// 问答
        public final static String ALLTopic = "4";// 全部

        public final static String DingTopic = "5";// 顶


        // 删除话题
        public final static int DeleteTopic = 100;// 删除话题

    }

    /***
     * 我的话题类型
     */
    public interface MyTopicType {

        // 全部话题
        public final static String ALLTopic = "";
        // 精华话题
        public final static String JingTopic = "E";
        // 问答话题
        public final static String WendaTopic = "Q";// 问答

    }

    /***
     * 共享资料类型
     *
     */
    public interface ShareFileType {
        /**
         * The numbering runs downward: newest is "2", hottest "1", and the query type "0".
         */
        public final static String NewShareFile = "2";// 最新分享
        public final static String HotShareFile = "1";// 最热分享
        public final static String QueryShareFile = "0";// 分行查询
    }

    /***
     * 消息中心类型
     */
    public interface MsgType {
        public final static String UnReadMsg = "0"; //未读消息
        public final static String ReadMsg = "1"; //已读消息
    }

    /***
     * 圈子资讯类型
     */
    public interface InformationType {
        public final static String HotInformation = "H";// 最新文章
        public final static String RecommendInformation = "Y";// 推荐文章
        public final static String ALLInformation = "";// 全部文章
    }

    /***
     * 参评考试
     */
    public interface TrainExamType {
        /**
         * Exam scopes use digit strings with AllExam last at "3", while homework, survey and
         * assessment use words; ASSESS's value differs from its name.
         */
        public final static String AllExam = "3";// 所有考试
        public final static String ClassExam = "0";// 班级考试
        public final static String CourseExam = "1";// 课程考试
        public final static String SingleExam = "2";// 单独考试
        public final static String HOMEWORK = "WORK";// 作业考试
        public final static String SURVEY = "SURVEY";// 调查考试
        public final static String ASSESS = "EVALUATE";// 考核

    }

    /***
     * 参评考试状态
     */
    public interface TrainExamStatus {
        public final static String ExamOnGoing = "I";// 正在考试
        public final static String ExamUnStart = "N";// 没有开始
        public final static String ExamUnMark = "M";// 还没有批阅
        public final static String ExamDoneALL = "Y";// 考试状全部做完
        public final static String ExamFailed = "F";// 考试不及格
        public final static String ExamPassed = "P";// 考试及格
    }


    /***
     * 话题评论类型
     *
     */
    public interface TopicCommentType {
        public final static String CommentTopic = "topic";// 话题评论
        public final static String CommentReply = "reply"; // 回复评论
        public final static String CommentReplyTwo = "reply2"; // 回复第二条评论
        public final static String CommentPublic= "public"; // 公开评论
    }

    /***
     * 资源下载状态
     */
    public interface DownLoadState {
        /**
         * Plain ints rather than an enum, so any int can be passed where a download state is
         * expected.
         */
        public final static int DownLoad_START = 0;//开始
        public final static int DownLoad_STOP = 1;//暂停
        public final static int DownLoad_PROGESS = 2;//下载中
        public final static int DownLoad_ERROR = 3;//下载失败
        public final static int DownLoad_SUCCESS = 4;//下载完成
        public final static int DownLoad_WAIT= 5;// 等待下载
    }

    /*
    * 课程详情页面 ListView 条目类型
     **/
    public interface CourseDetailListType {
        /**
         * Each value is the same text as its field name.
         */
        public final static String zhangType = "zhangType";// 课程的条目
        public final static String jieType = "jieType";    // 课程的条目
        public final static String unitType = "unitType";  // 课程的条目
        public final static String classhourType = "classhourType";  // 课程的条目
    }

    /*
    * 课程详情页面 ListView 条目类型
     **/
    public interface CourseDetailListViewType {
        /**
         * Android adapter view types must run from 0 to getViewTypeCount() minus 1, so these two
         * values fit a count of 2.
         */
        int classHourType = 0;
        int otherType= 1;
    }
}
