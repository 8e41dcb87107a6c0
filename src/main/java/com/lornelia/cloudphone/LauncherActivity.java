/*
 * Shows a splash advertisement at startup and then moves on to either the main screen or the login
 * screen. When no first-launch flag is stored for the current app version, the ad is skipped
 * entirely. Otherwise a background task fetches the ad configuration, while the ad list saved on
 * an earlier launch decides what appears now: the bundled default image when nothing is saved or
 * the first ad's file is missing, else that ad's image with a countdown. A configuration with a
 * new rtime triggers a zip download that is unpacked into the private launcher folder; its
 * info.xml becomes the saved ad list for later launches. onDestroy stores the first-launch flag,
 * so the next start shows ads.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.lornelia.util.FileDownloader;
import com.lornelia.util.UpdateNotification;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.entities.AdItem;
import com.lornelia.entities.MessageStore;
import com.lornelia.widget.DLVideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LauncherActivity extends BaseActivity
      implements
        View.OnClickListener {
   private ImageView   adImageView;
   Button              skipButton;
   private DLVideoView videoView;
   MediaController     mediaController;
   private String      launcherUrl;
   /**
    * Release time from the fetched configuration; after a successful parse it is stored as
    * "ad_ctime" and compared on later fetches to decide whether to download again.
    */
   private String      rtime              = "";
   /**
    * Name of the downloaded archive inside launcherPath; unzipAd opens it from there.
    */
   private final String adZipName     = "ad.zip";

   /**
    * Video position captured when the ad is clicked, so onResume can seek back to it after
    * returning from the web page.
    */
   private int         seekPosition;
   /**
    * Filled in by onCreate before any ad file path is built; every method that joins a file name
    * to it depends on that order.
    */
   String              launcherPath       = "";

   /**
    * Read only by onResume, which does nothing extra while it is false; onDestroy resets it.
    */
   boolean             backFromWeb;

   boolean             videoPlaying       = true;
   private boolean     isVideoAd          = false;
   File                cacheFile;

   private boolean     pendingResume      = true;
   AdItem              pendingAd          = null;

   int                 countdown          = 0;
   int                 skipDelayMs        = 1000;
   boolean             skipRequested      = false;
   /**
    * Seconds shown on the skip button: taken from the ad's showtime or 5 by default, and zeroed
    * when the image fails to load, on return from the web page and in onDestroy.
    */
   int                 secondsLeft        = 0;
   /**
    * Holds an ad only when its action is "1" or "2"; while it is null, taps on the image and video
    * report nothing and do nothing.
    */
   AdItem              currentAd          = null;
   UpdateNotification  updateNotification;

   /**
    * Messages 44, 45 and 46 are removed and the field is nulled in onDestroy, so any code posting
    * to it afterwards must null-check as onAdClicked does.
    */
   @SuppressLint("HandlerLeak")
   Handler             handler            = new LauncherHandler(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_launcher);
      initPush();
      // The key carries the version code, so every new version counts as a first launch again;
      // version 12, for example, gives "first_lancher12".
      PrefsUtils.firstLaunchKey = "first_lancher"
            + DialogUtils.getVersionCode(this, "com.lornelia.cloudphone");
      LogUtils.log("JP~~", PrefsUtils.firstLaunchKey);

      launcherPath = getFilesDir().getAbsolutePath() + "/launcher";
      bindViews();
      String str = PrefsUtils.getString(PrefsUtils.firstLaunchKey, this);
      // An empty value means this version has never completed a launch: stored messages are reset
      // and the user goes straight on with no ad and no configuration fetch.
      if (str.equals("")) {
         MessageStore.resetMessages(0, this);
         goToNextScreen();
      } else {
         // The fetch runs on every later launch but only changes what is stored; the ad on screen
         // now always comes from the previously saved list.
         new Thread(new AdConfigTask(this)).start();
         List<AdItem> ads = PrefsUtils.loadAdList(this);
         if (ads.isEmpty()) {
            showDefaultAd();
         } else if (!handleMissingAdFile(ads.get(0))) {
            AdItem ad = ads.get(0);
            // An empty showtime means 5 seconds; otherwise it must be an integer string, so "3"
            // gives a 3-second countdown.
            secondsLeft = ad.getShowTime().equals("") ? 5 : Integer.parseInt(ad.getShowTime());
            // The image and skip button are set up before the countdown thread starts, so the
            // button text already reflects secondsLeft.
            showAdImage(ad);
            startCountdown(ad);
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      LogUtils.log("BY", "bBackFromWeb = " + backFromWeb);
      // For a video ad, returning from the web page toggles playback: a still-playing video is
      // paused, a paused one resumes at seekPosition. For an image ad the countdown is cleared and
      // the user moves on at once.
      if (backFromWeb) {
         if (isVideoAd) {
            if (videoView.isPlaying()) {
               videoView.pause();
               videoPlaying = false;
               pendingResume = true;
            } else {
               videoView.resume();
               videoView.seekTo(seekPosition);
               videoView.start();
               videoPlaying = true;
               pendingResume = false;
            }

         } else {
            countdown = skipDelayMs;
            secondsLeft = 0;
            goToNextScreen();
            pendingResume = true;
         }
      }

   }

   @SuppressLint("ClickableViewAccessibility")
   private void bindViews() {
      adImageView = (ImageView) findViewById(R.id.launcher_screen_img);
      videoView = (DLVideoView) findViewById(R.id.launcher_screen_video);
      skipButton = (Button) findViewById(R.id.launcher_screen_skip);
      adImageView.setOnClickListener(this);
      skipButton.setOnClickListener(this);
      // Taps on the video go through a touch listener rather than a click listener.
      videoView.setOnTouchListener(new LauncherTouchListener(this));

   }

   @Override
   public void onClick(View v) {

      switch (v.getId()) {
      case R.id.launcher_screen_img:
         onAdClicked();
         break;

      case R.id.launcher_screen_video:
         if (currentAd != null) {
            reportAdEvent(currentAd.getId(), "click");
         }
         break;
      case R.id.launcher_screen_skip:
         // Playback is stopped before leaving so the video does not keep running behind the next
         // screen; skipRequested records that the user chose to skip.
         if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoPlaying = false;
         }
         skipRequested = true;
         goToNextScreen();
         break;
      }
   }

   final void onAdClicked() {

      if (currentAd != null) {
         // Action "1" opens actionUrl in WebViewActivity and action "2" downloads an APK from it;
         // either way the click is reported afterwards.
         if (currentAd.getAction().equals("1")) {
            System.out.println("BY~~~ 跳转 = " + currentAd.getActionUrl());
            if (isVideoAd) {
               // The position is saved only while the video is actually playing; otherwise
               // seekPosition keeps its earlier value.
               if (videoView.isPlaying()) {
                  videoView.pause();
                  seekPosition = videoView.getCurrentPosition();
               }
            }
            // The handler is null once onDestroy has run, so no message is sent then.
            if (handler != null) {
               Message msg = handler.obtainMessage();
               msg.what = 45;
               msg.obj = "click";
               handler.sendMessage(msg);
            }

            Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
            intent.putExtra("url", currentAd.getActionUrl());
            System.out.println("BY~~~ startActivity-->web");
            startActivity(intent);
         } else if (currentAd.getAction().equals("2")) {
            // 下载
            Toast.makeText(this, getString(R.string.launcher_downloading), Toast.LENGTH_LONG).show();
            // The APK is written to a "launcher" folder on external storage as LAUNCHER_AD.apk,
            // and the downloader receives the activity's handler.
            FileDownloader downApp = new FileDownloader("launcherActivity", currentAd.getActionUrl(),
                  "LAUNCHER_AD.apk", Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "launcher", handler);
            downApp.start();
         }
         reportAdEvent(currentAd.getId(), "click");
      }
   }

   /**
    * Saved ad state is cleared before the bundled default image is shown with a fixed 5-second
    * countdown.
    */
   private void showDefaultAd() {
      PrefsUtils.clearAdState(this);
      videoView.setVisibility(View.INVISIBLE);
      adImageView.setVisibility(View.VISIBLE);
      isVideoAd = false;
      adImageView.setBackgroundResource(R.drawable.default_ad);
      secondsLeft = 5;
      // The countdown task takes an Object, so the string "default" stands for the bundled image
      // where an AdItem would otherwise be passed.
      startCountdown("default");
   }

   /**
    * Returns true when the ad's file is absent from launcherPath, after switching to the default
    * image with a visible skip button, a 5-second countdown and cleared saved state; returns false
    * without touching the screen when the file exists.
    */
   private boolean handleMissingAdFile(AdItem item) {
      String filePath = launcherPath + File.separator + item.getFileName();
      File file = new File(filePath);
      if (!file.exists()) {
         skipButton.setVisibility(View.VISIBLE);
         videoView.setVisibility(View.INVISIBLE);
         adImageView.setVisibility(View.VISIBLE);
         adImageView.setBackgroundResource(R.drawable.default_ad);
         secondsLeft = 5;
         startCountdown("default");
         if (item != null && !item.equals("")) {
            PrefsUtils.clearAdState(this);
         }
         return true;
      } else {
         return false;
      }

   }

   /**
    * Each call starts its own thread, so calling this twice would run two countdowns at once.
    */
   private void startCountdown(Object ad) {
      new Thread(new LauncherCountdownTask(this, ad)).start();

   }

   /**
    * pendingAd is always set, while currentAd is set only for clickable actions. Any failure, such
    * as a missing file or a null action, leaves the image unset and zeroes secondsLeft.
    */
   private void showAdImage(AdItem item) {
      try {
         pendingAd = item;
         if (item.getAction().equals("1") || item.getAction().equals("2")) {
            currentAd = item;
         } else {
            currentAd = null;
         }

         String curAdPath = launcherPath + File.separator + item.getFileName();
         FileInputStream fis = new FileInputStream(new File(curAdPath));
         Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis));

         adImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
         updateSkipButton(pendingAd);
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("BY~~~==========file not found======");
         secondsLeft = 0;
      }
   }

   /**
    * Chooses among four layouts from whether showtime is empty and whether skip is "0" or "1". For
    * example, showtime "3" with skip "1" and secondsLeft 3 gives a clickable "3" followed by the
    * skip label, while showtime "3" with skip "0" gives " 3s " and cannot be clicked. Any other
    * skip value leaves the button unchanged.
    */
   void updateSkipButton(AdItem adItem) {
      if (adItem == null) {
         skipButton.setVisibility(View.GONE);
      } else {
         String showTimeString = adItem.getShowTime();
         String skipString = adItem.getSkip();
         if (showTimeString.equals("") && skipString.equals("0")) {
            skipButton.setVisibility(View.GONE);
            skipButton.setClickable(false);
         } else if (!showTimeString.equals("") && skipString.equals("0")) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(" " + secondsLeft + "s ");
            skipButton.setClickable(false);
         } else if (showTimeString.equals("") && skipString.equals("1")) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(" " + getString(R.string.launcher_screen_skip) + " ");
            skipButton.setClickable(true);
         } else if (!showTimeString.equals("") && skipString.equals("1")) {

            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(secondsLeft + " " + getString(R.string.launcher_screen_skip));
            skipButton.setClickable(true);
         }
      }

   }

   /**
    * Expects JSON with "url" and "rtime"; if either key is missing, the JSONException is caught
    * and nothing is downloaded. A download starts only when rtime is non-empty and differs from
    * the stored "ad_ctime", so stored "A" with new "B" triggers one.
    */
   void parseAdConfig(String result) {
      if (result != null && !result.equals("")) {
         try {
            JSONObject object = new JSONObject(result);
            launcherUrl = object.getString("url");
            System.out.println("BY~~~ strLauncherUrl = " + launcherUrl);
            rtime = object.getString("rtime");
            if (!rtime.equals("") && !rtime.equals(PrefsUtils.getString("ad_ctime", this))) {
               downloadAd(launcherUrl);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * A null address does nothing; any other address starts its own download thread.
    */
   private void downloadAd(String downloadUrl) {
      if (downloadUrl != null) {
         new Thread(new AdDownloadTask(this, downloadUrl)).start();
      } else {
         return;
      }
   }

   /**
    * Deletes depth-first so each directory is already empty when its own delete runs; a path that
    * does not exist is ignored.
    */
   public void deleteRecursively(File dir) {
      if (!dir.exists()) {
         return;
      }
      if (dir.isFile()) {
         dir.delete();
         return;
      } else if (dir.isDirectory()) {
         File[] fList = dir.listFiles();
         if (fList != null && fList.length != 0) {
            for (File file : fList) {
               deleteRecursively(file);
            }
            // 要记得将自己也删除掉哦~
            dir.delete();
            return;
         } else {
            dir.delete();
         }
      }
   }

   /**
    * Extracts ad.zip into launcherPath and then parses the extracted info.xml; any exception stops
    * extraction and skips the parse, so the saved ad list and "ad_ctime" stay unchanged.
    */
   final void unzipAd() {
      if (adZipName != null) {
         try {
            System.out.println("BY~~~ begin unzip....");
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(launcherPath
                  + File.separator + adZipName));
            System.out.println("BY~~~ unZipPath = " + launcherPath + File.separator + adZipName);
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
               String szName = entry.getName();
               System.out.println("BY~~~ szName = " + szName);
               // Directory entries only make sure launcherPath exists; subfolders are created
               // later, when a file inside them is written.
               if (entry.isDirectory()) {
                  szName = szName.substring(0, szName.length() - 1);
                  File file = new File(launcherPath);
                  if (!file.exists()) {
                     file.mkdirs();
                  }
                  continue;
               }
               File file = new File(launcherPath + File.separator + szName);
               // skip entries that would be written outside the launcher folder
               if (!file.getCanonicalPath().startsWith(
                     new File(launcherPath).getCanonicalPath() + File.separator)) {
                  continue;
               }
               System.out.println("BY~~~ UN  PATH = " + launcherPath + File.separator + szName);
               // an entry inside a subfolder needs that subfolder
               file.getParentFile().mkdirs();
               file.createNewFile();
               FileOutputStream fileOutputStream = new FileOutputStream(file);
               int len;
               byte[] bytes = new byte[1024];
               // read returns -1 at the end of the current entry, not the whole archive, so each
               // file receives only its own bytes.
               while ((len = zipInputStream.read(bytes)) != -1) {
                  fileOutputStream.write(bytes, 0, len);
                  fileOutputStream.flush();
               }
               fileOutputStream.close();
            }
            zipInputStream.close();
            System.out.println("BY~~~  unZip finished...");
            // Parsing waits until every entry is written, because the file names it saves must
            // point to files that already exist.
            parseAdXml(launcherPath + "/info.xml");

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Reads index elements whose id, rtime, etime, action and actionUrl attributes are shared by
    * the item elements inside them; each item adds type, showtime and skip, and its text is the
    * image file name. The resulting list and the current rtime are saved for the next launch.
    */
   @SuppressWarnings({
         "null", "unused"
   })
   private List<AdItem> parseAdXml(String filePath) {
      List<AdItem> adList = null;
      AdItem ad = null;
      Map<String, String> indexMap = null;
      FileInputStream in = null;
      try {
         File file = new File(filePath);
         if (!file.exists()) {
            System.out.println("BY~~~ FILE NOT EXIST...");
            return null;
         } else {
            in = new FileInputStream(file);
         }

         XmlPullParser parser = Xml.newPullParser();
         parser.setInput(in, "utf-8");
         int event = parser.getEventType();
         while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
               System.out.println("BY~~~ START DOCUMENT...");
               adList = new ArrayList<AdItem>();
               break;

            case XmlPullParser.START_TAG:
               String tagName = parser.getName();
               System.out.println("BY~~~ startTag TAG = " + tagName);
               // The index attributes stay in indexMap until the matching end tag, so every item
               // up to then inherits them.
               if (tagName.equals("index")) {
                  indexMap = new HashMap<String, String>();
                  indexMap.put("id", parser.getAttributeValue("", "id"));
                  indexMap.put("rtime", parser.getAttributeValue("", "rtime"));
                  indexMap.put("etime", parser.getAttributeValue("", "etime"));
                  indexMap.put("action", parser.getAttributeValue("", "action"));
                  indexMap.put("actionUrl", parser.getAttributeValue("", "actionUrl"));

               } else if (indexMap != null) {
                  ad = new AdItem();
                  if (tagName.equals("item")) {
                     ad.setId(indexMap.get("id"));
                     ad.setRtime(indexMap.get("rtime"));
                     ad.setEtime(indexMap.get("etime"));
                     ad.setAction(indexMap.get("action"));
                     ad.setActionUrl(indexMap.get("actionUrl"));

                     ad.setType(parser.getAttributeValue("", "type"));
                     ad.setShowTime(parser.getAttributeValue("", "showtime"));
                     ad.setSkip(parser.getAttributeValue("", "skip"));

                     // Moves to the text node inside the item, so an item containing ad1.jpg gets
                     // the file name "ad1.jpg".
                     parser.next();
                     ad.setFileName(parser.getText());

                  }
               }
               break;
            case XmlPullParser.END_TAG:
               String endTag = parser.getName();
               System.out.println("BY~~~ endTag TAG = " + endTag);

               // An item is added to the list only at its end tag, after all its fields are
               // filled.
               if (endTag.equals("item") && ad != null) {
                  adList.add(ad);
                  ad = null;
               } else if (endTag.equals("index") && indexMap != null) {
                  indexMap = null;
               }
               break;
            default:
               break;
            }
            event = parser.next();
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      for (int i = 0; i < adList.size(); i++) {
         AdItem item = adList.get(i);
         System.out.println("BY~~~ ID = " + item.getId() + ",action = " + item.getAction() + ", name = "
               + item.getFileName());
      }
      System.out.println("BY~~~ analysis finish...");
      // Storing rtime as "ad_ctime" is what stops parseAdConfig from downloading the same
      // configuration again.
      PrefsUtils.saveAdList(adList, this);
      PrefsUtils.putString("ad_ctime", rtime, this);
      return adList;
   }

   /**
    * Back is ignored so the splash screen cannot be dismissed before it moves on.
    */
   @Override
   public void onBackPressed() {
      return;
   }

   /**
    * MainActivity is opened only when the remember-password flag is "1" and the first-launch flag
    * is stored; otherwise LoginActivity is opened. On a version's first launch the flag is still
    * empty, so login is shown. The splash always finishes.
    */
   final void goToNextScreen() {
      if (PrefsUtils.getString("rem_password", this).equals("1")
            && !PrefsUtils.getString(PrefsUtils.firstLaunchKey, this).equals("")) {
         Intent it = new Intent(LauncherActivity.this, MainActivity.class);
         it.putExtra("from", "launcherActivity");
         startActivity(it);
      } else {

         Intent it = new Intent(LauncherActivity.this, LoginActivity.class);
         startActivity(it);

      }
      finish();
   }

   /**
    * Starts the push service with the "api_key" metadata value and registers a custom notification
    * layout whose resources are looked up by name at runtime; getIdentifier returns 0 for any name
    * that is not found.
    */
   private void initPush() {
      Resources resource = this.getResources();
      String pkgName = this.getPackageName();
      PushManager.startWork(getApplicationContext(), 0,
            PushRegistry.getMetaData(this, "api_key"));
      CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
            getApplicationContext(),
            resource.getIdentifier("notification_custom_builder", "layout", pkgName),
            resource.getIdentifier("notification_icon", "id", pkgName),
            resource.getIdentifier("notification_title", "id", pkgName),
            resource.getIdentifier("notification_text", "id", pkgName));
      cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
      // Notifications play the default sound and vibration and are removed when tapped.
      cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
            | Notification.DEFAULT_VIBRATE);
      cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
      cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable",
            pkgName));
      PushManager.setNotificationBuilder(this, 1, cBuilder);
   }

   /**
    * Each report runs on its own new thread, so the caller never waits on it.
    */
   private void reportAdEvent(String adid, String action) {
      new Thread(new StatisticsTask(this, adid, action)).start();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Pending messages are removed before the handler is nulled, so none are delivered after the
      // activity is gone.
      handler.removeMessages(44);
      handler.removeMessages(46);
      handler.removeMessages(45);
      handler = null;
      countdown = 0;
      secondsLeft = 0;
      backFromWeb = false;
      pendingResume = true;
      // The key is stored as its own value only so that it reads back as non-empty, marking this
      // version's first launch as done.
      PrefsUtils.putString(PrefsUtils.firstLaunchKey, PrefsUtils.firstLaunchKey, this);
   }

}
