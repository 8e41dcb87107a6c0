/*
 * Shows a web page inside the app, loading the intent's URL in a way chosen by its action extra,
 * most often by posting the stored login first. initViews configures the WebView and hands it
 * page, chrome and download handlers that all hold this activity. The from and tab extras decide
 * which buttons show, what back does on root pages, and whether onResume reloads a page stuck at
 * login. createFileChooserIntent records a camera photo path that onActivityResult uses to answer
 * filePathCallback.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import java.io.File;

@SuppressWarnings("deprecation")
public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout toolLayout;	//分享工具条
	private ImageView shequCloseButton;	//点击返回按钮 ， 返回社区
	private ImageView shareButton;			//分享
	private ImageView closeButton;	//关闭
	private Context context;				//context对象
	
	WebView webView;		//webview对象
	String url;				//页面 URL
	String homeUrl;				//首页Url,在onkeydown里使用
	
	boolean isLoginPost = false;	//是否为登录 post
	/**
	 * Starts true and gates the reload in onResume; that check only passes once it is false.
	 */
	boolean isFirstIn = true;
	boolean isHomeLoaded;
	long lastBackTime = 0;					//连按两次退出间隔
	
	/**
	 * Set by createCameraIntent and read in onActivityResult when the camera returns no intent, so
	 * the chooser must be created before the result arrives.
	 */
	private String photoPath;
	private File browserPhotoDir;
	private File dcimDir;
	
	String currentUrl = "";
	Dialog progressDialog;				//等待窗口
	
	private String tab;
	private String from;
	
	/**
	 * Pending upload callback; it is answered once in onActivityResult and then set to null so it
	 * is not answered twice.
	 */
	ValueCallback<Uri> filePathCallback;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, since initViews looks up every view by id.
		setContentView(R.layout.activity_webview);
		
		context = this;
		
		//初始化控件
		initViews();
		
		//获取传递过来的页面 URL
        url = getIntent().getStringExtra("url");
        // The action extra picks the load path: get and news load url directly, post posts it with
        // no body, buyOrRenewal posts credentials and product fields, and anything else, including
        // a missing action, goes through postLogin.
        String action = getIntent().getStringExtra("action");
        // 判断 url 是不是来自于首页的 tab 栏
         from = getIntent().getStringExtra("from");
        LogUtils.log("BY", "webView-->strFrom = " + from + " , strurl = " + url);
        
        // Opened from the main screen the page has no close button; any other source shows it,
        // unless msgAdapter hides it again below.
        if(from != null && from.equals("mainActivity"))
        {
        	closeButton.setVisibility(View.GONE);
        }
        else
        {	
        	closeButton.setVisibility(View.VISIBLE);
        }
      
        
		tab = getIntent().getStringExtra("tab");
		
		if(from!=null)
		{
			if(from.equals("msgAdapter"))
			{
				closeButton.setVisibility(View.GONE);
				toolLayout.setVisibility(View.VISIBLE);
			}
		}
             
        //没有Action,继续使用登录POST数据
        if(action != null && action.equals("get")) 
        {
        	isLoginPost = false;
        	webView.loadUrl(url);
        }else if(action != null && action.equals("news"))
        {
        	DialogUtils.onNewsOpen(this);
        	isLoginPost = false;
        	webView.loadUrl(url);
        }else if(action != null && action.equals("post"))
        {
        	isLoginPost = false;
        	webView.postUrl(url, null);
        }else if(action != null && action.equals("buyOrRenewal")){
        	isLoginPost = false;
        	String userName = PrefsUtils.getString("user_name", WebViewActivity.this);
        	String strPwd = PrefsUtils.getString("password", WebViewActivity.this);
        	strPwd = DialogUtils.decodePassword(strPwd);
        	
        	String type = getIntent().getStringExtra("type");
        	String productCode = getIntent().getStringExtra("productCode");
        	String cid = getIntent().getStringExtra("cid");
        	
        	String data = null;
        	LogUtils.log("BY","CID = " + cid  +"is null = "+ (cid == null));
        	// cid is added only when the intent carries it; with cid null the body ends at
        	// productcode.
        	if( cid == null){
        		data = "uname=" + userName + "&pwd=" + strPwd + "&type=" + type
                		+ "&productcode=" + productCode;
        	}else{
        		data = "uname=" + userName + "&pwd=" + strPwd + "&type=" + type
                		+ "&productcode=" + productCode + "&cid=" + cid;
	        }
        	
        	LogUtils.log("BY","URL = " + url);
        	webView.postUrl(url, data.getBytes());
        }
        else
        {
        	isLoginPost = true;
        	postLogin(url);
        }
	
		
		//检测网络是否有效
		if(!NetworkUtils.isNetworkAvailable(this))
		{
			//网络不好时打开  弹出对话框
			DialogUtils.showMessage(this, getResources().getString(R.string.dlg_error_bad_network));
		}
		else
		{
			// The loading dialog appears only when the network is up; it is cancelable, and
			// onPause or onDestroy dismisses it if still showing.
			isHomeLoaded = false;
			progressDialog = DialogUtils.createLoadingDialog(this, getString(R.string.webview_screen_loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
	
	/*
	 * 回到本页时若停在登录页，重新加载页面
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// trimUrl turns a null URL into an empty string, so the checks below never see null.
		String currentUrl = trimUrl(webView.getUrl());
		
		LogUtils.log("BY","bIsFirstIn = " +  isFirstIn);
		// A reload happens only after the first entry, when the page sits on the login endpoint
		// and the activity came from mainActivity with tab tabGame; then url is posted again with
		// no body, reusing a loading dialog that is still showing.
		if(!isFirstIn && !currentUrl.equals(""))
		{
			if(currentUrl.equals("https://www.webportal.example/api/tech/app_login.php"))
			{
				if(from!= null && from.equals("mainActivity"))
				{
					if(tab != null && tab.equals("tabGame"))
					{
						isHomeLoaded = false;
						if(progressDialog == null || !progressDialog.isShowing())
						{
							progressDialog = DialogUtils.createLoadingDialog(this, getString(R.string.webview_screen_loading));
							progressDialog.setCancelable(true);
							progressDialog.show();
						}	
						
						isLoginPost = false;
						webView.postUrl(url, null);
					}
				}
			}
		}
	}
	
	
	/*
	 * 提交登录数据，登录后跳转到 strUrl
	 */
	private void postLogin(String strUrl)
	{
		isLoginPost = true;
		
		String userName = PrefsUtils.getString("user_name", this);
		String pwd = PrefsUtils.getString("password", this);
		pwd = DialogUtils.decodePassword(pwd);
		
		// The url field carries the user name, the password and a fixed suffix joined in that
		// order.
		String encrypt = userName + pwd + "fer34gr";
		
		strUrl = strUrl==null?"":strUrl;
		// Every & becomes - so the target cannot split the form into extra fields; for example
		// "a.php?x=1&y=2" is sent as "a.php?x=1-y=2", and a null target is sent empty.
		strUrl = strUrl.replaceAll("\\&","-");
		String data = "uname=" + userName +"&pwd=" + pwd 
				+ "&url=" + encrypt + "&to=" + strUrl;
		
		webView.postUrl("https://www.webportal.example/api/tech/app_login.php", data.getBytes());
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews()
	{
		//分享工具条
		toolLayout = (RelativeLayout)findViewById(R.id.webviewscreen_id_tool);
		
		//点击返回按钮 ， 返回社区
      	shequCloseButton = (ImageView)findViewById(R.id.webviewscreen_id_shequ_close);
      	shareButton = (ImageView)findViewById(R.id.webviewscreen_id_shequ_share);
      	
      	shequCloseButton.setOnClickListener(this);
      	shareButton.setOnClickListener(this);
      	
		closeButton = (ImageView)findViewById(R.id.webviewscreen_id_close);
		closeButton.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webviewscreen_id_webview);
		
		WebSettings settings = webView.getSettings();
		
		// Each setting sits in its own try so that one throwing does not stop the others from
		// being applied.
		try
		{
			settings.setPluginState(WebSettings.PluginState.ON);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			settings.setSupportZoom(true);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			settings.setBuiltInZoomControls(true);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			settings.setJavaScriptEnabled(true);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			settings.setDomStorageEnabled(true);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			// Together with clearCache(true) below, pages are fetched from the network rather than
			// the cache.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);	
		}
		catch(Exception e)
		{
		}
		
		try
		{
			String userAgent = webView.getSettings().getUserAgentString();
			// The default agent string gets DLBrowser appended directly, with no separator.
			settings.setUserAgentString(userAgent + "DLBrowser");
			LogUtils.log("BY", "userAgent = "+userAgent + "DLBrowser");
		}
		catch(Exception e)
		{
		}
		
		// 清空缓存
	    webView.clearCache(true);
	    
	    webView.setDownloadListener(new WebDownloadListener(this));
		
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebFileChooserClient(this));
	}
	
	// 去掉 URL 首尾空白和末尾的 /
	final String trimUrl(String strUrl)
	{
		String retUrl = "";
		if (strUrl==null)	{return retUrl;}
		retUrl = strUrl.trim();
		
		String getLast = retUrl.substring(retUrl.length()-1);
		if(getLast.equals("/")) 
	  	{
			retUrl = retUrl.substring(0,retUrl.length()-1);
	  	}
		
		return retUrl;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.webviewscreen_id_shequ_close:
			// From msgAdapter the button closes the page; otherwise with tab tabGame it broadcasts
			// com.lornelia.tohome and the page stays open, and in other cases nothing happens.
			if(from!=null)
			{
				if(from.equals("msgAdapter"))
				{
					finish();
					break;
				}
			}
			if(tab!= null)
			{
				if(tab.equals("tabGame"))
				{
					Intent intent = new Intent("com.lornelia.tohome");
					sendBroadcast(intent);
				}
			}
			break;
		case R.id.webviewscreen_id_shequ_share:
			// Sharing is refused for an empty URL or the login endpoint, so the login address is
			// never sent.
			if(!currentUrl.equals("") && !currentUrl.equals("https://www.webportal.example/api/tech/app_login.php"))
			{
				Intent textIntent = new Intent();
		        textIntent.setAction(Intent.ACTION_SEND);
		        textIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.webview_screen_shequ_share_title) + currentUrl);
		        textIntent.setType("text/plain");
		        startActivity(Intent.createChooser(textIntent, getString(R.string.webview_screen_shequ_share_to)));
			}
			else
			{
				DialogUtils.showMessage(context, getString(R.string.webview_screen_currenturl_not_down));
			}
			break;
		case R.id.webviewscreen_id_close:
			finish();
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	    if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	    
	    // Views are detached from the window before the WebView is cleared and destroyed, so
	    // destroy() runs on a view no longer in the layout.
	    ViewGroup view = (ViewGroup) getWindow().getDecorView();
	    view.removeAllViews();
	    
	    webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        
        
	} 
	
	
	public static void clearCookies(Context context) {
	    CookieManager cookieManager=CookieManager.getInstance();
	    // CookieManager is process-wide, so this removes the cookies of every WebView in the app,
	    // including any login session.
	    cookieManager.removeAllCookie();
	    
	    
	}
	
	
	/*
	 * 选择照片-拍照
	 **/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 is handled, and only while an upload callback is waiting.
        if (requestCode != 1)
            return;
        if (filePathCallback == null)
            return;
        Uri result = null;

        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }

        // No intent with RESULT_OK means the camera wrote to photoPath through EXTRA_OUTPUT; that
        // file is used only if it exists.
        if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
            File cameraFile = new File(photoPath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
                // Broadcast to the media scanner that we have a new photo
                // so it will be added into the gallery for the user.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }
        // The callback is answered on every handled path, with null on cancel or failure, then
        // cleared so a later result cannot reuse it.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
	
	
	/*
	 * 返回键：在首页或登录页时按来源处理，否则网页后退或关闭页面
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		String currentUrl = trimUrl(webView.getUrl());

		LogUtils.log("BY","onKeyDown-->strTab = " + tab + " , strFrom = " + from + " , getUrl = "
				       + currentUrl);
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			LogUtils.log("BY","KEYCODE_BACK...");
			// Root-page handling applies only when the URL is the home page, the login endpoint or
			// one fixed external page; an empty URL skips straight to back navigation.
			if(!currentUrl.equals(""))
			{
				if((homeUrl != null && currentUrl.equals(homeUrl))
						|| currentUrl.equals("https://www.webportal.example/api/tech/app_login.php") 
						|| currentUrl.equals("http://pan.baidu.com/wap/home"))
				{
					LogUtils.log("BY","getUrl = " + currentUrl + " , strHome = " + homeUrl);
					if((from!= null && from.equals("mainActivity")))
					{
						if(tab != null && tab.equals("tabGame"))
						{
							LogUtils.log("BY","1111111111111111");
							Intent intent = new Intent("com.lornelia.tohome");
							sendBroadcast(intent);
							return ret;
						}
						else if( tab!= null && tab.equals("tabDownload"))
						{
							// A press more than 2000 ms after the last one only shows a toast and
							// records the time; a press within 2000 ms, say at 1500 ms, broadcasts
							// com.lornelia.kill and then falls through to go back or finish.
							if( System.currentTimeMillis() - lastBackTime > 2000)
							{	
								Toast.makeText(this, getString(R.string.mainscreen_back_to_quit), Toast.LENGTH_SHORT).show();
								lastBackTime = System.currentTimeMillis();
								return ret;
							}
							else 
							{	
								Intent intent = new Intent("com.lornelia.kill");
								sendBroadcast(intent);
							}	
						}
					}
					else
					{
						LogUtils.log("BY","222222222222222222222222");
						// Not opened from mainActivity, a root page gets the default back
						// handling.
						return super.onKeyDown(keyCode, event);
					}
				}
			}
			// Any case not returned above goes back in the page history, or finishes the activity
			// when there is none.
			if (webView.canGoBack())
			{
				LogUtils.log("BY","goBack goBack...");
				webView.goBack();
			}
			else
			{	
				LogUtils.log("By","finish finish finish...");
				finish();
			}
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	

    
	/**
	 * Offers camera photo and video capture next to an any-type openable content picker; building
	 * it also sets a fresh photoPath.
	 */
	final Intent createFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

	
	
	
	
	
	
	private Intent createChooserIntent(Intent... intents) {
         Intent chooser = new Intent(Intent.ACTION_CHOOSER);
         chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
         chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
         return chooser;
     }
	

	
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to DCIM/browser-photos named by the current millis, so a call at 1000 ms
        // gives 1000.jpg.
        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        browserPhotoDir = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
        browserPhotoDir.mkdirs();
        photoPath = browserPhotoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        return cameraIntent;
    }

}
