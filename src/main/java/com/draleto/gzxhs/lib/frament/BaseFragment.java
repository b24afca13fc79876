/*
 * Base for the app's fragments: it keeps the host activity as mContext and offers helpers for
 * short toasts, a reusable wait dialog and finishing the host activity. mContext is first set in
 * onCreate, so the helpers need a created, attached fragment.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.draleto.gzxhs.view.MyProgressDialog;

public class BaseFragment extends Fragment {
    public Context mContext;
    protected MyProgressDialog waitingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }


    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is created once and reused on later calls. An empty message selects the default
     * loading text, and message must not be null.
     */
    public void initWaitDialog(String message) {
        if (waitingDialog == null) {
            waitingDialog = MyProgressDialog.createDialog(mContext);
        }

        if (message.equalsIgnoreCase("")) {

            waitingDialog.setMessage("正在加载中...");
        } else {
            waitingDialog.setMessage(message);
        }

    }

    public void exit() {
        getActivity().finish();
    }

}
