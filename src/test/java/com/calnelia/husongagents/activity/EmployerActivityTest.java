/*
 * Opens the near list, taps the avatar on order 1009's row and expects user id 101 in the started
 * intent. It then builds EmployerActivity from that intent and checks the title, name, five-star
 * rating and two ratings, newest first. Tapping the header image must start ImagesActivity with
 * the avatar URL served by the test server.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.HuNearActivityTest.indexOf;
import static com.calnelia.husongagents.activity.HuNearActivityTest.open;
import static com.calnelia.husongagents.activity.HuNearActivityTest.row;
import static com.calnelia.husongagents.activity.HuNearActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.xlist.XListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J20 雇主信息：从附近列表的头像打开
 */
public class EmployerActivityTest extends AppTest {

	@Test
	public void avatarOpensEmployerWithStarsAndBrokerRatings() {
		HuNearActivity near = open("北京市");
		row(near, indexOf(near, 1009)).findViewById(R.id.user_header).performClick();
		Intent intent = shadowOf(near).getNextStartedActivity();
		assertEquals(101, intent.getIntExtra("userId", -1));
		EmployerActivity e = Robolectric.buildActivity(EmployerActivity.class, intent).setup().get();
		settle();
		View screen = e.getWindow().getDecorView();
		assertEquals("雇主信息", text(screen, R.id.title_text));
		assertEquals("陈女士", text(screen, R.id.username));
		assertEquals(5f, ((RatingBar) e.findViewById(R.id.evaluation)).getRating(), 0.01);
		// 经纪人给陈女士的两条评价，新的在前
		XListView listview = (XListView) e.findViewById(R.id.employer_listview);
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping it counts only rating
		// rows, not header or footer views.
		ListAdapter ratings = ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
		assertEquals(2, ratings.getCount());
		// A null convertView makes the adapter inflate a fresh row, so the row can be read without
		// a layout pass.
		View first = ratings.getView(0, null, listview);
		assertEquals("张师傅", text(first, R.id.username));
		assertEquals("雇主大方，还多给了小费", text(first, R.id.content));
		assertEquals("2025-06-14 18:20:00", text(first, R.id.time));

		e.findViewById(R.id.employer_header_img).performClick();
		Intent images = shadowOf(e).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		List<?> photos = (List<?>) images.getSerializableExtra("Photos");
		// The avatar URL starts with server.address(), so it depends on the server started for
		// this test.
		assertEquals(server.address() + "/files/user_101.png", photos.get(0));
	}
}
