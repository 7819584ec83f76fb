/*
 * Stores the same video exam point twice for one hour, first under the type id TRAIN_1 and then
 * under CLASS_1, and checks that reading by hour id returns one updated row, not two.
 */
package cn.ixsaren.learningplus.db;

import static org.junit.Assert.assertEquals;

import cn.ixsaren.learningplus.bean.VideoPoint;
import cn.ixsaren.learningplus.db.dao.CourseVideoExamPointsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseVideoExamPointsDaoTest {

    @Test
    public void pointStoredUnderAnotherTypeIsUpdated() {
        CourseVideoExamPointsDao dao = new CourseVideoExamPointsDao(RuntimeEnvironment.getApplication());
        VideoPoint point = new VideoPoint();
        point.setLh_id(5);
        point.setId(9);
        point.setTime_point(30);
        // First stored for hour 5 under the training type, at time point 30.
        dao.insertCourseVideoExamPoints(point, "1", "TRAIN_1");
        // The same hour opened from a class has another type_id.
        point.setTime_point(60);
        dao.insertCourseVideoExamPoints(point, "1", "CLASS_1");

        // Lookup is by hour id only, so both type ids reach the same row.
        List<VideoPoint> points = dao.getVideoPointListByHourId("5");
        assertEquals(1, points.size());
        // 60 shows that the second insert updated the row instead of adding one.
        assertEquals(60, points.get(0).getTime_point());
    }
}
