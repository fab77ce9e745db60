/*
 * Lets the user pick a stock and a chart type and returns them to the calling screen as an
 * activity result. Typing in the search box queries the local stock list and fills the adapter,
 * which highlights the typed text in each code; the radio group sets shareType. Tapping a row
 * finishes the screen. When the row's code is non-empty after the .oc suffix is cleared, the
 * result is RESULT_OK carrying name, code and a chart image URL built from shareType.
 */
package com.sylarix.mobile.sanban.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.db.DBStockListUtils;

import java.util.List;

public class LiveStockShareActivity extends GXBaseToolbarActivity {

    /**
     * Chart types chosen by the radio group; each maps to one of the three URL templates below,
     * whose %s takes the stock code.
     */
    private static final int SHARE_FENSHI = 0;
    private static final int SHARE_XIANTU = 1;
    private static final int SHARE_KXIAN = 2;
    private static final String base_url_fenshi = "http://q.quote-portal.example/oc/chart/min.php?symbol=%s";
    private static final String base_url_xiantu = "http://q.quote-portal.example/oc/chart/line.php?symbol=%s";
    private static final String base_url_kxian = "http://q.quote-portal.example/oc/chart/kline_d.php?symbol=%s";

    private StockShareAdapter adapter;

    private ListView listView;
    private EditText editText;
    private RadioGroup radioGroup;

    /**
     * Starts as SHARE_FENSHI, the same value used for an unknown radio id.
     */
    private int shareType = SHARE_FENSHI;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_live_stockshare;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // setupEditText runs before setupListView creates the adapter; this works because the
        // watcher only touches the adapter on later edits.
        setupEditText();
        setupRadioGroup();
        setupListView();
    }

    private void setupEditText() {
        editText = (EditText) $(R.id.search_edit);
        if (editText != null) {

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // Non-empty text sets the highlight key and loads matches, passing 10 to
                    // search and true to addAll; emptying the box drops the key and clears the
                    // list.
                    if (text.length() > 0) {
                        adapter.setKey(text);
                        adapter.addAll(DBStockListUtils.getInstance().search(text, 10), true);
                    } else {
                        adapter.setKey(null);
                        adapter.clear();
                    }

                }
            });
            // Focus goes to the search box as soon as the screen is set up.
            editText.requestFocus();
        }
    }

    private void setupRadioGroup() {
        radioGroup = (RadioGroup) $(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio_1 and any other id, including -1 when the group is cleared, fall back to
                // SHARE_FENSHI.
                switch (checkedId) {
                    case R.id.radio_2:
                        shareType = SHARE_XIANTU;
                        break;
                    case R.id.radio_3:
                        shareType = SHARE_KXIAN;
                        break;
                    case R.id.radio_1:
                    default:
                        shareType = SHARE_FENSHI;
                        break;
                }
            }
        });
    }

    private void setupListView() {
        listView = (ListView) $(android.R.id.list);
        if (listView != null) {
            // The adapter field is assigned here, inside the setAdapter call.
            listView.setAdapter(adapter = new StockShareAdapter(this, R.layout.stock_search_list_item));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Stock stock = adapter.getItem(position);
                    if (stock != null) {
                        // The .oc suffix is cleared before the code is returned and used in the
                        // chart URL.
                        String code = StringUtils.clearSuffix(stock.getCode(), ".oc");
                        if (!StringUtils.isEmpty(code)) {
                            Intent data = new Intent();
                            data.putExtra("name", stock.getName());
                            data.putExtra("code", code);
                            data.putExtra("url", getImgUrl(code));
                            // A result is set only for a non-null stock with a non-empty code;
                            // otherwise finish leaves the activity's default result,
                            // RESULT_CANCELED.
                            setResult(Activity.RESULT_OK, data);
                        }
                    }
                    // finish runs on every tap, whether or not a result was set.
                    finish();
                }
            });
        }
    }

    /**
     * Formats the template chosen by shareType with the code; for code 830001 and SHARE_XIANTU it
     * yields the line.php address with symbol=830001, and an unexpected type falls back to the
     * fenshi template.
     */
    private String getImgUrl(String code) {
        String url;
        switch (shareType) {
            case SHARE_FENSHI:
                url = String.format(base_url_fenshi, code);
                break;
            case SHARE_XIANTU:
                url = String.format(base_url_xiantu, code);
                break;
            case SHARE_KXIAN:
                url = String.format(base_url_kxian, code);
                break;
            default:
                url = String.format(base_url_fenshi, code);
        }
        return url;
    }

    /**
     * Shows search matches with the typed key highlighted in each code.
     */
    static class StockShareAdapter extends GXBaseAdapter<Stock> {

        private int keyColor;

        private String key;

        public StockShareAdapter(Context context, int resource, List<Stock> items) {
            super(context, resource, items);
            // The highlight colour is read from price_rise_color once per adapter.
            keyColor = context.getResources().getColor(R.color.price_rise_color);
        }

        public StockShareAdapter(Context context, int resource) {
            this(context, resource, null);
        }

        /**
         * A null key is set when the search box is emptied.
         */
        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public void bindItemView(int position, View view, Stock item) {
            // The view holder is cached in the tag, so the findViewById lookups run once per row
            // view and are reused when it is recycled.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.codeTv = (TextView) view.findViewById(R.id.stock_search_list_item_code_tv);
                holder.nameTv = (TextView) view.findViewById(R.id.stock_search_list_item_name_tv);
                holder.statusIv = (ImageView) view.findViewById(R.id.stock_search_list_item_status_iv);
                view.setTag(holder);
            }

            if (item != null) {
                // spannString colours the key inside the code with keyColor; the status icon is
                // always hidden in this list.
                holder.codeTv.setText(StringUtils.spannString(item.getCode(), key, keyColor));
                holder.nameTv.setText(item.getName());
                holder.statusIv.setVisibility(View.GONE);
            }
        }

        static class ViewHolder {
            TextView codeTv;
            TextView nameTv;
            ImageView statusIv;
        }
    }
}
