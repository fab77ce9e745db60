/*
 * Feeds an Android expandable list with F10 records. Each record is one group, and its data maps
 * are the children. newInstance keeps only non-empty records whose template string has both a
 * group layout and a child layout. It collects each accepted template once, in order of first
 * appearance. The positions of those templates in the two lists become the group and child view
 * types, so a recycled view always has the layout its binder expects. getGroupView and
 * getChildView inflate by type, cache view lookups in a ViewHolder stored as the view tag, and
 * hand off to per-template bind methods. Under template "3", the "主办券商" row gets clickable text
 * that starts other activities.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.XinPiQuanShangDetailActivity;
import com.sylarix.mobile.sanban.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.sanban.model.F10List.F10;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.DrawUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F10Adapter extends BaseExpandableListAdapter {

    /**
     * Sample strings measured with each TextView's paint to set minimum column widths. Header
     * columns and row columns in templates 41/42 use the same sample strings, so their widths line
     * up when the paints match.
     */
    private static final String SAMPLE_AMOUNT_TEXT = " 1234.56万 ";
    private static final String SAMPLE_PERCENT_TEXT = " 100.00% ";
    private static final String SAMPLE_CHANGE_TEXT = " 新进增持 "; //6字符

    /**
     * Maps a template id to a group layout. Templates 1–6 share one layout, and 41/42 share
     * another. newInstance accepts a record only when its template is a key in both this map and
     * the child map.
     */
    private static HashMap<String, Integer> GROUP_TEMPLATE_RESOURCE_MAP = new HashMap<String, Integer>();
    private static HashMap<String, Integer> CHILD_TEMPLATE_RESOURCE_MAP = new HashMap<String, Integer>();
    static {
        GROUP_TEMPLATE_RESOURCE_MAP.put("1", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("2", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("3", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("4", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("5", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("6", R.layout.f10_list_item_group);
        GROUP_TEMPLATE_RESOURCE_MAP.put("41", R.layout.f10_list_item_group_6);
        GROUP_TEMPLATE_RESOURCE_MAP.put("42", R.layout.f10_list_item_group_6);

        // Child layouts: templates 1–6 each have their own layout, while 41 and 42 share one.
        CHILD_TEMPLATE_RESOURCE_MAP.put("1", R.layout.f10_list_item_child_0);
        CHILD_TEMPLATE_RESOURCE_MAP.put("2", R.layout.f10_list_item_child_1);
        CHILD_TEMPLATE_RESOURCE_MAP.put("3", R.layout.f10_list_item_child_2);
        CHILD_TEMPLATE_RESOURCE_MAP.put("4", R.layout.f10_list_item_child_3);
        CHILD_TEMPLATE_RESOURCE_MAP.put("5", R.layout.f10_list_item_child_4);
        CHILD_TEMPLATE_RESOURCE_MAP.put("6", R.layout.f10_list_item_child_5);
        CHILD_TEMPLATE_RESOURCE_MAP.put("41", R.layout.f10_list_item_child_6);
        CHILD_TEMPLATE_RESOURCE_MAP.put("42", R.layout.f10_list_item_child_6);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds only the records accepted by newInstance. Group positions index into this list.
     */
    private List<F10> mAllData;
    /**
     * Distinct templates in first-seen order. A template's index here is its view type, so every
     * record's template must be present or indexOf yields -1.
     */
    private List<String> mGroupTemplates;
    private List<String> mChildTemplates;

    /**
     * One span instance serves every row that uses it: link-blue text with no underline. A click
     * opens the full list screen through showAllSec.
     */
    private ClickableSpan NAME_CLICKABLE_SPAN = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFF2F6FD8);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            showAllSec();
        }
    };

    /**
     * Keeps the default underline. On click it reads the widget's tag, which bindChildTemplate3
     * sets to the row's data map, and passes that map to showSecDetail.
     */
    private ClickableSpan VALUE_CLICKABLE_SPAN = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFF2F6FD8);
        }

        @Override
        public void onClick(View widget) {
            showSecDetail((Map<String, String>) widget.getTag());
        }
    };

    /**
     * Stores the lists as given. Callers must pass template lists that contain every record's
     * template, as newInstance guarantees.
     */
    public F10Adapter(Context context, List<F10> allData,
                      List<String> groupTemplates, List<String> childTemplates) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAllData = allData;
        mGroupTemplates = groupTemplates;
        mChildTemplates = childTemplates;
    }

    /**
     * Example: non-empty records with templates "3", "41", "99", "3" yield three records. "99" is
     * dropped for lacking layouts, and both template lists become ["3","41"]. Empty records are
     * skipped before any template check. allData itself must be non-null because size() is called
     * on it.
     */
    public static F10Adapter newInstance(Context context, List<F10> allData) {
        List<F10> ret = new ArrayList<F10>(allData.size());
        List<String> groupTemplates = new ArrayList<String>();
        List<String> childTemplates = new ArrayList<String>();

        for (F10 f10 : allData) {
            if (f10.isEmpty()) {
                continue;
            }

            String template = f10.getTemplate();
            if (GROUP_TEMPLATE_RESOURCE_MAP.containsKey(template)
                    && CHILD_TEMPLATE_RESOURCE_MAP.containsKey(template)) {
                // The contains checks keep each list free of duplicates. Both lists are filled
                // under the same condition, so they always hold the same sequence.
                if (!groupTemplates.contains(template)) {
                    groupTemplates.add(template);
                }
                if (!childTemplates.contains(template)) {
                    childTemplates.add(template);
                }
                ret.add(f10);
            }
        }

        return new F10Adapter(context, ret, groupTemplates, childTemplates);
    }

    private String getTemplate(int groupPosition) {
        return mAllData.get(groupPosition).getTemplate();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions (see getGroupId and getChildId), so they stay stable only
        // while the data order does not change.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mAllData.size();
    }

    @Override
    public F10 getGroup(int groupPosition) {
        return mAllData.get(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        // An adapter with no records still reports one group type, because the list view needs a
        // type count of at least one.
        return Math.max(1, mGroupTemplates.size());
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Example: with templates ["3","41"], a group whose template is "41" has type 1.
        return mGroupTemplates.indexOf(getTemplate(groupPosition));
    }

    /**
     * Converts a type index back to its layout id by way of the template string. The Integer is
     * unboxed from the map.
     */
    private int getGroupViewRes(int groupType) {
        String template = mGroupTemplates.get(groupType);
        return GROUP_TEMPLATE_RESOURCE_MAP.get(template);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // One type value picks both the layout and the binder, so a recycled convertView of this
        // type already has the views the binder looks up.
        final int groupType = getGroupType(groupPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(getGroupViewRes(groupType), parent, false);
        }

        // The holder is created once per inflated view and kept in its tag, so later binds reuse
        // cached lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        String template = mGroupTemplates.get(groupType);
        // Templates 41 and 42 use the wider header with extra columns. All others show only title
        // and date.
        if ("41".equals(template) || "42".equals(template)) {
            bindGroupTemplate41_42(holder, getGroup(groupPosition));
        } else {
            bindGroupTemplateNormal(holder, getGroup(groupPosition));
        }

        return convertView;
    }

    /**
     * Title comes from the record's desc, and the date text from its bgq value.
     */
    private void bindGroupTemplateNormal(ViewHolder holder, F10 f10) {
        TextView titleTv = (TextView) holder.findViewById(R.id.f10_list_item_group_title_tv);
        TextView dateTv = (TextView) holder.findViewById(R.id.f10_list_item_group_date_tv);

        titleTv.setText(f10.getDesc());
        dateTv.setText(f10.getBgq());
    }

    /**
     * 适配 <code>#41</code> 和 <code>#42</code> 的组标题
     * @param holder
     * @param f10
     */
    private void bindGroupTemplate41_42(ViewHolder holder, F10 f10) {
        // Sets the title and date first. Then it gives the three extra header columns the same
        // minimum widths that bindChildTemplate41_42 applies to the row columns.
        bindGroupTemplateNormal(holder, f10);

        TextView titleTv2 = (TextView) holder.findViewById(R.id.f10_list_item_group6_title2_tv);
        titleTv2.setMinWidth(DrawUtils.calcTextWidth(titleTv2.getPaint(), SAMPLE_AMOUNT_TEXT));

        TextView titleTv3 = (TextView) holder.findViewById(R.id.f10_list_item_group6_title3_tv);
        titleTv3.setMinWidth(DrawUtils.calcTextWidth(titleTv3.getPaint(), SAMPLE_PERCENT_TEXT));

        TextView titleTv4 = (TextView) holder.findViewById(R.id.f10_list_item_group6_title4_tv);
        titleTv4.setMinWidth(DrawUtils.calcTextWidth(titleTv4.getPaint(), SAMPLE_CHANGE_TEXT));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are distinct as long as each group has fewer than 100 children. For example, group
        // 2, child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final List<Map<String, String>> childData = getGroup(groupPosition).getData();
        // A null or empty data list means the group shows no children.
        if (childData == null || childData.isEmpty()) {
            return 0;
        } else {
            int childrenCount = childData.size();

            //#0 和 #1 每个孩子项有2个数据
            if ("1".equals(getGroup(groupPosition).getTemplate())
                    || "2".equals(getGroup(groupPosition).getTemplate())) {
                // Templates 1 and 2 pack two items into each row, rounding up. With 5 items: 5/2 =
                // 2, plus 1 for the remainder, so 3 rows, and the last row holds a single item.
                childrenCount = (childrenCount / 2) + (childrenCount % 2 > 0 ? 1 : 0);
            }

            return childrenCount;
        }
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // Indexes the raw data list directly. The template 1 and 2 binders instead read items
        // childPosition*2 and childPosition*2+1.
        return mAllData.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return mChildTemplates.size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The child type depends only on the group's template, so every child in a group shares
        // one layout.
        return mChildTemplates.indexOf(getTemplate(groupPosition));
    }

    private int getChildViewRes(int childType) {
        String template = mChildTemplates.get(childType);
        return CHILD_TEMPLATE_RESOURCE_MAP.get(template);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final int childType = getChildType(groupPosition, childPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(getChildViewRes(childType), parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final List<Map<String, String>> childData = getGroup(groupPosition).getData();
        // With no data, the inflated view is returned without binding.
        if (childData == null || childData.isEmpty()) {
            return convertView;
        }

        // Dispatches by template string. A template with no branch here leaves the view unbound.
        String template = mChildTemplates.get(childType);
        if ("1".equals(template)) {
            bindChildTemplate1(holder, childPosition, childData);
        } else if ("2".equals(template)) {
            bindChildTemplate2(holder, childPosition, childData);
        } else if ("3".equals(template)) {
            bindChildTemplate3(holder, childPosition, childData);
        } else if ("4".equals(template)) {
            bindChildTemplate4(holder, childPosition, childData);
        } else if ("5".equals(template)) {
            bindChildTemplate5(holder, childPosition, childData);
        } else if ("6".equals(template)) {
            bindChildTemplate6(holder, childPosition, childData);
        } else if ("41".equals(template) || "42".equals(template)) {
            bindChildTemplate41_42(holder, childPosition, childData);
        }

        return convertView;
    }

    /**
     * Row p shows item 2p in the first name/value pair and item 2p+1 in the second, using keys "k"
     * and "v". With 5 items, row 2 shows item 4; index 5 is not below 5, so the second pair is
     * cleared so that a recycled view shows no stale text.
     */
    private void bindChildTemplate1(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item1 = childData.get(childPosition * 2);

        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_0_name1_tv);
        nameTv1.setText(MapUtils.getString(item1, "k", ""));

        TextView valueTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_0_value1_tv);
        valueTv1.setText(MapUtils.getString(item1, "v", ""));

        if (childPosition * 2 + 1 < childData.size()) {
            //添加第二项
            final Map<String, String> item2 = childData.get(childPosition * 2 + 1);

            TextView nameTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_0_name2_tv);
            nameTv2.setText(MapUtils.getString(item2, "k", ""));

            TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_0_value2_tv);
            valueTv2.setText(MapUtils.getString(item2, "v", ""));
        } else {
            ((TextView) holder.findViewById(R.id.f10_list_item_child_0_name2_tv)).setText("");
            ((TextView) holder.findViewById(R.id.f10_list_item_child_0_value2_tv)).setText("");
        }
    }

    /**
     * Shows only the "v" value of each paired item. Text longer than 8 characters gets 4dp top and
     * bottom padding. Otherwise the padding is reset to zero, since the view may carry padding
     * from an earlier bind.
     */
    private void bindChildTemplate2(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item1 = childData.get(childPosition * 2);

        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_1_name1_tv);
        nameTv1.setText(MapUtils.getString(item1, "v", ""));
        if (nameTv1.getText().length() > 8) {
            nameTv1.setPadding(0, (int)UIUtils.dp2px(4), 0, (int)UIUtils.dp2px(4));
        } else {
            nameTv1.setPadding(0, 0, 0, 0);
        }

        if (childPosition * 2 + 1 < childData.size()) {
            //添加第二项
            final Map<String, String> item2 = childData.get(childPosition * 2 + 1);

            TextView nameTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_1_name2_tv);
            nameTv2.setText(MapUtils.getString(item2, "v", ""));
            if (nameTv2.getText().length() > 8) {
                nameTv2.setPadding(0, (int)UIUtils.dp2px(4), 0, (int)UIUtils.dp2px(4));
            } else {
                nameTv2.setPadding(0, 0, 0, 0);
            }
        } else {
            ((TextView) holder.findViewById(R.id.f10_list_item_child_1_name2_tv)).setText("");
        }
    }

    /**
     * Only a row whose key is exactly "主办券商" becomes clickable. Its name opens the broker list,
     * and its value opens a detail screen for that row's map.
     */
    private void bindChildTemplate3(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);
        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_2_name_tv);
        TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_2_value_tv);

        String k = MapUtils.getString(item, "k", "");
        String v = MapUtils.getString(item, "v", "");

        boolean isNeedClick = "主办券商".equals(k);
        if (isNeedClick) {
            nameTv1.setText(buildClickableSpan(k, NAME_CLICKABLE_SPAN));
            nameTv1.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            nameTv1.setText(k);
            nameTv1.setMovementMethod(null);
        }

        // The value is clickable only for that row and only when non-empty. Every other case
        // resets the movement method and tag, so a recycled view does not keep a link or an old
        // map.
        if (!isNeedClick || StringUtils.isEmpty(v)) {
            valueTv2.setText(v);
            valueTv2.setMovementMethod(null);
            valueTv2.setTag(null);
        } else {
            valueTv2.setText(buildClickableSpan(v, VALUE_CLICKABLE_SPAN));
            valueTv2.setMovementMethod(LinkMovementMethod.getInstance());
            // VALUE_CLICKABLE_SPAN reads this tag to learn which row was clicked.
            valueTv2.setTag(item);
        }
    }

    /**
     * Templates 4 through 6 bind the same "k"/"v" pair, each into its own layout's view ids.
     */
    private void bindChildTemplate4(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);

        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_3_name_tv);
        nameTv1.setText(MapUtils.getString(item, "k", ""));

        TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_3_value_tv);
        valueTv2.setText(MapUtils.getString(item, "v", ""));
    }

    private void bindChildTemplate5(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);

        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_4_name_tv);
        nameTv1.setText(MapUtils.getString(item, "k", ""));

        TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_4_value_tv);
        valueTv2.setText(MapUtils.getString(item, "v", ""));
    }

    private void bindChildTemplate6(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);

        TextView nameTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_5_name_tv);
        nameTv1.setText(MapUtils.getString(item, "k", ""));

        TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_5_value_tv);
        valueTv2.setText(MapUtils.getString(item, "v", ""));
    }

    /**
     * Row columns are the name in gdmc (padded when over 8 characters), the cgsl amount formatted
     * by StringUtils.toChinaValue, zzgbb with "%" appended only when non-empty, and the bd change
     * text.
     */
    private void bindChildTemplate41_42(ViewHolder holder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);

        TextView valueTv1 = (TextView) holder.findViewById(R.id.f10_list_item_child_6_value1_tv);
        valueTv1.setText(MapUtils.getString(item, "gdmc", ""));
        if (valueTv1.getText().length() > 8) {
            valueTv1.setPadding(0, (int)UIUtils.dp2px(4), 0, (int)UIUtils.dp2px(4));
        } else {
            valueTv1.setPadding(0, 0, 0, 0);
        }

        TextView valueTv2 = (TextView) holder.findViewById(R.id.f10_list_item_child_6_value2_tv);
        valueTv2.setMinWidth(DrawUtils.calcTextWidth(valueTv2.getPaint(), SAMPLE_AMOUNT_TEXT));
        valueTv2.setText(StringUtils.toChinaValue(MapUtils.getString(item, "cgsl", "")));

        TextView valueTv3 = (TextView) holder.findViewById(R.id.f10_list_item_child_6_value3_tv);
        valueTv3.setMinWidth(DrawUtils.calcTextWidth(valueTv3.getPaint(), SAMPLE_PERCENT_TEXT));
        String zb = MapUtils.getString(item, "zzgbb", "");
        if (!StringUtils.isEmpty(zb)) {
            valueTv3.setText(zb + "%");
        } else {
            valueTv3.setText("");
        }

        TextView valueTv4 = (TextView) holder.findViewById(R.id.f10_list_item_child_6_value4_tv);
        valueTv4.setMinWidth(DrawUtils.calcTextWidth(valueTv4.getPaint(), SAMPLE_CHANGE_TEXT));
        String bd = MapUtils.getString(item, "bd", "");
        valueTv4.setText(bd);
        // The color follows the prefix of bd. Text starting with 增持 or 新进 uses the rise color, 减持
        // uses the fall color, and anything else, including empty text, uses the unchanged color.
        if (bd.startsWith("增持") || bd.startsWith("新进")) {
            valueTv4.setTextColor(ColorUtils.COLOR_RISE);
        } else if (bd.startsWith("减持")) {
            valueTv4.setTextColor(ColorUtils.COLOR_FALL);
        } else {
            valueTv4.setTextColor(ColorUtils.COLOR_UNCHANGE);
        }

        // Last-row status comes from the data size rather than from the getChildView argument. The
        // divider is hidden only under the final item.
        boolean isLastChild = false;
        if (childPosition + 1 == childData.size()) {
            isLastChild = true;
        }
        holder.findViewById(R.id.f10_list_item_child_6_divider).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
    }

    /**
     * The span covers the whole string and is exclusive at both ends. A null listener yields plain
     * spannable text.
     */
    private SpannableString buildClickableSpan(String string, ClickableSpan clickListener) {
        SpannableString spannableString = new SpannableString(string);
        if (null != clickListener) {
            spannableString.setSpan(clickListener, 0, string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Starts the broker list activity with the "tite" extra set to the screen title.
     */
    private void showAllSec() {
        Intent intent = new Intent(mContext, ZhuBanQuanShangActivity.class);
        intent.putExtras(BundleUtils.forPair("tite", "主办券商"));
        mContext.startActivity(intent);
    }

    /**
     * Reads compsname and compcode from the clicked row. It does nothing when both are empty, and
     * otherwise passes them as the "name" and "code" extras.
     */
    private void showSecDetail(Map<String, String> item) {
        final String name = MapUtils.getString(item, "compsname", "");
        final String code = MapUtils.getString(item, "compcode", "");

        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(code)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("code", code);

        Intent intent = new Intent(mContext, XinPiQuanShangDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Caches lookups per view id in a SparseArray. A lookup that found nothing stores null, and
     * get returns null for it again, so such ids are looked up anew each time.
     */
    private static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> viewsCache;

        public ViewHolder(View view) {
            itemView = view;
            viewsCache = new SparseArray<View>();
        }

        public View findViewById(int id) {
            View v = viewsCache.get(id);
            if (null == v) {
                v = itemView.findViewById(id);
                viewsCache.put(id, v);
            }
            return v;
        }
    }
}
