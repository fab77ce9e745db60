/*
 * Lets the user reorder and edit the stored stock watchlist in a drag-sort list loaded from
 * DBMyStockUtils. Changes stay in the adapter until back is pressed. Then, if the adapter reports
 * a change, all items are written back to the database. For a user who was logged in when the
 * screen opened, the adapter's sync codes are also sent to the server, and the reply is only
 * logged.
 */
package com.sylarix.mobile.sanban.activity;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.EditMyStockAdapter;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.request.MyStockRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.mobeta.android.dslv.DragSortListView;

/**
 * 编辑自选
 */
public class EditMyStockActivity extends GXBaseToolbarActivity {

	private DragSortListView mListView;

	private EditMyStockAdapter mAdapter;

	private boolean isUserLogin = false;

	@Override
	public int titleResId() {
		return R.string.ac_title_edit_mystock;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_edit_mystock;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		// Login state is read once here, so logging in or out while the screen is open does not
		// change the sync decision.
		isUserLogin = UserAuthUtils.isUserLogin(this);
		mListView = (DragSortListView) $(android.R.id.list);

		mAdapter = new EditMyStockAdapter(this, R.layout.edit_mystock_list_item);
		mAdapter.addAll(DBMyStockUtils.getInstance().loadAll());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.clear();
	}

	@Override
	public void onBackPressed() {
		if (mAdapter.isChanged()) {
			saveMyStockBeforeBack();
		}
		super.onBackPressed();
	}

	/**
	 * 回退前的保存
	 */
	private void saveMyStockBeforeBack() {
		DBMyStockUtils.getInstance().saveAll(mAdapter.getItems());
		if (isUserLogin) {
			String codes = mAdapter.getSyncCodes();
			// No request is sent when the adapter gives no codes to sync.
			if (!StringUtils.isEmpty(codes)) {
				Request request = MyStockRequest.sync(UserAuthUtils.user.getAccess_token(), codes);
				sendRequest(request);
			}
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		Object obj = response.getData();
		if (obj instanceof CommonResult) {
			L.d(TAG, "同步结果:" + ((CommonResult) obj).getErrstr());
		}
	}
}
