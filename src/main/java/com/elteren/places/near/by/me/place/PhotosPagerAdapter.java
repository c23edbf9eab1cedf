/*
 * Shows a place's photos as ViewPager pages, each inflated from a layout that holds a network
 * image view and an attribution text. The image is requested through the application-wide image
 * loader, using a URL built from the photo's reference, and a placeholder drawable is shown until
 * it loads. Pages are matched by identity with the returned view and removed in destroyItem.
 */
package com.elteren.places.near.by.me.place;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elteren.places.near.by.me.PlacesApplication;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.util.GooglePlacesApi;
import com.elteren.places.near.by.me.model.places.Photo;
import com.elteren.places.near.by.me.util.AnimatedNetworkImageView;

import java.util.List;

/**
 * PhotosPagerAdapter pages through the photos for the current place. This is a view so all photos
 * are chained together and can be looked through by the user scrolling.
 */
public class PhotosPagerAdapter extends PagerAdapter {
    protected  List<Photo> photoList;
    protected Activity activity;
    public PhotosPagerAdapter(Activity act, List<Photo> photoList) {
        this.photoList = photoList;
        this.activity = act;
    }
    @Override
    public int getCount() {
        return photoList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its size comes from the MATCH_PARENT params
        // given when it is added to the container below.
        View pagerView = layoutInflater.inflate(R.layout.pager_photo, null);
        AnimatedNetworkImageView animatedNetworkImageView = (AnimatedNetworkImageView)pagerView.findViewById(R.id.photo);
        animatedNetworkImageView.setDefaultImageResId(R.drawable.placeholder);
        animatedNetworkImageView.setImageUrl(GooglePlacesApi.getPlacePhotoUri(photoList.get(position).getReference(), true, 800).toString(), PlacesApplication.getInstance().getImageLoader());
        TextView photoTextView = (TextView)pagerView.findViewById(R.id.photo_text);
        // With null or empty attributions the text view is set to GONE, so it takes no space in
        // the page.
        if(photoList.get(position).getAttributions()!=null && photoList.get(position).getAttributions().size()>0) {
            photoTextView.setVisibility(View.VISIBLE);
            String authors = "By ";
            for(String att : photoList.get(position).getAttributions()) {
                // Each attribution is followed by a space; for example, ["A", "B"] builds "By A B
                // ".
                authors=authors+att+" ";
            }
            // fromHtml(...).toString() keeps only the text of any markup in the attributions.
            photoTextView.setText(Html.fromHtml(authors).toString());
        }else{
            photoTextView.setVisibility(View.GONE);
        }
        container.addView(pagerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pagerView;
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
        // A single photo fills the pager; with more, each page is 0.9 of the width so part of the
        // neighbouring photo stays visible.
        return getCount()==1? 1:0.9f;
    }
}
