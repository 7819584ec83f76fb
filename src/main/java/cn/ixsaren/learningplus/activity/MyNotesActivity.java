/*
 * Shows the current user's notes in a pull-to-refresh list, paged from the getMyNotes server
 * action and optionally filtered by a title keyword. loadDataFromServer builds each request from
 * the shared currentPager and the key it is given, and its callback chooses between showing rows,
 * showing the empty or failure layout, or showing a toast. Rows are handed to myLoadData, where
 * page 1 replaces the adapter contents and later pages are appended. Pull-down, a non-empty
 * search, the failure text and a RESULT_NOTES_EDIT result all reset currentPager to 1 before
 * loading, while pull-up increments it first. isSearchStatus, switched by the search title bar,
 * decides whether refreshes and edits resend the stored searchKey.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.TrainNotesAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.CourseNotes;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.TrainNotesResult;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的笔记
 */
public class MyNotesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "MyNotesActivity";
    private View back;
    private PullToRefreshListView mListView;
    private User mUser;
    private TextView ff_fail_text;
    private View ff_fail_layout;
    private View normalTitle, searchTitle;
    private TextView searchCancleView;
    private EditText searchEdtView;
    private ImageView searchView;
    private TrainNotesAdapter mAdapter;
    /**
     * True while the search title bar is shown: showSearchView sets it and a search tap with an
     * empty key clears it.
     */
    private boolean isSearchStatus = false;
    /**
     * Holds only the rows of the latest response, not the whole list, because processData replaces
     * it on every load.
     */
    private List<CourseNotes> datas;
    /**
     * 1-based page index sent as curPage; every load reads it, so each caller sets it before
     * calling loadDataFromServer.
     */
    private int currentPager = 1;
    /**
     * Last non-empty key submitted with the search button, resent by refreshes and edit results
     * while isSearchStatus is true.
     */
    private String searchKey = "";
    private int totPage = 1;
    /**
     * Inflated once here and installed by initData only while the list has no footer, so repeated
     * retries do not stack footers.
     */
    private View listNoMoreView;

    /**
     * 查询卡片，删除笔记之后，笔记条数为零，调用接口，一致没有数据时，显示的控件
     */
    TrainNotesAdapter.TrainNotesDelete mTrainNotesDelete = new TrainNotesAdapter.TrainNotesDelete() {
        @Override
        public void setNoData() {
            // Runs when the adapter reports that deletions left it empty; it gives the same screen
            // as an empty first page outside search.
            mListView.setVisibility(View.INVISIBLE);
            ff_fail_layout.setVisibility(View.VISIBLE);
            ff_fail_text.setText("您还没有笔记，快去写点吧。");
        }
    };


    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_my_notes);
    }

    @Override
    protected void initView() {
        setImmergeState();
        findViewById(R.id.ll_container);
        back = findViewById(R.id.back);
        searchView = findViewById(R.id.iv_file_search);
        normalTitle = findViewById(R.id.ll_normal_title);
        searchTitle = findViewById(R.id.ll_search_title);
        searchTitle.setVisibility(View.GONE);
        searchCancleView = findViewById(R.id.tv_search);
        searchEdtView = findViewById(R.id.edt_search);
        mListView = findViewById(R.id.my_notes_listview);
        ff_fail_layout = findViewById(R.id.ff_fail_layout);
        ff_fail_text = (TextView) findViewById(R.id.ff_fail_text);
        // The list stays hidden until a response with at least one row arrives.
        mListView.setVisibility(View.INVISIBLE);
        ff_fail_text.setOnClickListener(this);
        listNoMoreView = View.inflate(this, R.layout.pull_to_refresh_footer_no_more, null);
        mUser = getCurrentUser();
        datas = new ArrayList<>();
        // A BitmapDrawable with no bitmap draws nothing, so list rows get no pressed highlight.
        mListView.getRefreshableView().setSelector(new BitmapDrawable());
    }


    @Override
    protected void initData() {
        if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
            mListView.setNoMoreView(listNoMoreView);
        }
        currentPager = 1;
        // initData always loads the unfiltered first page, whatever isSearchStatus is.
        loadDataFromServer("");
    }

    /**
     * The parameter shadows the searchKey field, so the request and the not-found text use the key
     * passed in here.
     */
    private void loadDataFromServer(final String searchKey){
        RequestVo reqVo = new RequestVo();
        reqVo.context = this;
        reqVo.jsonToBean = new TrainNotesResult();
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getMyNotes.action");
        // The page is sent as text, e.g. currentPager 2 becomes curPage "2".
        reqVo.putRequestData("curPage", currentPager + "");
        reqVo.putRequestData("user_id", mUser.getUserId());
        reqVo.putRequestData("title", searchKey);

        getDataFromServer(reqVo, new DataCallback<TrainNotesResult>() {
            @Override
            public boolean processData(TrainNotesResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    // The whole field is replaced by this page's rows, and totPage is refreshed on
                    // every successful response.
                    datas = bean.getDatas();
                    totPage = bean.getTotPage();
                    if (datas != null) {
                        if (datas.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            ff_fail_layout.setVisibility(View.INVISIBLE);
                            myLoadData();
                        } else {
                            // An empty first page in search mode with key "java" shows
                            // "找不到和java相关的笔记"; an empty later page only shows a toast and keeps
                            // the rows already listed.
                            if (currentPager == 1) {
                                mListView.setVisibility(View.INVISIBLE);
                                ff_fail_layout.setVisibility(View.VISIBLE);
                                if (isSearchStatus) {
                                    ff_fail_text.setText("找不到和" + searchKey + "相关的笔记");
                                } else {
                                    ff_fail_text.setText("您还没有笔记，快去写点吧。");
                                }
                            } else {
                                ToastUtils.showToast(mContext, "没有更多了");
                            }
                        }

                    } else {
                        // A successful state with null rows is treated the same as a failed
                        // request, and tapping the text then retries through initData.
                        mListView.setVisibility(View.INVISIBLE);
                        ff_fail_layout.setVisibility(View.VISIBLE);
                        ff_fail_text.setText("加载失败 点击重新加载");
                    }
                } else {
                    mListView.setVisibility(View.INVISIBLE);
                    ff_fail_layout.setVisibility(View.VISIBLE);
                    ff_fail_text.setText("加载失败 点击重新加载");
                }
                // Runs on every outcome so the pull indicator and the progress dialog are always
                // dismissed.
                mListView.onRefreshComplete();
                closeProgressDialog();
                return true;
            }
        }, true, "");

    }

    private void myLoadData() {
        mListView.onRefreshComplete();
        // The first non-empty response creates the adapter and attaches it; later responses only
        // notify it.
        if (mAdapter == null) {
            mAdapter = new TrainNotesAdapter(this);
            mAdapter.initDatas(datas);
            mListView.getRefreshableView().setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        //查询卡片，删除笔记之后，笔记条数为零，调用接口，一致没有数据时，显示的控件
        mAdapter.setTrainNotesDelete(mTrainNotesDelete);

        UIUtil.selectorMode(currentPager, totPage, mListView);

        // Page 1 clears the adapter's SparseBooleanArray, replaces its rows and scrolls back to
        // the top; for example, a pull-up from page 1 requests curPage 2, whose rows are appended
        // after the existing ones.
        if (currentPager == 1) {
            mAdapter.clearSparseBooleanArray();
            mAdapter.initDatas(datas);
            UIUtil.setSelectionTop(mListView, mAdapter);
        } else {
            mAdapter.appendDatas(datas);
        }

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        ff_fail_text.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchCancleView.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        searchEdtView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button label changes here, showing 取消 when the field is empty and 搜索
                // otherwise; onClick decides the action from the trimmed text.
                int length = s.length();
                LogerUtil.d(TAG, "length=" + length);
                if (length == 0) {
                    searchCancleView.setText("取消");
                } else {
                    searchCancleView.setText("搜索");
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
                showSearchView();
                break;
            case R.id.tv_search:
                // The text is trimmed, so a field holding only spaces shows 搜索 yet closes the
                // search bar without reloading the list.
                searchKey = searchEdtView.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    isSearchStatus = false;
                    normalTitle.setVisibility(View.VISIBLE);
                    searchTitle.setVisibility(View.GONE);
                } else {
                    // A new key restarts paging at 1 so its results replace the current rows.
                    currentPager = 1;
                    loadDataFromServer(searchKey);
                }
                break;
            case R.id.ff_fail_text:
                // The failure text works as a retry that reloads the first page without a key.
                initData();
                break;
            default:
                break;
        }
    }

    private void showSearchView() {
        // Only the first tap changes the title bars; further taps while searching do nothing.
        if (!isSearchStatus) {
            isSearchStatus = true;
            normalTitle.setVisibility(View.GONE);
            searchTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the first page with the same key rule as edit results.
        currentPager = 1;
        if (isSearchStatus) {
            loadDataFromServer(searchKey);
        } else {
            loadDataFromServer("");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is incremented before the request, so the callback's currentPager check sees
        // the page just asked for.
        currentPager++;
        if (isSearchStatus) {
            loadDataFromServer(searchKey);
        } else {
            loadDataFromServer("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_NOTES_EDIT result from a started screen reloads the list for the current key from
        // page 1, in place of the rows.
        if (resultCode == SysProperty.ActivityResultStatus.RESULT_NOTES_EDIT) {
            currentPager = 1;
            if (isSearchStatus) {
                loadDataFromServer(searchKey);
            } else {
                loadDataFromServer("");
            }
        }

        // The superclass is called after any reload, and for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
