/*
 * Shows one full-width image per page from a list of URLs. A new view is inflated for each page
 * and removed when the pager discards it, with no view reuse or looping.
 */
package core.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SingleImageUrlPagerAdapter extends PagerAdapter {

    private List<String> imgUrlList = new ArrayList<>();

    /**
     * The list reference is stored as given and the pager is told to refresh, so the page count
     * follows that list's size.
     */
    public void setNewData(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View mView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_imageview_full, container, false);
        ImageView icon = mView.findViewById(R.id.iv_icon);
        // Glide shows a placeholder while loading and caches the image on disk in all forms.
        Glide.with(icon.getContext())
                .load(imgUrlList.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.icon_default_load))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(icon);
        container.addView(mView);
        return mView;
    }

    @Override
    public int getCount() {
        return imgUrlList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The page view is only removed from the container; nothing keeps it for reuse.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
