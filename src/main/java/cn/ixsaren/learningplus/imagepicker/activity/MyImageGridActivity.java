package cn.ixsaren.learningplus.imagepicker.activity;

import android.app.Activity;

public class MyImageGridActivity extends Activity {
	// TODO shell: filled by the screens' writer
}
