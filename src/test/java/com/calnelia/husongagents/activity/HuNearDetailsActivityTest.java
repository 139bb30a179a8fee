/*
 * Opens the order details screen the way a user does, by clicking a row on the nearby list. It
 * builds the screen from the recorded start-for-result intent and keeps that intent in a field.
 * The field supplies the serialized order and lets results be fed back to the list. The tests
 * check the shown fields, the image viewer launch, and that a grab returns 1003 and removes the
 * row. They also check voice playback and the certification prompt for an uncertified account.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.HuNearActivityTest.adapter;
import static com.calnelia.husongagents.activity.HuNearActivityTest.indexOf;
import static com.calnelia.husongagents.activity.HuNearActivityTest.list;
import static com.calnelia.husongagents.activity.HuNearActivityTest.open;
import static com.calnelia.husongagents.activity.HuNearActivityTest.prompt;
import static com.calnelia.husongagents.activity.HuNearActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.OrderMap;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J08 抢单前的呼单详情，J07 从详情抢单，J22 详情里的语音
 */
public class HuNearDetailsActivityTest extends AppTest {

	/**
	 * details() sets this field. Later steps read the orderMap extra from it and pass it to
	 * receiveResult.
	 */
	private Intent intent;

	/** 在附近列表点这一行打开详情 */
	private HuNearDetailsActivity details(HuNearActivity near, int orderid) {
		int i = indexOf(near, orderid);
		// The click position is i + 1 because position 0 of the list is the header.
		list(near).performItemClick(row(near, i), i + 1, 0);
		intent = shadowOf(near).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(HuNearDetailsActivity.class, intent).setup().get();
	}

	private static String text(HuNearDetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheOrderAndGrabRemovesItsRow() {
		login(PHONE, PASSWORD);
		HuNearActivity near = open("北京市");
		HuNearDetailsActivity d = details(near, 1007);
		assertEquals("呼单详情", text(d, R.id.title_text));
		assertEquals("刘小姐", text(d, R.id.username));
		assertEquals("西单大悦城楼下买一束向日葵，要新鲜的", text(d, R.id.one_content));
		assertEquals("西城区 西单大悦城 花店", text(d, R.id.two_content));
		assertEquals("西城区西单北大街120号", text(d, R.id.three_content));
		assertEquals("10元", text(d, R.id.money_text));
		assertTrue(text(d, R.id.location_text).matches("\\d+k?m"));
		assertEquals(View.GONE, d.findViewById(R.id.speaking_img).getVisibility());
		assertEquals(R.drawable.gou, shadowOf(d.findViewById(R.id.hu_type).getBackground()).getCreatedFromResId());
		// 点第二张图片看大图
		LinearLayout pics = (LinearLayout) d.findViewById(R.id.image_lauoyt);
		assertEquals(2, pics.getChildCount());
		// Tapping the second picture passes ID 1, its zero-based index, along with the list of
		// both photos.
		pics.getChildAt(1).performClick();
		Intent images = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(1, images.getIntExtra("ID", 0));
		assertEquals(2, ((List<?>) images.getSerializableExtra("Photos")).size());

		d.findViewById(R.id.grab_order).performClick();
		settle();
		assertEquals("抢单成功，请等待雇主选择", ShadowToast.getTextOfLatestToast());
		assertEquals(1003, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());
		// Feeding 1003 back lets the list drop order 1007 locally, so the page goes from 10 to 9.
		shadowOf(near).receiveResult(intent, 1003, null);
		assertEquals(9, adapter(near).getCount());
		assertEquals(-1, indexOf(near, 1007));
	}

	@Test
	public void voiceOrderPlaysAndUncertifiedGrabAsksForCertification() {
		login("13900000000", PASSWORD);
		HuNearDetailsActivity d = details(open("北京市"), 1011);
		// The order comes from the intent extra so the test can register its voicepath with the
		// media shadow.
		OrderMap order = (OrderMap) intent.getSerializableExtra("orderMap");
		assertEquals(View.GONE, d.findViewById(R.id.one_content).getVisibility());
		assertEquals(R.drawable.song, shadowOf(d.findViewById(R.id.hu_type).getBackground()).getCreatedFromResId());
		View img = d.findViewById(R.id.speaking_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(order.voicepath), new ShadowMediaPlayer.MediaInfo(3000, 0));
		img.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((AnimationDrawable) img.getBackground()).isRunning());
		img.performClick();
		assertEquals(R.drawable.icon_speaking, shadowOf(img.getBackground()).getCreatedFromResId());

		d.findViewById(R.id.grab_order).performClick();
		settle();
		assertEquals("您还没有通过经纪人认证，认证后才能抢单", prompt());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// From the details screen the certification page is started for a result, while the nearby
		// list uses a plain start.
		assertEquals(AgentsCertificationActivity.class.getName(),
				shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
