/*
 * Keeps a list of played videos in the private PlayedVideos preferences file. Each video's path,
 * duration and current position are stored as string entries whose keys end with the video's
 * index, alongside a videoNum count. saveVideoList writes the count and the indexed entries, and
 * getVideoList rebuilds the list by reading that many indexes. saveVideo writes one video at a
 * chosen index and leaves the count unchanged.
 */
package com.lornelia.cloudphone;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPrefs {

    public static final String PREFS_NAME = "PlayedVideos";
    public static final String KEY_VIDEO_PATH = "videoPath";
    public static final String KEY_CURRENT_POSITION = "videoCurrentPosition";
    public static final String KEY_DURATION = "videoDuration";
    public static final String KEY_VIDEO_NUM = "videoNum";

    /**
     * Writes one string into the same PlayedVideos file; commit writes it synchronously.
     */
    public static void saveString(String key, String value, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static String getString(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    /**
     * 保存播放的视频数据，每个视频单独保存一次。
     *
     * @param videoData 视频相关数据（视频路径，时长，当前播放位置）
     * @param key       保存序号，附加在各字段键名之后
     * @param context   用于读取SharedPreferences的上下文
     */
    public static void saveVideo(Map<String, String> videoData, int key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Each key is the field name followed by the index, so index 2 stores videoPath2,
        // videoDuration2 and videoCurrentPosition2.
        ed.putString(KEY_VIDEO_PATH + key, videoData.get(KEY_VIDEO_PATH));
        ed.putString(KEY_DURATION + key, videoData.get(KEY_DURATION));
        ed.putString(KEY_CURRENT_POSITION + key, videoData.get(KEY_CURRENT_POSITION));
        ed.commit();
    }


    /**
     * 保存播放的视频数据列表
     */
    public static void saveVideoList(List<Map<String, String>> playedVideos, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The count is stored as a string, so getVideoList converts it back with Integer.parseInt.
        ed.putString(KEY_VIDEO_NUM, playedVideos.size() + "");
        ed.commit();
        // Entries left over from a longer earlier list stay in the file, but they are not read
        // back because getVideoList stops at the new count.
        for (int i = 0; i < playedVideos.size(); i++) {
            Map<String, String> videoData = playedVideos.get(i);
            ed.putString(KEY_VIDEO_PATH + i, videoData.get(KEY_VIDEO_PATH));
            ed.putString(KEY_CURRENT_POSITION + i, videoData.get(KEY_CURRENT_POSITION));
            ed.putString(KEY_DURATION + i, videoData.get(KEY_DURATION));
            ed.commit();
        }
    }

    public static List<Map<String, String>> getVideoList(Context context) {

        List<Map<String, String>> videoDatas = new ArrayList<Map<String, String>>();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing count reads as 0, which yields an empty list.
        int num = Integer.parseInt(sp.getString(KEY_VIDEO_NUM, "0"));
        for (int i = 0; i < num; i++) {
            Map<String, String> videoData = new HashMap<String, String>();
            // Missing fields come back as empty strings, so every map holds all three keys.
            videoData.put(KEY_VIDEO_PATH, sp.getString(KEY_VIDEO_PATH + i, ""));
            videoData.put(KEY_CURRENT_POSITION, sp.getString(KEY_CURRENT_POSITION + i, ""));
            videoData.put(KEY_DURATION, sp.getString(KEY_DURATION + i, ""));
            videoDatas.add(videoData);
        }
        return videoDatas;

    }
}
