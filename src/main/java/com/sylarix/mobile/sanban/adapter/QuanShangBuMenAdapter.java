/*
 * Shows department contacts as one flat list under sticky headers, grouped by each item's title.
 * The constructor scans the items once and records where each run of equal titles starts; those
 * start indices and their titles serve both the SectionIndexer lookups and fast scrolling. Header
 * ids come from the title's character codes, so adjacent items with the same title share one
 * header. Items must already be ordered so equal titles sit together, or one title turns into
 * several sections.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.QuanShangBuMenData;
import com.sylarix.mobile.sanban.widget.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuanShangBuMenAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context context;

    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private List<QuanShangBuMenData.BuMenItem> mItems;

    public QuanShangBuMenAdapter(Context context, List<QuanShangBuMenData.BuMenItem> items) {
        mItems = items;
        // Order matters: getSectionTitles reads mSectionIndices, so the indices must be computed
        // first. The list must hold at least one item because the scan starts with get(0).
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionTitles();
        this.context = context;
    }

    /**
     * Titles [A, A, B, B, B, C] give [0, 2, 5], the first index of each run. An empty list throws
     * IndexOutOfBoundsException, and a null first title throws NullPointerException at equals.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

        String lastFirstTitle = mItems.get(0).getTitle();
        sectionIndices.add(0);
        for (int i = 1; i < mItems.size(); i++) {
            if (!lastFirstTitle.equals(mItems.get(i).getTitle())) {
                lastFirstTitle = mItems.get(i).getTitle();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * One title per section, taken from the first item of its run, so [0, 2, 5] over the example
     * above gives [A, B, C].
     */
    private String[] getSectionTitles() {
        String[] sectionTitles = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            sectionTitles[i] = mItems.get(mSectionIndices[i]).getTitle();
        }
        return sectionTitles;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Out-of-range sections are clamped: with indices [0, 2, 5], section 7 maps to position 5 and
     * section -1 maps to position 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Finds the last section that starts at or before the position: with [0, 2, 5], position 3
     * stops at 5 (i = 2) and returns 1, while position 6 finishes the loop and returns 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        final QuanShangBuMenData.BuMenItem buMenItem=mItems.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.quanshang_lianluoren_child, null);
            childHolder=new ChildHolder();
            childHolder.avatar=(ImageView)convertView.findViewById(R.id.avatar);
            childHolder.name=(TextView)convertView.findViewById(R.id.name);
            childHolder.email=(TextView)convertView.findViewById(R.id.emailTV);
            childHolder.tel=(TextView)convertView.findViewById(R.id.telTV);
            convertView.setTag(childHolder);
        } else {
            childHolder= (ChildHolder) convertView.getTag();
        }
        // Empty or null fields are shown as "--" so a recycled row never keeps the previous
        // contact's text.
        if(!TextUtils.isEmpty(buMenItem.getEmail())){
            childHolder.email.setText(buMenItem.getEmail());
        }else{
            childHolder.email.setText("--");
        }
        if(!TextUtils.isEmpty(buMenItem.getEmail())){
            childHolder.email.setText(buMenItem.getEmail());
        }else{
            childHolder.email.setText("--");
        }
        if(!TextUtils.isEmpty(buMenItem.getName())){
            childHolder.name.setText(buMenItem.getName());
        }else{
            childHolder.name.setText("--");
        }
        if(!TextUtils.isEmpty(buMenItem.getTel())){
            childHolder.tel.setText(buMenItem.getTel());
        }else{
            childHolder.tel.setText("--");
        }
        // The avatar is loaded asynchronously with ImageLoader's default options into the possibly
        // recycled image view.
        ImageLoader.getInstance().displayImage(buMenItem.getFilepath(), childHolder.avatar);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeadHolder headHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.quanshang_lianluoren_header, null);
            headHolder=new HeadHolder();
            headHolder.textView=(TextView)convertView.findViewById(R.id.headTv);
            convertView.setTag(headHolder);
        } else {
            headHolder= (HeadHolder) convertView.getTag();
        }
        // A header view is built from the item at the given position; the sticky list decides
        // which positions start a header by comparing getHeaderId.
        if(TextUtils.isEmpty(mItems.get(position).getTitle())){
            headHolder.textView.setText("--");
        }else{
            headHolder.textView.setText(mItems.get(position).getTitle());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getHeadId(mItems.get(position).getTitle(),position);
    }


    /**
     * Sums the character codes of the title, so "AB" gives 65 + 66 = 131; "BA" gives the same id.
     * An empty or null title falls back to the item's index, so each untitled item gets its own
     * id.
     */
    private long getHeadId(String title ,int index){
        long id=0;
        if(TextUtils.isEmpty(title)){
            id=index;
        }else{
            for (int i = 0; i < title.length(); i++) {
                char c = title.charAt(i);
                id +=c;
            }
        }
        return id;
    }

    class ChildHolder{
        ImageView avatar;
        TextView name,email,tel;
    }

    class HeadHolder{
        TextView textView;
    }
}
