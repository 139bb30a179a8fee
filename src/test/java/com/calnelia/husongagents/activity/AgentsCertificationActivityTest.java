/*
 * Covers the broker certification screen from UserInfoActivity. It checks field validation through
 * EditText errors, then the missing-photo toasts in order. Photos come from the camera (a JPEG
 * written to the EXTRA_OUTPUT uri) or the gallery (a MediaStore insert). The helpers wait for each
 * compressed image, then finish the training and test screens and feed their result codes back. A
 * submit with an unusable media directory must fail cleanly; a later one must upload three JPEGs.
 * A second test opens the screens after their loads fail.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.HuWalletActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J36 在线培训、J37 在线测试、J35 经纪人申请（检查、拍照或相册、压缩、三次上传、提交认证）
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentsCertificationActivityTest extends AppTest {
	/**
	 * Relative path to the source images used as photos.
	 */
	private static final String FILES = "stubs/server/files/";

	/**
	 * The screen under test; each test sets it before any helper uses it.
	 */
	private AgentsCertificationActivity cert;

	/** 点申请，返回该输入框的出错提示 */
	private String applyError(int field, String value, int errorField) {
		((EditText) cert.findViewById(field)).setText(value);
		cert.findViewById(R.id.applying).performClick();
		// If the screen set no error on errorField, getError is null and the test fails here.
		return ((EditText) cert.findViewById(errorField)).getError().toString();
	}

	private String applyToast() {
		cert.findViewById(R.id.applying).performClick();
		// If the click shows no toast, this returns the previous toast's text.
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点照片，在弹出框里选拍照或相册，返回打开的界面 */
	private Intent pick(int photo, int choice) {
		// The photo click opens a popup window; clicking the choice inside it starts the picker.
		// The started intent is taken off the for-result queue.
		cert.findViewById(photo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		return shadowOf(cert).getNextStartedActivityForResult().intent;
	}

	/** 相机把照片（JPEG）存到界面给的地址 */
	private void takePhoto(int photo, String source) throws Exception {
		// The file is written to the path in EXTRA_OUTPUT and the result is delivered with null
		// data, as with a real camera that saves to the given uri.
		Intent camera = pick(photo, R.id.layout_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			BitmapFactory.decodeFile(FILES + source).compress(Bitmap.CompressFormat.JPEG, 95, stream);
		}
		shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** 相册里选中一张图片（先存进媒体库） */
	private void choosePhoto(int photo, String source) throws Exception {
		// The source PNG is copied into a new MediaStore image entry, and its uri is returned as
		// the picked result's data.
		Intent gallery = pick(photo, R.id.layout_choose);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, source);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = cert.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = cert.getContentResolver().openOutputStream(picked)) {
			Files.copy(new File(FILES + source).toPath(), out);
		}
		shadowOf(cert).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** 等压缩后的照片显示在原位（占位图宽 96） */
	private void shown(int photo, int width) throws Exception {
		// Compares widths because the placeholder is 96 wide; 160 or 120 means the compressed
		// photo has replaced it. It polls until the ImageView holds a BitmapDrawable of that
		// width.
		final ImageView view = (ImageView) cert.findViewById(photo);
		idleUntil(() -> {
			Drawable d = view.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
		});
	}

	/** 点一行，打开它启动的界面 */
	private <T extends Activity> T open(int id, Class<T> screen) {
		cert.findViewById(id).performClick();
		// peek leaves the intent queued, so train and test can later take the same intent with
		// getNextStartedActivityForResult and pass it to receiveResult.
		Intent intent = shadowOf(cert).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return a;
	}

	/** J36：翻到最后一页才有按钮，点了培训完成 */
	private void train() {
		// There are four pages with four dots, and the action button stays gone until page index
		// 3. Clicking it sets result 1002, which is handed back to the certification screen.
		OnlineTrainActivity t = open(R.id.online_training_layout, OnlineTrainActivity.class);
		HackyViewPager pager = (HackyViewPager) t.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) t.findViewById(R.id.pointGroup)).getChildCount());
		assertEquals(View.GONE, t.findViewById(R.id.action).getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, t.findViewById(R.id.action).getVisibility());
		t.findViewById(R.id.action).performClick();
		settle();
		assertEquals(1002, shadowOf(t).getResultCode());
		shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivityForResult().intent, 1002, null);
	}

	private String question(OnlineTestActivity t) {
		// The question is the last HTML loaded into the WebView.
		return shadowOf((WebView) t.findViewById(R.id.testWeb)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Each choice selects an option and presses the action button, so the varargs answer
	 * successive questions.
	 */
	private void answer(OnlineTestActivity t, int... choices) {
		for (int choice : choices) {
			t.findViewById(choice).performClick();
			t.findViewById(R.id.action).performClick();
		}
	}

	/** J37：不选不能下一题；答错一题从头再来；全对测试通过 */
	private void test() {
		// Pressing action without a choice only shows a toast. After two answers the button reads
		// as the finish label; a wrong third answer opens a dialog. Confirming returns to question
		// 1, and B, B, C then passes with result 1004.
		OnlineTestActivity t = open(R.id.training_test_layout, OnlineTestActivity.class);
		assertTrue(question(t).startsWith("<p>1."));
		t.findViewById(R.id.action).performClick();
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		answer(t, R.id.answer_B);
		assertTrue(question(t).startsWith("<p>2."));
		answer(t, R.id.answer_B);
		assertEquals("完成测试", text(t, R.id.action));
		answer(t, R.id.answer_A);
		Dialog wrong = ShadowDialog.getLatestDialog();
		assertEquals("对不起，您有题目答错了，请重新测试", ((TextView) wrong.findViewById(R.id.prompt_title)).getText().toString());
		wrong.findViewById(R.id.confirm).performClick();
		assertTrue(question(t).startsWith("<p>1."));
		assertEquals("下一题", text(t, R.id.action));
		answer(t, R.id.answer_B, R.id.answer_B, R.id.answer_C);
		settle();
		assertEquals(1004, shadowOf(t).getResultCode());
		shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivityForResult().intent, 1004, null);
	}

	@Test
	public void brokerTrainsPassesTestAndAppliesWithThreePhotos() throws Exception {
		// The media directory comes from this system property; uploads are expected under its
		// husong subfolder.
		File media = Files.createTempDirectory("media").toFile();
		System.setProperty("husong.media.dir", media.getPath());
		// This account starts with training not done and the test not passed, which the two status
		// assertions check.
		login("13900000000", PASSWORD);
		UserInfoActivity user = Robolectric.setupActivity(UserInfoActivity.class);
		settle();
		user.findViewById(R.id.agents_layout).performClick();
		Intent intent = shadowOf(user).getNextStartedActivityForResult().intent;
		// Built from the intent UserInfoActivity started for result, so the later receiveResult on
		// the user screen can reuse it.
		cert = Robolectric.buildActivity(AgentsCertificationActivity.class, intent).setup().get();
		settle();
		assertEquals("未学习", text(cert, R.id.online_training_status));
		assertEquals("未通过", text(cert, R.id.training_test_status));

		assertEquals("请输入您的真实姓名", applyError(R.id.real_name, "", R.id.real_name));
		assertEquals("请输入您的联系方式", applyError(R.id.real_name, "李新", R.id.contact_phone));
		assertEquals("请输入正确的11位手机号", applyError(R.id.contact_phone, "1390000", R.id.contact_phone));
		assertEquals("请输入您的身份证号", applyError(R.id.contact_phone, "13900000000", R.id.user_id));
		assertEquals("请输入正确的18位身份证号", applyError(R.id.user_id, "1101", R.id.user_id));
		((EditText) cert.findViewById(R.id.user_id)).setText("110101199203034567");
		// With valid text fields, the photo checks report through toasts in order: front, back,
		// hand-held.
		assertEquals("请先添加身份证正面照", applyToast());
		takePhoto(R.id.user_id_photo1, "id_front.png");
		shown(R.id.user_id_photo1, 160);
		assertEquals("请先添加身份证反面照", applyToast());
		choosePhoto(R.id.user_id_photo2, "id_back.png");
		shown(R.id.user_id_photo2, 160);
		assertEquals("请先添加手持身份证照", applyToast());
		takePhoto(R.id.user_id_photo3, "id_hand.png");
		shown(R.id.user_id_photo3, 120);
		assertEquals("请先进行在线培训", applyToast());
		train();
		assertEquals("已学习", text(cert, R.id.online_training_status));
		assertEquals("请先进行培训测试", applyToast());
		test();
		assertEquals("已通过", text(cert, R.id.training_test_status));

		// 上传失败：进度框关闭，可再提交
		File blocked = new File(media, "blocked");
		blocked.createNewFile();
		System.setProperty("husong.media.dir", blocked.getPath());
		cert.findViewById(R.id.applying).performClick();
		settle();
		assertEquals("图片上传失败，请重新提交", ShadowToast.getTextOfLatestToast());
		assertFalse(cert.dialog.isShowing());
		System.setProperty("husong.media.dir", media.getPath());

		// The second submit goes through: three per-photo toasts, then the final toast, result
		// 1002 and the screen finishing.
		cert.findViewById(R.id.applying).performClick();
		settle();
		assertTrue(ShadowToast.showedToast("身份证正面照上传成功"));
		assertTrue(ShadowToast.showedToast("身份证反面照上传成功"));
		assertTrue(ShadowToast.showedToast("手持身份证照上传成功"));
		assertEquals("您的认证信息已上传，请耐心等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(1002, shadowOf(cert).getResultCode());
		assertTrue(cert.isFinishing());
		// 上传的是三张压缩后的 JPEG 副本
		File[] uploaded = new File(media, "husong").listFiles();
		assertEquals(3, uploaded.length);
		for (File f : uploaded) {
			byte[] head = Arrays.copyOf(Files.readAllBytes(f.toPath()), 2);
			assertEquals("ffd8", String.format("%02x%02x", head[0], head[1]));
		}
		// Cleared so later tests do not read this test's directory.
		System.clearProperty("husong.media.dir");

		// Feeding 1002 back makes the user screen reload and show the pending-review status.
		shadowOf(user).receiveResult(intent, 1002, null);
		settle();
		assertEquals("审核中", text(user, R.id.agents_status));
	}

	/** 认证信息、试题没加载到时点申请、点下一题不崩溃 */
	@Test
	public void applyAndTestWorkAfterLoadsFailed() {
		login("13900000000", PASSWORD);
		// The server is stopped after login, so the screens' data loads fail. Validation must
		// still work and the next-question button must keep its label.
		server.stop();
		cert = Robolectric.setupActivity(AgentsCertificationActivity.class);
		settle();
		assertEquals("请输入您的真实姓名", applyError(R.id.real_name, "", R.id.real_name));
		OnlineTestActivity t = Robolectric.setupActivity(OnlineTestActivity.class);
		settle();
		t.findViewById(R.id.action).performClick();
		assertEquals("下一题", text(t, R.id.action));
	}
}
