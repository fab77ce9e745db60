/*
 * Shows a stock's block trades as an expandable list grouped by trade date. buildAllData sorts the
 * rows into buckets by their tdate field, and buildAdapter turns the buckets into matching group
 * and child lists. The bind methods fill either a date header or a trade row with six fields.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @desc 个股大宗交易-列表适配器
 */
public class GeGuJiaoYiAdapter extends GXBaseExpandableListAdapter<String, Map<String, String>> {

    /**
     * Keys are ordered by a reversed string compare, so dates in the same format come out newest
     * first; for example, keys "a", "c", "b" are iterated as "c", "b", "a". Rows without a tdate
     * are dropped, and rows within one date keep their input order.
     */
    public static Map<String/*date*/, List<Map<String, String>>/*item*/> buildAllData(List<Map<String, String>> list) {
        Map<String, List<Map<String, String>>> allData =
                new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return rhs.compareTo(lhs);// big-->small --对应时间-倒排
                    }
                });

        for (Map<String, String> map : list) {
            String date = map.get("tdate");
            if (!StringUtils.isEmpty(date)) {
                if (!allData.containsKey(date)) {
                    allData.put(date, new ArrayList<Map<String, String>>());
                }
                allData.get(date).add(map);
            }
        }

        return allData;
    }

    public static GeGuJiaoYiAdapter buildAdapter(Context context, List<Map<String, String>> list) {

        Map<String, List<Map<String, String>>> allData = buildAllData(list);

        // The keySet and values of the same TreeMap iterate in the same key order, so group i
        // lines up with child list i.
        return new GeGuJiaoYiAdapter(context,
                new ArrayList<>(allData.keySet()),
                new ArrayList<>(allData.values()));
    }

    public GeGuJiaoYiAdapter(Context context, List<String> groupData, List<List<Map<String, String>>> childData) {
        super(context,
                R.layout.gegu_jiaoyi_list_item_group, groupData,
                R.layout.gegu_jiaoyi_list_item_child, childData);
    }

    static class ChildViewHolder {
        TextView priceTv;
        TextView volTv;
        TextView buyAccTv;
        TextView buySecTv;
        TextView sellAccTv;
        TextView sellSecTv;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded, View itemView, String item) {
        TextView dateTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_group_title_tv);
        // A null date is shown as empty text.
        dateTv.setText(item != null ? item : "");
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, View itemView, Map<String, String> item) {
        // The six TextViews are found on the first bind only and are then reused through the row's
        // tag.
        ChildViewHolder holder = (ChildViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ChildViewHolder();

            holder.priceTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_price_v_tv);
            holder.volTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_vol_v_tv);

            holder.buyAccTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_buyaccount_v_tv);
            holder.buySecTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_buysec_v_tv);

            holder.sellAccTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_sellaccount_v_tv);
            holder.sellSecTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_sellsec_v_tv);

            itemView.setTag(holder);
        }

        if (item != null) {
            // Each field passes "--" to MapUtils.getString as its fallback.
            holder.priceTv.setText(MapUtils.getString(item, "tradeprice", "--"));
            holder.volTv.setText(MapUtils.getString(item, "tradevol", "--"));
            holder.buyAccTv.setText(MapUtils.getString(item, "beraccname", "--"));
            holder.buySecTv.setText(MapUtils.getString(item, "berbroname", "--"));
            holder.sellAccTv.setText(MapUtils.getString(item, "seraccname", "--"));
            holder.sellSecTv.setText(MapUtils.getString(item, "serbroname", "--"));
        }
    }
}
