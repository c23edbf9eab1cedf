/*
 * Shows a list of events as ViewPager pages, one page per event, each a vertical layout built in
 * code with the event summary above its start time and url. Pages are built in instantiateItem,
 * matched by identity with the returned layout, and removed in destroyItem.
 */
package com.elteren.places.near.by.me.place;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elteren.places.near.by.me.model.places.Event;

import java.util.Date;
import java.util.List;

/**
 * EventsPagerAdapter is a view, that allows the user to page through the events near the place
 * they are looking at currently.
 * Shows the summary and when the event starts and the url link.
 */
public class EventsPagerAdapter extends PagerAdapter {
    protected List<Event> eventList;
    protected Activity activity;
    public EventsPagerAdapter(Activity act, List<Event> eventList) {
        this.eventList = eventList;
        this.activity = act;
    }
    @Override
    public int getCount() {
        return eventList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 0, 20, 20);
        linearLayout.setGravity(Gravity.CENTER);
        TextView summaryTextView = new TextView(activity);
        summaryTextView.setGravity(Gravity.CENTER_VERTICAL);
        // A summary that is empty or only whitespace is replaced by fixed text; otherwise the HTML
        // is reduced to plain text.
        if(eventList.get(position).getSummary().trim().length()>0) {
            summaryTextView.setText(Html.fromHtml(eventList.get(position).getSummary()).toString());
        }else{
            summaryTextView.setText("No Summary was Left");
        }
        // Both rows use zero height with weights 5 and 1, so the summary takes 5/6 of the page
        // height and the details take the remaining 1/6.
        linearLayout.addView(summaryTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,5f));
        TextView summaryDetailsTextView = new TextView(activity);
        summaryDetailsTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        summaryDetailsTextView.setGravity(Gravity.BOTTOM);
        // The start time is in seconds and is cast to long before multiplying, so the product is
        // computed in 64 bits. For example, 1,500,000,000 s × 1000 = 1.5e12 ms, which is beyond
        // the int range. Date.toString formats the time in the device's default time zone.
        Date date = new Date((long) eventList.get(position).getStartTime()*1000);
        summaryDetailsTextView.setText("Starts "+date.toString()+ " ("+eventList.get(position).getUrl()+")");
        // These weighted params replace the ones set on the view above when it is added to the
        // layout.
        linearLayout.addView(summaryDetailsTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,1f));
        container.addView(linearLayout, 0);
        return linearLayout;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public float getPageWidth(int position) {
        // With one event the page fills the pager; with more, each page is 0.9 of the width so the
        // next page's edge shows.
        return getCount()==1? 1:0.9f;
    }
}
