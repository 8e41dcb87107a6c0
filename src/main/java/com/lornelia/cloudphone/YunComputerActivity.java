package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.adapter.ExpandableGroupAdapter;
import com.lornelia.adapter.UserChooserAdapter;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.MessageStore;
import com.lornelia.entities.UserInfo;
import com.lornelia.entities.VipInfo;
import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.widget.ActionMenuPopup;
import com.lornelia.widget.ScrollDisabledExpandableListView;
import com.qq.e.ads.appwall.APPWall;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnChildClickListener so that taps on package rows in the expandable list arrive at
 * onChildClick. Most menu and dialog actions are routed through package-private methods that the
 * listener and task classes call back into.
 */
public class YunComputerActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	// Actions run with the test account once its info has been fetched
	public static final int TEST_ACCOUNT_OPTION_OPEN_FILELIST = 0;
	public static final int TEST_ACCOUNT_OPTION_OPTIMIZE = 1;
	public static final int TEST_ACCOUNT_OPTION_SYSTEM_RESET = 2;
	public static final int TEST_ACCOUNT_OPTION_LOGOUT = 3;
	/**
	 * These values are stored in testAccountType by requestTestAccountInfo and compared in
	 * handleTestAccountResult's if chain; any other value makes that method do nothing after the
	 * login answer is parsed.
	 */
	public static final int TEST_ACCOUNT_OPTION_EXCHANGE_SERVER = 4;

	private ScrollDisabledExpandableListView expandableList;
	private ExpandableGroupAdapter groupAdapter;

	/**
	 * Both indexes are written by onPackageSelected and by onChildClick. The group is 0 for the
	 * VIP list and 1 for the custom list, matching the order loadPackageList adds the groups in.
	 */
	public int selectedChild = 0;
	public int selectedGroup = 0;

	/**
	 * Holds exactly two maps, VIP at index 0 and custom at index 1, each with the keys "groupName"
	 * and "groupItems". onChildClick reads the size of "groupItems" to spot the extra row past the
	 * last package.
	 */
	private List<Map<String, Object>> groupData;
	/**
	 * Child rows of group 0 map one to one onto this list by position, so
	 * vipList.get(childPosition) picks the tapped package; vdiList does the same for group 1.
	 */
	private List<VipInfo> vipList;
	private List<UserInfo> vdiList;

	/**
	 * These are only assigned when a package is picked, and the menu branches for VIP and custom
	 * packages dereference them without a null check, so a VIP or custom menu action must follow a
	 * selection of that kind.
	 */
	UserInfo selectedVdi;
	VipInfo selectedVip;
	private RelativeLayout exerciseLayout, preferentialLayout, signLayout,
			gameLayout, msgLayout;
	private ImageView testMenuImage, exerciseImage, preferentialImage,
			signImage, msgImage;
	private LinearLayout testPackageLayout, testPackageFirstLayout;
	private Button connectTestFirstButton;
	private TextView testPackageNameText;
	private TextView testHintFirstText;
	private TextView testPackageHint;

	/**
	 * Starts at 0, so the first back press shows the quit hint, because the current time is far
	 * more than two seconds past zero.
	 */
	long lastBackPressTime;
	/**
	 * Each progress dialog is kept in a field so that the handle method for the same request can
	 * find and close it. Each request builds a new dialog and overwrites the field, so only the
	 * latest dialog of each kind is reachable from here.
	 */
	private Dialog loadingDialog, connectingDialog, accountDialog, logoutDialog, bootDialog, 
	restartDialog, pagUpdateDialog, optimizeDialog, resetDialog, resetAgainDialog,
	exchangeDialog, temporaryDialog;
	/**
	 * handleRenameResult and onDestroy close whatever this field holds; showRenameDialog builds
	 * its own local dialog and passes it to its listeners instead of storing it here.
	 */
	Dialog renameDialog;

	/**
	 * When true, a mobile network shows a confirmation dialog before logging in.
	 */
	boolean askBeforeMobileLogin = true;

	/**
	 * Every caller of requestLogin sets this first, to "onResume", "loginComputer" or
	 * "getTestAccountInfo".
	 */
	String lastAction = "";
	/**
	 * Built in onCreate with the single push message action and used once to register receiver.
	 */
	private IntentFilter intentFilter;
	/**
	 * Appended to analytics event names, so a test package connect sends "connect_pc_01_5".
	 * launchRdpFile reads the current value, so it reflects the last package chosen before the
	 * launch.
	 */
	private String productCode = "";
	/**
	 * Holds one of the three action strings below and is set before requestVdiState runs.
	 * handleVdiState branches on it; the initial empty string matches none of them, so no state
	 * branch acts on it.
	 */
	private String pendingAction = "";
	/**
	 * Compared by equals in handleVdiState; each string only has to differ from the other two.
	 */
	private final String vdiRestartAction = "vdiRestart";
	private final String vdiBootAction = "vdiBoot";
	private final String vdiLoginAction = "vdiLogin";
	/**
	 * One listener instance of each kind is reused by every ActionMenuPopup built in showMenuPopup
	 * and onPackageSelected.
	 */
	private MenuItemListener menuItemListener;
	private ButtonClickListener buttonListener;
	/**
	 * Set by requestTestAccountInfo just before requestLogin, so the login answer can be matched
	 * to the chosen test account option.
	 */
	public int testAccountType;
	/**
	 * Replaced by a new popup each time the menu opens; MenuItemListener and the background and
	 * rename clicks dismiss the current one.
	 */
	private ActionMenuPopup actionMenu;
	/**
	 * Set to the activity itself in onCreate, not to the application context, so dialogs and
	 * toasts built with it belong to this screen's window.
	 */
	Context appContext;
	/**
	 * Formats the current time as year/month/day hours:minutes for the "system_restore_time"
	 * preference, using the device's default locale.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * These flags are static, so they keep their values for all instances of this activity and
	 * across recreation; loadPackageList reads them to decide which groups start expanded.
	 */
	public static boolean expandVip = true;
	public static boolean expandVdi = false;
	/**
	 * Static index of the account chosen in the user chooser dialog; handleConcurrentResult sets
	 * it to -1 before the dialog opens, which keeps the confirm button disabled until a row is
	 * picked.
	 */
	public static int userChoice = 0;

	/**
	 * Loaded in initViews from the store keyed by the "push_tag" preference; the message button
	 * marks its entries read and saves it back.
	 */
	List<PushMessage> messageList;
	/**
	 * Handler subclasses declared inside an activity can keep it alive, hence the lint
	 * suppression; onDestroy clears this handler's queued messages and drops the reference.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new YunComputerHandler(this);

	/**
	 * Receives the messages that handleRestoreTime sends, including a map of user, server and port
	 * for the reset dialog.
	 */
	Handler resultHandler = new YunComputerResultHandler(this);
	/**
	 * Sets up views and listeners, registers the push receiver and asks DialogUtils to fetch
	 * configurable values with the stored "getValueTime" so answers can come back through handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuncomputer);
		appContext = YunComputerActivity.this;
		MobclickAgent.onEvent(YunComputerActivity.this, "main_screen_cloud_pc");

		dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm");

		// The listeners must exist before initViews, which attaches buttonListener to every
		// clickable view; reversing the order would attach null listeners and leave the buttons
		// dead.
		menuItemListener = new MenuItemListener();
		buttonListener = new ButtonClickListener();
		initViews();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.lornelia.action.message");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; onDestroy
		// unregisters the same receiver object.
		registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);

		DialogUtils.getValue(appContext, handler, PrefsUtils.getString(
				"getValueTime", appContext));
	}

	/**
	 * Each time the screen comes back into view with a network, a background login refreshes
	 * account data, tagged "onResume" so the result handling can tell it apart from a user-started
	 * login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (NetworkUtils.isNetworkAvailable(this)) {
			lastAction = "onResume";
			requestLogin();
		}
	}

	/**
	 * Shared by every login flow; LoginTask gets this activity and runs off the main thread, so
	 * callers set lastAction and, for test account options, testAccountType beforehand.
	 */
	private void requestLogin() {
		new Thread(new LoginTask(this)).start();
	}

	/**
	 * An empty answer leaves the hints unchanged. A JSON answer is stored through
	 * DialogUtils.saveValues and then both test package hints are refreshed from the stored
	 * preferences; malformed JSON is only logged.
	 */
	void handleValueResult(String strRes) {
		LogUtils.log("BY", "Yuncomputer-->handlerGetValue-->strRes = " + strRes);
		if (!strRes.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(strRes);
				DialogUtils.saveValues(appContext, jsonObject);
				testPackageHint.setText(PrefsUtils.getString("valueMainTestpagHint", appContext));
				testHintFirstText.setText(PrefsUtils.getString("valueMainTestpagFirstHint", appContext));
			} catch (JSONException e) {
				LogUtils.log("BY", "E = " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the loading dialog and starts a login tagged "loginComputer"; handleLoginResult closes
	 * that dialog. Without a network no request starts and an error message appears instead.
	 */
	void loginComputer() {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils
					.showDialogMessage(YunComputerActivity.this,
							getResources()
									.getString(
											R.string.dlg_error_bad_network));
		} else {
			loadingDialog = DialogUtils.createLoadingDialog(YunComputerActivity.this,
					getResources().getString(R.string.login_screen_dlg_loading));
			loadingDialog.show();
			lastAction = "loginComputer";
			requestLogin();
		}
	}

	/**
	 * Handles the answer of a user-started VIP login. An empty answer toasts server busy and
	 * refreshes the test hints; an answer containing "CO103" shows the login conflict dialog. Any
	 * other answer is stored by parseLoginResult, then an RDP file for selectedVip is written and
	 * launched unless its state marks it expired.
	 */
	void handleLoginResult(String strLoginResult) {
		if (loadingDialog != null)
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();

		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(
					YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strLoginResult == null || strLoginResult.equals("")) {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getResources().getString(
										R.string.dlg_error_server_busy));

				testPackageHint.setText(PrefsUtils
						.getString("valueMainTestpagHint",
								appContext));
				testHintFirstText.setText(PrefsUtils
						.getString("valueMainTestpagFirstHint",
								appContext));

			} else {
				if (strLoginResult.contains("CO103")) {
					DialogUtils.showLoginConflict(appContext);
				} else {
					DialogUtils.parseLoginResult(strLoginResult, YunComputerActivity.this);
					try {
						String port = PrefsUtils.getString(
								"rdp_port",
								YunComputerActivity.this);
						// The stored "rdp_port" wins; an empty value falls back to "3390", so a
						// fresh install with no stored port still gets a usable file.
						if (port.equals(""))
							port = "3390";
						// isDeadlinePassed also shows the renewal or expiry toast, so an expired
						// package gets a message instead of a launch.
						if (!isDeadlinePassed(selectedVip.getState())) {
							DialogUtils
									.makeRdpFile(YunComputerActivity.this,
											selectedVip.getUserName(),
											selectedVip.getPassword(),
											selectedVip.getServer(), port);
							try {
								// Cleared before launching so later menu actions use selectedVip's
								// own account rather than the stored temporary* account.
								AppConfig.isTemporaryLogin = false;
								launchRdpFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						DialogUtils
								.showDialogMessage(YunComputerActivity.this,
										getResources()
												.getString(
														R.string.dlg_error_server_busy));
					}

				}
			}
		}
	}

	/**
	 * Loads saved push messages, finds every view, fills the package list and attaches listeners;
	 * the unread badge is set last, after the list has been built.
	 */
	private void initViews() {
		messageList = MessageStore.load(PrefsUtils.getString(
				"push_tag", this), this);

		expandableList = (ScrollDisabledExpandableListView) findViewById(R.id.yuncomputer_screen_id_expandablelist);

		exerciseImage = (ImageView) findViewById(R.id.yuncomputer_screen_id_exercise_img);
		preferentialImage = (ImageView) findViewById(R.id.yuncomputer_screen_id_preferential_img);
		signImage = (ImageView) findViewById(R.id.yuncomputer_screen_id_sign_img);

		exerciseLayout = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_exercise);
		preferentialLayout = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_preferential);
		signLayout = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_sign);
		gameLayout = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_game);
		msgLayout = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_msg);
		msgImage = (ImageView) findViewById(R.id.yuncomputer_screen_id_msg_img);

		testPackageLayout = (LinearLayout) findViewById(R.id.yuncomputer_screen_id_test_package);
		testPackageFirstLayout = (LinearLayout) findViewById(R.id.yuncomputer_screen_id_test_packagefirst);
		connectTestFirstButton = (Button) findViewById(R.id.yuncomputer_screen_id_connect_test_first);
		testHintFirstText = (TextView) findViewById(R.id.yuncomputer_screen_id_testhint_first);
		testPackageHint = (TextView) findViewById(R.id.yuncomputer_screen_id_test_package_hint);
		testPackageNameText = (TextView) findViewById(R.id.yuncomputer_screen_id_test_package_name);
		testMenuImage = (ImageView) findViewById(R.id.yuncomputer_screen_id_test_menu);
		// The list and the test package's name must be found before the list is loaded.
		loadPackageList();

		exerciseLayout.setOnClickListener(buttonListener);
		preferentialLayout.setOnClickListener(buttonListener);
		signLayout.setOnClickListener(buttonListener);
		gameLayout.setOnClickListener(buttonListener);
		msgLayout.setOnClickListener(buttonListener);

		testPackageLayout.setOnClickListener(buttonListener);
		connectTestFirstButton.setOnClickListener(buttonListener);

		expandableList.setOnChildClickListener(this);
		testMenuImage.setOnClickListener(buttonListener);

		// Long presses on the test package and on list rows are handled by separate listener
		// classes that get this activity.
		testPackageLayout
				.setOnLongClickListener(new TestPackageLongClickListener(
						YunComputerActivity.this));

		expandableList
				.setOnItemLongClickListener(new ChildLongClickListener(
						YunComputerActivity.this));

		// Show the unread badge if any message has not been read yet
		for (int i = 0; i < messageList.size(); i++) {
			String readOrNot = messageList.get(i).getReadState();
			if (readOrNot.equals("0")) {
				msgImage.setImageResource(R.drawable.yuncomputer_msg_unread);
				break;
			}
		}
	}

	/**
	 * Marks the pending menu as a test package menu in the "packageType" preference, which
	 * MenuItemListener reads to choose its branches, then shows the popup at the bottom of the
	 * main layout.
	 */
	final void showMenuPopup() {
		PrefsUtils.putString("packageType", "packageTest", appContext);
		actionMenu = new ActionMenuPopup(buttonListener, menuItemListener, appContext);
		actionMenu.initView();
		actionMenu.showAtLocation(
				(View) findViewById(R.id.yuncomputer_screen), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Entry point for a package's menu. Type 0 picks from vipList and chooses "packageVipUpdate"
	 * when the product type is "1" and "packageVip" otherwise; type 1 picks from vdiList as
	 * "packageCustom". Any other type leaves the selection and preference unchanged but still
	 * opens the popup.
	 */
	public void onPackageSelected(int type, int position) {
		selectedGroup = type;
		selectedChild = position;
		if (type == 0) {
			selectedVip = vipList.get(position);
			String isUpdateString = selectedVip.getProductType();
			if (isUpdateString.equals("1")) {
				PrefsUtils.putString("packageType", "packageVipUpdate", appContext);
			} else {
				PrefsUtils.putString("packageType", "packageVip", appContext);
			}
			
		} else if (type == 1) {
			PrefsUtils.putString("packageType", "packageCustom", appContext);
			selectedVdi = vdiList.get(position);
		}

		actionMenu = new ActionMenuPopup(buttonListener, menuItemListener, appContext);
		actionMenu.initView();
		actionMenu.showAtLocation(
				(View) findViewById(R.id.yuncomputer_screen), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Rebuilds the adapter from stored data each call: the test package name, then a VIP group and
	 * a custom group taken from PrefsUtils lists, each under its stored group title. Empty lists
	 * still produce their group entry, so group indexes stay 0 and 1.
	 */
	final void loadPackageList() {
		testPackageNameText.setText(PrefsUtils
				.getString("test_package_name", YunComputerActivity.this));
		groupData = new ArrayList<Map<String, Object>>();
		String groupVipName = PrefsUtils
				.getString("vip_package_name", this);
		String groupVdiName = PrefsUtils.getString(
				"sub_package_name", this);

		vipList = PrefsUtils.getVipList(this);
		LogUtils.log("BY", "YunComputerActivity-->vip num = " + vipList.size());
		Map<String, Object> vipMap = new HashMap<String, Object>();
		List<Object> packageVip = new ArrayList<Object>();

		// The items are copied into a List<Object> because the group map stores untyped values;
		// the adapter reads them back from "groupItems".
		for (int i = 0; i < vipList.size(); i++) {
			packageVip.add(vipList.get(i));
		}
		vipMap.put("groupName", groupVipName);
		vipMap.put("groupItems", packageVip);
		groupData.add(vipMap);

		vdiList = PrefsUtils.getVdiList(YunComputerActivity.this);
		LogUtils.log("BY", "YunComputerActivity-->vdi num = " + vdiList.size());
		Map<String, Object> vdiMap = new HashMap<String, Object>();
		List<Object> packageVdi = new ArrayList<Object>();
		for (int i = 0; i < vdiList.size(); i++) {
			packageVdi.add(vdiList.get(i));
		}
		vdiMap.put("groupName", groupVdiName);
		vdiMap.put("groupItems", packageVdi);
		groupData.add(vdiMap);

		groupAdapter = new ExpandableGroupAdapter(this, groupData);
		expandableList.setAdapter(groupAdapter);
		// expandGroup must follow setAdapter, since the list has no groups before an adapter is
		// set.
		if (expandVip) {
			expandableList.expandGroup(0);
		}
		if (expandVdi) {
			expandableList.expandGroup(1);
		}
	}

	/**
	 * Maps a menu row position to an action according to the stored "packageType". The same
	 * position means different things per type; for example position 1 logs out a test or VIP
	 * account but boots a custom machine.
	 */
	public class MenuItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Checked first so that no branch starts a request or opens a progress dialog while
			// offline; the menu stays open in that case because this return skips the dismissal at
			// the end.
			if (!NetworkUtils.isNetworkAvailable(appContext)) {
				DialogUtils
						.showToast(appContext,
								getString(R.string.dlg_error_bad_network));
				return;
			}
			String strType = PrefsUtils.getString("packageType", appContext);
			LogUtils.log("BY", "menu item click---position = " + position
					+ ", strType = " + strType);
			switch (position) {
			case 0:
				MobclickAgent.onEvent(appContext,
						"connect_pc_01");
				// The test package uses the fixed product code "5", set before connectTestAccount
				// and read into the event name just after.
				if (strType.equals("packageTest")) {
					productCode = "5";
					connectTestAccount();
					MobclickAgent.onEvent(appContext,
							"connect_pc_01_" + productCode);
				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					// An expired VIP returns early, which keeps the menu open and leaves
					// productCode unchanged.
					if (!isDeadlinePassed(selectedVip.getState())) {
						connectVipPackage(selectedVip);
						productCode = selectedVip.getProductType();
						MobclickAgent.onEvent(appContext,
								"connect_pc_01_" + productCode);
					} else {
						return;
					}
				} else if (strType.equals("packageCustom")) {
					// pendingAction must be set before connectCustomPackage, because the state
					// answer is handled according to it.
					pendingAction = vdiLoginAction;
					connectingDialog = DialogUtils.createLoadingDialog(appContext,
							getString(R.string.yunpc_screen_connecting));
					connectingDialog.show();
					connectCustomPackage(selectedVdi);
					productCode = selectedVdi.getProductType();
					MobclickAgent.onEvent(appContext,
							"connect_pc_01_" + productCode);
				}
				break;
			case 1:
				if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_lougout");
					requestTestAccountInfo(TEST_ACCOUNT_OPTION_LOGOUT);

				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_lougout");
					// After a temporary login, the stored temporary account replaces the VIP's own
					// account for logout, file manager, optimization and reset.
					if (AppConfig.isTemporaryLogin) {
						requestLogout(PrefsUtils.getString("temporaryName", appContext), 
								PrefsUtils.getString("temporaryServer", appContext), 
								PrefsUtils.getString("temporaryWebport", appContext));
					}else {
						requestLogout(selectedVip.getUserName(), selectedVip.getServer(), selectedVip.getWebport());
					}
				} else if (strType.equals("packageCustom")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_boot");
					// Booting does not call a boot request directly: it first fetches the machine
					// state, and handleVdiState only starts BootTask when the state is "4".
					pendingAction = vdiBootAction;
					bootDialog = DialogUtils.createLoadingDialog(appContext,
							getString(R.string.setting_screen_booting_request));
					bootDialog.show();
					requestVdiState(selectedVdi);
				}
				break;
			case 2:
				if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_file_manager");
					requestTestAccountInfo(TEST_ACCOUNT_OPTION_OPEN_FILELIST);

				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_file_manager");
					if (!isDeadlinePassed(selectedVip.getState())) {
						if (AppConfig.isTemporaryLogin) {
							openFileManager(PrefsUtils.getString("temporaryName", appContext), 
									PrefsUtils.getString("temporaryServer", appContext), 
									PrefsUtils.getString("temporaryWebport", appContext));
						}else {
							openFileManager(selectedVip.getUserName(), selectedVip.getServer(), selectedVip.getWebport());
						}
					} else {
						return;
					}
				} else if (strType.equals("packageCustom")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_restart");
					// Like booting, a restart first asks for the machine state; handleVdiState
					// starts RestartTask only for state "2".
					pendingAction = vdiRestartAction;
					restartDialog = DialogUtils
							.createLoadingDialog(appContext,
									getString(R.string.setting_screen_restarting));
					restartDialog.show();
					requestVdiState(selectedVdi);

				}
				break;
			case 3:
				if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_desktop_optimization");
					requestTestAccountInfo(TEST_ACCOUNT_OPTION_OPTIMIZE);
				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_desktop_optimization");
					if (!isDeadlinePassed(selectedVip.getState())) {
						if (AppConfig.isTemporaryLogin) {
							optimizeSystem(appContext, PrefsUtils.getString("temporaryName", appContext), 
									PrefsUtils.getString("temporaryServer", appContext), 
									PrefsUtils.getString("temporaryWebport", appContext));
						}else {
							optimizeSystem(appContext, selectedVip.getUserName(), selectedVip.getServer(), selectedVip.getWebport());
						}
					} else {
						return;
					}
				} else if (strType.equals("packageCustom")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_reset");
					// The custom package reset uses the signed-in user's stored name and password
					// with the package's product code, not the machine's own account.
					showSystemResetDialog(appContext,
							PrefsUtils.getString("user_name", appContext), PrefsUtils.getString("password", appContext), selectedVdi.getProductCode());
				}
				break;
			case 4:
				if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_reset");
					requestTestAccountInfo(TEST_ACCOUNT_OPTION_SYSTEM_RESET);

				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_reset");
					if (!isDeadlinePassed(selectedVip.getState())) {
						if (AppConfig.isTemporaryLogin) {
							requestRestoreNum(appContext, 
									PrefsUtils.getString("temporaryServer", appContext), PrefsUtils.getString("temporaryName", appContext), 
									PrefsUtils.getString("temporaryWebport", appContext));
						}else {
							requestRestoreNum(appContext, selectedVip.getServer(), selectedVip.getUserName(), selectedVip.getWebport());
						}
					} else {
						return;
					}
				} else if (strType.equals("packageCustom")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_package_renewal");
					LogUtils.log("BY",
							"YunComputerActivity-->VDI-->ProductCode = "
									+ selectedVdi.getProductCode());
					DialogUtils.openShop("subset", selectedVdi.getProductCode(),
							null, appContext);
				}
				break;
			case 5:
				if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_exchange_server");
					requestTestAccountInfo(TEST_ACCOUNT_OPTION_EXCHANGE_SERVER);

				} else if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_package_renewal");
					// When the renew flag is "1" the renew code is cleared on the selected object
					// before opening the shop, so the shop gets an empty code.
					if (selectedVip.getRenewFlag().equals("1")) {
						selectedVip.setRenewCode("");
					}
					LogUtils.log("BY", "VIP cid = " + selectedVip.getCid());
					DialogUtils.openShop("vipset",
							selectedVip.getRenewCode(), selectedVip.getCid(), appContext);
				} else if (strType.equals("packageCustom")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_package_info");
					Intent packageIntent = new Intent(appContext,
							VipPackageInfoActivity.class);
					packageIntent.putExtra("yunComputer_name",
							selectedVdi.getUserName());
					packageIntent.putExtra("yunComputer_server",
							selectedVdi.getServer());
					packageIntent.putExtra("yunComputer_version",
							selectedVdi.getVersionName());
					packageIntent.putExtra("yunComputer_region",
							selectedVdi.getRegion());
					packageIntent.putExtra("yunComputer_config",
							selectedVdi.getConfig());
					packageIntent.putExtra("yunComputer_state",
							selectedVdi.getState());
					packageIntent.putExtra("yunComputer_use_time",
							selectedVdi.getUseTime());
					packageIntent.putExtra("yunComputer_reg_time",
							selectedVdi.getRegTime());
					packageIntent.putExtra("yunComputer_end_time",
							selectedVdi.getEndTime());
					startActivity(packageIntent);
				}
				break;
			case 6:
				// Only the VIP menus have a seventh row with different meanings: plain VIP shows
				// package info, VIP with update option starts a package update, the test package
				// opens redeeming time and a custom package opens discounts.
				if (strType.equals("packageVip")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_package_info");
					Intent packageIntent = new Intent(appContext,
							VipPackageInfoActivity.class);
					packageIntent.putExtra("yunComputer_name",
							selectedVip.getUserName());
					packageIntent.putExtra("yunComputer_server",
							selectedVip.getServer());
					packageIntent.putExtra("yunComputer_version",
							selectedVip.getVersionName());
					packageIntent.putExtra("yunComputer_region",
							selectedVip.getRegion());
					packageIntent.putExtra("yunComputer_config",
							selectedVip.getConfig());
					packageIntent.putExtra("yunComputer_state",
							selectedVip.getState());
					packageIntent.putExtra("yunComputer_use_time",
							selectedVip.getUseTime());
					packageIntent.putExtra("yunComputer_reg_time",
							selectedVip.getRegTime());
					packageIntent.putExtra("yunComputer_end_time",
							selectedVip.getEndTime());
					startActivity(packageIntent);
				} else if (strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_system_package_update");
					if (!isDeadlinePassed(selectedVip.getState())) {
						requestPackageUpdate();
					} else {
						return;
					}
				}else if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext, "cloud_pc_redeem");
					Intent intent = new Intent(appContext, ChangeTimeActivity.class);
					startActivity(intent);
				} else if (strType.equals("packageCustom")) {
					showDiscount();
				}
				break;
			case 7:
				if (strType.equals("packageVip")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_preferential");
					showDiscount();
				} else if (strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext, "cloud_pc_system_package_info");
					Intent packageIntent = new Intent(appContext, VipPackageInfoActivity.class);
					packageIntent.putExtra("yunComputer_name", selectedVip.getUserName());
					packageIntent.putExtra("yunComputer_server", selectedVip.getServer());
					packageIntent.putExtra("yunComputer_version", selectedVip.getVersionName());
					packageIntent.putExtra("yunComputer_region", selectedVip.getRegion());
					packageIntent.putExtra("yunComputer_config", selectedVip.getConfig());
					packageIntent.putExtra("yunComputer_state", selectedVip.getState());
					packageIntent.putExtra("yunComputer_use_time", selectedVip.getUseTime());
					packageIntent.putExtra("yunComputer_reg_time", selectedVip.getRegTime());
					packageIntent.putExtra("yunComputer_end_time", selectedVip.getEndTime()); 
					startActivity(packageIntent);
				}else if (strType.equals("packageTest")) {
					MobclickAgent.onEvent(appContext,
							"cloud_pc_preferential");
					showDiscount();
				}
				break;
			case 8:
				// Only the VIP update menu has a ninth row; after it control falls into default
				// and leaves the switch.
				if (strType.equals("packageVipUpdate")) {
					MobclickAgent.onEvent(appContext, "cloud_pc_preferential");
					showDiscount();
				}
			default:
				break;
			}
			// Reached after every handled position, including unknown ones; branches that returned
			// early leave the popup showing.
			if (actionMenu != null)
				if (actionMenu.isShowing())
					actionMenu.dismiss();

		}

	}

	/**
	 * One listener for the screen's buttons and for rows inside the action popup, told apart by
	 * view id; ids not listed are ignored.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yuncomputer_screen_id_exercise:
				MobclickAgent.onEvent(appContext,
						"cloud_pc_promotions");
				Intent intent = new Intent(appContext, WebViewActivity.class);
				intent.putExtra("url", "http://t.cn/R54SnYK");
				intent.putExtra("from", "msgAdapter");
				startActivity(intent);
				break;
			case R.id.yuncomputer_screen_id_preferential:
				MobclickAgent.onEvent(appContext,
						"cloud_pc_preferential");

				DialogUtils.openShop("all", "", null,
						appContext);

				break;
			case R.id.yuncomputer_screen_id_sign:
				MobclickAgent.onEvent(appContext, "cloud_pc_sign");
				// Tapping sign in switches the icon back to the normal image before opening the
				// points screen.
				signImage.setImageResource(R.drawable.yuncomputer_sign);

				intent = new Intent(appContext, IntegralActivity.class);
				startActivity(intent);
				break;
			case R.id.yuncomputer_screen_id_game:
				MobclickAgent.onEvent(appContext,
						"cloud_pc_game");

				intent = new Intent(appContext, WebViewActivity.class);
				intent.putExtra("url",
						"http://www.cloudpc.example/api/redirectpage.php?skip=phone_game");
				// The "action" extra is set to "post" for this page only; the promotions page
				// instead sets "from".
				intent.putExtra("action", "post");
				startActivity(intent);
				break;
			case R.id.yuncomputer_screen_id_msg:
				msgImage.setImageResource(R.drawable.yuncomputer_msg);

				// Mark every unread message as read
				for (int i = 0; i < messageList.size(); i++) {
					String readOrNot = messageList.get(i).getReadState();
					if (readOrNot.equals("0")) {
						messageList.get(i).setReadState("1");
					}
				}

				// The read states are saved before the message list opens, so that screen and the
				// badge on the next initViews see them as read.
				MessageStore.save(messageList, appContext);
				intent = new Intent(appContext, MessageListActivity.class);
				startActivity(intent);
				
				break;
			// The test package row and its first-time connect button start the same connect flow.
			case R.id.yuncomputer_screen_id_connect_test_first:
				connectTestAccount();
				break;
			case R.id.yuncomputer_screen_id_test_package:
				connectTestAccount();
				break;
			case R.id.yuncomputer_screen_id_test_menu:
				showMenuPopup();
				break;
			// A tap on the popup's background only closes the popup.
			case R.id.menuscreen_id_pop_background:
				if (actionMenu != null)
					if (actionMenu.isShowing())
						actionMenu.dismiss();
			break;
			// Without a network the popup stays open and no dialog appears; otherwise the rename
			// dialog opens and the popup closes.
			case R.id.menuscreen_id_rename_lnrlyt:
				if (!NetworkUtils.isNetworkAvailable(appContext)) {
					DialogUtils
							.showToast(appContext,
									getString(R.string.dlg_error_bad_network));
				} else {
					MobclickAgent.onEvent(appContext, "cloud_pc_rename");
					showRenameDialog();
					if (actionMenu != null)
						if (actionMenu.isShowing())
							actionMenu.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the rename dialog and reads "packageType" to decide whether it renames selectedVip or
	 * selectedVdi; for a test package type the field starts empty. The confirm listener gets the
	 * edit text, the type and this dialog.
	 */
	private void showRenameDialog() {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dlg_edittext_button, null);
		Button okButton = (Button) view.findViewById(R.id.dlg_btn_confirm);
		Button cancelButton = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.dlg_textview);
		EditText editText = (EditText) view.findViewById(R.id.dlg_edittext);
		ImageView clearImage = (ImageView) view.findViewById(R.id.dlg_edittext_del);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dlg_lnrlyt);
		
		titleTextView.setText(getString(R.string.yuncomputer_screen_rename));
		editText.setHint(getString(R.string.yuncomputer_screen_package_name));
		editText.setInputType(InputType.TYPE_CLASS_TEXT);

		okButton.setTextSize(15.0f);
		cancelButton.setTextSize(15.0f);

		DialogUtils.setDeleteIconClick(editText, clearImage);
		DialogUtils.setDeleteIconVisibility(editText, clearImage);

		// Prefill with the current alias, falling back to the package version name
		String strType = PrefsUtils.getString("packageType", appContext);
		if (strType.equals("packageVip") || strType.equals("packageVipUpdate")) {
			// An alias counts as unset when it is null, empty or the literal string "null", which
			// can come from serialized JSON; the version name then fills the field. For example,
			// alias "null" and version name "Basic" prefill "Basic".
			if (selectedVip.getAlias() != null && !selectedVip.getAlias().equals("null") && !selectedVip.getAlias().equals("")) {
				editText.setText(selectedVip.getAlias());
			} else {
				editText.setText(selectedVip.getVersionName());
			}
		}else if (strType.equals("packageCustom")) {
			if (selectedVdi.getAlias() != null && !selectedVdi.getAlias().equals("null") && !selectedVdi.getAlias().equals("")) {
				editText.setText(selectedVdi.getAlias());
			} else {
				editText.setText(selectedVdi.getVersionName());
			}
		}
		
		// Moves the cursor to the end of the prefilled text so typing appends; the text of an
		// EditText is normally an Editable and thus Spannable, and the check skips any other kind.
		CharSequence content = editText.getText();
		if (content instanceof Spannable) {
			Spannable spanText = (Spannable) content;
			Selection.setSelection(spanText, content.length());
		}

		editText.setOnFocusChangeListener(new YunComputerFocusListener(YunComputerActivity.this, linearLayout, editText, clearImage));
		editText.addTextChangedListener(new YunComputerTextWatcher(YunComputerActivity.this, editText, clearImage));
		okButton.setOnClickListener(new RenameClickListener(YunComputerActivity.this, editText, strType, dialog));
		cancelButton.setOnClickListener(new RenameDialogCancelListener(YunComputerActivity.this, dialog));

		dialog.setContentView(view);
		// The back key may close the dialog but a tap outside may not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Closes the rename dialog. An empty answer toasts server busy; a JSON answer always toasts
	 * its "msg" and refreshes the list rows only when "success" is "true". A JSON error is only
	 * logged.
	 */
	final void handleRenameResult(String strPagNameRes) {
		LogUtils.log("BY", "strPagNameRes = " + strPagNameRes);
		if (renameDialog != null)
			if (renameDialog.isShowing())
				renameDialog.dismiss();
		if (strPagNameRes == null || strPagNameRes.equals("")) {
			DialogUtils.showToast(YunComputerActivity.this,
					getString(R.string.dlg_error_server_busy));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(strPagNameRes);
				// notifyDataSetChanged only redraws rows from the current lists; the package data
				// itself is not changed here.
				if (jsonObject.getString("success").equals("true")) {
					groupAdapter.notifyDataSetChanged();
				}
				DialogUtils.showToast(YunComputerActivity.this,
						jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends two analytics events using the current productCode, then opens the RDP file with an
	 * ACTION_VIEW intent for the "application/dlrdp" type, so whatever app handles that type
	 * receives it. Callers write the file with DialogUtils.makeRdpFile first.
	 */
	private void launchRdpFile() {

		MobclickAgent.onEvent(YunComputerActivity.this,
				"connect_pc_02");
		MobclickAgent.onEvent(appContext, "connect_pc_02_" + productCode);
		Intent rdp = new Intent();
		// The file is named "data.rdp" in the app's private files directory, the name the callers'
		// makeRdpFile calls are expected to write.
		Uri uri = Uri.fromFile(new File(getFilesDir(), "data.rdp"));
		rdp.setAction(Intent.ACTION_VIEW);
		rdp.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		rdp.setDataAndType(uri, "application/dlrdp");
		startActivity(rdp);
	}

	/**
	 * Field initializers run when the activity object is built, so this receiver already exists
	 * when onCreate registers it.
	 */
	private BroadcastReceiver receiver = new PushMessageReceiver(this);

	/**
	 * A row at position equal to the group's item count is the extra row after the last package
	 * and opens the shop for that group; for example with three VIP packages, rows 0 to 2 connect
	 * and row 3 opens "vipset". Returning true marks the click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LogUtils.log("BY", "childPosition = " + childPosition);

		selectedGroup = groupPosition;
		selectedChild = childPosition;

		switch (groupPosition) {
		case 0:
			// The extra item after the last package opens the shop
			if (childPosition == ((List) groupData.get(groupPosition).get("groupItems"))
					.size()) {
				DialogUtils.openShop("vipset", "", null,
						appContext);
			} else {
				MobclickAgent.onEvent(appContext,
						"connect_pc_01");
				// Unlike the menu path, a direct tap does not check the deadline here;
				// connectVipPackage checks it before requesting a temporary login.
				selectedVip = vipList.get(childPosition);
				connectVipPackage(selectedVip);
				productCode = selectedVip.getProductType();
				MobclickAgent.onEvent(appContext,
						"connect_pc_01_" + productCode);
			}
			break;
		case 1:
			if (childPosition == ((List) groupData.get(groupPosition).get("groupItems"))
					.size()) {
				DialogUtils.openShop("subset", "",
						null, appContext);
			} else {
				// connect to VDI PC
				MobclickAgent.onEvent(appContext,
						"connect_pc_01");
				selectedVdi = vdiList.get(childPosition);
				// pendingAction is set to login before the state request so that handleVdiState
				// launches RDP for states "2" or empty.
				pendingAction = vdiLoginAction;
				connectingDialog = DialogUtils.createLoadingDialog(
						YunComputerActivity.this,
						getString(R.string.yunpc_screen_connecting));
				connectingDialog.show();
				connectCustomPackage(selectedVdi);
				productCode = selectedVdi.getProductType();
				MobclickAgent.onEvent(appContext,
						"connect_pc_01_" + productCode);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Offline it only toasts. It then runs the client version check and stops to show an install
	 * or update dialog if needed; otherwise a VIP that is not expired moves on to the
	 * temporary-login request.
	 */
	private void connectVipPackage(final VipInfo vipInfo) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils
					.showToast(this, getString(R.string.dlg_error_bad_network));
			return;
		}
		// The check asks only when the patch package is absent (version 0) and the client's
		// version differs from AppConfig.rdcVersionCode. A missing client (version 0) always gets
		// the install dialog; an installed but different client gets the update dialog unless
		// "show_tips_dialog" is "1". For example client 0 gives install, client 5 with tips "1"
		// skips.
		int appVersion = DialogUtils.getVersionCode(this,
				"com.lornelia.rdc.android");
		// Ask to install or update the remote desktop client when needed
		if (DialogUtils.getVersionCode(this, "com.lornelia.rdc.android.patch") == 0
				&& appVersion != AppConfig.rdcVersionCode
				&& (!PrefsUtils.getString("show_tips_dialog",
						YunComputerActivity.this).equals("1") || appVersion == 0)) {
			if (appVersion == 0) {
				showInstallDialog();
			} else {
				showUpdateAppDialog();
			}
			return;
		}

		String state = vipInfo.getState();
		if (!isDeadlinePassed(state))
			requestTemporaryLogin();
	}

	/**
	 * Opens the loading dialog that handleTemporaryResult or handleConcurrentResult later closes,
	 * then runs TemporaryRequestTask off the main thread.
	 */
	final void requestTemporaryLogin() {
		LogUtils.log("BY", "YunComputerActivity-->isInTemporary...");

		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			loadingDialog = DialogUtils.createLoadingDialog(YunComputerActivity.this,
					getResources().getString(R.string.login_screen_dlg_loading));
			loadingDialog.show();
			new Thread(new TemporaryRequestTask(this)).start();
		}
	}

	/**
	 * Status 101 shows the server message. Statuses 100 and 102 go on to requestConcurrentCheck with
	 * the loading dialog still up, and handleConcurrentResult dismisses it. Status 103 offers a
	 * temporary account. An empty answer closes the dialog and still tries requestConcurrentCheck.
	 */
	final void handleTemporaryResult(String strTemporary) {
		LogUtils.log("BY", "YunComputerActivity-->strTemporary = " + strTemporary);
		if (!NetworkUtils.isNetworkAvailable(this)){
			if (loadingDialog != null)
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
			return;
		}
		if (strTemporary == null || strTemporary.equals("")){
			if (loadingDialog != null) 
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			requestConcurrentCheck();
			return;
		}
		
		// Both "status" and "msg" are read up front, so an answer without "msg" throws and the
		// catch below closes the dialog with no message. A status not listed leaves the loading
		// dialog showing.
		try {
			JSONObject jsonObject = new JSONObject(strTemporary);
			String strStatus = jsonObject.getString("status");
			String strMsg = jsonObject.getString("msg");
			if (strStatus.equals("101")) {
				if (loadingDialog != null)
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				DialogUtils.showToast(this, strMsg);
			} else if (strStatus.equals("102") || strStatus.equals("100")) {
				requestConcurrentCheck();
			} else if (strStatus.equals("103")) {
				if (loadingDialog != null)
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				showTemporaryDialog(strMsg);
			}
		} catch (JSONException e) {
			if (loadingDialog != null) 
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Offers a temporary account with the server's message; it cannot be cancelled, so the two
	 * listeners are the only way out, and the accept listener gets this dialog.
	 */
	private void showTemporaryDialog(String strMsg) {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View loginFailView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button getTemporary = (Button) loginFailView
				.findViewById(R.id.dlg_btn_update);
		Button dismiss = (Button) loginFailView
				.findViewById(R.id.dlg_btn_cancel);
		TextView message = (TextView) loginFailView
				.findViewById(R.id.dlg_message);

		getTemporary.setText(getString(R.string.yunpc_screen_get_temporary));
		dismiss.setText(getString(R.string.dlg_cancle));
		message.setText(strMsg);

		getTemporary.setOnClickListener(new TemporaryLoginClickListener(this, dialog));
		dismiss.setOnClickListener(new TemporaryDialogCancelListener(this, dialog));

		dialog.setContentView(loginFailView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Opens temporaryDialog, which handleTemporaryLoginResult closes, and runs TemporaryLoginTask
	 * on a new thread.
	 */
	final void loginTemporary() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			temporaryDialog = DialogUtils.createLoadingDialog(this,
					getString(R.string.yunpc_screen_loging_temporary));
			temporaryDialog.show();

			new Thread(new TemporaryLoginTask(this)).start();
		}
	}

	/**
	 * Only status "104" leads to a connection; any other status toasts the message. On "104" the
	 * temporary account's name, server and webport are stored for later menu actions, and an RDP
	 * file is built for them.
	 */
	final void handleTemporaryLoginResult(String strTemporaryLogin) {
		if (temporaryDialog != null)
			if (temporaryDialog.isShowing())
				temporaryDialog.dismiss();
		if (!NetworkUtils.isNetworkAvailable(this)){
			DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
			return;
		}
		if (strTemporaryLogin == null || strTemporaryLogin.equals("")) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(strTemporaryLogin);
			String strTemporaryStatus = jsonObject.getString("status");
			String strMsg = jsonObject.getString("msg");
			if (strTemporaryStatus.equals("104")) {
				String strTUserName = jsonObject.getString("uname");
				String strTUserServer = jsonObject.getString("server");
				// "webport" is optional: when absent getString throws, the catch logs it and the
				// default "3390" stays.
				String strWebport = "3390";
				try {
					strWebport = jsonObject.getString("webport");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The temporary account reuses the selected VIP's password, so selectedVip must
				// still be set when this answer arrives.
				String strTUserPwd = selectedVip.getPassword();
				
				PrefsUtils.putString("temporaryName", strTUserName, this);
				PrefsUtils.putString("temporaryServer", strTUserServer, this);
				PrefsUtils.putString("temporaryWebport", strWebport, this);
				
				// The RDP file always uses port "3389" here; the stored webport is a separate
				// value used by file, logout and reset requests.
				DialogUtils.makeRdpFile(YunComputerActivity.this, strTUserName,
						strTUserPwd, strTUserServer, "3389");
				try {
					launchRdpFile();
					// The flag is set after launchRdpFile returns, so if the launch throws the
					// flag keeps its previous value.
					AppConfig.isTemporaryLogin = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DialogUtils.showToast(this, strMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses selectedVip's server, webport and user name. Offline it closes the loading dialog that
	 * requestTemporaryLogin opened, since no result will arrive to close it.
	 */
	private void requestConcurrentCheck() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(YunComputerActivity.this,
					getString(R.string.dlg_error_bad_network));
			if (loadingDialog != null)
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			return;
		} else {
			String strServer = selectedVip.getServer();
			String strWebport = selectedVip.getWebport();
			String strUserName = selectedVip.getUserName();
			new Thread(new ConcurrentCheckTask(this, strServer, strWebport,
					strUserName)).start();
		}
	}

	/**
	 * Closes the loading dialog and acts on the status: "100" logs in (with a confirmation on
	 * mobile networks), "103" offers a temporary account when "login" is "error" and toasts
	 * otherwise, "102" shows an account chooser, "104" shows a buy dialog. Any answer with a
	 * "login" key is also reported by ReportErrorTask.
	 */
	final void handleConcurrentResult(String strConcurrentNum) {
		LogUtils.log("BY", "YunComputerActivity-->strConcurrentNum = "
				+ strConcurrentNum);

		if (loadingDialog != null)
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();

		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(YunComputerActivity.this, getResources()
					.getString(R.string.dlg_error_bad_network));
			return;
		}
		
		// An empty answer is reported with ReportServerErrorTask and the login still goes ahead,
		// so a failing check does not block connecting.
		if (strConcurrentNum.equals("")) {
			new Thread(new ReportServerErrorTask(YunComputerActivity.this)).start();
			// A mobile network with askBeforeMobileLogin shows the confirmation dialog instead of
			// logging in directly. The same test appears in handleKickUserResult.
			if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_MOBILE && askBeforeMobileLogin) {
				showLoginDialog();
			} else {
				loginComputer();
			}
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(strConcurrentNum);
			String strStatus = jsonObject.getString("status");
			if (strStatus.equals("100")) {
				if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_MOBILE && askBeforeMobileLogin) {
					showLoginDialog();
					return;
				}
				loginComputer();
			} else if (strStatus.equals("103")) {
				// Both "msg" and "login" are required here; without "login" getString throws and
				// the catch below shows the server busy dialog.
				String strMsg = jsonObject.getString("msg");
				String login = jsonObject.getString("login");
				if(login!=null&&login.equals("error")){
					showTemporaryDialog(strMsg);
				}else{
					DialogUtils.showToast(this, strMsg);
				}
			} else if (strStatus.equals("102")) {
				// Let the user pick one of the returned accounts
				JSONArray jsonArray;
				try {
					jsonArray = jsonObject.getJSONArray("user");
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtils
							.showDialogMessage(this,
									getResources()
											.getString(
													R.string.dlg_error_server_busy));
					jsonArray = null;
				}
				// A missing or non-array "user" shows server busy; an empty array shows nothing at
				// all.
				if (jsonArray != null && jsonArray.length() != 0) {
					int length = jsonArray.length();
					String[] userArray = new String[length];
					for (int i = 0; i < length; i++) {
						// Each entry is cast to String, so an array holding numbers or objects
						// throws ClassCastException, which the JSONException catch does not
						// handle.
						userArray[i] = (String) jsonArray.get(i);
					}
					userChoice = -1;
					showUserChooser(userArray);
				}
			}else if (strStatus.equals("104")) {
				DialogUtils.showBuyDialog(appContext, jsonObject.getString("msg"));
			}
			if (jsonObject.has("login")) {
				String strLoginResult = jsonObject.getString("login");
				new Thread(new ReportErrorTask(
						YunComputerActivity.this, strLoginResult)).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils
					.showDialogMessage(this,
							getResources()
									.getString(
											R.string.dlg_error_server_busy));
		}
	}

	/**
	 * userChoice is the static index that the item and confirm listeners share; it is -1 until a row
	 * is chosen. The dialog cannot be cancelled, so only its buttons close it.
	 */
	private void showUserChooser(String[] userArray) {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View loginView = LayoutInflater.from(this).inflate(
				R.layout.dlg_t_user, null);

		ImageButton confirm = (ImageButton) loginView
				.findViewById(R.id.dlg_tuser_confirm);
		ImageButton cancle = (ImageButton) loginView
				.findViewById(R.id.dlg_tuser_cancle);
		LinearLayout tyrantLayout = (LinearLayout) loginView
				.findViewById(R.id.dlg_tuser_tyrant);
		ListView tUserList = (ListView) loginView
				.findViewById(R.id.dlg_tuser_list);
		UserChooserAdapter listAdapter = new UserChooserAdapter(userArray,
				YunComputerActivity.this);
		tUserList.setAdapter(listAdapter);
		// The check reads the static index, so confirm starts disabled after
		// handleConcurrentResult resets it to -1; the item listener gets the button to enable it.
		if (userChoice == -1) {
			confirm.setEnabled(false);
		}
		confirm.setOnClickListener(new UserChooserConfirmListener(this, userArray, dialog));
		cancle.setOnClickListener(new UserChooserCancelListener(this, dialog));
		tUserList.setOnItemClickListener(new UserChooserItemClickListener(this, confirm, listAdapter));
		tyrantLayout.setOnClickListener(new BuyClickListener(this, dialog));

		dialog.setContentView(loginView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Runs KickUserTask for the chosen account name; offline it only toasts.
	 */
	final void requestKickUser(String strUserName) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(
					YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			new Thread(new KickUserTask(
					YunComputerActivity.this, strUserName)).start();
		}

	}

	/**
	 * "success" proceeds to login, asking first on mobile networks; an empty answer toasts server
	 * busy and any other text toasts the kick failure message.
	 */
	final void handleKickUserResult(String strPostResult) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(
					YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strPostResult.equals("")) {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getResources().getString(
										R.string.dlg_error_server_busy));
			} else if (strPostResult.equals("success")) {

				if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_MOBILE && askBeforeMobileLogin) {
					showLoginDialog();
				} else {
					loginComputer();
				}

			} else {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getResources().getString(
										R.string.yunpc_screen_t_user_fail));
			}
		}
	}

	/**
	 * Asks for confirmation before logging in over a mobile network; the confirm and exit
	 * listeners get this dialog and it cannot be cancelled otherwise.
	 */
	private void showLoginDialog() {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View loginFailView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button loginButton = (Button) loginFailView
				.findViewById(R.id.dlg_btn_update);
		Button exitButton = (Button) loginFailView
				.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) loginFailView
				.findViewById(R.id.dlg_message);

		loginButton.setText(getResources().getString(
				R.string.cloud_computer_screen_login));
		textView.setText(getResources().getString(
				R.string.login_screen_mobile_login));

		loginButton.setOnClickListener(new MobileLoginConfirmListener(this, dialog));
		exitButton.setOnClickListener(new MobileLoginExitListener(this, dialog));
		dialog.setContentView(loginFailView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Runs the same client version check as connectVipPackage, then asks for the machine state.
	 * The progress dialog is opened by the caller before this, so the check closes it before
	 * showing the install or update dialog.
	 */
	private void connectCustomPackage(UserInfo vdi) {
		// connect to VDI computer.
		int appVersion = DialogUtils.getVersionCode(this, "com.lornelia.rdc.android");
		if (DialogUtils.getVersionCode(this, "com.lornelia.rdc.android.patch") == 0
				&& appVersion != AppConfig.rdcVersionCode
				&& (!PrefsUtils.getString("show_tips_dialog",
						YunComputerActivity.this).equals("1") || appVersion == 0)) {
			dismissVdiDialogs();
			if (appVersion == 0) {
				showInstallDialog();
			} else {
				showUpdateAppDialog();
			}
			return;
		}

		requestVdiState(vdi);
	}

	/**
	 * UserInfo states "2" and "3" are refused locally without a request. A null vdi skips both
	 * checks and is passed to VdiStateTask as is.
	 */
	private void requestVdiState(final UserInfo vdi) {
		// The state getters are called on the package as stored, before any server request, so an
		// expired package gets an immediate message.
		if (vdi != null && vdi.getState().equals("2")) {
			dismissVdiDialogs();
			DialogUtils.showToast(this,
					getString(R.string.yunpc_screen_deadline));
			return;
		} else if (vdi != null && vdi.getState().equals("3")) {
			dismissVdiDialogs();
			DialogUtils
					.showToast(this,
							getString(R.string.cloud_computer_screen_dlg_deadline_renewal));
			return;
		}
		new Thread(new VdiStateTask(this, vdi)).start();
	}

	/** Closes the progress dialog of a custom package's connect, boot or restart. */
	private void dismissVdiDialogs() {
		for (Dialog dialog : new Dialog[] { connectingDialog, bootDialog, restartDialog }) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Acts on the machine state answer according to pendingAction. An empty answer closes every
	 * custom package dialog and still launches RDP when the action was a login. States other than
	 * "2" and "4" close every dialog and toast a state message, with an unlisted state shown as
	 * maintenance.
	 */
	final void handleVdiState(String strState) {
		LogUtils.log("BY", "YunPCActivity-->strVdiState = " + strState);
		if (strState == null || strState.equals("")) {
			if (connectingDialog != null)
				if (connectingDialog.isShowing())
					connectingDialog.dismiss();

			if (restartDialog != null)
				if (restartDialog.isShowing())
					restartDialog.dismiss();

			if (bootDialog != null)
				if (bootDialog.isShowing())
					bootDialog.dismiss();

			if (pendingAction.equals(vdiLoginAction)) {
				// Both login paths write the file with port "3389" using selectedVdi's account, so
				// selectedVdi must still be the package whose state was requested.
				DialogUtils.makeRdpFile(this, selectedVdi.getUserName(),
						selectedVdi.getPassword(), selectedVdi.getServer(), "3389");
				try {
					AppConfig.isTemporaryLogin = false;
					launchRdpFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// State "2" with a restart action keeps restartDialog showing while RestartTask runs,
			// and handleRestartResult dismisses it. A login launches RDP at once. A boot only
			// reports that the machine is already on.
			if (strState.equals("2")) {
				if (pendingAction.equals(vdiLoginAction)) {
					if (connectingDialog != null)
						if (connectingDialog.isShowing())
							connectingDialog.dismiss();
					LogUtils.log("BY", "VDI makeRdpFile-->userName = "
							+ selectedVdi.getUserName() +

							", password = " + selectedVdi.getPassword() +

							", server = " + selectedVdi.getServer());
					DialogUtils.makeRdpFile(this, selectedVdi.getUserName(),
							selectedVdi.getPassword(), selectedVdi.getServer(), "3389");
					try {
						launchRdpFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (pendingAction.equals(vdiRestartAction)) {
					// No dismissal here: restartDialog stays up and handleRestartResult closes it.
					new Thread(new RestartTask(this)).start();
				} else if (pendingAction.equals(vdiBootAction)) {
					if (bootDialog != null)
						if (bootDialog.isShowing())
							bootDialog.dismiss();
					DialogUtils
							.showToast(this,
									getString(R.string.setting_screen_boot_already));
				}
			} else if (strState.equals("4")) {
				// State "4" with a boot action keeps bootDialog showing while BootTask runs,
				// and handleBootResult dismisses it. Any other action gets the powered-off toast.
				if (pendingAction.equals(vdiBootAction)) {
					// No dismissal here: bootDialog stays up and handleBootResult closes it.
					new Thread(new BootTask(this)).start();
				} else {
					if (restartDialog != null)
						if (restartDialog.isShowing())
							restartDialog.dismiss();
					if (connectingDialog != null)
						if (connectingDialog.isShowing())
							connectingDialog.dismiss();
					DialogUtils.showToast(this,
							getString(R.string.setting_screen_vdi_state_power_off));
				}
			} else {
				if (restartDialog != null)
					if (restartDialog.isShowing())
						restartDialog.dismiss();
				if (bootDialog != null)
					if (bootDialog.isShowing())
						bootDialog.dismiss();
				if (connectingDialog != null)
					if (connectingDialog.isShowing())
						connectingDialog.dismiss();
				if (strState.equals("1")) {
					DialogUtils.showToast(YunComputerActivity.this,
							getString(R.string.yunpc_screen_vdi_state_fault));
				} else if (strState.equals("5") || strState.equals("6")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_overdue));
				} else if (strState.equals("7")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_restarting));
				} else if (strState.equals("8")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_booting));
				} else if (strState.equals("9")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_shutdowning));
				} else if (strState.equals("10")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_reseting_pwd));
				} else if (strState.equals("19")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_updating));
				} else if (strState.equals("21")) {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_transfering));
				} else {
					DialogUtils
							.showToast(YunComputerActivity.this,
									getString(R.string.yunpc_screen_vdi_state_maintaining));
				}
			}
		}
	}

	/**
	 * Closes bootDialog, then reports offline, empty answer, or the JSON "success" value. A
	 * "success" other than "true" or "false" shows nothing; malformed JSON shows the server busy
	 * dialog.
	 */
	final void handleBootResult(String strBootResult) {
		if (bootDialog != null) {
			if (bootDialog.isShowing())
				bootDialog.dismiss();
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(
					YunComputerActivity.this,
					getString(R.string.dlg_error_bad_network));
		} else {
			if (strBootResult == null || strBootResult.equals("")) {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getString(R.string.dlg_error_vdi_server_busy));
			} else {
				try {
					JSONObject jsonObject = new JSONObject(strBootResult);
					String strBooted = jsonObject.getString("success");
					if (strBooted.equals("true")) {
						// boot ok
						DialogUtils
								.showToast(YunComputerActivity.this,
										getString(R.string.setting_screen_boot_ok));
					} else if (strBooted.equals("false")) {
						// boot failure
						DialogUtils
								.showToast(YunComputerActivity.this,
										getString(R.string.setting_screen_boot_faile));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils
							.showDialogMessage(this,
									getString(R.string.dlg_error_vdi_server_busy));
				}
			}
		}
	}

	/**
	 * Closes the exchange dialog and reports the outcome. On "success" "true" the new "server" is
	 * stored as "testAccountServer", so later test account actions use it; status "106" offers an
	 * exchange dialog with code "101"; other failures toast "msg".
	 */
	final void handleExchangeResult(String strExchangeResult) {
		LogUtils.log("BY", "YunComputerActivity-->ExchangeServerResult = "
				+ strExchangeResult);
		if (exchangeDialog != null)
			if (exchangeDialog.isShowing())
				exchangeDialog.dismiss();
		if (strExchangeResult == null || strExchangeResult.equals("")) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils
						.showDialogMessage(this,
								getResources().getString(
										R.string.dlg_error_vdi_server_busy));
			} else {
				DialogUtils
						.showDialogMessage(this,
								getResources().getString(
										R.string.dlg_error_bad_network));
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(strExchangeResult);
				String strExchanged = jsonObject.getString("success");
				if (strExchanged.equals("true")) {
					DialogUtils
							.showToast(this,
									getString(R.string.yuncomputer_screen_exchange_server_success));

					String ip = jsonObject.getString("server");
					PrefsUtils.putString("testAccountServer", ip,
							appContext);
				} else {
					// A failed answer without "status" throws and shows the server busy dialog
					// instead of any message.
					String status = jsonObject.getString("status");
					if (status.equals("106")) {
						showExchangeDialog(getString(R.string.yuncomputer_screen_have_no_server), "101");
					} else {
						String msg = jsonObject.getString("msg");
						DialogUtils.showToast(this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils
						.showDialogMessage(this,
								getString(R.string.dlg_error_vdi_server_busy));
			}
		}
	}

	/**
	 * Closes restartDialog; an empty answer shows server busy or bad network depending on the
	 * connection, and a JSON answer toasts success when "success" is "true" and failure for any
	 * other value.
	 */
	final void handleRestartResult(String strRestartResult) {
		LogUtils.log("BY", "YunComputerActivity-->RestartSystemResult = "
				+ strRestartResult);
		if (restartDialog != null)
			if (restartDialog.isShowing())
				restartDialog.dismiss();
		if (strRestartResult == null || strRestartResult.equals("")) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils
						.showDialogMessage(this,
								getResources().getString(
										R.string.dlg_error_vdi_server_busy));
			} else {
				DialogUtils
						.showDialogMessage(this,
								getResources().getString(
										R.string.dlg_error_bad_network));
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(strRestartResult);
				String strRestarted = jsonObject.getString("success");
				if (strRestarted.equals("true")) {
					DialogUtils
							.showToast(this,
									getString(R.string.setting_screen_restart_OK));
				} else {
					// restarting failure
					DialogUtils
							.showToast(this,
									getString(R.string.setting_screen_restart_faile));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils
						.showDialogMessage(this,
								getString(R.string.dlg_error_vdi_server_busy));
			}
		}
	}

	/**
	 * Offers to install the desktop client when it is not on the device; the install and exit
	 * listeners close this dialog.
	 */
	private void showInstallDialog() {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View updateView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button install = (Button) updateView.findViewById(R.id.dlg_btn_update);
		Button exit = (Button) updateView.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) updateView
				.findViewById(R.id.dlg_message);

		install.setText(getResources().getString(
				R.string.file_list_screen_install_apk));
		textView.setText(getResources().getString(
				R.string.cloud_computer_screen_install_hint));

		install.setOnClickListener(new InstallRdpListener(this, dialog));
		exit.setOnClickListener(new InstallDialogExitListener(this, dialog));
		dialog.setContentView(updateView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Offers a client update; the cancel listener gets this dialog, and the "show_tips_dialog"
	 * preference it may set is what lets later version checks skip this prompt.
	 */
	private void showUpdateAppDialog() {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View updateView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button btnUpdate = (Button) updateView.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) updateView.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) updateView.findViewById(R.id.dlg_message);

		btnUpdate.setText(getString(R.string.versioninfo_screen_dlg_update));
		btnCancel.setText(getResources().getString(
				R.string.yunpc_screen_ignore));
		textView.setText(getResources().getString(
				R.string.yunpc_screen_update_yunzujian_tips));

		btnUpdate.setOnClickListener(new DownloadRdpListener(this, dialog));
		btnCancel.setOnClickListener(new ShowTipsListener(this, dialog));

		dialog.setContentView(updateView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}


	// Shows a hint and returns true when the package state is "2" or "4"
	private boolean isDeadlinePassed(String state) {
		// Any state other than "2" or "4", "0" included, returns false without a toast.
		String strStatus = state;
		if (strStatus.equals("2")) {
			DialogUtils
					.showToast(YunComputerActivity.this,
							getString(R.string.cloud_computer_screen_dlg_deadline_renewal));
			return true;
		} else if (strStatus.equals("4")) {
			DialogUtils
					.showToast(YunComputerActivity.this,
							getString(R.string.cloud_computer_screen_dlg_deadline));
			return true;
		} else if (strStatus.equals("0")) {
			return false;
		}
		return false;
	}

	/**
	 * The chosen option is kept in testAccountType before the shared requestLogin call is made.
	 */
	private void requestTestAccountInfo(int option) {
		LogUtils.log("BY", "yunComputer-->getTestAccountInfo");
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils
					.showToast(appContext,
							getString(R.string.dlg_error_bad_network));
		} else {
			// accountDialog stays open until handleTestAccountResult closes it after the login
			// answer.
			accountDialog = DialogUtils.createProgressDialog(appContext,
					getString(R.string.login_screen_dlg_loading));
			accountDialog.show();
			lastAction = "getTestAccountInfo";
			this.testAccountType = option;
			requestLogin();
		}
	}

	/**
	 * Starts the test package connection. After the network and client version checks it branches
	 * on the stored activation state: "1" launches RDP when the account is not VIP and has a
	 * server, "0" runs activation, "2" or "4" shows the buy dialog, and any other state shows it
	 * when no server is stored.
	 */
	private void connectTestAccount() {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils
					.showToast(appContext,
							getString(R.string.dlg_error_bad_network));
		} else {
			String intivateState = PrefsUtils.getString(
					"intivating_state", appContext);
			String rdpServer = PrefsUtils.getString(
					"rdp_server", appContext);
			String vipStatus = PrefsUtils.getString("vip_status", appContext);
			int appVersion = DialogUtils.getVersionCode(this, "com.lornelia.rdc.android");
			if (DialogUtils.getVersionCode(this, "com.lornelia.rdc.android.patch") == 0
					&& appVersion != AppConfig.rdcVersionCode
					&& (!PrefsUtils.getString("show_tips_dialog",
							YunComputerActivity.this).equals("1") || appVersion == 0)) {
				if (appVersion == 0) {
					showInstallDialog();
				} else {
					showUpdateAppDialog();
				}
				return;
			}

			// Under state "1": vip_status "1" tells the user to use the VIP package; vip_status
			// "0" with a server other than "" or "0" builds the file from stored credentials; "0"
			// with no server offers to buy. Any other vip_status does nothing.
			if (intivateState != null) {
				if (intivateState.equals("1")) {
					if (vipStatus.equals("1")) {
						DialogUtils
								.showDialogMessage(appContext,
										getString(R.string.yuncomputer_screen_login_vip));
					} else if (vipStatus.equals("0")
							&& (!rdpServer.equals("") && !rdpServer.equals("0"))) {
						DialogUtils.makeRdpFile(
										appContext,
										PrefsUtils
												.getString("user_name",
														appContext),
										PrefsUtils
												.getString("password",
														appContext),
										PrefsUtils
												.getString("rdp_server",
														appContext),
										PrefsUtils
												.getString("rdp_port",
														appContext));

						try {
							launchRdpFile();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (vipStatus.equals("0")
							&& (rdpServer.equals("") || rdpServer.equals("0"))) {
						DialogUtils
								.showBuyDialog(appContext,
										getString(R.string.yuncomputer_screen_test_finish));
					}
				} else if (intivateState.equals("0")) {
					accountDialog = DialogUtils
							.createProgressDialog(appContext,
									getString(R.string.login_screen_dlg_loading));
					accountDialog.show();
					new Thread(
							new TestAccountActivationTask(YunComputerActivity.this))
							.start();
				} else if (intivateState.equals("2")
						|| intivateState.equals("4")) {
					DialogUtils
							.showBuyDialog(appContext,
									getResources()
											.getString(
													R.string.mainmenu_dlg_buy_msg));
				} else if (rdpServer == null || rdpServer.equals("") || rdpServer.equals("0")) {
					DialogUtils
							.showBuyDialog(appContext,
									getResources()
											.getString(
													R.string.mainmenu_dlg_buy_msg));
				}
			}
		}
	}

	/**
	 * A "success" of "true" after trimming counts as activated and moves on to the activation
	 * login; anything else toasts "msg". The trim accepts values such as "true " with trailing
	 * spaces.
	 */
	final void handleActivationResult(String strActiveResult) {
		LogUtils.log("BY", "strActiveResult = " + strActiveResult);
		// On success the progress dialog is left up while requestActivationLogin runs. Only failure,
		// an empty or a malformed answer closes it here.
		if (strActiveResult == null || strActiveResult.equals("")) {
			if (accountDialog != null)
				if (accountDialog.isShowing())
					accountDialog.dismiss();
			DialogUtils.showToast(YunComputerActivity.this,
					getString(R.string.dlg_error_server_busy));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(strActiveResult);
				String mSuccess = jsonObject.getString("success").trim();
				LogUtils.log("BY", "strSuccess = " + mSuccess + ","
						+ mSuccess.equals("true"));
				if (mSuccess.equals("true")) {
					// activation OK
					MobclickAgent.onEvent(YunComputerActivity.this,
							"activation_success");
					requestActivationLogin();
				} else {
					if (accountDialog != null)
						if (accountDialog.isShowing())
							accountDialog.dismiss();
					MobclickAgent.onEvent(YunComputerActivity.this,
							"activation_fail");
					String msg = jsonObject.getString("msg");
					DialogUtils
							.showToast(YunComputerActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (accountDialog != null)
					if (accountDialog.isShowing())
						accountDialog.dismiss();
				DialogUtils.showToast(YunComputerActivity.this,
						getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * Offline it shows a message but leaves accountDialog open, since handleActivationLoginResult
	 * is what closes it.
	 */
	private void requestActivationLogin() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showDialogMessage(
					this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			new Thread(new ActivationLoginTask(this)).start();
		}
	}

	/**
	 * Closes accountDialog, stores the login answer, then runs the test account option given by
	 * type using the stored test account name, server, password and webport. With no stored server
	 * it toasts the configured no-server hint instead.
	 */
	void handleTestAccountResult(String strActiveResult,final int type) {
		LogUtils.log("BY", "strActiveResult = " + strActiveResult);
		if (accountDialog != null)
			if (accountDialog.isShowing())
				accountDialog.dismiss();
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(
					YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strActiveResult == null || strActiveResult.equals("")) {
				DialogUtils.showToast(YunComputerActivity.this,
						getResources()
								.getString(R.string.dlg_error_server_busy));
			} else {
				if (strActiveResult.contains("CO103")) {
					DialogUtils.showLoginConflict(appContext);
				} else {
					DialogUtils.parseLoginResult(strActiveResult,
							YunComputerActivity.this);
					String testUser = PrefsUtils.getString(
							"testAccountName", appContext);
					String testServer = PrefsUtils.getString(
							"testAccountServer", appContext);
					String testPwd = PrefsUtils.getString(
							"testAccountPwd", appContext);
					String strTestAccoutnPort = PrefsUtils.getString(
							"testAccountWebport", appContext);
					LogUtils.log("BY", "testUser = " + testUser
							+ " , testServer = " + testServer + " , testPwd = "
							+ testPwd);
					if (testServer == null || testServer.equals("")) {
						DialogUtils.showToast(appContext, PrefsUtils.getString("valueMainTestNoServer", appContext));
					} else {
						if (type == TEST_ACCOUNT_OPTION_OPEN_FILELIST) {
							// The file manager gets port "3390" directly, while optimization,
							// reset and logout use the stored test account webport.
							openFileManager(testUser, testServer, "3390");
						}else if (type == TEST_ACCOUNT_OPTION_OPTIMIZE) {
							optimizeSystem(appContext, testUser, testServer, strTestAccoutnPort);
						}else if (type == TEST_ACCOUNT_OPTION_SYSTEM_RESET) {
							requestRestoreNum(appContext, testServer, testUser,
									strTestAccoutnPort);
						}else if (type == TEST_ACCOUNT_OPTION_LOGOUT) {
							requestLogout(testUser, testServer, strTestAccoutnPort);
						} else if (type == TEST_ACCOUNT_OPTION_EXCHANGE_SERVER) {
							showExchangeServerDialog(testUser);
						}
					}
				}
			}
		}
	}

	/**
	 * Confirming hands strUser to ExchangeServerConfirmListener, which gets this dialog; the
	 * dialog cannot be cancelled by back or outside taps.
	 */
	private void showExchangeServerDialog(final String strUser) {
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View updateView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button btnUpdate = (Button) updateView
				.findViewById(R.id.dlg_btn_update);
		Button btnCancle = (Button) updateView
				.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) updateView
				.findViewById(R.id.dlg_message);
		
		btnUpdate.setText(getResources().getString(R.string.yuncomputer_screen_exchange));
		textView.setText(getResources().getString(R.string.yuncomputer_screen_exchange_server_tips));
		
		btnUpdate.setOnClickListener(new ExchangeServerConfirmListener(YunComputerActivity.this, dialog, strUser));
		btnCancle.setOnClickListener(new ExchangeServerCancelListener(YunComputerActivity.this, dialog));
		
		dialog.setContentView(updateView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Closes accountDialog. An empty answer shows bad network or server busy depending on the
	 * connection; otherwise the answer is stored by parseLoginResult and an RDP file is built from
	 * the stored user, password, server and port, then launched.
	 */
	final void handleActivationLoginResult(String strPostResult) {
		if (accountDialog != null) {
			if (accountDialog.isShowing())
				accountDialog.dismiss();
		}
		if (strPostResult == null || strPostResult.equals("")) {
			if (!NetworkUtils.isNetworkAvailable(appContext)) {
				DialogUtils.showDialogMessage(
						appContext,
						getResources().getString(R.string.dlg_error_bad_network));
			} else {
				DialogUtils.showToast(
						appContext,
						getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			DialogUtils.parseLoginResult(strPostResult, appContext);
			DialogUtils.makeRdpFile(
					appContext,
					PrefsUtils.getString("user_name", appContext),
					PrefsUtils.getString("password", appContext),
					PrefsUtils.getString("rdp_server",
							appContext), PrefsUtils.getString(
							"rdp_port", appContext));

			try {
				launchRdpFile();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Opens the file list at the account's own folder, so user "abc" starts at "VMDIR/abc/".
	 */
	private void openFileManager(String strUser, String strServer, String strPort){
		FileListMainActivity.start(appContext, strServer, strUser, strPort, "VMDIR/" + strUser + "/");
	}

	/**
	 * Stores the current time as "system_restore_time" as soon as the confirmation dialog is
	 * shown, before the user confirms.
	 */
	private void optimizeSystem(Context context, String strUserName, String strServer, String strPort) {
		showRepairDialog(context, strUserName, strServer, strPort);
		Date date = new Date(System.currentTimeMillis());
		PrefsUtils.putString("system_restore_time", dateFormat.format(date), context);
	}

	/**
	 * The confirm listener receives the account, server and port and this dialog; cancelling only
	 * closes it.
	 */
	private void showRepairDialog(final Context context, final String strUserName, 
			final String strIp, final String strPort) {
		LogUtils.log("JP~~~ ", "systemOptimization");
		Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);

		Button confirm = (Button) view.findViewById(R.id.dlg_btn_update);
		Button cancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView message = (TextView) view.findViewById(R.id.dlg_message);

		confirm.setText(getResources().getString(R.string.dlg_btn_reparie));
		message.setText(getResources().getString(R.string.dlg_software_reparie));

		confirm.setOnClickListener(new OptimizeClickListener(YunComputerActivity.this, dialog, context, strUserName, strIp, strPort));
		cancle.setOnClickListener(new RepairDialogCancelListener(YunComputerActivity.this, dialog));

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Opens optimizeDialog, which handleOptimizationResult closes, and runs OptimizeTask with the
	 * account details.
	 */
	final void requestOptimization(Context context, String strUserName, String strServer,
			String strPort) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			DialogUtils.showDialogMessage(context, context.getResources().getString(R.string.dlg_error_bad_network));
		} else {
			optimizeDialog = DialogUtils.createLoadingDialog(context, context.getResources()
					.getString(R.string.systemreset_screen_dlg_optimization));
			optimizeDialog.show();
			new Thread(new OptimizeTask(YunComputerActivity.this, strUserName,
					strServer, strPort)).start();
		}
	}

	final void handleOptimizationResult(String strRetRes) {
		if (optimizeDialog != null)
			if (optimizeDialog.isShowing())
				optimizeDialog.dismiss();
		// && binds tighter than ||, so parsing runs when the answer is non-empty or the network is
		// up. An empty answer with a network reaches new JSONObject(""), which throws, and shows
		// server busy; only an empty answer while offline shows the bad network dialog.
		if (strRetRes != null && !strRetRes.equals("") || NetworkUtils.isNetworkAvailable(this)) {
			try {
				JSONObject jsonObject = new JSONObject(strRetRes);
				if (jsonObject.getString("success").equals("true")) {
					// On success a non-cancellable dialog asks the user to sign in again, and its
					// button is the only way to close it.
					Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
					View loginFailView = LayoutInflater.from(this).inflate(
							R.layout.dlg_text_button, null);
					TextView tvMessage = (TextView) loginFailView
							.findViewById(R.id.dlg_message);
					tvMessage.setText(getResources()
							.getString(
									R.string.systemreset_screen_optimization_success_need_login_again));
					Button button = (Button) loginFailView
							.findViewById(R.id.dlg_button);
					button.setOnClickListener(new OptimizeDoneListener(YunComputerActivity.this, dialog));
					dialog.setContentView(loginFailView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();

				} else {
					String strMsg = jsonObject.getString("msg");
					DialogUtils.showToast(this, strMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showToast(this, getResources()
						.getString(R.string.dlg_error_server_busy));
			}
		} else {
			DialogUtils.showDialogMessage(this,
					getResources().getString(
							R.string.dlg_error_bad_network));
		}
	}


	/**
	 * Offline, or when any of the three values is null, it only prints to standard output and the
	 * user sees nothing.
	 */
	private void requestRestoreNum(Context context, String strIp, String strUserName, String strPort) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			System.out.println("BY~~~ SystemResetActivity-->getRestoreNum net is inavailable");
		} else {
			
			if (strIp != null && strUserName != null && strPort !=null ) {
				new Thread(new RestoreNumTask(YunComputerActivity.this, strUserName,
						strIp, strPort, context)).start();
			} else {
				System.out.println("BY~~~ strUserName or strServer or strPort is null");
			}

		}
	}

	/**
	 * Decides whether a system reset is allowed from the remaining count. Any value containing "-"
	 * is treated as "0", so "-1" and "0" both send message 54; a value such as "3" sends message
	 * 34 carrying the user, server and port, and records the time.
	 */
	final void handleRestoreTime(final Context context, String strRestoreNum, String strIp, String strUserName, String strPort) {
		// A negative remaining count is treated as none left
		String strRestoresLeft = strRestoreNum.contains("-") ? "0" : strRestoreNum;
		// The raw count is stored, so "-1" is saved as "-1" even though it is treated as none
		// left.
		PrefsUtils.putString("system_restore_surplus_time", strRestoreNum, appContext);

		if (strRestoresLeft.equals("0")) {
			// no restores left
			resultHandler.sendEmptyMessage(54);
		} else {
			if (resultHandler != null) {
				Map<String, String> restoreMap = new HashMap<String, String>();
				restoreMap.put("user_name", strUserName);
				restoreMap.put("server", strIp);
				restoreMap.put("port", strPort);

				Message msg = resultHandler.obtainMessage();
				msg.obj = restoreMap;
				msg.what = 34;
				resultHandler.sendMessage(msg);
			}
			Date date = new Date(System.currentTimeMillis());
			PrefsUtils.putString("system_restore_time", dateFormat.format(date), this);
		}
	}

	/**
	 * The confirm listener receives the context, server, user and port with this dialog; cancel
	 * only closes it.
	 */
	final void showResetDialog(Context context, String strIp,String strUser,
			String strPort) {
		Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);

		Button confirm = (Button) view.findViewById(R.id.dlg_btn_update);
		Button cancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView message = (TextView) view.findViewById(R.id.dlg_message);

		confirm.setText(getResources().getString(R.string.dlg_reset));
		message.setText(getResources().getString(R.string.dlg_system_reset));

		confirm.setOnClickListener(new ActionClickListener(YunComputerActivity.this, context, strIp, strUser, strPort, dialog));
		cancle.setOnClickListener(new ResetDialogCancelListener(YunComputerActivity.this, dialog));

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
		
	/**
	 * Confirmation for the custom package reset; the confirm listener gets the user, password and
	 * product code, and cancel only closes the dialog.
	 */
	private void showSystemResetDialog(Context context, String strUserName,
			String strPwd, String strProductCode) {
		Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);
		
		Button confirm = (Button) view.findViewById(R.id.dlg_btn_update);
		Button cancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView message = (TextView) view.findViewById(R.id.dlg_message);

		confirm.setText(getResources().getString(R.string.dlg_reset));
		message.setText(getResources().getString(R.string.dlg_system_reset));

		confirm.setOnClickListener(new ResetAgainClickListener(YunComputerActivity.this, context, strUserName, strPwd, strProductCode, dialog));
		cancle.setOnClickListener(new ResetAgainCancelListener(YunComputerActivity.this, dialog));

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Opens resetDialog, which handleResetResult closes, and starts ResetTask with the server
	 * first and the user name second.
	 */
	final void requestReset(Context context, String strIp, String strUserName,
			String strPort) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showDialogMessage(YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {

			resetDialog = DialogUtils.createLoadingDialog(YunComputerActivity.this,
					getResources().getString(
							R.string.systemreset_screen_dlg_reset));
			resetDialog.show();
			new Thread(new ResetTask(YunComputerActivity.this, strIp,
					strUserName, strPort)).start();
		}
	}

	final void handleResetResult(String strRetRes) {
		if (resetDialog != null)
			if (resetDialog.isShowing())
				resetDialog.dismiss();
		// Same precedence as in handleOptimizationResult: an empty answer while online is parsed,
		// throws, and toasts server busy. On success the dialog shows the server's own "msg"
		// rather than a fixed text.
		if (strRetRes != null && !strRetRes.equals("") || NetworkUtils.isNetworkAvailable(this)) {
			try {
				JSONObject jsonObject = new JSONObject(strRetRes);
				if (jsonObject.getString("success").equals("true")) {
					String strMessage = jsonObject.getString("msg");
					Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
					View loginFailView = LayoutInflater.from(this).inflate(
							R.layout.dlg_text_button, null);
					TextView tvMessage = (TextView) loginFailView.findViewById(R.id.dlg_message);
					tvMessage.setText(strMessage);
					Button button = (Button) loginFailView
							.findViewById(R.id.dlg_button);
					button.setOnClickListener(new ResetDoneListener(YunComputerActivity.this, dialog));
					dialog.setContentView(loginFailView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();

				} else {
					String strMsg = jsonObject.getString("msg");
					DialogUtils.showToast(this, strMsg);
				}
			} catch (JSONException e) {
				DialogUtils.showToast(this, getResources()
						.getString(R.string.dlg_error_server_busy));
				e.printStackTrace();
			}
		} else {
			DialogUtils.showDialogMessage(this,
					getResources().getString(
							R.string.dlg_error_bad_network));
		}
	}

	/**
	 * Opens resetAgainDialog, which handleResetAgainResult closes, and starts ResetAgainTask.
	 */
	final void requestResetAgain(Context context, String strUserName, String strPwd, 
			String strProductCode) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showDialogMessage(YunComputerActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			resetAgainDialog = DialogUtils.createLoadingDialog(YunComputerActivity.this,
					getResources().getString(
							R.string.systemreset_screen_dlg_reset));
			resetAgainDialog.show();
			// The task receives the password first and the user name second, unlike this method's
			// parameter order.
			new Thread(new ResetAgainTask(YunComputerActivity.this, strPwd,
					strUserName, strProductCode)).start();
		}

	}

	/**
	 * Closes resetAgainDialog; an empty answer while online is parsed, throws and toasts server
	 * busy. Success shows a non-cancellable dialog asking the user to sign in again, and failure
	 * toasts "msg".
	 */
	final void handleResetAgainResult(String strRetRes) {
		if (resetAgainDialog != null)
			if (resetAgainDialog.isShowing())
				resetAgainDialog.dismiss();
		if (strRetRes != null && !strRetRes.equals("") || NetworkUtils.isNetworkAvailable(this)) {
			try {
				JSONObject jsonObject = new JSONObject(strRetRes);
				if (jsonObject.getString("success").equals("true")) {
					Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
					View loginFailView = LayoutInflater.from(this).inflate(
							R.layout.dlg_text_button, null);
					TextView tvMessage = (TextView) loginFailView
							.findViewById(R.id.dlg_message);
					tvMessage.setText(getResources()
							.getString(
									R.string.systemreset_screen_reset_success_need_login_again));
					Button button = (Button) loginFailView
							.findViewById(R.id.dlg_button);
					button.setOnClickListener(new ResetAgainDoneListener(YunComputerActivity.this, dialog));
					dialog.setContentView(loginFailView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
				} else {
					String strMsg = jsonObject.getString("msg");
					DialogUtils.showToast(this, strMsg);
				}
			} catch (JSONException e) {
				DialogUtils.showToast(this, getResources()
						.getString(R.string.dlg_error_server_busy));
				e.printStackTrace();
			}
		} else {
			DialogUtils.showDialogMessage(this,
					getResources().getString(
							R.string.dlg_error_bad_network));
		}
	}
		
	/**
	 * The code is handed to the purchase listener along with this dialog; handleExchangeResult
	 * passes "101" when no server is free.
	 */
	private void showExchangeDialog(String message, String code) {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button buy = (Button) view.findViewById(R.id.dlg_btn_update);
		Button know = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView messageText = (TextView) view.findViewById(R.id.dlg_message);

		buy.setText(getResources().getString(R.string.menuscreen_exchange));
		messageText.setText(message);

		buy.setOnClickListener(new PurchaseClickListener(YunComputerActivity.this, code, dialog));
		know.setOnClickListener(new ExchangeDialogCloseListener(YunComputerActivity.this, dialog));

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Tags the redeem screen with "from" so it can tell this screen apart from the menu path,
	 * which opens it without the extra.
	 */
	final void openChangeTime() {
		Intent intent = new Intent(appContext, ChangeTimeActivity.class);
		intent.putExtra("from", "yunComputerActivity");
		startActivity(intent);
	}
	
	/**
	 * Opens exchangeDialog, which handleExchangeResult closes, and runs ExchangeServerTask for the
	 * user.
	 */
	final void requestExchange(final String strUserName) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(
					this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			exchangeDialog = DialogUtils.createProgressDialog(
					YunComputerActivity.this,
					getResources().getString(R.string.yunpc_screen_exchanging));
			exchangeDialog.show();
			new Thread(new ExchangeServerTask(YunComputerActivity.this, strUserName)).start();
		}
	}

	/**
	 * Opens logoutDialog, which handleLogoutResult closes, and runs LogoutTask with the account,
	 * server and port.
	 */
	private void requestLogout(String strUserName, String strIp, String strPort) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(this,	getResources().getString(R.string.dlg_error_bad_network));
		} else {
			logoutDialog = DialogUtils.createProgressDialog(YunComputerActivity.this, getResources()
					.getString(R.string.yunpc_screen_loginouting));
			logoutDialog.show();
			new Thread(new LogoutTask(this, strUserName, strIp, strPort)).start();
		}
	}

	/**
	 * A non-empty answer is matched by substring: one containing "C0101" toasts success, one
	 * containing "C0100" toasts failure, and any other text shows nothing.
	 */
	final void handleLogoutResult(String strPostResult) {
		if (logoutDialog != null)
			if (logoutDialog.isShowing())
				logoutDialog.dismiss();
		if (strPostResult == null || strPostResult.equals("")) {
			if (NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
				DialogUtils.showToast(YunComputerActivity.this,
						getResources()
								.getString(R.string.dlg_error_server_busy));
			} else {
				DialogUtils.showToast(
						YunComputerActivity.this,
						getResources().getString(R.string.dlg_error_bad_network));
			}
		} else {
			if (strPostResult.contains("C0101")) {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getResources()
										.getString(
												R.string.yunpc_screen_loginout_success));
			} else if (strPostResult.contains("C0100")) {
				DialogUtils
						.showToast(YunComputerActivity.this,
								getResources()
										.getString(
												R.string.yunpc_screen_loginout_fail));
			}
		}
	}

	/**
	 * Opens pagUpdateDialog, which handlePagUpdateResult closes, and runs PackageUpdateTask; the
	 * package to update is read by the task, not passed in.
	 */
	private void requestPackageUpdate() {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			DialogUtils.showToast(YunComputerActivity.this,
					getString(R.string.dlg_error_bad_network));
		} else {
			pagUpdateDialog = DialogUtils.createProgressDialog(YunComputerActivity.this,
					getString(R.string.yuncomputer_screen_pag_updating));
			pagUpdateDialog.show();
			new Thread(new PackageUpdateTask(YunComputerActivity.this)).start();
		}
	}

	/**
	 * On success the "msg" value is treated as a page address and opened in the web view; on
	 * failure "msg" is toasted, and malformed JSON is only logged.
	 */
	final void handlePagUpdateResult(String strPagUpdateRes) {
		LogUtils.log("BY", "strPagUpdateRes = " + strPagUpdateRes);
		if (pagUpdateDialog != null)
			if (pagUpdateDialog.isShowing())
				pagUpdateDialog.dismiss();
		if (strPagUpdateRes == null || strPagUpdateRes.equals("")) {
			DialogUtils.showToast(YunComputerActivity.this,
					getString(R.string.dlg_error_server_busy));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(strPagUpdateRes);
				if (jsonObject.getString("success").equals("true")) {
					// update OK, open the returned page
					Intent intent = new Intent(YunComputerActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", jsonObject.getString("msg"));
					startActivity(intent);
				} else {
					// update failure
					String msg = jsonObject.getString("msg");
					DialogUtils.showToast(YunComputerActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the APPWall with its id strings, fixes it to portrait, and shows it.
	 */
	private void showAppWall() {
		APPWall appWall = new APPWall(this, "YOUR_APP_ID",
				"YOUR_POSITION_ID");
		appWall.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appWall.doShowAppWall();
	}

	/**
	 * Sends its own discount event and opens the shop with every package type and no code.
	 */
	private void showDiscount() {
		MobclickAgent.onEvent(appContext, "cloud_pc_discount");
		DialogUtils.openShop("all", "", null, appContext);
	}

	// Press back twice within two seconds to quit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms are needed to quit. A press at 10000 ms after a press at
		// 0 is more than 2000 ms later, so it shows the hint, stores 10000 and consumes the key; a
		// press at 11500 is 1500 ms later, so it broadcasts the quit action and then passes the
		// key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this,
						getString(R.string.mainscreen_back_to_quit),
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			// The quit broadcast uses a custom action, so other screens listening for it can close
			// too.
			Intent intent = new Intent("com.lornelia.kill");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unregisters the receiver, closes any progress dialog still showing so the window does not
	 * outlive the activity, and removes the listed message codes from handler's queue.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
		
		if (connectingDialog != null)
			if (connectingDialog.isShowing())
				connectingDialog.dismiss();
		if (accountDialog != null)
			if (accountDialog.isShowing())
				accountDialog.dismiss();
		if (loadingDialog != null)
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		if (temporaryDialog != null)
			if (temporaryDialog.isShowing())
				temporaryDialog.dismiss();
		if (logoutDialog != null)
			if (logoutDialog.isShowing())
				logoutDialog.dismiss();
		if (bootDialog != null)
			if (bootDialog.isShowing())
				bootDialog.dismiss();
		if (restartDialog != null)
			if (restartDialog.isShowing())
				restartDialog.dismiss();
		if (renameDialog != null)
			if (renameDialog.isShowing())
				renameDialog.dismiss();
		if (pagUpdateDialog != null)
			if (pagUpdateDialog.isShowing())
				pagUpdateDialog.dismiss();
		// Only these codes are removed; a message with another code that is still queued can still
		// be delivered.
		handler.removeMessages(6);
		handler.removeMessages(25);
		handler.removeMessages(39);
		handler.removeMessages(42);
		handler.removeMessages(28);
		handler.removeMessages(43);
		handler.removeMessages(29);
		handler.removeMessages(24);
		handler.removeMessages(41);
		handler.removeMessages(38);
		handler.removeMessages(58);
		handler.removeMessages(49);
		handler.removeMessages(64);
		handler.removeMessages(66);
		// Cleared last, after its queued messages were removed; any later access to handler
		// through this activity would find null.
		handler = null;
	}

}
