/*
 * Shows one training class: a radio-button tab bar switches a custom pager between five class
 * pagers, and a bottom bar lets the user sign up, sign out or check in. initData reads classId
 * from the launching intent, builds the pagers and requests the class course list. Its callback
 * stores trainClass, works out isRegister and sign_status, and lays out the bottom bar. The
 * sign-up, sign-out and check-in requests later rewrite the same fields and views. Every result
 * that can change isRegister is pushed to all five pagers through upDataClassStatus.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseHeaderPager;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainClass;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.ClassCourseResult;
import cn.ixsaren.learningplus.bean.result.ClassSignOutResult;
import cn.ixsaren.learningplus.bean.result.ClassSignUpResult;
import cn.ixsaren.learningplus.pager.TrainClassAssessPager;
import cn.ixsaren.learningplus.pager.TrainClassCoursePager;
import cn.ixsaren.learningplus.pager.TrainClassDetailPager;
import cn.ixsaren.learningplus.pager.TrainClassExamPager;
import cn.ixsaren.learningplus.pager.TrainClassSurveyPager;
import cn.ixsaren.learningplus.utils.DateFormatUtil;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.HeaderViewPager;
import cn.ixsaren.learningplus.view.MaterialDialog;
import cn.ixsaren.learningplus.view.MyViewPager;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the back button, the more icon and the three bottom buttons are all registered with
 * this activity, so onClick dispatches them by view id.
 */
public class TrainClassDeatilActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG="TrainClassDeatilActivity";

    private View back;
    private View view;
    private TextView titleView;
    private ImageView moreView;

    private RadioGroup mRadioGroup;
    private CustomViewPager mViewPager;

    private User mUser;
    private PopupWindow popupWindow;
    private List<HotCourse> datas;
    private String classId;
    /**
     * True only when the class's ru_status is "S". The sign-up and sign-out results also rewrite
     * it, and upDataClassStatus copies it into every pager.
     */
    private boolean isRegister;

    /**
     * Null until the course-list request succeeds. The click handlers and the sign-up, sign-out
     * and check-in requests read register_id and r_type from it.
     */
    private TrainClass trainClass;
    private List<BasePager> mPagers;
    private int totPage;

    private TrainClassCoursePager trainClassCoursePager;
    private TrainClassDetailPager trainClassDetailPager;
    private TrainClassSurveyPager trainClassSurveyPager;
    private TrainClassAssessPager trainClassAssessPager;
    private TrainClassExamPager trainClassExamPager;

    private HeaderViewPager scrollableLayout;

    private TextView bottomView;
    private LinearLayout ll_bottom;
    private TextView leftBottomView, rightBottomView;
    private TextView classPriceView, classNameView;
    private SmartImageView classPicView;
    /**
     * The icon shown at the left of the right bottom button. The registered paths set it to the
     * calendar drawable, the waiting paths clear it to null, and the method that calls
     * setCompoundDrawables applies whatever value it holds at that point.
     */
    private Drawable leftDrawable = null;

    // 2--指派报名
    private static final String CLASS_SIGN_UP_STATUS = "2";
    /**
     * Taken from the loaded class by checkIsRegister. classIsSignUp and classSignWait read it to
     * choose the check-in text, even after a sign-up result.
     */
    private String sign_status;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_train_class);
    }

    @Override
    protected void initView() {
        // 初始化公用头部
        setMyTitleBar("", SysProperty.TitleBarType.NormalTitleBar);

        back = findViewById(R.id.back);
        titleView = findViewById(R.id.tv_normal_title);
        // The shared title bar's search icon doubles as this screen's "more" button; onClick sends
        // its id, iv_file_search, to showMoreView.
        moreView = findViewById(R.id.iv_file_search);
        moreView.setVisibility(View.GONE);
        moreView.setImageResource(R.drawable.train_class_more);

        mRadioGroup = findViewById(R.id.rg_class);
        mViewPager = findViewById(R.id.train_class_viewPager);

        // 沉浸进入培训班
        setImmergeState();

        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);

        bottomView = (TextView) findViewById(R.id.tv_bottom);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_two_view_bottom);
        leftBottomView = (TextView) findViewById(R.id.tv_bottom_left);
        rightBottomView = (TextView) findViewById(R.id.tv_bottom_right);

        classPriceView = (TextView) findViewById(R.id.tv_class_price);
        classNameView = (TextView) findViewById(R.id.tv_class_name);
        classPicView = (SmartImageView) findViewById(R.id.iv_class);
        // Every request in this class sends user_id from this user.
        mUser = getCurrentUser();
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // If the intent or its bundle is missing, classId stays null, and that null is passed to
        // the pagers and to the request.
        if (intent!=null){
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle!=null){
                String className = bundle.getString("className");
                titleView.setText(className);
                classNameView.setText(className);
                classId = bundle.getString("classId");
            }
        }

        // The order of the pagers fixes their indices 0 to 4, which onCheckedChanged maps from the
        // radio ids; reorder both together.
        mPagers = new ArrayList<BasePager>();
        trainClassCoursePager = new TrainClassCoursePager(this,mViewPager,classId);
        mPagers.add(trainClassCoursePager);

        trainClassDetailPager = new TrainClassDetailPager(this,mViewPager,classId);
        mPagers.add(trainClassDetailPager);

        trainClassSurveyPager = new TrainClassSurveyPager(this,classId);
        mPagers.add(trainClassSurveyPager);

        trainClassAssessPager = new TrainClassAssessPager(this,classId);
        mPagers.add(trainClassAssessPager);

        trainClassExamPager = new TrainClassExamPager(this,classId);
        mPagers.add(trainClassExamPager);

        MyBasePagerAdapter mHomeAdapter = new MyBasePagerAdapter(mPagers);
        mViewPager.setAdapter(mHomeAdapter);
        // 显示课程列表
        ((RadioButton) (mRadioGroup.getChildAt(0))).setChecked(true);
        mViewPager.setCurrentItem(0, false);
        // The course pager is made the header layout's scroll container here directly, because
        // onPageSelected does this only for later page changes.
        scrollableLayout.setCurrentScrollableContainer(trainClassCoursePager);
        // 处理课程列表数据
        RequestVo reqVo = new RequestVo();
        reqVo.context = this;
        reqVo.jsonToBean = new ClassCourseResult();
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getClassCourseList.action");
        // Only the first page of the course list is requested.
        reqVo.putRequestData("curPage", "1");
        reqVo.putRequestData("user_id", mUser.getUserId());
        reqVo.putRequestData("class_id", classId);

        getDataFromServer(reqVo, new DataCallback<ClassCourseResult>() {
            @Override
            public boolean processData(ClassCourseResult bean) {
                // On a failed request, trainClass stays null and the bottom bar keeps its layout
                // defaults, but the progress dialog is still closed below.
                if (bean.requestState == SysProperty.RequestState.Success) {
                    trainClass = bean.getTrainClass();
                    // 判断当前用户是否报名
                    checkIsRegister();
                    // Both pagers get the result before the course pager's initData runs, so that
                    // pager renders from the loaded data.
                    trainClassCoursePager.setDataInfos(bean);
                    trainClassDetailPager.setDataInfos(bean);
                    trainClassCoursePager.initData();
                    upDataClassStatus(isRegister);
                    myLoadData();
                }
                closeProgressDialog();
                return true;
            }
        }, true, "myClassCourse");
    }

    private void myLoadData(){
        // The picture path from the server is turned into a full URL by TrainCommenUtils.getUrl
        // before loading.
        classPicView.setImageUrl(TrainCommenUtils.getUrl(trainClass.getPicture()));

        String price = "免费";
        if ("免费".equals(price)){
            classPriceView.setTextColor(getResources().getColor(R.color.status_bar_green));
        }else{
            classPriceView.setTextColor(getResources().getColor(R.color.red));
        }

        classPriceView.setText(price);

        // 2--指派报名
        String r_type = trainClass.getR_type();
        // 报名状态: W 等待审核 D 等待排队
        String ru_wait_status = trainClass.getRu_wait_status();
        // The field isRegister, set by checkIsRegister, is passed in, so the bottom bar matches
        // the freshly loaded status.
        updataClassSignUpStatus(r_type, isRegister, ru_wait_status);
    }

    private void checkIsRegister() {
        // "ru_status": "S" , S 已经报名
        String ru_status = trainClass.getRu_status();
        // Comparing from the literal side means a null ru_status simply counts as not registered.
        isRegister = "S".equals(ru_status);
        // F--已签到， Y--可签到
        sign_status = trainClass.getSign_status();
    }

    @Override
    protected void setListener() {

        back.setOnClickListener(this);
        moreView.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        bottomView.setOnClickListener(this);
        leftBottomView.setOnClickListener(this);
        rightBottomView.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new MyViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A pager is initialized on selection only when its isLoading flag is not set.
                if (!mPagers.get(position).isLoading) {
                    mPagers.get(position).initData();
                }
                BasePager basePager = mPagers.get(position);
                // Only header-aware pagers become the scroll container; for any other page the
                // previous container stays in place.
                if (basePager instanceof BaseHeaderPager) {
                    scrollableLayout.setCurrentScrollableContainer((BaseHeaderPager) basePager);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                myFinish(true);
                break;

            case R.id.iv_file_search:
                showMoreView(v);
                break;

            case R.id.tv_bottom:
                // While registered, a click on the single bottom button does nothing.
                if (!isRegister){
                    toSignUp();
                }
                break;

            case R.id.tv_bottom_left:
                LogerUtil.d(TAG,"退出报名");
                // 2--指派报名
                String r_type = trainClass.getR_type();
                // 指派数据不可退出报名
                if ("2".equals(r_type)){
                    ToastUtils.showToast(this,"您被指派报名，不可退出。");
                }else {
                    showSignOutDialog();
                }
                break;

            case R.id.tv_bottom_right:
                toCheckIn();
                break;

            default:
                break;
        }
    }

    private void toSignOut() {
        RequestVo reqVo = new RequestVo();
        reqVo.context = this;
        reqVo.jsonToBean = new ClassSignOutResult();
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/dropOutClass.action");
        // Appending "" turns the register id into the string the request map takes.
        reqVo.putRequestData("register_id", trainClass.getRegister_id()+"");
        reqVo.putRequestData("user_id", mUser.getUserId());
        reqVo.putRequestData("class_id", classId);

        getDataFromServer(reqVo, new DataCallback<ClassSignOutResult>() {
            @Override
            public boolean processData(ClassSignOutResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    String msg = bean.getMsg();
                    String type = bean.getType();

                    // Only "success" flips the bar back to the single sign-up button and clears
                    // isRegister. The two refusal types keep the two-button bar and show the
                    // server message. Any other type leaves the views and isRegister unchanged.
                    if ("success".equals(type)){
                        // 退出报名成功
                        ToastUtils.showToast(getApplicationContext(),"退出报名成功");
                        // 隐藏底部 第二个按钮
                        ll_bottom.setVisibility(View.GONE);
                        bottomView.setVisibility(View.VISIBLE);
                        bottomView.setText("立即报名");
                        isRegister = false;
                    }else if ("e_not_in_time".equals(type) || "e_require".equals(type)){
                        // 不可退出报名
                        ll_bottom.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.GONE);
                        ToastUtils.showToast(getApplicationContext(),msg);
                    }

                    // Runs for every successful response, so the pagers always get the current
                    // isRegister, changed or not.
                    upDataClassStatus(isRegister);
                }

                closeProgressDialog();

                return true;
            }
        }, true, "");
    }

    private void showSignOutDialog() {
        DialogUtils.showMaterialDialog(this, "确定要退出报名么？",
                new MaterialDialog.OnClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog, View view) {
                        // The dialog is dismissed before the request starts, so the progress
                        // dialog is not stacked under it.
                        dialog.dismiss();
                        toSignOut();
                    }
                });
    }

    private void showMoreView(View v) {
        // The popup and its content view are built once, then reused on later clicks; its
        // container's listener dismisses the same popup instance.
        if (popupWindow==null){
            view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.train_class_more_view,null);

            View containerView = view.findViewById(R.id.ll_container);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去往公告
                    ToastUtils.showToast(TrainClassDeatilActivity.this,"去往公告");
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 只有设置了背景才可以消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // 显示在锚点控件的左下方偏移位置
        popupWindow.showAsDropDown(v, -DensityUtil.dip2px(this, 65), -DensityUtil.dip2px(this, 10));
    }

    private void toCheckIn() {
        RequestVo reqVo = new RequestVo();
        reqVo.context = this;
        // The sign-out result type is reused to parse the check-in response; only its type and msg
        // are read. No class_id is sent, only register_id and user_id.
        reqVo.jsonToBean = new ClassSignOutResult();
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/signInClass.action");
        reqVo.putRequestData("register_id", trainClass.getRegister_id()+"");
        reqVo.putRequestData("user_id", mUser.getUserId());
        getDataFromServer(reqVo, new DataCallback<ClassSignOutResult>() {
            @Override
            public boolean processData(ClassSignOutResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    String data = DateFormatUtil.getCurrentDate();
                    String type = bean.getType();
                    Resources res = getResources();
                    Drawable drawable = res.getDrawable(R.drawable.train_class_date);
                    String textMsg = "";
                    String msg = bean.getMsg();

                    // For example, a "success" result sets the text to the current date, two
                    // spaces, then 已签到, and makes the button unclickable. Any other type shows the
                    // date with 签到, keeps it clickable for a retry, and toasts the server message.
                    if ("success".equals(type)){
                        // 签到成功
                        textMsg = data + "  "  + "已签到";
                        rightBottomView.setClickable(false);
                    }else {
                        rightBottomView.setClickable(true);
                        textMsg = data + "  "  + "签到";
                        ToastUtils.showToast(TrainClassDeatilActivity.this,msg);
                    }

                    rightBottomView.setText(textMsg);
                    // Whatever the result, the calendar icon is set directly here; the shared
                    // leftDrawable field is not touched.
                    rightBottomView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);

                    LogerUtil.d(TAG,"isRegister=" + isRegister + ",msg=" + msg);

                }

                closeProgressDialog();
                return true;
            }
        }, true, "");
    }

    private void toSignUp() {
        RequestVo reqVo = new RequestVo();
        reqVo.context = this;
        reqVo.jsonToBean = new ClassSignUpResult();
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/signUpClass.action");
        reqVo.putRequestData("register_id", trainClass.getRegister_id()+"");
        reqVo.putRequestData("user_id", mUser.getUserId());
        reqVo.putRequestData("class_id", classId);
        getDataFromServer(reqVo, new DataCallback<ClassSignUpResult>() {
            @Override
            public boolean processData(ClassSignUpResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    // On a successful request the bar is switched to the two-button layout first.
                    // updataSignUpResult may then switch it back, for example for the refusal
                    // types.
                    bottomView.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);

                    rightBottomView.setClickable(true);
                    leftBottomView.setClickable(true);

                    // 报名结果
                    updataSignUpResult(bean);
                }

                // This runs even when the request failed, which pushes the unchanged isRegister to
                // the pagers.
                upDataClassStatus(isRegister);
                closeProgressDialog();
                return true;
            }
        }, true, "");
    }

    /**
     * The isRegister parameter shadows the field. When registered, classIsSignUp lays out the bar
     * and returns the right button's text. Otherwise the two-button bar shows a waiting text for
     * "W" or "D", and an r_type of "1" or "0" switches to the single sign-up button. For example,
     * a null wait status with r_type "0" shows the single button and sets an empty text on the
     * hidden right button. With r_type "2" and no wait status, the two-button bar stays with an
     * empty right button.
     */
    private void updataClassSignUpStatus(String r_type, boolean isRegister, String ru_wait_status) {
        String msg = "";

        if (isRegister) {
            // 已报名
            leftDrawable = getResources().getDrawable(R.drawable.train_class_date);
            msg = classIsSignUp(r_type);

        }else {
            // 未报名
            ll_bottom.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);

            leftBottomView.setBackgroundResource(R.drawable.class_detail_sign_out);
            leftDrawable = null;

            // 报名状态: W 等待审核 D 等待排队
            if ("W".equals(ru_wait_status)) {
                // 等待审核
                msg = "等待审核";

            } else if ("D".equals(ru_wait_status)) {
                // 等待排队
                msg =  "等待排队";
            }else if ("1".equals(r_type) || "0".equals(r_type)){
                ll_bottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setText("立即报名");
                bottomView.setClickable(true);
            }

        }

        rightBottomView.setText(msg);
        rightBottomView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    /**
     * Lays out the registered two-button bar and returns the right button's text from sign_status.
     * "F" gives the date with 已签到 and blocks clicks, "Y" gives the date with 签到 and allows them,
     * and any other value gives the bare date and blocks clicks. It does not set leftDrawable, so
     * callers must set it first.
     */
    private String classIsSignUp(String r_type) {
        String textMsg;
        String data = DateFormatUtil.getCurrentDate();

        ll_bottom.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);

        if ("F".equals(sign_status)) {
            textMsg = data + " " + "已签到";
            rightBottomView.setClickable(false);
        }else if ("Y".equals(sign_status)){
            textMsg = data + " " + "签到";
            rightBottomView.setClickable(true);
        }else {
            textMsg = data;
            rightBottomView.setClickable(false);
        }

        // Assigned classes get the disabled sign-out background, which matches onClick refusing to
        // sign them out.
        if (!CLASS_SIGN_UP_STATUS.equals(r_type)) {
            leftBottomView.setBackgroundResource(R.drawable.class_detail_sign_out);
        } else {
            leftBottomView.setBackgroundResource(R.drawable.class_detail_sign_out_unable);
        }

        return textMsg;
    }
    
    /**
     * Builds the right button's text for a sign-up that is not yet confirmed. It resets
     * leftDrawable to null, shows a waiting text for "W" or "D", and otherwise falls back to the
     * calendar icon and the same sign_status rules as classIsSignUp.
     */
    private String classSignWait(String ru_wait_status, String data) {
        String textMsg;
        leftDrawable = null;

        leftBottomView.setBackgroundResource(R.drawable.class_detail_sign_out);

        if ("W".equals(ru_wait_status)) {
            textMsg = "等待审核";
        } else if ("D".equals(ru_wait_status)) {
            textMsg = "等待排队";
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.train_class_date);
            if ("F".equals(sign_status)){
                textMsg = data + " " + "已签到";
                rightBottomView.setClickable(false);
            }else if ("Y".equals(sign_status)){
                textMsg = data + " " + "签到";
                rightBottomView.setClickable(true);
            }else {
                textMsg = data;
                rightBottomView.setClickable(false);
            }
        }

        return textMsg;
    }

    /**
     * Maps the sign-up response onto isRegister, leftDrawable and the right button. A "success"
     * with ru_status "S" means registered, and any other "success" means waiting. The two
     * closed-registration types restore the single sign-up button. The two already-registered
     * types show the waiting state. Each of the last two cases also toasts the server message.
     */
    private void updataSignUpResult(ClassSignUpResult bean) {
        String data;
        String textMsg = "";
        String msg = bean.getMsg();
        String type = bean.getType();
        // "ru_status":  S 已经报名
        String ru_status = bean.getRu_status();
        // 2--指派报名
        String r_type = bean.getR_type();
        // "ru_wait_status":  W  等待审核，D 等待排队
        String ru_wait_status = bean.getRu_wait_status();

        data = DateFormatUtil.getCurrentDate();

        if ("success".equals(type)){
            if("S".equals(ru_status)){
                // 已报名
                isRegister = true;
                // Set here because classIsSignUp does not set the icon itself.
                leftDrawable = getResources().getDrawable(R.drawable.train_class_date);
                textMsg = classIsSignUp(r_type);

            }else{
                // 现在处于等待状态
                isRegister = false;
                textMsg = classSignWait(ru_wait_status, data);
            }

            LogerUtil.d(TAG,"isRegister=" + isRegister + ",textMsg=" + textMsg);

        }else if ("r_no_enable".equals(type) || "r_reg_end".equals(type)) {
            // 不可报名
            isRegister = false;
            bottomView.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            bottomView.setText("立即报名");
            // textMsg stays empty and leftDrawable keeps its previous value. Both are still
            // applied below, to the now hidden right button.
            ToastUtils.showToast(this,msg);


        } else if ("r_has_reg".equals(type) || "r_has_reg_wait".equals(type)){
            isRegister = false;
            textMsg = classSignWait(ru_wait_status, data);
            ToastUtils.showToast(this,msg);
        }

        // Applied for every response type. A type that matches no branch leaves textMsg empty and
        // blanks the right button in the two-button bar that toSignUp showed.
        rightBottomView.setText(textMsg);
        rightBottomView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id selects the pager at the matching index in mPagers without animation; the
        // page-change listener then handles loading and the scroll container.
        switch (checkedId) {
            case R.id.rbtn_class_course:
                mViewPager.setCurrentItem(0, false);
                break;

            case R.id.rbtn_class_detail:
                mViewPager.setCurrentItem(1, false);
                break;

            case R.id.rbtn_class_survey:
                mViewPager.setCurrentItem(2, false);
                break;

            case R.id.rbtn_class_assess:
                mViewPager.setCurrentItem(3, false);
                break;

            case R.id.rbtn_class_exam:
                mViewPager.setCurrentItem(4, false);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field; every caller passes the field, and all five pagers get the
     * same value.
     */
    private void upDataClassStatus(boolean isRegister) {
        trainClassDetailPager.setIsRegister(isRegister);
        trainClassCoursePager.setIsRegister(isRegister);
        trainClassSurveyPager.setIsRegister(isRegister);
        trainClassAssessPager.setIsRegister(isRegister);
        trainClassExamPager.setIsRegister(isRegister);
    }

}
