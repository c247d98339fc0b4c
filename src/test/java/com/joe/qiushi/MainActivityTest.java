/*
 * Checks MainActivity as a whole under Robolectric: its three tabs and the radio buttons that
 * switch them, the exit dialog on Back, the options menu, the home-screen shortcut read from the
 * online-config preferences, and the device-info JSON. Effects that leave the app are observed as
 * broadcasts the application recorded, which the broadcasts helper filters by action. Shortcut
 * tests write a config string under the shortcut key before calling startApp, so the config is in
 * place when the app starts.
 */
package com.joe.qiushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	/**
	 * This is the action of the launcher's install-shortcut broadcast, and every shortcut test
	 * counts intents that carry it.
	 */
	private static final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Test
	public void tabsStartTheThreeFeedsAndRadiosSwitchThem() {
		MainActivity app = startApp();
		assertEquals(3, app.getTabHost().getTabWidget().getTabCount());
		TextView label = (TextView) app.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(R.id.text);
		// 0xFFFFFFFF is opaque white, the color of the first tab's label after start.
		assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
		assertTrue(app.getCurrentActivity() instanceof HomeActivity);
		// After each radio click the looper is settled before the current child activity is
		// checked.
		app.findViewById(R.id.pic_page_btn).performClick();
		settle();
		assertTrue(app.getCurrentActivity() instanceof PicsActivity);
		app.findViewById(R.id.vadio_page_btn).performClick();
		settle();
		assertTrue(app.getCurrentActivity() instanceof TextsActivity);
		app.findViewById(R.id.home_page_btn).performClick();
		settle();
		assertTrue(app.getCurrentActivity() instanceof HomeActivity);
		// Starting the app sends a REGISTER_APP broadcast with appId YOUR_WECHAT_APP_ID; get(0)
		// fails the test if no such broadcast was sent.
		Intent registered = broadcasts("com.tencent.mm.sdk.REGISTER_APP").get(0);
		assertEquals("YOUR_WECHAT_APP_ID", registered.getStringExtra("appId"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity app = startApp();
		// A full Back press, down and up, must open the exit dialog instead of finishing. The
		// negative button dismisses the dialog and the activity keeps running.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_exit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(app.isFinishing());

		// The second press sends only ACTION_DOWN before the positive button is clicked, and the
		// activity must then be finishing.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(app.isFinishing());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		MainActivity app = startApp();
		// The PopupMenu serves only to obtain an empty Menu to pass to onCreateOptionsMenu.
		Menu menu = new PopupMenu(app, app.findViewById(R.id.main_radio)).getMenu();
		assertTrue(app.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void shortcutFromOnlineConfigIsAddedOncePerName() throws Exception {
		setShortcutConfig("{\"name\":\"每日糗事\",\"icon\":\"http://img.jokes.example/img/avatar1.png\","
				+ "\"url\":\"http://www.jokes.example/daily\",\"eventid\":\"shortcut_add\",\"isshow\":true}");
		startApp();
		// The shortcut broadcast is awaited rather than checked right after start.
		idleUntil(() -> !broadcasts(INSTALL_SHORTCUT).isEmpty());
		Intent shortcut = broadcasts(INSTALL_SHORTCUT).get(0);
		assertEquals("每日糗事", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("http://www.jokes.example/daily", launch.getDataString());
		// The added name is saved as shortcutName in the default preferences.
		assertEquals("每日糗事", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("shortcutName", ""));

		// A second start with the same config, and with the name already saved, must not add
		// another shortcut, so the count stays 1.
		startApp();
		settle();
		assertEquals(1, broadcasts(INSTALL_SHORTCUT).size());
	}

	@Test
	public void shortcutWithoutIconTakesLauncherIcon() {
		setShortcutConfig("{\"name\":\"无图标\",\"url\":\"http://m.example/d\",\"eventid\":\"e1\",\"isshow\":true}");
		startApp();
		settle();
		assertEquals(1, broadcasts(INSTALL_SHORTCUT).size());
		// When the config has no icon key, the icon extra must be a Bitmap equal to the decoded
		// ic_launcher resource.
		Bitmap icon = broadcasts(INSTALL_SHORTCUT).get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.ic_launcher)));
	}

	@Test
	public void shortcutNotShownOrNotJsonAddsNone() throws Exception {
		// First isshow is false, then the config is a string that cannot be parsed; neither start
		// may broadcast an install.
		setShortcutConfig("{\"name\":\"隐藏\",\"icon\":\"http://img.jokes.example/img/avatar1.png\",\"url\":\"http://a.example/\",\"isshow\":false}");
		startApp();
		settle();
		setShortcutConfig("not json");
		startApp();
		settle();
		assertTrue(broadcasts(INSTALL_SHORTCUT).isEmpty());
	}

	@Test
	public void deviceInfoTakesTelephonyIdThenMacThenAndroidId() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted so the telephony id can be read, and the same
		// WifiInfo carrying the MAC is reused across the three cases.
		shadowOf(context).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Case 1: with a telephony id, device_id is that id and mac still reports the Wi-Fi
		// address.
		shadowOf(telephony).setDeviceId("860000000000001");
		JSONObject info = new JSONObject(MainActivity.getDeviceInfo(context));
		assertEquals("860000000000001", info.getString("device_id"));
		assertEquals("02:11:22:33:44:55", info.getString("mac"));

		// Case 2: an empty telephony id makes device_id fall back to the MAC.
		shadowOf(telephony).setDeviceId("");
		info = new JSONObject(MainActivity.getDeviceInfo(context));
		assertEquals("02:11:22:33:44:55", info.getString("device_id"));

		// Case 3: with the MAC empty as well, device_id falls back to Settings.Secure ANDROID_ID.
		shadowOf(wifiInfo).setMacAddress("");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		info = new JSONObject(MainActivity.getDeviceInfo(context));
		assertEquals("a1b2c3d4", info.getString("device_id"));
	}

	private static void setShortcutConfig(String value) {
		// commit writes synchronously, so the value is stored before the next startApp.
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.CONFIG_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putString("shortcut", value).commit();
	}

	private static List<Intent> broadcasts(String action) {
		// Matching intents keep their recorded order, and they accumulate over every start within
		// one test, as the count of 1 after two starts relies on.
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				found.add(intent);
		return found;
	}
}
