/*
 * Customer hotline screen opened over another SDK screen. The back icon puts the previous view
 * back into the activity, and the call button dials the number held in a string resource.
 */
package com.brarodex.sdk.ui;

import static com.brarodex.sdk.util.ResourceHelper.getIdentifier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brarodex.sdk.action.ActionService;

/**
 * 客服热线
 */
public class CustomerView implements View.OnClickListener, ISdkView {
    private Activity activity;
    /**
     * View to restore on back. LoginView passes its own root here, so its state is kept.
     */
    private View previousView;
    private View root;

    private ImageView ivBack;
    private Button btnCall;

    public CustomerView(ActionService service, View previousView) {
        this.activity = service.getActivity();
        this.previousView = previousView;
    }

    /**
     * 创建视图
     *
     * @return 视图对象
     */
    public View create() {
        // Inflated once, so repeated calls return the same view.
        if (root != null) {
            return root;
        }

        root = LayoutInflater.from(activity).inflate(getIdentifier(activity, "R.layout.elvetor_view_customer"), null);

        ivBack = (ImageView) root.findViewById(getIdentifier(activity, "R.id.iv_back"));
        ivBack.setOnClickListener(this);

        btnCall = (Button) root.findViewById(getIdentifier(activity, "R.id.btn_call"));
        btnCall.setOnClickListener(this);

        root.setTag(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onKeyBackUp();
        } else if (v == btnCall) {
            String phoneNum = activity.getString(getIdentifier(activity, "R.string.elvetor_customer_number"));
            // ACTION_CALL dials straight away rather than opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNum));
            activity.startActivity(intent);
        }
    }

    @Override
    public void onKeyBackUp() {
        // Back swaps the content instead of finishing, so the SDK activity stays open.
        activity.setContentView(previousView);
    }

}
