/*
 * Walks the home screen's course tab with the stub server's courses: all five are listed, then a
 * type filter and a category each narrow the list, and a tapped row opens that course's detail.
 * Each step waits on the list's row names, because every change reloads the list asynchronously.
 */
package cn.ixsaren.learningplus.pager;

import static cn.ixsaren.learningplus.support.Ui.names;
import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.HomeActivity;
import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.support.Ui;

import org.junit.Test;

import java.util.List;

/** The home's course tab lists, filters and opens courses. */
public class CourseTabJobTest extends AppTest {

    @Test
    public void courseTabListsFiltersByTypeAndCategoryAndOpensACourse() {
        // The course tab shows the stand-in's courses; 面授课程 and a category narrow them; a row opens its detail
        HomeActivity home = login();
        click(home, R.id.train_rb_lesson_center);
        View tab = home.findViewById(R.id.fl_course_list);
        ListView list = tab.findViewById(android.R.id.list);
        // waitPaging waits, with the tab given, until the first page shows all five courses.
        Ui.waitPaging("the courses", tab, () -> names(list).size() == 5);

        click(home, R.id.tv_course_filter);
        ListView filter = home.findViewById(R.id.lv_course_filter);
        // The filter row at position 5 is 面授课程, leaving one course.
        filter.performItemClick(null, 5, 5);
        waitFor("face-to-face courses", () -> names(list).equals(List.of("高效沟通")));

        click(home, R.id.tv_course_category);
        ListView category = home.findViewById(R.id.lv_course_category);
        // The category list fills asynchronously, so its adapter may be null until the four
        // categories arrive.
        waitFor("the categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 4);
        // Position 1 is the 管理能力 category.
        category.performItemClick(null, 1, 1);
        waitFor("管理能力's courses", () -> names(list).equals(List.of("项目管理实战", "财务报表分析")));

        // Position 2 opens the second of the two listed courses, so list positions run one ahead
        // of the rows.
        list.performItemClick(null, 2, 2);
        TrainCourseDetailActivity detail = next(home, TrainCourseDetailActivity.class);
        // The detail fills in its name asynchronously.
        waitFor("the course's name", () -> "财务报表分析".equals(text(detail, R.id.tv_course_name)));
    }
}
