/*
 * Turns one market statistics Result into an expandable list with three groups: daily listing
 * suspensions and resumptions (gpts), daily listing and delisting statistics (zsts), and risk
 * notices (zfxx). Static builders run inside the super call and produce the group titles and child
 * row lists in that same order, so the group index, child list index and child view type line up.
 * Each group header shows one of three blocks and splits its "name,date" title into two fields.
 * Each child row is bound by its group's binder, and zsts reuses the gpts row layout.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.SanBanMarketStatisticsData.ListItem;
import com.sylarix.mobile.sanban.model.SanBanMarketStatisticsData.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 三板大市 统计
 */
public class MarketStatisticsAdapter
        extends
        GXTypeBaseExpandableListAdapter<String, Map<String, String>> {

    /**
     * These values act both as group positions and as child view types, so they must follow the
     * order in which creatGroupData and creatChildData add the three items.
     */
    private static final int GPTS_TYPE = 0;
    private static final int ZSTS_TYPE = 1;
    private static final int ZFXX_TYPE = 2;

    /**
     * The builders are static because they run inside the super call, before the instance exists.
     * data and each of its three items must be non-null, since their getters are dereferenced.
     */
    public MarketStatisticsAdapter(Context context, Result data) {
        super(context, R.layout.market_statistics_group_,
                creatGroupData(data), creatChildData(data));
    }

    private static List<List<Map<String, String>>> creatChildData(Result data) {
        List<List<Map<String, String>>> childData;

        childData = new ArrayList<List<Map<String, String>>>();

        // 每日挂牌停复牌信息
        ListItem gpts = data.getGpts();
        // 每日挂牌摘牌统计
        ListItem zsts = data.getZsts();
        // 挂牌风险信息
        ListItem zfxx = data.getZfxx();

        // Added in gpts, zsts, zfxx order to match the group titles and the type constants.
        addChildData(childData, gpts);

        addChildData(childData, zsts);

        addChildData(childData, zfxx);

        return childData;
    }

    private static void addChildData(List<List<Map<String, String>>> childData,
            ListItem child) {
        // The item's data list is added as is, so its maps become that group's child rows.
        childData.add(child.getData());
    }

    /**
     * 分组标题，格式为 "名称,日期"
     */
    private static List<String> creatGroupData(Result data) {
        List<String> groupData;
        // 每日挂牌停复牌信息
        ListItem gpts = data.getGpts();
        // 每日挂牌摘牌统计
        ListItem zsts = data.getZsts();

        //  挂牌风险信息
        ListItem zfxx = data.getZfxx();

        groupData = new ArrayList<String>();

        // A name N and a date D give "N,D". A name or date that itself contains a comma yields
        // more than two parts, and bindGroupView then leaves the header fields unset.
        groupData.add(gpts.getName() + "," + gpts.getDate());
        groupData.add(zsts.getName()+","+zsts.getDate());
        groupData.add(zfxx.getName()+","+zfxx.getDate());

        return groupData;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded,
            final View convertView, String item) {
        GroupHolder groupHolder = (GroupHolder) convertView.getTag();
        if (groupHolder == null) {
            groupHolder = new GroupHolder();
            groupHolder.gpts_name = (TextView) convertView.findViewById(R.id.gpts_name);
            groupHolder.gpts_time = (TextView) convertView.findViewById(R.id.gpts_time);
            groupHolder.zsts_name = (TextView) convertView.findViewById(R.id.zsts_name);
            groupHolder.zsts_time = (TextView) convertView.findViewById(R.id.zsts_time);
            groupHolder.zfxx_name = (TextView) convertView.findViewById(R.id.zfxx_name);
            groupHolder.zfxx_time = (TextView) convertView.findViewById(R.id.zfxx_time);
            groupHolder.gptsLinear = (LinearLayout) convertView.findViewById(R.id.gptsLinear);
            groupHolder.zststsLinear = (LinearLayout) convertView.findViewById(R.id.zststsLinear);
            groupHolder.zfxxtsLinear = (LinearLayout) convertView.findViewById(R.id.zfxxtsLinear);
            convertView.setTag(groupHolder);
        }
        // The header layout holds all three blocks and each group shows only its own, so one
        // layout serves every group.
        if (groupPosition == GPTS_TYPE) {
            groupHolder.gptsLinear.setVisibility(View.VISIBLE);
            groupHolder.zststsLinear.setVisibility(View.GONE);
            groupHolder.zfxxtsLinear.setVisibility(View.GONE);
        } else if (groupPosition == ZSTS_TYPE) {
            groupHolder.gptsLinear.setVisibility(View.GONE);
            groupHolder.zststsLinear.setVisibility(View.VISIBLE);
            groupHolder.zfxxtsLinear.setVisibility(View.GONE);
        } else if (groupPosition == ZFXX_TYPE) {
            groupHolder.gptsLinear.setVisibility(View.GONE);
            groupHolder.zststsLinear.setVisibility(View.GONE);
            groupHolder.zfxxtsLinear.setVisibility(View.VISIBLE);
        }

        // The -1 limit keeps trailing empty strings, so "N," splits into two parts and is accepted
        // instead of being rejected as one part. An empty part leaves that TextView's previous
        // text in place.
        if (!TextUtils.isEmpty(item) && item.split(",", -1).length == 2) {
            String[] s = item.split(",", -1);
            if (groupPosition == GPTS_TYPE) {
                if (!TextUtils.isEmpty(s[0])) {
                    groupHolder.gpts_name.setText(s[0]);
                }
                if (!TextUtils.isEmpty(s[1])) {
                    groupHolder.gpts_time.setText(s[1]);
                }
            } else if (groupPosition == ZSTS_TYPE) {
                if (!TextUtils.isEmpty(s[0])) {
                    groupHolder.zsts_name.setText(s[0]);
                }
                if (!TextUtils.isEmpty(s[1])) {
                    groupHolder.zsts_time.setText(s[1]);
                }
            } else if (groupPosition == ZFXX_TYPE) {
                if (!TextUtils.isEmpty(s[0])) {
                    groupHolder.zfxx_name.setText(s[0]);
                }
                if (!TextUtils.isEmpty(s[1])) {
                    groupHolder.zfxx_time.setText(s[1]);
                }
            }
        }

    }

    @Override
    public int getChildViewResID(int viewType) {
        // ZSTS shares the gpts row layout, which is why setZSTSLayout writes into the gpts_*
        // views. Any other type returns 0.
        int resID = 0;
        switch (viewType) {
            case GPTS_TYPE:
                resID = R.layout.market_statistics_gpts_item;
                break;

            case ZSTS_TYPE:
                resID = R.layout.market_statistics_gpts_item;
                break;

            case ZFXX_TYPE:
                resID = R.layout.market_statistics_zfxx_item;
                break;
        }

        return resID;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct values getChildType can return, since child types have
        // to lie between 0 and count-1.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type depends only on the group, so every child of a group uses one layout. Any other
        // group falls back to type 0.
        switch (groupPosition) {
            case GPTS_TYPE:
                return GPTS_TYPE;

            case ZSTS_TYPE:
                return ZSTS_TYPE;

            case ZFXX_TYPE:
                return ZFXX_TYPE;

        }
        return 0;
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, int viewType,
            View contextView, Map<String, String> item) {
        // The holder is created once per row view and kept in the view's tag.
        ChildViewHolder childHolder = (ChildViewHolder) contextView.getTag();
        if (childHolder == null) {
            childHolder = new ChildViewHolder(contextView);
            contextView.setTag(childHolder);
        }

        // Dispatches on the view type to the binder that matches the layout chosen for that type
        // in getChildViewResID.
        switch (viewType) {
            case GPTS_TYPE:
                setGPTSLayout(childHolder, item, contextView);
                break;
            case ZSTS_TYPE:
                setZSTSLayout(childHolder, item, contextView);
                break;
            case ZFXX_TYPE:
                setZFXXLayout(childHolder, item, contextView);
                break;
        }
    }

    /**
     * Fills a risk notice row with name, code, month-day date, whole-number amount, price and
     * action, showing "--" wherever a value is missing.
     */
    private void setZFXXLayout(ChildViewHolder holder, Map<String, String> item,
            View contextView) {
        // name
        ((TextView) holder.getView(R.id.zfxx_name)).setText(MapUtils.getString(item,
                "sname", "--"));
        // code
        ((TextView) holder.getView(R.id.zfxx_code)).setText(MapUtils.getString(
                item, "symbol", "--"));
        // date
        
        
        
        if (TextUtils.isEmpty(item.get("date"))) {
            ((TextView) holder.getView(R.id.zfxx_date)).setText("--");
        }else{
            // A date of the form yyyy-MM-dd shows as MM-dd; any value that does not split into
            // exactly three parts shows "--".
            String[] dates = item.get("date").split("-");
            if(dates!=null && dates.length==3){
                ((TextView) holder.getView(R.id.zfxx_date)).setText(dates[1]+"-"+dates[2]);
            }else{
                ((TextView) holder.getView(R.id.zfxx_date)).setText("--");
            }
        }
        // amount
        
        if (item != null && !TextUtils.isEmpty(item.get("totalprice"))) {
            // The amount drops everything after the decimal point without rounding, so "1234.56"
            // shows as "1234".
            String totalPrice = item.get("totalprice");
            if (totalPrice.contains(".")) {
                // split takes a regular expression, so the dot is escaped to match a literal
                // point.
                String[] values = totalPrice.split("\\.");
                ((TextView) holder.getView(R.id.zfxx_amount))
                        .setText(values[0]);
            }else{
                ((TextView) holder.getView(R.id.zfxx_amount))
                .setText(totalPrice);
            }
        }else{
            ((TextView) holder.getView(R.id.zfxx_amount))
            .setText("--");
        }
        // price
        ((TextView) holder.getView(R.id.zfxx_price)).setText(MapUtils.getString(item, "price", "--"));
        // action
        ((TextView) holder.getView(R.id.zfxx_action)).setText(MapUtils.getString(
                item, "action", "--"));

    }

    /**
     * Fills a listing row from sname, symbol, broke and industry, each falling back to "--".
     */
    private void setGPTSLayout(ChildViewHolder holder,
            Map<String, String> item, View contextView) {
        ((TextView) holder.getView(R.id.gpts_sname)).setText(MapUtils.getString(
                item, "sname", "--"));
        ((TextView) holder.getView(R.id.gpts_symbol)).setText(MapUtils.getString(
                item, "symbol", "--"));
        ((TextView) holder.getView(R.id.gpts_broke)).setText(MapUtils.getString(
                item, "broke", "--"));
        ((TextView) holder.getView(R.id.gpts_industry)).setText(MapUtils.getString(
                item, "industry", "--"));

    }

    // 复用挂牌停复牌的行布局，显示 info 与 num
    private void setZSTSLayout(ChildViewHolder holder,
            Map<String, String> item, View contextView) {
        ((TextView) holder.getView(R.id.gpts_sname)).setText(MapUtils.getString(
                item, "sname", "--"));
        ((TextView) holder.getView(R.id.gpts_symbol)).setText(MapUtils.getString(
                item, "symbol", "--"));
        ((TextView) holder.getView(R.id.gpts_broke)).setText(MapUtils.getString(
                item, "info", "--"));
        ((TextView) holder.getView(R.id.gpts_industry)).setText(MapUtils.getString(
                item, "num", "--"));

    }

    /**
     * Caches the header's name and time views for all three groups plus the three blocks, looked
     * up once per header view.
     */
    private class GroupHolder{
        private TextView gpts_name;
        private TextView gpts_time;
        private TextView zsts_name;
        private TextView zsts_time;
        private TextView zfxx_name;
        private TextView zfxx_time;
        private LinearLayout gptsLinear;
        private LinearLayout zststsLinear;
        private LinearLayout zfxxtsLinear;
    }
}
