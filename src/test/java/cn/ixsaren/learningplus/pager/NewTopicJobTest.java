/*
 * Tests the flow for posting a new topic from the circle tab, driven through the real screens
 * against the per-test server that AppTest starts. devicePictures registers a media provider that
 * lists chosen files, and it must run before the picker opens. newTopic moves from home to the add
 * screen, and pick drives the picker grid and hands its result back. Each test then checks what
 * the server stored under "topics", at index 3 after the three topics the list shows first.
 */
package cn.ixsaren.learningplus.pager;

import static cn.ixsaren.learningplus.pager.HomeTabsJobTest.list;
import static cn.ixsaren.learningplus.support.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.AddNewTopicActivity;
import cn.ixsaren.learningplus.activity.HomeActivity;
import cn.ixsaren.learningplus.imagepicker.activity.MyImageGridActivity;
import cn.ixsaren.learningplus.imagepicker.activity.MyImagePreviewDelActivity;
import cn.ixsaren.learningplus.support.AppTest;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** A new topic from the circle tab, with pictures from the device. */
public class NewTopicJobTest extends AppTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // Tags, three device pictures picked, one deleted in preview, compressed, uploaded one by one, posted and listed
    @Test
    public void newTopicWithPicturesReachesServerAndCircleList() throws Exception {
        // These are three real 40×30 PNG files, registered before any screen opens so that the
        // picker's media query finds them.
        devicePictures(picture("p0.png"), picture("p1.png"), picture("p2.png"));
        HomeActivity home = login();
        AddNewTopicActivity add = newTopic(home);
        // The circle list is taken from home here so that, after the add screen closes, the test
        // can check that the new topic comes first.
        PullToRefreshListView circle = list(home, "话题");

        click(add, R.id.tv_tag);
        waitFor("the tag popup", () -> shadowOf(MyApplication.context).getLatestPopupWindow() != null);
        ListView tags = (ListView) shadowOf(MyApplication.context).getLatestPopupWindow().getContentView();
        // The test expects four tags in the popup, and clicking position 3 picks the fourth, which
        // the server later records as tag_id 4.
        assertEquals(4, tags.getCount());
        tags.performItemClick(tags.getChildAt(3), 3, 3);
        assertEquals("学习心得", ((TextView) add.findViewById(R.id.tv_tag)).getText().toString());

        // Submitting with both fields empty shows that the title is checked before the content.
        click(add, R.id.btn_com_edit);
        assertEquals("标题不能为空", toast());
        type(add, R.id.et_title, "新话题");
        click(add, R.id.btn_com_edit);
        assertEquals("内容不能为空", toast());
        type(add, R.id.et_content, "带图片的话题");

        // The photo grid ends with an add cell, so three picked pictures give four children.
        GridView photos = pick(add, 3, false);
        waitFor("3 pictures and the add cell", () -> photos.getChildCount() == 4);

        click(photos.getChildAt(0));
        // Tapping a picture opens its preview, where btn_com_edit deletes the current picture; the
        // title "1/2" then counts the two that remain.
        MyImagePreviewDelActivity preview = next(add, MyImagePreviewDelActivity.class);
        click(preview, R.id.btn_com_edit);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_normal_title)).getText().toString());
        click(preview, R.id.back);
        // back passes the preview's result to the add screen, which drops the deleted picture: two
        // pictures plus the add cell make three children.
        back(preview, add);
        waitFor("2 pictures and the add cell", () -> photos.getChildCount() == 3);

        click(add, R.id.btn_com_edit);
        // The dialog counts uploads one picture at a time, starting at 1 of the 2 left.
        assertEquals("正在上传第1/2张图片", ((TextView) dialog().findViewById(R.id.tv_upload_status)).getText().toString());
        waitFor("the topic posted", add::isFinishing);
        assertEquals("添加成功", toast());
        // The seed's three topics (newTopic waits for three rows) take indexes 0 to 2, so the new
        // topic is at index 3.
        JSONObject topic = (JSONObject) server.data().getJSONArray("topics").get(3);
        assertEquals("新话题", topic.getString("title"));
        assertEquals(4, topic.getIntValue("tag_id"));
        List<String> pics = topic.getJSONArray("pics").toJavaList(String.class);
        assertEquals(2, pics.size());
        // Without "original" the PNG sources are compressed, so both stored names end in .jpg.
        assertTrue("compressed to JPEG " + pics, pics.get(0).endsWith(".jpg") && pics.get(1).endsWith(".jpg"));
        back(add, home);
        waitFor("the new topic listed", () -> "新话题".equals(text(circle, 0, R.id.tv_topic_title)));
    }

    // Pictures picked as original go up as they are, uncompressed
    @Test
    public void originalPictureUploadsAsItIs() throws Exception {
        File png = picture("a.png");
        devicePictures(png);
        AddNewTopicActivity add = newTopic(login());
        type(add, R.id.et_title, "原图");
        type(add, R.id.et_content, "原图话题");
        pick(add, 1, true);
        click(add, R.id.btn_com_edit);
        waitFor("the topic posted", add::isFinishing);
        String pic = ((JSONObject) server.data().getJSONArray("topics").get(3)).getJSONArray("pics").getString(0);
        // The stored picture is fetched from its URL and must match the source PNG byte for byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(pic).openStream().readAllBytes());
    }

    // A picture that can't be read stops the upload with a toast and closes the upload dialog
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's decoder, which reads no picture from text
    public void unreadablePictureClosesTheUploadDialog() throws Exception {
        File broken = dir.newFile("broken.png");
        // The file holds plain text under a .png name, so the native decoder set by GraphicsMode
        // reads no bitmap from it.
        Files.write(broken.toPath(), "no picture".getBytes());
        devicePictures(broken);
        AddNewTopicActivity add = newTopic(login());
        type(add, R.id.et_title, "坏图");
        type(add, R.id.et_content, "坏图话题");
        pick(add, 1, false);
        click(add, R.id.btn_com_edit);
        // The failure arrives asynchronously, so the test polls for the toast instead of asserting
        // at once.
        waitFor("the toast", () -> "找不到压缩图片文件".equals(toast()));
        // dialog() gives null once the upload dialog is no longer showing.
        assertNull(dialog());
    }

    // With one topic tag, a topic posted without a pick gets that tag
    @Test
    public void theOnlyTagIsTheDefault() {
        List<Object> tags = server.data().getJSONArray("topicTags");
        // Clearing the subList removes every tag but the first from the server's live data before
        // the app loads the tags.
        tags.subList(1, tags.size()).clear();
        AddNewTopicActivity add = newTopic(login());
        click(add, R.id.tv_tag);
        waitFor("the tag popup", () -> shadowOf(MyApplication.context).getLatestPopupWindow() != null);
        // The popup is dismissed without a choice, so the topic keeps the default tag, which the
        // test expects to be id 1.
        shadowOf(MyApplication.context).getLatestPopupWindow().dismiss();
        type(add, R.id.et_title, "一个标签");
        type(add, R.id.et_content, "不选标签");
        click(add, R.id.btn_com_edit);
        waitFor("the topic posted", add::isFinishing);
        assertEquals(1, ((JSONObject) server.data().getJSONArray("topics").get(3)).getIntValue("tag_id"));
    }

    private static AddNewTopicActivity newTopic(HomeActivity home) {
        click(home, R.id.train_rb_circle);
        // Waiting for the three rows makes sure the topic list has loaded before the add button is
        // pressed.
        waitFor("the topics", () -> rows(list(home, "话题")) == 3);
        click(home, R.id.tv_list_add);
        return next(home, AddNewTopicActivity.class);
    }

    /** Picks the first n device pictures through the picker grid, as original or not. */
    private static GridView pick(AddNewTopicActivity add, int n, boolean original) {
        GridView photos = add.findViewById(R.id.mgv_topic_photos);
        // The last child of the photo grid is the add cell, which opens the picker.
        click(photos.getChildAt(photos.getChildCount() - 1));
        MyImageGridActivity grid = next(add, MyImageGridActivity.class);
        GridView images = grid.findViewById(R.id.gv_images);
        // The check uses at least n because the grid can list more pictures than are picked.
        waitFor("the device pictures", () -> images.getChildCount() >= n);
        for (int i = 0; i < n; i++) images.performItemClick(images.getChildAt(i), i, i);
        ((CheckBox) grid.findViewById(R.id.cb_origin)).setChecked(original);
        click(grid, R.id.btn_com_edit);
        // Handing the picker's result back makes the add screen fill its photo grid.
        back(grid, add);
        return photos;
    }

    private File picture(String name) throws Exception {
        File f = dir.newFile(name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The files as the device's pictures in its media store. */
    private static void devicePictures(File... files) {
        // The picker needs storage read permission before it queries the media store.
        shadowOf(MyApplication.context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is registered under the "media" authority. query ignores its arguments and
        // returns one row per file, with its absolute path in the _data column.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(new String[] {"_data"});
                for (File f : files) rows.addRow(new Object[] {f.getAbsolutePath()});
                return rows;
            }
            // The other operations do nothing; the picker only queries.
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}
