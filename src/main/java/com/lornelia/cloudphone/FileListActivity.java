/*
 * Shows the contents of one remote folder, named by the fatherdir extra, as a list of folder and
 * file entries. initViews fills the shared fileItems list from the per-folder cache so entries
 * appear at once, then starts a FileListLoader thread. The handler's case 1 takes the listing JSON
 * string, caches it, clears fileItems and rebuilds it through extractFileList, addFolders and
 * addFiles, then refreshes the adapter. The adapter always wraps this same fileItems list, so
 * every refresh changes that list in place. A broadcast receiver reruns initViews after a delete
 * and refreshes the adapter when downloads change.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lornelia.adapter.FileListAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

@SuppressLint("HandlerLeak")
public class FileListActivity extends BaseCloudComputerActivity {
	/**
	 * Connection values read from the launching intent; every adapter is built with them, and the
	 * download-changed branch of the receiver gives up unless all three are set.
	 */
	String userName;
	String rdpServer;
	String webPort;
    ListView listView;
    FileListAdapter adapter;
    Dialog loadingDialog;
    /**
     * Remote folder this screen lists, and also the cache key given to PrefsUtils when reading and
     * saving its raw listing.
     */
    String fatherDir;
    String firstFlag;
    /**
     * Shown while fileItems is empty, including during the first load, and hidden once entries
     * exist.
     */
    LinearLayout emptyView;
    //表明现在是否在share文件夹下
    boolean inSharedFolder = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist);
		initTitleBar();
		titleText.setText(getResources().getString(R.string.file_list_screen_title));
		initViews();
		// One receiver is registered for two actions; the single unregisterReceiver in onDestroy
		// removes both filters. RECEIVER_NOT_EXPORTED stops broadcasts from other apps from
		// reaching it.
		registerReceiver(actionReceiver, new IntentFilter("com.lornelia.file.delete"), RECEIVER_NOT_EXPORTED);
		registerReceiver(actionReceiver, new IntentFilter("com.lornelia.download.changed"), RECEIVER_NOT_EXPORTED);
	}
    
    /**
     * The extra keys written here are the ones initViews reads back, so a key must change on both
     * sides together.
     */
    public static void start(Context context, String rdp, String uname,String port, String first,String dir) {
        Intent i = new Intent(context, FileListActivity.class);
        i.putExtra("user_name", uname);
        i.putExtra("rdp_server", rdp);
        i.putExtra("web_port", port);
        i.putExtra("first", first);
        i.putExtra("fatherdir", dir);
        context.startActivity(i);
    }
    
	/**
	 * Runs from onCreate and again from the delete broadcast, so it must tolerate a second call:
	 * it rereads the extras, rebinds the click listeners, refills fileItems instead of replacing
	 * it, and starts a fresh loader thread each time.
	 */
	void initViews(){
		RelativeLayout downLoadRecord = (RelativeLayout)findViewById(R.id.filelist_screen_id_download_record);
		RelativeLayout exitButton = (RelativeLayout)findViewById(R.id.filelist_screen_id_home);
		userName = getIntent().getStringExtra("user_name");
		rdpServer = getIntent().getStringExtra("rdp_server");
		webPort = getIntent().getStringExtra("web_port");
		downLoadRecord.setOnClickListener(new FileListOpenDownloadsListener(this));
		exitButton.setOnClickListener(new FileListExitListener(this));
		listView = (ListView)findViewById(R.id.cloud_computer_screen_listview);
		emptyView = (LinearLayout)findViewById(R.id.file_list_screen_null);
		
		fatherDir = getIntent().getStringExtra("fatherdir");
		firstFlag = getIntent().getStringExtra("first");
		
		// Refilled in place: an adapter made before (a delete runs this again) holds this same list.
		fileItems.clear();
		fileItems.addAll(PrefsUtils.readFileList(this, fatherDir));
		//如果到缓存中读的数据为空，则显示加载动画
		if(fileItems.size()==0){
			loadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.file_list_screen_loading));
			loadingDialog.show();
			emptyView.setVisibility(View.VISIBLE);
			// On a rerun after a delete the old adapter still holds fileItems, now cleared, so
			// notifying it blanks the list instead of leaving stale rows.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}else{
			// handler is a field initializer and so is already set here, though it is declared
			// further down.
			adapter = new FileListAdapter(fileItems, this, handler, userName, rdpServer, webPort);
			listView.setAdapter(adapter);
			emptyView.setVisibility(View.INVISIBLE);
		}
		// Started whether or not the cache had entries; the loading dialog shown above is closed
		// only by the handler's case 1 or 2, or by onStop or onDestroy.
		Thread loader = new Thread(new FileListLoader(this));
		loader.start();
	}
	
	//请求网络到的数据，拼装到文件名字和文件类型两个字段中，放到List<Map<String, Object>>中
	List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
	/**
	 * Parses the listing JSON, adding the folder array before the file array, so folders come
	 * above files. It only appends, so callers clear fileItems first. A null or empty string with
	 * no network shows the bad-network tip and adds nothing, and text that does not parse as a
	 * JSON object shows the server-busy message.
	 */
	void extractFileList(String str){
    	LogUtils.log("BY", "BY~~~ strFileInfo = " + str);
    	if((str==null||str.equals(""))&&!NetworkUtils.isNetworkAvailable(FileListActivity.this)){
    		DialogUtils.showTip(FileListActivity.this, getResources().getString(R.string.dlg_error_bad_network));
        	return;
    	}
    	try {
			JSONObject jsonObject = new JSONObject(str);
			// Each key has its own try block, so a missing or malformed folder value still lets
			// the file array be read, and the other way round; these failures are only logged.
			try {
				String folder = jsonObject.getString("folder");
				// A folder value whose string form starts with null is taken as no folders and
				// skipped.
				if(folder!=null&&!folder.startsWith("null")){
					JSONArray folders = jsonObject.getJSONArray("folder");
					addFolders(folders);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String file = jsonObject.getString("file");
				if(file!=null&&!file.equals("null")){
					JSONArray files = jsonObject.getJSONArray("file");
					addFiles(files);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showMessage(FileListActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
		}
    	
    }
	
	/**
	 * Turns each file object into a list entry, picking filetype and action from the name: a name
	 * DialogUtils.isOpenableFile accepts gets 7 and 2, backup.zip gets 9 and 1, and notes.xyz gets
	 * 10 and 1. A bad entry shows the server-busy message and the loop goes on to the next one.
	 */
	private void addFiles(JSONArray objs){
		if((objs==null||objs.equals(""))&&!NetworkUtils.isNetworkAvailable(FileListActivity.this)){
    		DialogUtils.showTip(FileListActivity.this, getResources().getString(R.string.dlg_error_bad_network));
    		return;
    	}
		if(objs!=null&&!objs.equals("")){
			for(int i = 0; i<objs.length(); i++){
				try {
					JSONObject object = (JSONObject)(objs.get(i));
					Map<String, Object> itemMap = new HashMap<String, Object>();
					String fileName = object.getString("filename");
					itemMap.put("filename", fileName);
					itemMap.put("filesize", object.getString("filesize"));
					itemMap.put("filetime", "");
					itemMap.put("fileinputdir", object.getString("inputDirRoot"));
					if(DialogUtils.isOpenableFile(fileName)){
						itemMap.put("filetype", "7");
						itemMap.put("action", "2");
					}else{
						// The suffix test is case-sensitive, so DATA.ZIP reaching this point gets
						// filetype 10.
						if(fileName.endsWith(".zip")||fileName.endsWith(".rar")){
							itemMap.put("filetype", "9");
							itemMap.put("action", "1");
						}else{
							itemMap.put("filetype", "10");
							itemMap.put("action", "1");
						}
					}
					fileItems.add(itemMap);
				} catch (JSONException e) {
					DialogUtils.showMessage(FileListActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
					e.printStackTrace();
				}
			}
		}else{
			DialogUtils.showMessage(FileListActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
		}
	}
	
	/**
	 * Every folder gets action 3 and an empty time and size, and its filetype depends on
	 * inSharedFolder and its name. While inSharedFolder is false, its starting value, every folder
	 * gets 8; while it is true, a folder named exactly sharee gets 11 and any other gets 5.
	 */
	private void addFolders(JSONArray objs){
		if((objs==null||objs.equals(""))&&!NetworkUtils.isNetworkAvailable(FileListActivity.this)){
    		DialogUtils.showTip(FileListActivity.this, getResources().getString(R.string.dlg_error_bad_network));
    		return;
    	}
		if(objs!=null&&!objs.equals("")){
			for(int i = 0; i<objs.length(); i++){
				try {
					JSONObject object = (JSONObject)(objs.get(i));
					Map<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("filename", object.getString("foldername"));
					itemMap.put("fileinputdir", object.getString("inputDirRoot"));
					itemMap.put("action", "3");
					if(inSharedFolder&&!object.getString("foldername").equals("sharee")){
						itemMap.put("filetype", "5");
					}else if(inSharedFolder&&object.getString("foldername").equals("sharee")){
						itemMap.put("filetype", "11");
					}else{
						itemMap.put("filetype", "8");
					}
					itemMap.put("filetime", "");
					itemMap.put("filesize", "");
					fileItems.add(itemMap);
				} catch (JSONException e) {
					DialogUtils.showMessage(FileListActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
					e.printStackTrace();
				}
			}
		}else{
			DialogUtils.showMessage(FileListActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
		}
	}
	
	/**
	 * Handles load results on the main thread; the checks on handler below rely on onDestroy
	 * setting it to null.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FileListHandler(this) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Case 1 expects msg.obj to be the raw listing string.
				String fileListStr = (String)msg.obj;
				LogUtils.log("BY", "BY~~~fileListStr = " + fileListStr);
					// The raw string is cached before parsing, so the next visit to this folder
					// starts from it even if parsing shows an error.
					PrefsUtils.saveFileList(FileListActivity.this, fatherDir, fileListStr);
					// Cleared first because extractFileList only appends; the adapter keeps
					// pointing at this same list.
					fileItems.clear();
					extractFileList(fileListStr);
					// No adapter exists yet when the screen opened with an empty cache, so one is
					// created here once and reused for later results.
					if(adapter==null){
						adapter = new FileListAdapter(fileItems, FileListActivity.this, handler, userName, rdpServer, webPort);
						listView.setAdapter(adapter);
					}else if(handler!=null){
						adapter.notifyDataSetChanged();
					}
					// Example: a listing with neither folders nor files leaves fileItems empty and
					// shows the empty view.
					if(fileItems.size()==0&&emptyView!=null){
						emptyView.setVisibility(View.VISIBLE);
					}else if(emptyView!=null){
						emptyView.setVisibility(View.INVISIBLE);
					}
				break;
			// On failure the dialog is dropped and the server-busy message shown, while fileItems
			// and the list stay as they were.
			case 2:
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				LogUtils.log("BY", "BY~~~ second access");
				DialogUtils.showMessage(FileListActivity.this, getResources().getString(R.string.dlg_error_server_busy));
				break;
			case 0:
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only the dialog is closed when the screen leaves view; the fetch is not cancelled, so a
		// later case 1 still refreshes the list.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Pending messages with these codes are dropped, then handler is nulled so the null checks
		// in case 1 and in the receiver see it.
		handler.removeMessages(8);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(2);
		handler = null;
	}
	
	private BroadcastReceiver actionReceiver = new BroadcastReceiver(){  
		  
        @Override  
        public void onReceive(Context context, Intent intent) { 
            dealWith(context, intent);
        }

		// The two action checks are separate if statements, but an intent carries one action, so
		// at most one branch runs.
		private void dealWith(Context context, Intent intent) {
			if(intent!=null&&intent.getAction()!=null){
				if(intent.getAction().equals("com.lornelia.file.delete")){
					// Clearing the cached listing makes initViews find it empty, so it shows the
					// loading dialog, blanks the current list and starts a fresh load.
					PrefsUtils.saveFileList(FileListActivity.this, fatherDir, "");
					initViews();
				}if(intent.getAction().equals("com.lornelia.download.changed")){
					// All three come from the launching intent, and the adapter cannot be
					// refreshed without them.
					if(userName==null||rdpServer==null||webPort==null){
						//取不到这三个值那没有办法了。。。
						return;
					}
					if(adapter!=null&&handler!=null){
						// The adapter gets the current context, connection values and handler
						// before it redraws its rows.
						adapter.setData(FileListActivity.this, userName, rdpServer, webPort, handler);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}  
          
    };
	
}
