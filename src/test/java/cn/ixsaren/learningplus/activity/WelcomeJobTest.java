package cn.ixsaren.learningplus.activity;

import cn.ixsaren.learningplus.support.AppTest;

import org.junit.Test;

/** J1: the cold start shows the splash, then goes to the login screen, or home once logged in. */
public class WelcomeJobTest extends AppTest {

    @Test
    public void coldStartReachesLoginThenHomeOnceLoggedIn() {
        next(start(TrainWelcomeActivityNew.class), LoginActivity.class);

        login();
        next(start(TrainWelcomeActivityNew.class), HomeActivity.class);
    }
}
