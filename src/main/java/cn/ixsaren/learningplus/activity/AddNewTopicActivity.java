/*
 * Lets the user write a new topic with a title, body text, a tag and up to nine pictures, then
 * posts it to the server. Pictures are compressed in the background, and the compressImageItemList
 * callback reports when that is done. On submit, the main-thread Handler polls until compression
 * has finished. uploadImg then sends the images one at a time, each server callback starting the
 * next, and collects the returned URLs. uploadNewTopic appends those URLs to the body as HTML
 * paragraphs and posts the topic. Tags are fetched once on start and shown in a drop-down
 * PopupWindow under tv_tag.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainTag;
import cn.ixsaren.learningplus.bean.UploadFile;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.SimpleResult;
import cn.ixsaren.learningplus.bean.result.TrainTopicTagResult;
import cn.ixsaren.learningplus.bean.result.UploadResult;
import cn.ixsaren.learningplus.imagepicker.ImagePicker;
import cn.ixsaren.learningplus.imagepicker.activity.MyImageGridActivity;
import cn.ixsaren.learningplus.imagepicker.activity.MyImagePreviewDelActivity;
import cn.ixsaren.learningplus.imagepicker.adapter.ImagePickerAdapter;
import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;
import cn.ixsaren.learningplus.utils.CompressImage;
import cn.ixsaren.learningplus.utils.CompressImageListener;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.FileUtils;
import cn.ixsaren.learningplus.utils.KeyboardUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;
import cn.ixsaren.learningplus.view.MaterialDialog;
import cn.ixsaren.learningplus.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加新的话题
 */
public class AddNewTopicActivity extends BaseActivity implements ImagePickerAdapter.OnGridItemClickListener, AdapterView.OnItemClickListener, CompressImageListener {
    private static final String TAG = "AddNewTopicActivity";

    /**
     * Result code passed to setResult only after the server accepts the topic, just before the
     * activity finishes.
     */
    public static final int ADD_NEW_TOPIC = 102;

    /**
     * Request codes that let onActivityResult tell a return from the picker grid apart from a
     * return from the preview-and-delete screen.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    public static final int IMAGE_ITEM_ADD = -1;
    private View back;
    private Button submit;
    private MyGridView mGridView;
    private ArrayList<ImageItem> selImageList; //当前已选中的图片文件集合
    private int maxImgCount = 9;               //允许选择图片最大数
    private ImagePickerAdapter adapter;
    private EditText et_title;
    private EditText et_content;
    private MaterialDialog uploadDialog;

    private Animation animation;
    private TextView tv_upload_status;
    private ProgressBar pb_load;
    /**
     * Position in selImageList of the image being uploaded; it is reset to 0 in initData, after
     * the last image is sent and after the topic is accepted.
     */
    private int uploadIndex = 0;
    /**
     * Image URLs returned by the server, in upload order and without duplicates; uploadNewTopic
     * turns them into HTML in the body.
     */
    private List<String> serImageUrls;
    private String title;
    /**
     * Captured from the EditText on each submit; uploadNewTopic appends the image HTML to it, and
     * the next submit reads it again from the field.
     */
    private String content;
    private CompressImage mCompressImage;
    /**
     * Written only by compressImageItemList: true once a non-null compressed list has arrived,
     * false otherwise.
     */
    private boolean isCompressComplete = false;
    private ArrayList<ImageItem> tempDatas;
    /**
     * Only the first two codes are handled by mHandler: COMPLETE uploads the current image or
     * posts the topic, and UNCOMPLETE keeps polling the compression flag.
     */
    public static final int UPLOAD_IMAGE_COMPRESS_COMPLETE = 1001;
    public static final int UPLOAD_IMAGE_COMPRESS_UNCOMPLETE = 1002;
    public static final int CANLE_UPLOAD_IMAGE_COMPRESS = 1003;
    /**
     * Created while the activity is built, so its messages run on the UI thread and may touch
     * views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE_COMPRESS_COMPLETE:
                    LogerUtil.d(TAG, "UPLOAD_IMAGE_COMPRESS_COMPLETE");
                    if (tv_upload_status != null) {
                        // Example: with 3 images and uploadIndex 0, the status uses 1 and 3 and
                        // the first image is sent; once uploadIndex reaches 3, no image is left
                        // and the topic is posted.
                        if (uploadIndex <= selImageList.size() - 1) {
                            tv_upload_status.setText(getString(R.string.upload_img_status, uploadIndex + 1, selImageList.size()));
                            ImageItem imageItem = selImageList.get(uploadIndex);
                            UploadFile uploadFile = initUploadFile(imageItem);
                            uploadImg(uploadFile);
                        } else {
                            tv_upload_status.setText("正在提交话题");
                            uploadNewTopic();
                        }
                    }
                    break;
                case UPLOAD_IMAGE_COMPRESS_UNCOMPLETE:
                    //压缩未完成时每秒重新检查一次
                    LogerUtil.d(TAG, "UPLOAD_IMAGE_COMPRESS_UNCOMPLETE");
                    if (!isCompressComplete) {
                        LogerUtil.d(TAG, "正在压缩上传图片");
                        // Reposts itself every 1000 ms until compressImageItemList sets the flag,
                        // then switches to the COMPLETE path.
                        mHandler.sendEmptyMessageDelayed(UPLOAD_IMAGE_COMPRESS_UNCOMPLETE, 1000);
                    } else {
                        LogerUtil.d(TAG, "图片压缩完成");
                        mHandler.sendEmptyMessage(UPLOAD_IMAGE_COMPRESS_COMPLETE);
                    }
                    break;
            }
        }
    };
    private LinearLayout ll_container;
    private TextView tv_tag;
    private List<TrainTag> tagList;
    private TagAdapter tagAdapter;
    private ListView mListView;
    private PopupWindow pw;
    /**
     * Tag sent with the topic; it stays 0 until the tag list loads, then defaults to the first tag
     * until the user picks one.
     */
    private int tag_id;
    /**
     * Read from the "group_id" string in the intent's "bundle" extra; if absent it stays null, and
     * the string concatenation in uploadNewTopic sends the text "null".
     */
    private String group_id;
    private User mUser;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_add_new_topic);
    }

    @Override
    protected void initView() {
        setMyTitleBar("发起话题", SysProperty.TitleBarType.NormalTitleBar);

        back = findViewById(R.id.back);
        submit = (Button) findViewById(R.id.btn_com_edit);
        submit.setText("提交");
        submit.setVisibility(View.VISIBLE);
        mGridView = (MyGridView) findViewById(R.id.mgv_topic_photos);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        int numColumns = UIUtil.getGridViewNumColumns(this);
        mGridView.setNumColumns(numColumns);
        mGridView.setAdapter(adapter);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        serImageUrls = new ArrayList<>();
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        // Registers this activity for compression results; the listener is removed again in
        // onDestroy.
        mCompressImage = ImagePicker.getInstance().getCompressImage(this);
        mCompressImage.setCompressImageListener(this);
        // getTopicTagDatas reads mUser, so it must be set before initData fetches the tags.
        mUser = getCurrentUser();
    }

    @Override
    protected void initData() {
        uploadIndex = 0;     //每次进入前置图片上传下标
        tempDatas = new ArrayList<>(); //新建图片压缩集合
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                group_id = bundle.getString("group_id");
            }
        }
        // Prefetches the tags without a dialog, so the first tap on tv_tag can usually show the
        // list at once.
        getTopicTagDatas(false);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        tv_tag.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Detaching the compress listener and dropping queued messages stops the polling loop and
        // late callbacks from touching this activity after it is gone.
        super.onDestroy();
        mCompressImage.setCompressImageListener(null);
        mHandler.removeCallbacksAndMessages(null);
        dismissUploadDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tag:
                initTopicTag();
                break;
            case R.id.back:
                myFinish(true);
                break;
            case R.id.btn_com_edit:
                submit(v);
                break;
        }
    }

    /**
     * A missing or empty tag list is fetched again and then shown; otherwise the cached list view
     * is shown directly.
     */
    private void initTopicTag() {
        if (tagList == null) {
            getTopicTagDatas(true);
        } else if (tagList.size() == 0) {
            getTopicTagDatas(true);
        } else {
            showTagListDialog();
        }
    }

    //查询话题分类
    private void getTopicTagDatas(final boolean isShowDialog) {
        // On success it stores the tags, rebuilds the list view and, when isShowDialog is true,
        // opens the popup; a failed request only shows the server message.
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = TrainCommenUtils.getUrl("/appws/user/getTopicTagList.action");

        vo.jsonToBean = new TrainTopicTagResult(); //数据解析对象
        // The "emp_id" field carries the user's session id, not an employee number.
        vo.putRequestData("emp_id", mUser.getSessionId());

        getDataFromServer(vo, new DataCallback<TrainTopicTagResult>() {
            @Override
            public boolean processData(TrainTopicTagResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    tagList = bean.getDatas();
                    initListView(tagList);
                    if (isShowDialog) {
                        showTagListDialog();
                    }
                } else {
                    ToastUtils.showToast(AddNewTopicActivity.this, bean.getMsg());
                }
                return true;
            }
        }, isShowDialog, "getTopicTagDatas");
    }

    private void initListView(List<TrainTag> datas) {
        // A new ListView and adapter are built on each successful fetch, and showTagListDialog
        // wraps whichever one was built last.
        mListView = new ListView(this);
        mListView.setBackgroundResource(R.drawable.train_edittext_bg_pressed);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.text_gray4)));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);

        // A default tag_id is taken from the first entry whenever there is a tag, until the user
        // picks one.
        if (datas != null && datas.size() > 0) {
            tag_id = datas.get(0).getTag_id();
        }

        tagAdapter = new TagAdapter(this);
        tagAdapter.initDatas(datas);
        mListView.setAdapter(tagAdapter);
    }

    private void showTagListDialog() {
        int screenHeight = DensityUtil.getScreenHeight(this);
        // The popup is 4 px narrower than tv_tag and a quarter of the screen tall; for example, a
        // 1920 px screen gives 480 px. The x offset of 2 leaves 2 px on each side.
        pw = new PopupWindow(mListView, tv_tag.getWidth() - 4, screenHeight / 4);
        pw.setOutsideTouchable(true);
        // Using a background together with outside-touchable and focusable lets a tap outside the
        // popup close it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(tv_tag, 2, -5);
    }

    @Override
    public void compressImageItemList(ArrayList<ImageItem> compressImages) {
        tempDatas.clear();
        tempDatas.addAll(selImageList);
        if (compressImages != null) {
            for (int i = 0; i < tempDatas.size(); i++) {
                ImageItem imageItem = tempDatas.get(i);
                if (imageItem.isOrigin() == false) { //如果不是原图,就需要更新图片压缩路径
                    //再检查压缩路径是否为空
                    if (TextUtils.isEmpty(imageItem.getCompressPath())) {
                        //如果压缩路径为空,就获取图片压缩路径
                        for (ImageItem mImageItem : compressImages) {
                            // Images are matched by original path, so the order of compressImages
                            // does not matter.
                            if (imageItem.getPath().equals(mImageItem.getPath())) {
                                //更新路径
                                imageItem.setCompressPath(mImageItem.getCompressPath());
                                //更新原先集合中的数据
                                selImageList.set(i, imageItem);
                                break;
                            }
                        }
                    }
                }
            }
            isCompressComplete = true;
        } else {
            isCompressComplete = false;
        }
        LogerUtil.d(TAG, "图片数据更新完成");
        LogerUtil.d(TAG, "isCompressComplete=" + isCompressComplete);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tagName = tagList.get(position).getName();
        tag_id = tagList.get(position).getTag_id();
        tv_tag.setText(tagName);
        pw.dismiss();
    }

    /**
     * Checks the title and then the content, each first trimmed and then checked again after
     * FileUtils.replaceBlank, and stops at the first empty one. Without images the topic is posted
     * at once and no progress dialog is shown. With images, the dialog opens and the handler
     * either polls compression after 500 ms or starts uploading straight away.
     */
    private void submit(View v) {
        title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, "标题不能为空");
        } else if (TextUtils.isEmpty(FileUtils.replaceBlank(title))) {
            ToastUtils.showToast(this, "标题不能为空");
        } else {
            content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, "内容不能为空");
            } else if (TextUtils.isEmpty(FileUtils.replaceBlank(content))) {
                ToastUtils.showToast(this, "内容不能为空");
            } else {
                KeyboardUtils.hideKeyBoard(this, v);
                if (selImageList.size() == 0) {
                    uploadNewTopic();
                } else {
                    showUploadDialog();
                    if (!isCompressComplete) {
                        LogerUtil.d(TAG, "正在压缩上传图片");
                        // tv_upload_status is not null here because showUploadDialog has just
                        // inflated it.
                        tv_upload_status.setText("正在压缩上传图片");
                        mHandler.sendEmptyMessageDelayed(UPLOAD_IMAGE_COMPRESS_UNCOMPLETE, 500);
                    } else {
                        LogerUtil.d(TAG, "图片压缩完成");
                        mHandler.sendEmptyMessage(UPLOAD_IMAGE_COMPRESS_COMPLETE);
                    }
                }
            }
        }
    }

    /**
     * The dialog object is reused, but a new content view is inflated each time, so
     * tv_upload_status and pb_load always point at the visible dialog.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new MaterialDialog(this);
        }
        View view = View.inflate(this, R.layout.layout_upload_dialog, null);
        tv_upload_status = (TextView) view.findViewById(R.id.tv_upload_status);
        // Formats the string resource with the one-based image number and the image count, for
        // example 1 and 3 for the first of three images.
        tv_upload_status.setText(getString(R.string.upload_img_status, (uploadIndex + 1), selImageList.size()));
        pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
        animation = AnimationUtils.loadAnimation(this, R.anim.load_progressbar_rotate);
        animation.setInterpolator(new LinearInterpolator());
        pb_load.setAnimation(animation);
        animation.start();
        uploadDialog.setView(view);
        uploadDialog.show();
    }

    /**
     * Both checks allow this to run when no upload was ever started, for example from onDestroy.
     */
    private void dismissUploadDialog() {
        if (animation != null) {
            animation.cancel();
        }

        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    //初始化上传用的数据
    private UploadFile initUploadFile(ImageItem imageItem) {
        String imagepath = imageItem.getPath();
        String imageCompressPath = imageItem.getCompressPath();
        File imagefile;
        if (imageItem.isOrigin()) {
            imagefile = new File(imagepath);
        } else {
            if (TextUtils.isEmpty(imageCompressPath)) {
                return null;
            }
            imagefile = new File(imageCompressPath);
        }
        UploadFile file = new UploadFile();
        //上传的参数
        file.setFormName("img");
        file.setFile(imagefile);
        return file;
    }

    //上传图片到服务器
    public void uploadImg(final UploadFile uploadFile) {
        // A null file shows a toast, closes the upload dialog and starts no request, so the chain
        // stops here.
        if (uploadFile != null) {
            //发起请求到服务器
            RequestVo rv = new RequestVo();
            //1.要请求的服务的地址
            rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/uploadTopicPic.action");
            //2.将服务器响应回来的JSON文件交由UploadResult对象解析
            rv.jsonToBean = new UploadResult();
            rv.context = this;
            //4.上传参数
            rv.uploadFile = uploadFile;
            getDataFromServer(rv, new DataCallback<UploadResult>() {
                @Override
                public boolean processData(UploadResult bean) {
                    if (bean.requestState == SysProperty.RequestState.Success) {
                        String success = bean.getSuccess();
                        if ("S".equals(success)) {
                            // An attempt that starts again from the first image, after the topic
                            // itself failed, starts the returned URLs again too.
                            if (uploadIndex == 0) {
                                serImageUrls.clear();
                            }
                            uploadIndex++;
                            LogerUtil.d(TAG, "next uploadIndex=" + uploadIndex);
                            String imageUrl = bean.getImageUrl();
                            // A URL already in the list is not added twice, so each image appears
                            // at most once in the body.
                            if (!serImageUrls.contains(imageUrl)) {
                                serImageUrls.add(imageUrl);
                            }
                            int size = selImageList.size();
                            LogerUtil.d(TAG, "uploadIndex=" + uploadIndex + ",size=" + size);
                            // Example with size 3: after the third success uploadIndex is 3, which
                            // is more than 2, so the index is reset and the topic is posted.
                            if (uploadIndex <= size - 1) {
                                tv_upload_status.setText(getString(R.string.upload_img_status, uploadIndex + 1, selImageList.size()));
                                ImageItem imageItem = selImageList.get(uploadIndex);
                                final UploadFile uploadFile = initUploadFile(imageItem);
                                uploadImg(uploadFile); //更新后再次进行上传
                            } else {
                                uploadIndex = 0;
                                tv_upload_status.setText("正在提交话题");
                                uploadNewTopic();
                            }
                        } else {
                            String msg = bean.getMsg();
                            LogerUtil.d(TAG, "msg=" + msg);
                            ToastUtils.showToast(AddNewTopicActivity.this, msg);
                            dismissUploadDialog();
                        }
                    } else {
                        // bean is checked for null only in this branch, before its fields are read
                        // for the error toast.
                        if (bean != null) {
                            ToastUtils.showToast(AddNewTopicActivity.this, "status=" + bean.getStatus() + ",success=" + bean.getSuccess() + ",msg=" + bean.getMsg());
                        }
                        dismissUploadDialog();
                    }
                    return true;
                }
            }, false, "");
        } else {
            ToastUtils.showToast(this, "找不到压缩图片文件");
            dismissUploadDialog();
        }
    }

    //将话题提交到服务器
    private void uploadNewTopic() {
        //发起请求到服务器
        RequestVo rv = new RequestVo();
        //1.要请求的服务的地址
        rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/addTopic.action");
        //2.将服务器响应回来的JSON文件交由SimpleResult对象解析
        rv.jsonToBean = new SimpleResult();
        rv.context = this;
        rv.putRequestData("topic.object_id", "" + group_id);
        rv.putRequestData("topic.title", title);
        rv.putRequestData("emp_id", getCurrentUser().getSessionId());
        rv.putRequestData("topic.tag_id",""+tag_id);
        // For a URL ending in "/pics/a.jpg" the appended block is a <P> line, then <img
        // src="…/pics/a.jpg"  title="a.jpg"> with a line break, then </P>, each line ending with a
        // CRLF; a URL without a separator adds nothing.
        String imageUrls = "";
        if (serImageUrls != null && serImageUrls.size() > 0) {
            for (int i = 0; i < serImageUrls.size(); i++) {
                String imageUrl = serImageUrls.get(i);
                int index = imageUrl.lastIndexOf(File.separator);
                if(index!=-1){
                    imageUrls+="\r\n <P> \r\n";
                    String imageName = imageUrl.substring(index+1,imageUrl.length());
                    String httpImageUrl ="<img src=\""+imageUrl+"\"  title=\""+imageName+"\">";
                    LogerUtil.d(TAG,"httpImageUrl"+httpImageUrl);
                        httpImageUrl +="\r\n";
                    imageUrls += httpImageUrl;
                    LogerUtil.d(TAG,"imageUrls"+imageUrls);
                    imageUrls +="</P> \r\n";
                }
            }
        }
        // content is changed in place, so posting a second time without going through submit would
        // append the images again.
        content = content+imageUrls;
        LogerUtil.d(TAG,"content"+content);
        rv.putRequestData("topic.content", content);
        getDataFromServer(rv, new DataCallback<SimpleResult>() {
            @Override
            public boolean processData(SimpleResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    String success = bean.getSuccess();
                    if ("S".equals(success)) {
                        // On acceptance the result is set, the local compressed files are deleted
                        // and the activity closes; a rejected post leaves the form open for
                        // another submit.
                        uploadIndex = 0;
                        ToastUtils.showToast(AddNewTopicActivity.this, "添加成功");
                        setResult(ADD_NEW_TOPIC);
                        deleteTempCompressFile();
                        finish();
                    } else {
                        String msg = bean.getMsg();
                        ToastUtils.showToast(AddNewTopicActivity.this, msg);
                    }
                } else {
                    ToastUtils.showToast(AddNewTopicActivity.this, "添加话题失败");
                }
                dismissUploadDialog();
                return true;
            }
        }, true, "");
    }

    //删除在此次上传操作中缓存在本地的压缩图片
    private void deleteTempCompressFile() {
        //压缩图片缓存路径
        String compressPath = mCompressImage.getDiskCachePath();
        //压缩图片缓存文件夹
        File compressImageDir = new File(compressPath);
        if (compressImageDir.isDirectory() && compressImageDir.exists()) {
            File[] images = compressImageDir.listFiles();
            for (File image : images) {
                //保留.nomedia文件
                if (image != null && image.exists() && !image.getName().equals(".nomedia")) {
                    image.delete();
                }
            }
        }
    }

    @Override
    public void onItemImageClick(View view, int position) {
        Intent intentPreview = new Intent(this, MyImagePreviewDelActivity.class);
        ImagePicker.getInstance().setNeedPreImageItems((ArrayList<ImageItem>) adapter.getImages());
        intentPreview.putExtra("selected_image_position", position);
        intentPreview.putExtra("extra_image_items_del", true);
        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
    }

    @Override
    public void onItemAddClick(View view) {
        // The picker may only add the remaining room; for example, with 4 images chosen it allows
        // 5 more.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, MyImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogerUtil.d("onActivityResult", "AddNewTopic requestCode=" + requestCode);
        // RESULT_CODE_ITEMS is handled only for REQUEST_CODE_SELECT and adds the new picks.
        // RESULT_CODE_BACK is handled only for REQUEST_CODE_PREVIEW and replaces the whole list, so
        // removals made in preview take effect.
        if (resultCode == MyImageGridActivity.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // New picks are appended to the existing selection, and the adapter is given the
                // same list again so the grid shows them.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (resultCode == MyImagePreviewDelActivity.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }

    /**
     * Draws each tag's name in one row, reusing a recycled row view when the list supplies one;
     * its data comes from initDatas in initListView.
     */
    class TagAdapter extends BaseListViewAdapter<TrainTag> {
        private Context mContext;

        public TagAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AddNewTopicActivity.this, R.layout.item_upload_tag, null);
            }
            TextView tvTag = (TextView) convertView.findViewById(R.id.tv_item_tag);
            tvTag.setText(datas.get(position).getName());
            return convertView;
        }
    }
}
