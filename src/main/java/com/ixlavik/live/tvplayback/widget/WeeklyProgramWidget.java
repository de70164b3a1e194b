/*
 * Hosts a week of playback days and the program list for one channel. The attribute constructor
 * inflates the layout and calls loadDays, whose pool thread fetches the server time so that
 * DayLoadHandler can build the day views. Selecting or focusing a day downloads its programs, and
 * ListUpdateHandler puts them into the adapter. The package-private fields are state shared with
 * those listeners and handlers.
 */
package com.ixlavik.live.tvplayback.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.live.R;
import com.ixlavik.live.tvplayback.adapter.PlayBackProgramAdapter;
import com.ixlavik.live.util.callback.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 回看一周日期控件
 */
public class WeeklyProgramWidget
  extends LinearLayout
{
  Handler listHandler = new ListUpdateHandler(this);
  
  private ListView listView;
  Date selectedDate;
  TextView emptyView;
  String channelId;
  PlayBackProgramAdapter adapter;
  private Handler toastHandler = new ToastHandler(this);
  String dateText;
  /**
   * Index of the selected day, which is also its view id and its position in dayContainers.
   */
  int selectedId;
  Context context;
  LinearLayout dayContainer;
  List dayContainers = new ArrayList();
  
  Handler loadHandler = new DayLoadHandler(this);
  
  /**
   * Unlike the two-argument constructor, this one neither inflates the layout nor loads the days.
   */
  public WeeklyProgramWidget(Context context)
  {
    super(context);
  }
  
  public WeeklyProgramWidget(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    
    this.context = context;
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.weekly_program, this);
    
    // Starts before the list views are looked up; the day row is filled in later on the UI thread,
    // once the server time arrives.
    loadDays();
    
    listView = ((ListView)findViewById(R.id.program_week_list));
    emptyView = ((TextView)findViewById(R.id.program_list_empty));
    adapter = new PlayBackProgramAdapter(context, toastHandler);
    listView.setAdapter(this.adapter);
    

    listView.setOnItemClickListener(new DayItemClickListener(this));
  }
  
  public final Date getSelectedDate()
  {
    return selectedDate;
  }
  
  public final void setChannelId(String id)
  {
    channelId = id;
  }
  
  /**
   * Index 3 is the day DayLoadHandler labels as today, and clicking it loads that day's programs;
   * before the days are built this does nothing.
   */
  public final void clickDefaultDay()
  {
    if (3 < dayContainers.size()) {
      ((LinearLayout)dayContainers.get(3)).performClick();
    }
  }
  
  public final boolean requestDefaultFocus()
  {
    if (dayContainers.size() > 3) {
      return ((LinearLayout)dayContainers.get(3)).requestFocus();
    }
    return false;
  }
  
  public final void loadDays()
  {
    ThreadPoolManager.getInstance().execute(new DayLoadRunnable(this));
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // KEYCODE_DPAD_UP returns focus to the selected day item, if that item exists.
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      if (selectedId < dayContainers.size()) {
        ((LinearLayout)dayContainers.get(selectedId)).requestFocus();
      }
    }
    Log.d("debug", "====mSeletedId======" + selectedId);
    return super.onKeyDown(keyCode, event);
  }
}
