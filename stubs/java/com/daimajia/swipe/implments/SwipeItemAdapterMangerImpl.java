// Stand-in for the swipe library's helper: keeps which positions of a BaseAdapter are open and opens their layouts.
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemAdapterMangerImpl implements SwipeItemMangerInterface {

    public static final int INVALID_POSITION = -1;

    private final BaseAdapter mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<Integer>();
    /** 显示中的 SwipeLayout 及其当前位置 */
    private final Map<SwipeLayout, Integer> mShownLayouts = new WeakHashMap<SwipeLayout, Integer>();

    /** @param adapter 实现 SwipeAdapterInterface 的适配器 */
    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        // This stub does not check the adapter here. The library's constructor rejects an adapter
        // that lacks SwipeAdapterInterface with an IllegalArgumentException; this stub fails only
        // later, in bindView, with a ClassCastException.
        mAdapter = adapter;
    }

    /** 在适配器绑定条目时调用，记下条目中的 SwipeLayout 与其位置 */
    public void bindView(View view, int position) {
        int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
        SwipeLayout layout = (SwipeLayout) view.findViewById(resId);
        if (layout == null) {
            return;
        }
        if (!mShownLayouts.containsKey(layout)) {
            layout.addSwipeListener(mSwipeListener);
        }
        // The stub only records the position. The library's bind also opens or closes the layout
        // to match the stored open positions.
        mShownLayouts.put(layout, position);
    }

    private final SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (mMode == Attributes.Mode.Single) {
                mOpenPositions.clear();
                closeAllExcept(layout);
            }
            if (position != null) {
                mOpenPositions.add(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(mShownLayouts.get(layout));
        }
    };

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : new ArrayList<SwipeLayout>(mShownLayouts.keySet())) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        closeAllExcept(null);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
        for (SwipeLayout shown : mShownLayouts.keySet()) {
            if (shown.isOpen()) {
                layouts.add(shown);
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        closeAllItems();
    }
}
