/*
 * Drives an expandable quotation list where each group is built from a title, sort and order
 * triple and each child is a map of quote fields. The constructor gives every group an empty child
 * list, and the base class fills the groups later. Child rows colour the price and percent by the
 * zde value through ColorUtils. The code colour depends on mType, or, for other types, on a
 * per-code trade type read from DBStockListUtils and cached in mTradeTypeCache. setType must be
 * called before any child is bound or clear is called, because it creates that cache.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotationAdapter extends GXBaseExpandableListAdapter<QuotationAdapter.Group, Map<String, String>> {

    /**
     * The list type string: "oc_xy" and "oc_zs" fix the code colour for every row, while any other
     * value makes each code be looked up.
     */
    private String mType;
//key:code  value:isXieYi
    private HashMap<String,Boolean> mTradeTypeCache;

    private OnGroupMoreClickListener mOnGroupMoreClickListener;

    public static class Group {

        private String title;
        private String sort;
        private String order;

        /**
         * The array needs at least three entries, in the order title, sort, order; a shorter array
         * throws ArrayIndexOutOfBoundsException.
         */
        public Group(String[] array) {
            title = array[0];
            sort = array[1];
            order = array[2];
        }

        public String getTitle() {
            return title;
        }

        public String getSort() {
            return sort;
        }

        public String getOrder() {
            return order;
        }

    }

    /**
     * One empty child list per group means the group count is fixed here by groupData.size().
     */
    public QuotationAdapter(Context context, List<Group> groupData) {
        super(context, R.layout.quotation_list_item_group, groupData,
                R.layout.quotation_list_item_child, createEmptyChildData(groupData.size()));
    }

    /**
     * The cache is created only once and is kept when the type changes later.
     */
    public void setType(String type) {
        mType = type;
        if (mTradeTypeCache == null) {
            mTradeTypeCache = new HashMap<String, Boolean>();
        }
    }

    private static List<List<Map<String, String>>> createEmptyChildData(int groupCount) {
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>(groupCount);
        for (int ii = 0; ii < groupCount; ii++) {
            childData.add(new ArrayList<Map<String, String>>());
        }
        return childData;
    }

    public void setOnGroupMoreClickListener(OnGroupMoreClickListener onGroupMoreClickListener) {
        mOnGroupMoreClickListener = onGroupMoreClickListener;
    }

    @Override
    public void clear() {
        // The cache is emptied together with the data, so the next load queries the database
        // again; the cache must already exist, which only setType ensures.
        mTradeTypeCache.clear();
        super.clear();
    }
    public interface OnGroupMoreClickListener {

        void onGroupMoreClick(int groupPosition, QuotationAdapter.Group group);

    }

    @Override
    public void bindGroupView(final int groupPosition, boolean isExpanded, View convertView, final Group group) {
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new GroupViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.quotation_list_item_group_title_tv);
            holder.more = convertView.findViewById(R.id.quotation_list_item_group_more);
            convertView.setTag(holder);
        }
        holder.titleTv.setText(group.getTitle());
        // A new listener is set on every bind and captures this bind's position and group, so a
        // recycled row reports the group it currently shows.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGroupMoreClickListener != null) {
                    mOnGroupMoreClickListener.onGroupMoreClick(groupPosition, group);
                }
            }
        });
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, View convertView, Map<String, String> item) {
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ChildViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.quotation_list_item_child_name_tv);
            holder.codeTv = (TextView) convertView.findViewById(R.id.quotation_list_item_child_code_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.quotation_list_item_child_price_tv);
            holder.thirdTv = (TextView) convertView.findViewById(R.id.quotation_list_item_child_third_tv);
            convertView.setTag(holder);
        }

        // One colour, derived from zde, is used for both the price and the percent columns; the
        // code column gets its own colour below.
        String zde = MapUtils.getString(item, "zde");
        //根据涨跌额染色
        int textColor = ColorUtils.getColor(zde);

        String name = MapUtils.getString(item, "name", "--");
        holder.nameTv.setText(name);
        String code = MapUtils.getString(item, "code");
        holder.codeTv.setText(code);
        holder.codeTv.setTextColor(getCodeColor(code));
        String price = MapUtils.getString(item, "last", "--");
        holder.priceTv.setText(price);
        holder.priceTv.setTextColor(textColor);
        String third = MapUtils.getString(item, "zdf", "--");
        // The "--" placeholder is shown as it is, while a value gets a percent sign, so "1.25"
        // becomes "1.25%".
        if ("--".equalsIgnoreCase(third)) {
            holder.thirdTv.setText("--");
        } else {
            holder.thirdTv.setText(third + "%");
        }
        holder.thirdTv.setTextColor(textColor);
    }

    /**
     * With type "oc_xy" every code gets COLOR_CODE and with "oc_zs" every code gets COLOR_NAME;
     * otherwise a code whose trade type is "T" gets COLOR_CODE.
     */
    private int getCodeColor(String code){
        int color=0;
        if("oc_xy".equals(mType)){//协议交易
             color=ColorUtils.COLOR_CODE;
        }else if("oc_zs".equals(mType)){//指数
            color=ColorUtils.COLOR_NAME;
        }else{
            color= isXieYi(code) ?  ColorUtils.COLOR_CODE : ColorUtils.COLOR_NAME;
        }
        return color;
    }

    /**
     * The first bind of a code queries DBStockListUtils and stores whether the type equals "T";
     * later binds read the map without touching the database.
     */
    private boolean isXieYi(String code){
        if(!mTradeTypeCache.containsKey(code)){
            String type=DBStockListUtils.getInstance().getTradeType(code);
            mTradeTypeCache.put(code, "T".equals(type));
        }
        return mTradeTypeCache.get(code);
    }

    static class ChildViewHolder {
        TextView nameTv;
        TextView codeTv;
        TextView priceTv;
        TextView thirdTv;
    }

    static class GroupViewHolder {
        TextView titleTv;
        View more;
    }

}
