/*
 * Feeds a RecyclerView with person cards built from string maps, each showing an avatar, job with
 * username, company and department. The constructor stores the list and inflater, works out item
 * and image widths from the screen width, and builds one shared set of image options.
 * onCreateViewHolder looks up the child views once per holder, and onBindViewHolder fills them
 * from the map at each position.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Map<String,String>> mDatas;
    private int itemWidth,imgWidth, itemImageHeight;
    private DisplayImageOptions imageOptions;
    public RecyclerViewAdapter(Context context, List<Map<String,String>> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        // For example, with a 1080 px screen and 45 dp = 135 px, the width is 1080 - 135 - 10 =
        // 935, then 935 / 4 = 233 by integer division, and imgWidth is 233 * 6 / 10 = 139.
        itemWidth=UIUtils.getScreenWidth()-(int)UIUtils.dp2px(45.0F);
        itemWidth-=10;
        itemWidth=itemWidth/4;
        imgWidth=itemWidth*6/10;
        // The default avatar is used while loading, on failure and for an empty URI.
        // resetViewBeforeLoading clears a recycled image so it does not briefly show the previous
        // person, and RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
        imageOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Map<String,String> map=mDatas.get(position);
        ImageLoader.getInstance().displayImage(map.get("avatar"),viewHolder.mImg,imageOptions);
        String job=MapUtils.getString(map,"job","");
        // With a job the text reads "job  username", with two spaces between; without one it shows
        // the username alone.
        if(TextUtils.isEmpty(job)){
            viewHolder.nameAndPositionTV.setText(MapUtils.getString(map,"username"));
        }else{
            viewHolder.nameAndPositionTV.setText(job+"  "+MapUtils.getString(map,"username"));
        }
        String company=MapUtils.getString(map,"company");
        // An empty company is cleared explicitly so a recycled holder does not keep the previous
        // card's company.
        if(!TextUtils.isEmpty(company)){
            viewHolder.companyTV.setText(company);
        }else{
            viewHolder.companyTV.setText("");
        }
        viewHolder.departmentTV.setText(MapUtils.getString(map,"department"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies the
        // layout params.
        View view = mInflater.inflate(R.layout.live_recycle_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (CircleImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.nameAndPositionTV=(TextView)view.findViewById(R.id.nameAndPositionTV);
        viewHolder.companyTV=(TextView)view.findViewById(R.id.id_index_gallery_item_text);
        viewHolder.departmentTV=(TextView)view.findViewById(R.id.departmentTV);
        return viewHolder;
    }

    /**
     * The view fields are filled in onCreateViewHolder, not in the constructor, so a holder built
     * elsewhere would have null fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView mImg;
        TextView nameAndPositionTV,companyTV,departmentTV;
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
