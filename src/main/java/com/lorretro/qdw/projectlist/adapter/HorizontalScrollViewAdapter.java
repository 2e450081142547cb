/*
 * Adapter for a strip of project thumbnails. It loads each image's small URL through the shared
 * Universal Image Loader instance with the app-wide display options. Relative URLs are prefixed
 * with HttpConstant.DOMAIN, and entries without a URL get a placeholder background instead.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.projectlist.bean.ImageBean;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Process-wide loader singleton; Universal Image Loader requires it to be initialised before
     * displayImage is called.
     */
    private ImageLoader imageLoader= ImageLoader.getInstance();
    private DisplayImageOptions options;
    private List<ImageBean> list_image;
    public HorizontalScrollViewAdapter(Context context,List<ImageBean> list_image)
    {
        mContext = context;
        this.list_image=list_image;
        // Display options are taken from BaseApplication once, at construction.
        this.options=BaseApplication.getInstance().getImageLoaderOptions();
    }

    @Override
    public int getCount()
    {
        // One view per entry in list_image.
        return list_image.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list_image.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_horizontalscroll_item, null);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.horizontalscroll_item);
            // The holder is kept as the view tag, so a recycled view reuses its ImageView lookup.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        String url=list_image.get(position).getSmall_url();
        // 相对路径补全域名
        if(url!=null&&url.startsWith("/")){
            // A path such as "/upload/a.jpg" becomes DOMAIN followed by that path; URLs not
            // starting with "/" are used unchanged.
            url=HttpConstant.DOMAIN+list_image.get(position).getSmall_url();
        }
        // A null URL skips the loader and sets the nopic placeholder as the background.
        if(url!=null)
            imageLoader.displayImage(url,viewHolder.mImg, options);
        else
            viewHolder.mImg.setBackgroundResource(R.mipmap.nopic);

        return convertView;
    }

    private class ViewHolder{
        ImageView mImg;
    }
}
