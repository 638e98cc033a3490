/*
 * Dialog that asks for a collection folder name: onCreate inflates the layout and binds the title
 * and name views. Both buttons are routed to onClick. On sure, onClick passes the trimmed name to
 * the CreateNewListener; on any other button it calls cancel instead; in every case it then
 * dismisses. The title and listener are set from outside the class.
 */
package com.cn.zennetro.xinhua_hanying.search.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CreateNewListener;

/**
 * 新建/重命名收藏夹Dialog: asks for a folder name and hands it to the listener.
 */
public class CreatNewCollectionDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private EditText nameEdit;
    /**
     * Optional; when null, either button only closes the dialog.
     */
    private CreateNewListener createNewListener;

    public CreatNewCollectionDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Works once the dialog is shown, as the views are bound in onCreate.
     */
    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setCreateNewListener(CreateNewListener createNewListener) {
        this.createNewListener = createNewListener;
    }

    @Override
    public void onClick(View v) {
        if (createNewListener != null) {
            if (v.getId() == R.id.sure) {
                // The name is trimmed but not checked, so an empty field reaches onCreate as an
                // empty string.
                createNewListener.onCreate(nameEdit.getText().toString().trim());
            } else {
                createNewListener.cancel();
            }
        }
        // Runs for both buttons, whether or not a listener is set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_create_collection);
        // The transparent window background lets the layout's own shape show, and MATCH_PARENT
        // makes the dialog span the screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.tv_dialog_title);
        nameEdit = findViewById(R.id.et_collection_name);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
    }
}
