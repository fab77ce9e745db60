/*
 * Turns layered stock-detail data into a flat list of rows of seven kinds and binds each kind to
 * its own layout. buildItems walks the response items and emits, for each one, a group row, an
 * optional header row and one row per body row. The Item factories pick a two-, three- or
 * four-column kind from the size of the list they get. getItemViewType reads that kind back,
 * getItemResource maps it to a layout, and bindViewHolder hands off to the group, header or column
 * binder. The header and column binders stop after as many cells as the kind holds.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.request.XsbFcRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeGuFenCengAdapter extends GXSimpleAdapter<GeGuFenCengAdapter.Item> {

    /**
     * View type ids run one after another from 0 to 6. Each title kind is followed by the column
     * kind of the same width, and TYPE_GROUP comes last.
     */
    private static final int TYPE_TITLE_2 = 0;              // Title:2列
    private static final int TYPE_COLUM_2 = TYPE_TITLE_2 + 1;    // Colum:2列

    private static final int TYPE_TITLE_3 = TYPE_COLUM_2 + 1;    // Title:3列
    private static final int TYPE_COLUM_3 = TYPE_TITLE_3 + 1;    // Colum:3列

    private static final int TYPE_TITLE_4 = TYPE_COLUM_3 + 1;    // Title:4列
    private static final int TYPE_COLUM_4 = TYPE_TITLE_4 + 1;    // Colum:4列

    private static final int TYPE_GROUP   = TYPE_COLUM_4 + 1;

    public GeGuFenCengAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover every type id, because a list adapter expects getItemViewType to
        // return values from 0 to count-1; the seven constants run 0 to 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // A missing item falls back to the two-column kind, which matches the default layout and
        // the default binder below.
        return item == null ? TYPE_COLUM_2 : item.type;
    }

    @Override
    public int getItemResource(int viewType) {
        switch (viewType) {
            case TYPE_TITLE_2:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_2;
            case TYPE_COLUM_2:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_2;
            case TYPE_TITLE_3:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_3;
            case TYPE_COLUM_3:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_3;
            case TYPE_TITLE_4:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_4;
            case TYPE_COLUM_4:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_4;
            case TYPE_GROUP:
                return R.layout.gegu_xiangqing_fenceng_list_item_group;

        }
        // Unknown view types get the two-column row layout, the same fallback that
        // bindViewHolder's default branch uses.
        return R.layout.gegu_xiangqing_fenceng_list_item_colum_2;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Item item) {
        // Dispatches on the holder's view type, not on item.type. Both come from getItemViewType
        // for the same position.
        switch (holder.getItemViewType()) {
            case TYPE_TITLE_2:
                onBindChildViewTitle(holder, item);
                    break;
            case TYPE_COLUM_2:
                onBindChildViewColumn(holder, item);
                break;
            case TYPE_TITLE_3:
                onBindChildViewTitle(holder, item);
                break;
            case TYPE_COLUM_3:
                onBindChildViewColumn(holder, item);
                break;
            case TYPE_TITLE_4:
                onBindChildViewTitle(holder, item);
                break;
            case TYPE_COLUM_4:
                onBindChildViewColumn(holder, item);
                break;
            case TYPE_GROUP:
                onBindGroupView(holder, item);
                break;
            default:
                onBindChildViewColumn(holder, item);
                break;
        }
    }

    private void onBindGroupView(GXSimpleViewHolder holder, Item item) {

        TextView titleTv = (TextView) holder.findById(R.id.ggxq_fc_list_group_title);
        // A null value is shown as an empty string, so a recycled group row never keeps the text
        // of the row it showed before.
        titleTv.setText(item.title != null ? item.title : "");

        TextView infoTv = (TextView) holder.findById(R.id.ggxq_fc_list_group_info);
        infoTv.setText(item.subtitle != null ? item.subtitle : "");

    }

    private void onBindChildViewTitle(GXSimpleViewHolder holder, Item item) {
        TextView title1 = (TextView) holder.findById(R.id.ggxq_fc_list_title_1);
        String t1 = item.titles.get(0);
        title1.setText(t1 != null ? t1 : "");

        TextView title2 = (TextView) holder.findById(R.id.ggxq_fc_list_title_2);
        String t2 = item.titles.get(1);
        title2.setText(t2 != null ? t2 : "");

        // Header rows fill cells in order and return once the row's width is reached. A
        // TYPE_TITLE_2 item built from two titles has no index 2, so reading further would go past
        // the end of the list.
        if (TYPE_TITLE_2 == holder.getItemViewType()) {
            return;
        }

        TextView title3 = (TextView) holder.findById(R.id.ggxq_fc_list_title_3);
        String t3 = item.titles.get(2);
        title3.setText(t3 != null ? t3 : "");

        if (TYPE_TITLE_3 == holder.getItemViewType()) {
            return;
        }

        // Only four header cells exist, so any titles past index 3 are not shown.
        TextView title4 = (TextView) holder.findById(R.id.ggxq_fc_list_title_4);
        String t4 = item.titles.get(3);
        title4.setText(t4 != null ? t4 : "");

    }



    /**
     * Column 0 fills the label pair (its title and subtitle), then columns 1 to 3 fill value cells
     * 1 to 3. Example: a row of three maps is TYPE_COLUM_3, so it binds the label, value_1 and
     * value_2, then returns before it reads index 3.
     */
    private void onBindChildViewColumn(GXSimpleViewHolder holder, Item item) {
        ColumnItem column_0 = item.columns.get(0);
        // An entry whose title is null or empty clears its cells, so a recycled view does not keep
        // old text.
        if (column_0.isValid()) {
            TextView title1 = (TextView) holder.findById(R.id.ggxq_fc_list_column_title_1);
            title1.setText(column_0.title);

            TextView title2 = (TextView) holder.findById(R.id.ggxq_fc_list_column_title_2);
            title2.setText(column_0.subtitle);
        } else {
            ((TextView) holder.findById(R.id.ggxq_fc_list_column_title_1)).setText("");
            ((TextView) holder.findById(R.id.ggxq_fc_list_column_title_2)).setText("");
        }

        ColumnItem column_1 = item.columns.get(1);
        if (column_1.isValid()) {
            TextView value1 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_1);
            value1.setText(column_1.title);
            // The value colour follows the entry's pass flag; see getValueColor.
            value1.setTextColor(getValueColor(column_1));
        } else {
            ((TextView) holder.findById(R.id.ggxq_fc_list_column_value_1)).setText("");
        }

        // Two-column rows hold only indices 0 and 1, so returning here keeps get(2) from running
        // past the end of the list.
        if (TYPE_COLUM_2 == holder.getItemViewType()) {
            return;
        }

        ColumnItem column_2 = item.columns.get(2);
        if (column_2.isValid()) {
            TextView value2 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_2);
            value2.setText(column_2.title);
            value2.setTextColor(getValueColor(column_2));
        } else {
            ((TextView) holder.findById(R.id.ggxq_fc_list_column_value_2)).setText("");
        }

        if (TYPE_COLUM_3 == holder.getItemViewType()) {
            return;
        }

        ColumnItem column_3 = item.columns.get(3);
        if (column_3.isValid()) {
            TextView value3 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_3);
            value3.setText(column_3.title);
            value3.setTextColor(getValueColor(column_3));
        } else {
            ((TextView) holder.findById(R.id.ggxq_fc_list_column_value_3)).setText("");
        }

    }

    /**
     * Returns opaque ARGB colours. An empty pass flag gives dark grey 0xFF414141, "yes" in any
     * letter case gives blue 0xFF177FFB, and any other non-empty value, such as "no", gives red
     * 0xFFFD4040.
     */
    private int getValueColor(ColumnItem columnItem) {
        return StringUtils.isEmpty(columnItem.pass) ? 0xFF414141 : (columnItem.isPass() ? 0xFF177FFB : 0xFFFD4040);
    }


    /**
     * One list row. Its type decides which fields are set: title and subtitle for groups, titles
     * for headers, and columns for body rows. The other fields stay null.
     */
    public static class Item {
        private int type;
        private String title;
        private String subtitle;
        private List<String> titles;
        private List<ColumnItem> columns;


        public static Item createGroupType(String title, String subtitle) {
            Item item = new Item(TYPE_GROUP);
            item.title = title;
            item.subtitle = subtitle;
            return item;
        }

        public Item(int type) {
            this.type = type;
        }

        /**
         * Keeps the caller's list object itself, not a copy, so later changes to that list show up
         * when the row is bound.
         */
        public static Item createTitleType(List<String> titles) {
            Item childItem = new Item(getTitleType(titles));
            childItem.titles = titles;
            return childItem;
        }

        /**
         * Maps the number of titles to a header kind. Three titles give TYPE_TITLE_3, four or more
         * give TYPE_TITLE_4, and two or fewer stay TYPE_TITLE_2. Example: five titles give
         * TYPE_TITLE_4, and the fifth title is never shown.
         */
        private static int getTitleType(List<String> titles) {
            int type = TYPE_TITLE_2;
            int tSize = titles.size();
            if (tSize == 2) {
                type = TYPE_TITLE_2;
            } else if (tSize == 3) {
                type = TYPE_TITLE_3;
            } else if (tSize >= 4) {
                type = TYPE_TITLE_4;
            }
            return type;
        }

        /**
         * Wraps each cell map in a ColumnItem in the same order, then works out the row kind from
         * the number of cells.
         */
        public static Item createColumnType(List<Map<String, String>> list) {
            List<ColumnItem> columns = new ArrayList<>(list.size());
            for (int i = 0 ; i < list.size(); ++i) {
                columns.add(new ColumnItem(list.get(i)));
            }

            Item item = new Item(getColumnType(columns));
            item.columns = columns;
            return item;
        }

        /**
         * Follows the same rule as getTitleType: 3 cells give TYPE_COLUM_3, 4 or more give
         * TYPE_COLUM_4, and any other count gives TYPE_COLUM_2.
         */
        private static int getColumnType(List<ColumnItem> columns) {
            int type = TYPE_COLUM_2;
            int cSize = columns.size();
            if (cSize == 2) {
                type = TYPE_COLUM_2;
            } else if (cSize == 3) {
                type = TYPE_COLUM_3;
            } else if (cSize >= 4) {
                type = TYPE_COLUM_4;
            }
            return type;
        }
    }

    /**
     * Flattens the response into display order. Each source item adds a group row, then a header
     * row if hasThead is true, then one column row per tbody row. Example: two items, each with a
     * header and three body rows, give 2 × (1 + 1 + 3) = 10 rows.
     */
    public static List<Item> buildItems(List<XsbFcRequest.FcRes.Item> fccxItems) {
        List<Item> items = new ArrayList<>();
        for (XsbFcRequest.FcRes.Item fccxItem : fccxItems) {
            // Group Type
            items.add(Item.createGroupType(fccxItem.getTitle(), fccxItem.getSubtitle()));

            // Title Type
            if (fccxItem.hasThead()) {
                items.add(Item.createTitleType(fccxItem.getThead()));
            }

            // Column Type
            if (fccxItem.hasTbody()) {
                List<List<Map<String, String>>> tbody = fccxItem.getTbody();
                for (int ii = 0; ii < tbody.size(); ++ii) {
                    items.add(Item.createColumnType(tbody.get(ii)));
                }
            }
        }
        return items;
    }

    /**
     * One cell, parsed from a map with the keys title, subtitle and pass. The values are read
     * once, in the constructor.
     */
    public static class ColumnItem {
        String title;
        String subtitle;
        String pass;

        public ColumnItem(Map<String, String> map) {
            this.title = MapUtils.getString(map, "title");
            this.subtitle = MapUtils.getString(map, "subtitle");
            this.pass = MapUtils.getString(map, "pass");
        }

        public boolean isValid() {
            // A cell counts as present only when its title is non-null and non-empty. Subtitle and
            // pass are not checked.
            return title != null && title.length() > 0;
        }

        public boolean isPass() {
            // Matches "yes" without regard to letter case. A null pass gives false, because the
            // call is made on the literal.
            return "yes".equalsIgnoreCase(pass);
        }
    }

}
