package cn.ixsaren.learningplus.imagepicker.activity;

import android.app.Activity;

public class MyImagePreviewDelActivity extends Activity {
	// TODO shell: filled by the screens' writer
}
