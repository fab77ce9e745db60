/*
 * Base fragment that inflates layoutResID in onCreateView, then in onActivityCreated copies its
 * arguments into mBundle and calls initViewsProperty, so subclasses configure views once both the
 * view and the host activity exist. Each lifecycle callback is logged under the subclass name. A
 * positive menuResID enables the options menu in onCreate, and onCreateOptionsMenu inflates it.
 * Helpers give typed view lookup inside the fragment's view and start activities from the host.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylarix.mobile.base.utils.L;

public abstract class GXBaseFragment extends Fragment implements GXLayoutInterface {

    protected final String TAG = getClass().getSimpleName();
    
    protected Bundle mBundle;

    @Override
    public int menuResID() {
        return 0;
    }

    @Override 
    public void onAttach(Activity activity) {
        L.i(TAG, "----------onAttach ");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.i(TAG, "----------onCreate ");
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu the fragment's onCreateOptionsMenu is never called, so the
        // inflation below depends on this.
        if (menuResID() > 0) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "----------onCreateView ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        L.i(TAG, "----------onViewCreated ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.i(TAG, "----------onActivityCreated ");
        super.onActivityCreated(savedInstanceState);
        
        // Null when the fragment was created without setArguments.
        mBundle = getArguments();

        initViewsProperty();
    }

    @Override
    public void onStart() {
        L.i(TAG, "----------onStart ");
        super.onStart();
    }

    @Override
    public void onResume() {
        L.i(TAG, "----------onResume ");
        super.onResume();
    }

    @Override
    public void onPause() {
        L.i(TAG, "----------onPause ");
        super.onPause();
    }

    @Override
    public void onStop() {
        L.i(TAG, "----------onStop ");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        L.i(TAG, "----------onDestroyView ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "----------onDestroy ");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        L.i(TAG, "----------onDetach ");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        L.i(TAG, "----------onHiddenChanged " + (hidden ? "YES" : "NO"));
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int menuRes = menuResID();
        if (menuRes > 0) {
            inflater.inflate(menuRes, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    public final <T extends View> T $(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so lookups only
        // work between the two.
        return (T) getView().findViewById(id);
    }

    public final void startActivity(Class<? extends Activity> targetCls) {
        startActivity(targetCls, null);
    }

    public final void startActivity(Class<? extends Activity> targetCls, Bundle options) {
        // getActivity() is null once detached, so this must be called while attached.
        Intent intent = new Intent(getActivity(), targetCls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

}
