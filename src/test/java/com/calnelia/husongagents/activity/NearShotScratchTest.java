package com.calnelia.husongagents.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnelia.husongagents.AppTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearShotScratchTest extends AppTest {
	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1280);
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/nr/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void shots() throws Exception {
		login(PHONE, PASSWORD);
		HuNearActivity near = HuNearActivityTest.open("北京市");
		Thread.sleep(1500); settle();
		shot(near, "near");
		int i = HuNearActivityTest.indexOf(near, 1007);
		HuNearActivityTest.list(near).performItemClick(HuNearActivityTest.row(near, i), i + 1, 0);
		HuNearDetailsActivity d = Robolectric.buildActivity(HuNearDetailsActivity.class, org.robolectric.Shadows.shadowOf(near).getNextStartedActivityForResult().intent).setup().get();
		Thread.sleep(1500); settle();
		shot(d, "details");
		HuNearActivityTest.row(near, 0).findViewById(com.calnelia.husongagents.R.id.user_header).performClick();
		EmployerActivity e = Robolectric.buildActivity(EmployerActivity.class, org.robolectric.Shadows.shadowOf(near).getNextStartedActivity()).setup().get();
		settle(); Thread.sleep(1500); settle();
		shot(e, "employer");
		HuNearActivityTest.open("深圳市");
	}
}
