/*
 * Shows the point records as a single current-month group. onResume starts PointsRecordRunnable on
 * a new thread when the network is up. parseRecords turns the returned JSON array string into row
 * maps with earned and spent totals and hands them to a PointsRecordAdapter. An empty string or a
 * parse error shows an error toast. onDestroy removes pending what-51 messages and drops the
 * handler.
 */
package com.lornelia.cloudphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lornelia.adapter.PointsRecordAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsRecordActivity extends BaseCloudComputerActivity
{
  RelativeLayout exchangeLayout;
  ListView recordList;
  Time time;
  List<Map<String, Object>> records;

  /**
   * Opens this screen with from set to "exchange", which hides the exchange entry in onCreate.
   */
  public static void start(Context context)
  {
    Intent intent = new Intent(context, PointsRecordActivity.class);
    intent.putExtra("from", "exchange");
    context.startActivity(intent);
  }

  Handler handler = new PointsRecordHandler(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ponits_record);
    initTitleBar();
    exchangeLayout = (RelativeLayout) findViewById(R.id.ponits_record_screen_exchange);
    String from = getIntent().getStringExtra("from");
    // The exchange entry is hidden only when the screen is opened with from set to exchange or
    // magicBox. Its click listener is attached either way.
    if (from != null && (from.equals("exchange") || from.equals("magicBox")))
    {
      exchangeLayout.setVisibility(View.GONE);
    }
    
    exchangeLayout.setOnClickListener(new PointsRecordExchangeClickListener(this));
    
    titleText.setText(getString(R.string.points_record_screen_title));
    recordList = (ListView) findViewById(R.id.ponits_record_screen_record_list);
    records = new ArrayList<Map<String,Object>>();
    }

  void parseRecords(String strRecords)
  {
    // An empty reply only shows the toast and leaves the list and its adapter as they were.
    if(strRecords.equals(""))
    {
      Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_LONG).show();
      
    }else
    {
      records.clear();
      System.out.println("JP~~~" + " strPointsRecord:" + strRecords);
      try
      {
        JSONArray recorderArray = JSONArray.parseArray(strRecords);
        // Every record goes into one group labelled as the current month, whatever its ctime says.
        Map<String, Object> recordMap = new HashMap<String, Object>();
        List<Map<String, Object>> monthRecords = new ArrayList<Map<String,Object>>();
        int monthEarnTotal = 0;
        int monthSpentTotal = 0;
        
        // Each item needs ctime, name, sign and extcredits4. Sign "+" adds to the earned total,
        // and any other sign adds to the spent total. For example, +10, +5 and -3 give "+15" and
        // "-3".
        for(int i = 0; i < recorderArray.size(); i ++)
        {
          Map<String, Object> record = new HashMap<String, Object>();
          record.put("record_time", recorderArray.getJSONObject(i).getString("ctime"));
          record.put("record_desc", recorderArray.getJSONObject(i).getString("name"));
          String signString = recorderArray.getJSONObject(i).getString("sign");
          int value = recorderArray.getJSONObject(i).getIntValue("extcredits4");
          if (signString.equals("+")) {
            monthEarnTotal += value;
          } else {
            monthSpentTotal += value;
          }
          // The value keeps its sign prefix, so a "-" sign and 3 become "-3".
          record.put("record_value", signString + value);
          monthRecords.add(record);
      }
      
        recordMap.put("month", getString(R.string.points_record_screen_current_month));
        recordMap.put("month_earn_value", "+" + monthEarnTotal);
        // The spent total is stored under month_bonus_value with a "-" prefix, and the earned
        // total under month_earn_value with "+".
        recordMap.put("month_bonus_value", "-" + monthSpentTotal);
        recordMap.put("month_record", monthRecords);
        // The group is added only after every item has parsed, so an exception on any item leaves
        // records empty.
        records.add(recordMap);
     }
     catch (Exception e) {
      Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_LONG).show();
      }
          
      // records was cleared above, so a failed parse shows an empty list and the error tip.
      recordList.setAdapter(new PointsRecordAdapter(records, this));
  }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (NetworkUtils.isNetworkAvailable(this)) {
      // Runs on each resume, so coming back to the screen reloads the records.
      new Thread(new PointsRecordRunnable(this)).start();
    } else {
      DialogUtils.showErrorDialog(this, getResources().getString(R.string.dlg_error_bad_network));
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Pending messages are removed before the handler is set to null.
    handler.removeMessages(51);
    handler = null;
  }
}
