/*
 * Turns a list of routes into ViewPager pages, one page per route, each a vertical LinearLayout of
 * TextViews built in code for every leg of the route and the steps of that leg. The pager asks
 * getCount for the number of pages and instantiateItem to build each one. The layout returned from
 * instantiateItem is the page key: isViewFromObject matches it by identity, and destroyItem
 * removes it from the container. The list is stored by reference and read on every call.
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

import com.elteren.places.near.by.me.model.directions.Leg;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.model.directions.Step;
import com.elteren.places.near.by.me.util.Fonts;

import java.util.List;

/**
 * DirectionsPagerAdapter allows the user to page through the different route
 * options from one area to another.
 */
public class DirectionsPagerAdapter extends PagerAdapter {
    /**
     * Read directly by getCount and instantiateItem, so its size is the page count and positions
     * index straight into it.
     */
    protected  List<Route> directionsList;
    protected Activity activity;
    public DirectionsPagerAdapter(Activity act, List<Route> directionsList) {
        this.directionsList = directionsList;
        this.activity = act;
    }
    @Override
    public int getCount() {
        return directionsList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Route route = directionsList.get(position);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 0, 20, 20);
        linearLayout.setGravity(Gravity.TOP);
        // Legs are numbered from 1, and the "Leg n" header appears only when the route has two or
        // more legs, so a one-leg route starts directly with its duration line.
        int legCounter = 1;
        for(Leg leg : route.getLegs()) {
            if(route.getLegs().size()>1){
                TextView legNumberTextView = new TextView(activity);
                legNumberTextView.setText("Leg "+legCounter);
                linearLayout.addView(legNumberTextView);
            }
            TextView legDistanceTextView = new TextView(activity);
            // Duration comes first and distance follows in parentheses; for example, "12 mins" and
            // "5 km" give "12 mins (5 km)".
            legDistanceTextView.setText(leg.getDurationText()+" ("+leg.getDistanceText()+")");
            legDistanceTextView.setTextColor(Color.BLACK);
            legDistanceTextView.setTextSize(20);
            legDistanceTextView.setPadding(0, 10, 0, 0);
            Fonts.setFontRobotoMedium(activity, legDistanceTextView);
            linearLayout.addView(legDistanceTextView);
            TextView summaryTextView = new TextView(activity);
            // Html.fromHtml(...).toString() drops any markup and keeps only the text. The same
            // route summary is repeated under every leg.
            summaryTextView.setText(Html.fromHtml("Via "+route.getSummary()).toString());
            summaryTextView.setTextColor(Color.LTGRAY);
            summaryTextView.setTextSize(20);
            summaryTextView.setPadding(0, 0, 0, 20);
            Fonts.setFontRobotoThin(activity, summaryTextView);
            linearLayout.addView(summaryTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // stepCount advances for every step, but step rows are only added when the leg has
            // more than one step, so a single-step leg shows no step rows at all.
            int stepCount = 1;
            for(Step step : leg.getSteps()) {
                if(leg.getSteps().size()>1) {
                    TextView stepNumberTextView = new TextView(activity);
                    stepNumberTextView.setText("Step " + stepCount + ": " + step.getTravelMode() + " - " + step.getDurationText());
                    linearLayout.addView(stepNumberTextView);
                    TextView stepInstructionsTextView = new TextView(activity);
                    // Unlike the summary, the instructions keep their HTML styling as a Spanned,
                    // and the trailing break separates one step from the next.
                    stepInstructionsTextView.setText(Html.fromHtml(step.getInstructions()+"<br/>"));
                    linearLayout.addView(stepInstructionsTextView);
                }
                stepCount++;
            }
            TextView gapTextView = new TextView(activity);
            // The three line breaks act as vertical spacing between consecutive legs.
            gapTextView.setText(Html.fromHtml("<br/><br/><br/>"));
            linearLayout.addView(gapTextView);
            legCounter++;
        }
        // The same layout object is returned so that isViewFromObject and destroyItem can
        // recognise it later.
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
        // A single route fills the pager; with more, each page takes 0.9 of the pager width, so
        // the edge of the neighbouring page stays visible.
        return getCount()==1? 1:0.9f;
    }
}
