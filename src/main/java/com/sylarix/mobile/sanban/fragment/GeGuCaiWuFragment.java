/*
 * Financial-data page for one stock, built on F10Fragment. A header list of chart images sits
 * above the inherited expandable list, and initRequest asks for the images and the financial data
 * for the bundle's "code". The parent's onRequestSuccess handles an F10List result and hides the
 * loading view, then this class feeds the image request's list into the header adapter.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.request.F10Request;
import com.sylarix.mobile.sanban.request.RequestID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GeGuCaiWuFragment extends F10Fragment {

    private CaiWuImageAdapter mImageAdapter;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_caiwu;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The header layout's root must be a ListView or the cast fails; it is added as a
        // non-selectable header after super has found mExpandableListView, and before the parent
        // sets any adapter on success.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.gegu_caiwu_list_header, null);
        ListView listView = (ListView) header;
        listView.setAdapter(mImageAdapter = new CaiWuImageAdapter(getActivity()));

        mExpandableListView.addHeaderView(listView, null, false);
    }

    @Override
    protected List<Request> initRequest() {
        // Needs arguments holding "code"; with no bundle this line throws.
        String code = mBundle.getString("code");
        return Arrays.asList(new Request[]{F10Request.getCaiWuImage(code), F10Request.getCaiWu(code)});
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object obj = response.getData();
        if (obj == null)
            return;
        switch (requestID) {
            case RequestID.CHARTS_CAIWU_IMG: {
                // The image request's data is taken to be a CommonListResult; any other type would
                // throw ClassCastException here.
                CommonListResult list = (CommonListResult) obj;
                if (!list.isEmpty()) {
                    mImageAdapter.addAll(list.getResult(), true);
                }
                break;
            }
        }

    }

    static class CaiWuImageAdapter extends GXSimpleAdapter<Map<String, String>> {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img).showImageOnFail(R.drawable.news_item_img)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        final int imageWidth;
        final int imageHeight;

        public CaiWuImageAdapter(Context ctx) {
            super(ctx);
            // Each image fills the screen width minus 16dp margins on each side at a 4:3 ratio,
            // e.g. on a 1080 px screen where dp2px(32) is 96: 984 wide by 984 * 3 / 4 = 738 tall.
            int width = UIUtils.getScreenWidth();
            //margin的左右各16dp
            width -= (int) UIUtils.dp2px(16 * 2);
            imageWidth = width;
            imageHeight = width * 3 / 4;
        }

        @Override
        public int getItemResource(int pos) {
            return R.layout.gegu_caiwu_image_list_item;
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int pos, Map<String, String> item) {

            ImageView iv = (ImageView) holder.findById(R.id.caiwu_list_item_iv);
            iv.getLayoutParams().width = imageWidth;
            iv.getLayoutParams().height = imageHeight;

            // Each row map carries its image URL under "img".
            String url = MapUtils.getString(item, "img");
            ImageLoader.getInstance().displayImage(url, iv, options);
        }
    }
}
