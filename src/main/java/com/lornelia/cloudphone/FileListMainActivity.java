/*
 * Shows the top level of the remote storage as two lists. Folders tagged filetype 8 go into files
 * and show in mainListView, and folders tagged 5 or 11 go into systemFiles and show in
 * systemListView. initViews loads both lists from the cache under fatherDir, shows them at once if
 * files has entries, then starts a FileListMainLoader thread. The handler's case 1 clears both
 * lists, refills them from the listing JSON through extractFileList and addFiles, and refreshes
 * both adapters. Only the folder array of the listing is read.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

@SuppressLint("HandlerLeak")
public class FileListMainActivity extends BaseCloudComputerActivity {

	String userName;
	String rdpServer;
	String webPort;
    ListView systemListView,mainListView;
    Dialog loadingDialog;
    String fatherDir;
    /**
     * emptyView shows while files is empty; listLayout, which holds both lists, is made visible
     * once files has entries and is not hidden again here.
     */
    LinearLayout emptyView,listLayout;
    private Button baiduButton;
    //表明现在是否在share文件夹下
    boolean inSharedFolder = false;
	
    /**
     * The extras written here are read back by initViews under the same keys.
     */
    public static void start(Context context, String rdp, String uname,String port,String dir) {
        Intent i = new Intent(context, FileListMainActivity.class);
        i.putExtra("user_name", uname);
        i.putExtra("rdp_server", rdp);
        i.putExtra("web_port", port);
        i.putExtra("fatherdir", dir);
        context.startActivity(i);
    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist_main);
		initTitleBar();
		titleText.setText(getResources().getString(R.string.file_list_screen_title));
		
		initViews();
	}
    
	/**
	 * Reads the connection extras, binds the title-bar and web-link buttons, shows any cached
	 * lists, and always starts a fresh load.
	 */
	void initViews(){
		userName = getIntent().getStringExtra("user_name");
		rdpServer = getIntent().getStringExtra("rdp_server");
		webPort = getIntent().getStringExtra("web_port");
		
		RelativeLayout downLoadRecord = (RelativeLayout)findViewById(R.id.filelist_screen_id_download_record);
		RelativeLayout exitButton = (RelativeLayout)findViewById(R.id.filelist_screen_id_home);
		baiduButton = (Button) findViewById(R.id.filelist_main_baidu_yunpan);
		baiduButton.setOnClickListener(new FileListMainWebLinkListener(this));
		downLoadRecord.setOnClickListener(new FileListMainDownloadsListener(this));
		exitButton.setOnClickListener(new FileListMainExitListener(this));
		mainListView = (ListView)findViewById(R.id.filelist_main_listview);
		systemListView = (ListView)findViewById(R.id.filelist_main_listview_system);
		emptyView = (LinearLayout)findViewById(R.id.file_list_screen_null);
		listLayout = (LinearLayout)findViewById(R.id.filelist_main_screen_list_ll);
		
		fatherDir = getIntent().getStringExtra("fatherdir");
		
		// Both lists are cached under fatherDir.
		files = PrefsUtils.readFileListByKey(this, fatherDir, "files");
		systemFiles = PrefsUtils.readFileListByKey(this, fatherDir, "systemfiles");
		//如果到缓存中读的数据为空，则显示加载动画
		if(files.size()==0){
			loadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.file_list_screen_loading));
			loadingDialog.show();
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.INVISIBLE);
			FileListAdapter adapter = new FileListAdapter(files, this, handler, userName, rdpServer, webPort);
			mainListView.setAdapter(adapter);
			DialogUtils.setListViewHeight(mainListView);
			FileListAdapter systemAdapter = new FileListAdapter(systemFiles, this, handler, userName, rdpServer, webPort);
			systemListView.setAdapter(systemAdapter);
			DialogUtils.setListViewHeight(systemListView);
			listLayout.setVisibility(View.VISIBLE);
		}
		// The loading dialog shown above is closed only by the handler's case 1, or by onStop or
		// onDestroy.
		Thread loader = new Thread(new FileListMainLoader(this));
		loader.start();
	}
	
	/**
	 * Reads only the folder array, and one try covers the whole parse, so a missing folder key
	 * shows the server-busy message. A null or empty string with no network shows the bad-network
	 * tip instead.
	 */
	void extractFileList(String str){
    	if((str==null||str.equals(""))&&!NetworkUtils.isNetworkAvailable(FileListMainActivity.this)){
    		DialogUtils.showTip(FileListMainActivity.this, getResources().getString(R.string.dlg_error_bad_network));
        	return;
    	}
    	try {
			JSONObject jsonObject = new JSONObject(str);
			String folder = jsonObject.getString("folder");
			// A folder value whose string starts with null means no folders; both lists then stay
			// empty after the handler cleared them.
			if(folder!=null&&!folder.startsWith("null")){
				JSONArray folders = jsonObject.getJSONArray("folder");
				addFiles(folders);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showMessage(FileListMainActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
		}
    	
    }
	//请求网络到的数据，拼装到文件名字和文件类型两个字段中，放到List<Map<String, Object>>中
	List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> systemFiles = new ArrayList<Map<String, Object>>();
	
	/**
	 * Sorts each folder object into one of the two lists. While inSharedFolder is false, its
	 * starting value, every folder gets filetype 8 and goes to files. While it is true, a folder
	 * goes to systemFiles with 11 if its name contains an uppercase E and 5 otherwise, so Eng gets
	 * 11 and docs gets 5. Every entry gets action 3 and an empty time and size.
	 */
	private void addFiles(JSONArray objs){
		if((objs==null||objs.equals(""))&&!NetworkUtils.isNetworkAvailable(FileListMainActivity.this)){
    		DialogUtils.showTip(FileListMainActivity.this, getResources().getString(R.string.dlg_error_bad_network));
    		return;
    	}
		for(int i = 0; i<objs.length(); i++){
			try {
				JSONObject object = (JSONObject)(objs.get(i));
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("filename", object.getString("foldername"));
				item.put("fileinputdir", object.getString("inputDirRoot"));
				item.put("action", "3");
				Log.d("devlog", "11111 file_type = " + object.getString("foldername"));
				if(inSharedFolder&&!object.getString("foldername").contains("E")){
					item.put("filetype", "5");
					item.put("filetime", "");
					item.put("filesize", "");
					systemFiles.add(item);
				}else if(inSharedFolder&&object.getString("foldername").contains("E")){
					item.put("filetype", "11");
					item.put("filetime", "");
					item.put("filesize", "");
					systemFiles.add(item);
				}else{
					item.put("filetype", "8");
					item.put("filetime", "");
					item.put("filesize", "");
					files.add(item);
				}
			} catch (JSONException e) {
				DialogUtils.showMessage(FileListMainActivity.this, this.getResources().getString(R.string.dlg_error_server_busy));
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles load results on the main thread; only case 1 is handled here and other codes go to
	 * FileListMainHandler.
	 */
	Handler handler = new FileListMainHandler(this) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Both lists are cleared in place because the adapters hold these exact objects
				// and extractFileList only appends.
				systemFiles.clear();
				files.clear();
				extractFileList((String)msg.obj);
				// initViews sets no adapters when nothing was cached
				if(mainListView.getAdapter()==null){
					mainListView.setAdapter(new FileListAdapter(files, FileListMainActivity.this, handler, userName, rdpServer, webPort));
					systemListView.setAdapter(new FileListAdapter(systemFiles, FileListMainActivity.this, handler, userName, rdpServer, webPort));
				}
				// After the block above both list views have adapters, set together either here or
				// in initViews, so these casts and calls always find one.
				FileListAdapter adapter = (FileListAdapter) mainListView.getAdapter();
				adapter.notifyDataSetChanged();
				FileListAdapter systemAdapter = (FileListAdapter) systemListView.getAdapter();
				systemAdapter.notifyDataSetChanged();
				// Visibility follows files alone; entries in systemFiles do not hide the empty
				// view.
				if(files.size()==0&&emptyView!=null){
					emptyView.setVisibility(View.VISIBLE);
				}else if(emptyView!=null){
					emptyView.setVisibility(View.INVISIBLE);
					listLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes a loading dialog left showing when the screen leaves view; the fetch itself keeps
		// running.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Pending messages with these codes are dropped and handler is nulled once the screen is
		// gone.
		handler.removeMessages(8);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(2);
		handler = null;
	}
	
	
	
}
