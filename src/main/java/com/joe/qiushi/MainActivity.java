package com.joe.qiushi;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.slavesdk.MessageManager;
import com.meldeto.DisplayImageOptions;
import com.meldeto.FailReason;
import com.meldeto.ImageLoader;
import com.meldeto.ImageLoaderConfiguration;
import com.meldeto.ImageLoadingListener;
import com.joe.qiushi.bean.ShortCutInfo;
import com.joe.qiushi.wxapi.WeiXinUtils;
import com.vellerel.qiushi.utils.DialogUtil;
import com.vellerel.qiushi.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts three tab activities, which are switched by the radio buttons through their tab tags.
 */
public class MainActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	public static final String homeTag = "homeTag";
	public static final String picTag = "picTag";
	public static final String vadioTag = "vadioTag";
	public static final String setTag = "setTag";
	/**
	 * Static, so it holds the most recently created tab host. It is set in setupInten.
	 */
	public static TabHost tabHost;
	public Activity context;
	private static String TAG = "MainActivity";
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		// The loader must be initialized before addShortCut uses it to fetch the icon.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).build();
		imageLoader.init(configuration);
		// Listeners are attached before the tabs exist, so a check change must not happen before
		// setupInten runs.
		initRadios();
		setupInten();
		MessageManager.getInstance().initialize(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		addShortCut();
		//注册微信AppID
		WeiXinUtils.getInstence().regToWX(this);
	}

	private void initRadios() {
		((RadioButton) findViewById(R.id.home_page_btn))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.pic_page_btn))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.vadio_page_btn))
				.setOnCheckedChangeListener(this);
	}

	private void setupInten() {
		tabHost = getTabHost();
		// 首页
		Intent initHomeA = new Intent(this, HomeActivity.class);
		TabHost.TabSpec tHome = initTabSpec(initHomeA, homeTag, "新闻首页",
				getResources().getDrawable(R.drawable.home_page_btn_d));
		tabHost.addTab(tHome);
		// 图片
		Intent initPicA = new Intent(this, PicsActivity.class);
		TabHost.TabSpec tPic = initTabSpec(initPicA, picTag, "图片新闻",
				getResources().getDrawable(R.drawable.pic_page_btn_d));
		tabHost.addTab(tPic);
		// 文本
		Intent initVadioA = new Intent(this, TextsActivity.class);
		TabHost.TabSpec tVadio = initTabSpec(initVadioA, vadioTag, "视频", getResources()
				.getDrawable(R.drawable.text_page_btn_d));
		tabHost.addTab(tVadio);

	}

	private TabHost.TabSpec initTabSpec(Intent intent, String tagStr,
			String tabText, Drawable tabDrawable) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabhost_item,
				null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setTextColor(Color.WHITE);
		textView.setText(tabText);
		ImageView img = (ImageView) view.findViewById(R.id.icon);
		img.setBackgroundDrawable(tabDrawable);
		return tabHost.newTabSpec(tagStr).setIndicator(view).setContent(intent);
	}

	/**
	 * Unchecking a button also calls this method. Only the newly checked button switches the tab.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.home_page_btn:
				tabHost.setCurrentTabByTag(homeTag);
				break;
			case R.id.pic_page_btn:
				tabHost.setCurrentTabByTag(picTag);
				break;
			case R.id.vadio_page_btn:
				tabHost.setCurrentTabByTag(vadioTag);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up. The exit dialog opens once per press, on the first
		// non-repeated down.
		boolean isExit = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				DialogUtil.appExitDialog(this);
			}
			isExit = true;
		} else {
			isExit = super.dispatchKeyEvent(event);
		}
		return isExit;
	}

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context context) {
		// The device id is chosen in order: telephony id, then MAC, then ANDROID_ID, using each
		// only when the one before is empty. The MAC is always included. Returns null if any step
		// throws.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加快捷方式
	 */
	private void addShortCut() {
		try {
			// The shortcut definition comes from the online config parameter "shortcut" as JSON. A
			// value that is not valid JSON is caught, and no shortcut is added.
			String nameList = MobclickAgent.getConfigParams(this, "shortcut");
			Log.d(TAG, nameList + "");
			JSONObject json = new JSONObject(nameList);
			if (json != null) {
				Gson gSon = new Gson();
				Type type = new TypeToken<ShortCutInfo>() {
				}.getType();
				final ShortCutInfo shortCutInfo = gSon.fromJson(
						json.toString(), type);
				// A shortcut is added only when the config sets isshow, and only after the icon
				// load completes. A failed or cancelled load adds nothing.
				if (shortCutInfo != null&&shortCutInfo.isshow) {
					imageLoader.loadImage(context,shortCutInfo.icon, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted() {
						}

						@Override
						public void onLoadingFailed(FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(Bitmap image) {
							if(image==null){
								// The launcher icon is used when the loaded bitmap is null.
								image=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
							}
							//快捷方式若果已添加就不添加了
							SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);
							String oldName=preferences.getString("shortcutName", "");
							// The last added name is stored, so the same name is added only once.
							// A new name in the config adds another shortcut.
							if(!oldName.equals(shortCutInfo.name)){
								Utils.addShortcut(context,image,
										shortCutInfo.name, Uri.parse(shortCutInfo.url));
								 preferences.edit().putString("shortcutName", shortCutInfo.name).commit();
								 MobclickAgent.onEvent(context, shortCutInfo.eventid);
								 Log.d(TAG, "eventid = "+shortCutInfo.eventid);
							}
							
						}

						@Override
						public void onLoadingCancelled() {
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
