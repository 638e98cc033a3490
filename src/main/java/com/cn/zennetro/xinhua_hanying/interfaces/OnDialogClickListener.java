/*
 * Callbacks for a dialog's cancel and confirm buttons, with no arguments.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

public interface OnDialogClickListener {

    void onCancel();

    void onConfirm();
}
