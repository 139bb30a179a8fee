package com.calnelia.husongagents.zz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShotTmpTest extends AppTest {
	static void shot(View v, String name) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth() > 0 ? v.getWidth() : 1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight() > 0 ? v.getHeight() : 1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/tt/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	static void shot(Activity a, String name) throws Exception { shadowOf(Looper.getMainLooper()).idle(); shot(a.getWindow().getDecorView(), name); }

	Activity open(Class<? extends Activity> c, int id) throws Exception {
		Activity a = Robolectric.buildActivity(c, new Intent(context(), c).putExtra("orderId", id)).setup().get();
		settle(); Thread.sleep(300); settle();
		return a;
	}

	@Test
	public void shots() throws Exception {
		BaseActivity.cityName = "北京市"; BaseActivity.location_cityName = "北京市";
		Activity t = Robolectric.setupActivity(HuTaskActivity.class);
		shot(t, "task_out");
		login(PHONE, PASSWORD);
		HuTaskActivity.is_refresh = true;
		t = Robolectric.setupActivity(HuTaskActivity.class);
		settle(); Thread.sleep(300); settle();
		shot(t, "task_in");
		shot(open(MyHuOrderActivity.class, 2002), "order_2002");
		shot(open(MyHuOrderActivity.class, 2004), "order_2004");
		shot(open(MyHuOrderActivity.class, 2006), "order_2006");
		shot(open(MyHuOrderActivity.class, 3001), "order_3001");
		shot(open(HuTaskDetailsActivity.class, 2002), "details_2002");
		shot(open(EvaluationActivity.class, 3001), "eval");
		shot(open(ComplaintActivity.class, 2001), "complaint");
		Activity r = Robolectric.buildActivity(RoutePlanActivity.class, new Intent(context(), RoutePlanActivity.class).putExtra("myAddress", "东城区东四十条12号").putExtra("toAddress", "朝阳区建国路88号")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		r.findViewById(R.id.next).performClick();
		shot(r, "route");
		Activity m = open(MyHuOrderActivity.class, 2005);
		m.findViewById(R.id.agree_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog");
	}
}
