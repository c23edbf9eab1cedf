/*
 * Feeds a ListView with place rows. Each getView call inflates or recycles a row layout, caches
 * its child views in a PlaceViewHolder stored as the row's tag, and fills them from the PlaceItem
 * at that position. A row shows a photo or icon loaded through the application's shared Volley
 * ImageLoader, a name shortened in portrait, up to five star images for the rating, the vicinity
 * text, and a distance in miles or kilometres. The distance text gets a background colour chosen
 * by how far away the place is. The backing list is replaced with setItemList, and the unit
 * preference is read again on every bind.
 */
package com.elteren.places.near.by.me.places;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elteren.places.near.by.me.PlacesApplication;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.util.AnimatedNetworkImageView;
import com.elteren.places.near.by.me.util.Fonts;
import com.elteren.places.near.by.me.util.GooglePlacesApi;

import java.util.List;

public class PlacesListAdapter extends BaseAdapter {

    /**
     * Used for the inflater, the fonts, the screen orientation and the default SharedPreferences.
     */
    private Activity context;
    /**
     * Backing list read by getCount, getItem and getView; the adapter keeps the caller's reference
     * rather than a copy, so changes made to that list show up at the next redraw.
     */
    private List<PlaceItem> data;
    private LayoutInflater inflater = null;
    /**
     * Compared against "mi"; any other value is shown as kilometres. It is refreshed from the
     * "distanceType" preference on each getView.
     */
    private String unitType;


    public PlacesListAdapter(Activity activity, List<PlaceItem> placeItems) {
        context = activity;
        data=placeItems;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Unit Type
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Falls back to miles when the preference has never been set.
        unitType = sharedPrefs.getString("distanceType", "mi");

    }

    /**
     * Only swaps the list reference; the caller still has to call notifyDataSetChanged for visible
     * rows to be rebound.
     */
    public void setItemList(List<PlaceItem> placeItems){
        data=placeItems;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The position doubles as the id, so ids do not stay with a place when the list is replaced or
     * reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        PlaceViewHolder placeViewHolder;

        // A null convertView means there is no row to recycle: inflate one, look up each child
        // once and keep them in the holder. Otherwise reuse the holder saved in the recycled row's
        // tag. Fonts are applied only on this path because recycled rows keep them.
        if(convertView==null){
            rowView = inflater.inflate(R.layout.list_places_row, null);

            placeViewHolder = new PlaceViewHolder();

            placeViewHolder.star1 = (ImageView)rowView.findViewById(R.id.star1);
            placeViewHolder.star2 = (ImageView)rowView.findViewById(R.id.star2);
            placeViewHolder.star3 = (ImageView)rowView.findViewById(R.id.star3);
            placeViewHolder.star4 = (ImageView)rowView.findViewById(R.id.star4);
            placeViewHolder.star5 = (ImageView)rowView.findViewById(R.id.star5);


            placeViewHolder.placeIconImageView = (AnimatedNetworkImageView) rowView.findViewById(R.id.place_icon);
            placeViewHolder.placeAddressTextView = (TextView) rowView.findViewById(R.id.place_address);
            placeViewHolder.placeNameTextView = (TextView) rowView.findViewById(R.id.place_name);
            placeViewHolder.placeDistanceTextView = (TextView) rowView.findViewById(R.id.place_distance);

            Fonts.setFontRobotoRegular(context, placeViewHolder.placeNameTextView);
            Fonts.setFontRobotoThin(context, placeViewHolder.placeAddressTextView);
            Fonts.setFontRobotoThin(context, placeViewHolder.placeDistanceTextView);

            rowView.setTag(placeViewHolder);

        }else {
            placeViewHolder = (PlaceViewHolder)rowView.getTag();
        }

        PlaceItem placeItem = data.get(position);

        // Set on every bind, since the view may have been recycled from another row.
        placeViewHolder.placeIconImageView.setDefaultImageResId(R.drawable.ic_launcher);

        ImageLoader imageLoader = PlacesApplication.getInstance().getImageLoader();
        // Prefer the first photo of the place, requested through GooglePlacesApi.getPlacePhotoUri
        // with its reference, true and 100; with a null or empty photo list, fall back to the
        // place's icon URL.
        if(placeItem.getPhotos()!=null
                && placeItem.getPhotos().size()>0){
            placeViewHolder.placeIconImageView.setImageUrl(GooglePlacesApi
                    .getPlacePhotoUri(placeItem.getPhotos().get(0).getReference(), true, 100).toString(), imageLoader);	    		
        }else{
            placeViewHolder.placeIconImageView.setImageUrl(placeItem.getIcon(), imageLoader);
        }

        int numberOfChars=30;

        String placeName=placeItem.getName();

        // In landscape the whole name is shown. In any other orientation a name longer than 30
        // characters is cut to its first 30 plus "...", so a 45-character name becomes 33
        // characters.
        if(context.getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_LANDSCAPE
                && placeName.length()>numberOfChars){
            placeName= placeItem.getName().substring(0,
                    Math.min(placeItem.getName().length(), numberOfChars))+"...";
        }

        placeViewHolder.placeNameTextView.setText(placeName);

        // A null rating hides all five stars (else branch below); a rating of 0 hides them too,
        // and any other rating makes them visible before the images are chosen.
        if(placeItem.getRating()!=null){
            if(placeItem.getRating()==0){
                placeViewHolder.star1.setVisibility(View.GONE);
                placeViewHolder.star2.setVisibility(View.GONE);
                placeViewHolder.star3.setVisibility(View.GONE);
                placeViewHolder.star4.setVisibility(View.GONE);
                placeViewHolder.star5.setVisibility(View.GONE);
            }else{
                placeViewHolder.star1.setVisibility(View.VISIBLE);
                placeViewHolder.star2.setVisibility(View.VISIBLE);
                placeViewHolder.star3.setVisibility(View.VISIBLE);
                placeViewHolder.star4.setVisibility(View.VISIBLE);
                placeViewHolder.star5.setVisibility(View.VISIBLE);
            }
            // The branches run in order, each pairing an exact whole value with the range just
            // below it, so a fractional rating rounds up to a half star. For example, 3.5 fails
            // ==3 and <3, fails ==4, then matches <4 and shows three full stars and a half; 3.1
            // gives the same result, and 0.4 matches <1 and shows a single half star.
            if(placeItem.getRating()==0){
                placeViewHolder.star1.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);	    		    				
            }else if(placeItem.getRating()==1){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);	    		    				
            }else if(placeItem.getRating() < 1){
                placeViewHolder.star1.setImageResource(R.drawable.star_half_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);
            }else if(placeItem.getRating() ==2){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);
            }else if(placeItem.getRating() < 2){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_half_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);
            }else if(placeItem.getRating() ==3){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);	    		
            }else if(placeItem.getRating() < 3){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_half_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_empty_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);
            }else if(placeItem.getRating() ==4){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);	    		    				
            }else if(placeItem.getRating() < 4){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_half_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_empty_small);
            }else if(placeItem.getRating() ==5){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_full_small);	    		    				
            }else if(placeItem.getRating() < 5){
                placeViewHolder.star1.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star2.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star3.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star4.setImageResource(R.drawable.star_full_small);
                placeViewHolder.star5.setImageResource(R.drawable.star_half_small);
            }	    	
        }else{
            placeViewHolder.star1.setVisibility(View.GONE);
            placeViewHolder.star2.setVisibility(View.GONE);
            placeViewHolder.star3.setVisibility(View.GONE);
            placeViewHolder.star4.setVisibility(View.GONE);
            placeViewHolder.star5.setVisibility(View.GONE);
        }

        placeViewHolder.placeAddressTextView.setText(placeItem.getVicinity());


        // The distance is treated as metres: the factor 0.00062137 converts metres to miles, and
        // dividing by 1000 gives kilometres.
        Float distanceAwayFloat = placeItem.getDistanceAway();
        String distanceAway="";

        SharedPreferences sharedPrefs = PreferenceManager
                                        .getDefaultSharedPreferences(context);
        // Read again on every bind, so a change to the unit setting shows when rows are next
        // drawn.
        unitType = sharedPrefs.getString("distanceType", "mi");
        if(unitType.equals("mi")){
            // For 2500 metres this gives "1.55 mi" (2500 × 0.00062137 = 1.553), or "2.50 km" in
            // the other branch. %.2f follows the default locale, so the decimal separator can be a
            // comma.
            distanceAway=String.format("%.2f", distanceAwayFloat*0.00062137)+" mi";
        }else{
            distanceAway= String.format("%.2f", distanceAwayFloat/1000) +" km";
        }

        // The colour bands always use kilometres, whatever unit is displayed: up to 5 km pale
        // green, over 5 and up to 10 km pale orange, beyond that pale red. 2500 metres is 2.5 km
        // and falls in the first band.
        float distanceToPlaceInKms = distanceAwayFloat/1000;
        if(distanceToPlaceInKms<=5){
            placeViewHolder.placeDistanceTextView.setBackgroundColor(Color.rgb(204, 255, 204));
        }else if(distanceToPlaceInKms<=10){
            placeViewHolder.placeDistanceTextView.setBackgroundColor(Color.rgb(255, 229, 204));    				
        }else{
            placeViewHolder.placeDistanceTextView.setBackgroundColor(Color.rgb(255, 204, 204));    				
        }

        placeViewHolder.placeDistanceTextView.setText("~ "+distanceAway);

        return rowView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    static class PlaceViewHolder {
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView placeNameTextView;
        TextView placeAddressTextView;
        TextView placeTypeNameTextView;
        TextView placeDistanceTextView;
        AnimatedNetworkImageView placeIconImageView;
    }
}
