/*
 * Renders a company financing table. Row 0 is drawn as a header with fixed column titles at 13sp,
 * and every later row shows one CompanyData's name, deal size, broker, release date and contact at
 * 10sp. Because position 0 always becomes the header, the object at index 0 of the supplied list
 * is never displayed.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CompanyData;

import java.util.List;

public class MarketCompanyInfoAdapter extends GXBaseAdapter<CompanyData> {

    private List<CompanyData> datas;

    public MarketCompanyInfoAdapter(Context context, int layoutResID, List<CompanyData> objects) {
        super(context, layoutResID, objects);
        datas = objects;
    }

    @Override
    public void bindItemView(int position, View view, CompanyData item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cmpName = (TextView) view.findViewById(R.id.cmpName);
            holder.dealSize = (TextView) view.findViewById(R.id.dealSize);
            holder.boardBroker = (TextView) view.findViewById(R.id.boardBroker);
            holder.releaseDate = (TextView) view.findViewById(R.id.releaseDate);
            holder.contactNum = (TextView) view.findViewById(R.id.contactNum);
            view.setTag(holder);
        }

        // Both branches set the text and size of all five columns, so a recycled view that moves
        // between header and data rows never keeps the other row's style.
        if (position == 0) {
            holder.cmpName.setText("公司简称");
            holder.dealSize.setText("融资规模");
            holder.boardBroker.setText("主办券商");
            holder.releaseDate.setText("发布日期");
            holder.contactNum.setText("联系方式\u02bd");

            // setTextSize with a plain number is in sp units.
            holder.cmpName.setTextSize(13);
            holder.dealSize.setTextSize(13);
            holder.boardBroker.setTextSize(13);
            holder.releaseDate.setTextSize(13);
            holder.contactNum.setTextSize(13);

        } else {
            // Values are shown as returned; a null from a getter leaves that TextView empty.
            holder.cmpName.setText(item.getCompanyName());
            holder.dealSize.setText(item.getDealSize());
            holder.boardBroker.setText(item.getBoardBroker());
            holder.releaseDate.setText(item.getReleaseDate());
            holder.contactNum.setText(item.getContactNum());

            holder.cmpName.setTextSize(10);
            holder.dealSize.setTextSize(10);
            holder.boardBroker.setTextSize(10);
            holder.releaseDate.setTextSize(10);
            holder.contactNum.setTextSize(10);
        }
    }

    /**
     * Holds the five column views, which are looked up once per row view and then reused through
     * the view tag.
     */
    class ViewHolder {
        // 公司简称 融资规模 主办券商  发布日期  联系方式
        TextView cmpName;
        TextView dealSize;
        TextView boardBroker;
        TextView releaseDate;
        TextView contactNum;
    }
}
